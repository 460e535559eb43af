/*
 * Stand-in for the Google Mobile Ads SDK (no ad network here): a full-screen ad that never loads.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener mAdListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdListener.noFill(() -> mAdListener);
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Does nothing here; the SDK shows a loaded ad.
     */
    public void show() {
    }
}
