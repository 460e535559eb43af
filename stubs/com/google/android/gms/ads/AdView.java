/*
 * Stand-in for the Google Mobile Ads SDK (no ad network here): a banner, a plain FrameLayout
 * that layouts can hold; every load reports no fill.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener mAdListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        AdListener.noFill(() -> mAdListener);
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }
}
