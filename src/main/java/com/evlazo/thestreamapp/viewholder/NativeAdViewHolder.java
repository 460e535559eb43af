/*
 * Finds the native ad card's views once, then on each bind asks the Google Mobile Ads AdLoader for
 * an app-install ad. The loaded callback registers the holder's image, icon, headline, body and
 * button as the ad's asset views. It fills them from the ad and collapses the ad label when the
 * Remote Config flag enable_ad is off. A separate AdListener only makes the ad view visible once
 * loading succeeds.
 */
package com.evlazo.thestreamapp.viewholder;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlazo.thestreamapp.R;
import com.evlazo.thestreamapp.activities.MainActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.util.List;

/**
 * Holds the views of lsv_item_native_ad and loads a native app-install ad into them.
 */
public class NativeAdViewHolder extends RecyclerView.ViewHolder {

    CardView parentView;
    NativeAppInstallAdView mNativeAppInstallAdView;

    ImageView mAdImage;
    ImageView mAdIcon;
    TextView mAdHeadline;
    TextView mAdBody;
    Button mAdButton;
    TextView mAdYellowAd;

    public NativeAdViewHolder(View v) {
        super(v);

        parentView = itemView.findViewById(R.id.parent_view);
        mNativeAppInstallAdView = itemView.findViewById(R.id.nativeAppInstallAdView);

        mAdImage = itemView.findViewById(R.id.appinstall_image);
        mAdIcon = itemView.findViewById(R.id.appinstall_app_icon);
        mAdHeadline = itemView.findViewById(R.id.appinstall_headline);
        mAdBody = itemView.findViewById(R.id.appinstall_body);
        mAdButton = itemView.findViewById(R.id.appinstall_call_to_action);
        mAdYellowAd = itemView.findViewById(R.id.native_ad_ad);
    }

    /**
     * Sends a fresh request on every bind. The ad view stays INVISIBLE until an ad loads.
     */
    public void bindData(Context context, String adUnitId, RecyclerView.ViewHolder holder) {
        // The holder argument must be a NativeAdViewHolder or the cast throws; the callbacks write
        // into it rather than into this.
        final NativeAdViewHolder adViewHolder = (NativeAdViewHolder) holder;

        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                NativeAppInstallAdView adView = adViewHolder.mNativeAppInstallAdView;
                // Registering the child views tells the ad view which of them carry the ad's
                // assets, so the SDK can track clicks and impressions on them.
                adView.setImageView(adViewHolder.mAdImage);
                adView.setIconView(adViewHolder.mAdIcon);
                adView.setHeadlineView(adViewHolder.mAdHeadline);
                adView.setBodyView(adViewHolder.mAdBody);
                adView.setCallToActionView(adViewHolder.mAdButton);

                adViewHolder.mAdHeadline.setText(nativeAppInstallAd.getHeadline());
                adViewHolder.mAdBody.setText(nativeAppInstallAd.getBody());
                adViewHolder.mAdButton.setText(nativeAppInstallAd.getCallToAction());
                adViewHolder.mAdIcon.setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

                // With the remote flag off, the "Ad" label is collapsed to zero size.
                if (!MainActivity.getFirebaseBoolValue("enable_ad")) {
                    // The label is collapsed by editing its layout params and setting them back,
                    // which applies a zero width and height.
                    ViewGroup.LayoutParams layoutParams = adViewHolder.mAdYellowAd.getLayoutParams();
                    layoutParams.height = 0;
                    layoutParams.width = 0;
                    adViewHolder.mAdYellowAd.setLayoutParams(layoutParams);
                }

                List<NativeAd.Image> images = nativeAppInstallAd.getImages();
                // An ad with no images leaves the image view with whatever drawable it already
                // had.
                if (images.size() > 0) {
                    adViewHolder.mAdImage.setImageDrawable(images.get(0).getDrawable());
                }

                // This is called after the asset views are registered and filled, so the ad is
                // bound to views that already show its content.
                adView.setNativeAd(nativeAppInstallAd);
                // The container is emptied and the ad view added back, which leaves it as the
                // container's only child.
                adViewHolder.parentView.removeAllViews();
                adViewHolder.parentView.addView(adView);
            }
        });

        // The ad view is hidden before the request so an empty card does not show while loading;
        // if the load fails, onAdLoaded never runs and it stays hidden.
        adViewHolder.mNativeAppInstallAdView.setVisibility(View.INVISIBLE);
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adViewHolder.mNativeAppInstallAdView.setVisibility(View.VISIBLE);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }
}
