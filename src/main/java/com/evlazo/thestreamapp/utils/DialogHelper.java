/*
 * Builds and shows a purchase dialog that checks an amount and customer id and then hands off to
 * an external payment app, a once-a-day offer dialog with a live countdown and optional ads, and a
 * banner ad loader. Their state lives in the private ah_firebase preferences: the offer end time
 * and offer settings that showOfferDialog reads, and the flag that lets the purchase flow skip its
 * leaving-app confirmation. The purchase path runs showDialog, then, unless that flag is set, the
 * confirmation dialog, then openPayTmApp. showOfferDialog first updates the stored offer window,
 * then builds the dialog, starts its timer and ad loads, and shows it last.
 */
package com.evlazo.thestreamapp.utils;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.evlazo.thestreamapp.R;
import com.evlazo.thestreamapp.activities.MainActivity;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.List;

import static java.util.concurrent.TimeUnit.HOURS;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.MINUTES;

public class DialogHelper {

    private Context mContext;
    /**
     * Opened once in the constructor and read or written by the purchase, confirmation and offer
     * flows alike.
     */
    private SharedPreferences sharedPreferences;

    public DialogHelper(Context context) {
        mContext = context;
        sharedPreferences = context.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
    }

    /**
     * A prize above zero pre-fills the amount field; zero or a negative prize leaves it empty for
     * the user to type.
     */
    public void showDialog(int prize) {
        final Dialog purchaseDialog = new Dialog(mContext);
        purchaseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        purchaseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        purchaseDialog.setCancelable(true);
        purchaseDialog.setContentView(R.layout.dialog_purchase);

        final EditText amountEdt = purchaseDialog.findViewById(R.id.edt_amount);
        if (prize > 0)
            amountEdt.setText(String.valueOf(prize));

        final EditText customerIdEdt = purchaseDialog.findViewById(R.id.edt_customer_id);

        View proceedToPayBtn = purchaseDialog.findViewById(R.id.btn_proceed_to_pay);
        proceedToPayBtn.setOnClickListener(new View.OnClickListener() {
            // The regex test runs before Integer.valueOf and the || short-circuits, so only
            // strings of one to nine digits are parsed; the largest, 999,999,999, fits in an int.
            // For example "12a" fails on the regex without being parsed, and "50" parses but fails
            // the < 100 test.
            @Override
            public void onClick(View v) {
                // The amount must be a whole number of at most nine digits and at least 100. The
                // customer id must be exactly 10 characters and start with "3". Only the first
                // failing field gets an error, and the dialog stays open until both pass.
                if (TextUtils.isEmpty(amountEdt.getText()) || !amountEdt.getText().toString().matches("\\d{1,9}") || Integer.valueOf(amountEdt.getText().toString()) < 100)
                    amountEdt.setError(mContext.getString(R.string.amount_validation));
                else if (TextUtils.isEmpty(customerIdEdt.getText()) || !customerIdEdt.getText().toString().startsWith("3") || customerIdEdt.getText().toString().length() != 10)
                    customerIdEdt.setError(mContext.getString(R.string.customer_id_validation));
                else {
                    // The purchase dialog is dismissed before either branch below, so it is gone
                    // whether the user confirms, cancels the confirmation or is sent straight to
                    // the external app.
                    purchaseDialog.dismiss();
                    // The flag under the key from R.string.paytm_redirection_show reads false when
                    // absent, so the confirmation dialog appears until the user once leaves with
                    // its box ticked.
                    if (!sharedPreferences.getBoolean(mContext.getString(R.string.paytm_redirection_show), false)) {
                        final Dialog redirectionDialog = new Dialog(mContext);
                        redirectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        redirectionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        redirectionDialog.setCancelable(true);
                        redirectionDialog.setContentView(R.layout.dialog_leaving_app);

                        final CheckBox doNotShowChbox = redirectionDialog.findViewById(R.id.chbox_do_not_show);
                        View leaveBtn = redirectionDialog.findViewById(R.id.btn_ok);
                        leaveBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                redirectionDialog.dismiss();
                                // The flag is stored only when the box is ticked and the user
                                // leaves; cancelling never stores it, so the dialog returns the
                                // next time.
                                if (doNotShowChbox.isChecked()) {
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putBoolean(mContext.getString(R.string.paytm_redirection_show), true);
                                    // commit writes synchronously, so the flag is saved before the
                                    // external app is started.
                                    editor.commit();
                                }
                                openPayTmApp();
                            }
                        });

                        View cancelBtn = redirectionDialog.findViewById(R.id.btn_cancel);
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                redirectionDialog.dismiss();
                            }
                        });

                        redirectionDialog.show();

                    } else {
                        openPayTmApp();
                    }
                }
            }
        });

        purchaseDialog.show();
    }

    /**
     * When the hard-coded package is installed, a web address is opened with ACTION_VIEW and the
     * system picks the handler; otherwise a toast explains the need to install and the package's
     * store page opens, first through the market: scheme and, when no activity handles that,
     * through the https Play Store page.
     */
    private void openPayTmApp() {
        String appPackage = "net.one97.paytm";
        if (appInstalledOrNot(appPackage)) {
            String dthUrl = "https://paytm.com/dth-recharge";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dthUrl));
            mContext.startActivity(intent);

        } else {
            Toast.makeText(mContext, R.string.paytm_install_message, Toast.LENGTH_LONG).show();
            try {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + appPackage)));
            } catch (ActivityNotFoundException anfe) {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage)));
            }
        }
    }

    /**
     * Any exception from getPackageInfo, normally NameNotFoundException for an unknown package,
     * counts as not installed.
     */
    private boolean appInstalledOrNot(String packageName) {
        boolean app_installed;
        try {
            mContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (Exception e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Returns true only when the offer dialog is shown: the current offer window still has time
     * left, the package named by offers_link is not among the installed apps, and offers_mode is
     * not "3".
     */
    public boolean showOfferDialog() {
        long endTime;
        // The offer runs for 24 hours; a new one starts once a day has passed since the last one ended
        if (sharedPreferences.getLong("end_time", 0) == 0) {
            // First call ever (end_time absent, read as 0): stores now plus 24 hours and sets
            // endTime to the time left, just under 86,400,000 ms because the second Calendar is
            // taken a moment later.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.HOUR, 24);
            endTime = calendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
            sharedPreferences.edit().putLong("end_time", calendar.getTimeInMillis()).commit();
        } else {
            // endTime goes negative once the stored end has passed; for example two hours after
            // the end it is about -7,200,000 ms, which fails the endTime > 0 check below.
            endTime = sharedPreferences.getLong("end_time", 0) - Calendar.getInstance().getTimeInMillis();
            Log.i("end time", "" + endTime);
            // Only more than a full day past the end starts a new window: at -86,400,001 ms a
            // fresh 24 hour end is stored, while anywhere from 0 to -86,400,000 ms the method
            // keeps returning false.
            if (endTime < -DateUtils.DAY_IN_MILLIS) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.HOUR, 24);
                endTime = calendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
                sharedPreferences.edit().putLong("end_time", calendar.getTimeInMillis()).commit();
            }
        }

        // Installed package names are collected so that an offer for an app already on the device
        // is not shown.
        List<String> packageNameList = new Utils().getInstalledAppsPackageNameList(mContext);

        if (endTime > 0 && !packageNameList.contains(sharedPreferences.getString("offers_link", "")) && !sharedPreferences.getString("offers_mode", "").equalsIgnoreCase("3")) {
            // The block builds the dialog from preference values, starts the countdown and any ad
            // loads, and shows the dialog only at its end.
            final Dialog offerDialog = new Dialog(mContext, R.style.Theme_Dialog);
            offerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            offerDialog.setContentView(R.layout.dialog_offer);
            offerDialog.setCancelable(true);

            ImageView closeImg = offerDialog.findViewById(R.id.img_close);
            final TextView hour1Txt = offerDialog.findViewById(R.id.txt_hour1);
            final TextView hour2Txt = offerDialog.findViewById(R.id.txt_hour2);
            final TextView min1Txt = offerDialog.findViewById(R.id.txt_min1);
            final TextView min2Txt = offerDialog.findViewById(R.id.txt_min2);
            final TextView sec1Txt = offerDialog.findViewById(R.id.txt_sec1);
            final TextView sec2Txt = offerDialog.findViewById(R.id.txt_sec2);
            final ImageView offerImg = offerDialog.findViewById(R.id.img_other_app);
            final TextView descriptionTxt = offerDialog.findViewById(R.id.txt_description);

            final NativeAppInstallAdView mNativeAppInstallAdView = offerDialog.findViewById(R.id.nativeAppInstallAdView);
            final CardView mParentAdView = offerDialog.findViewById(R.id.parent_view);
            final ImageView mAdImage = offerDialog.findViewById(R.id.appinstall_image);
            final ImageView mAdIcon = offerDialog.findViewById(R.id.appinstall_app_icon);
            final TextView mAdHeadline = offerDialog.findViewById(R.id.appinstall_headline);
            final TextView mAdBody = offerDialog.findViewById(R.id.appinstall_body);
            final Button mAdButton = offerDialog.findViewById(R.id.appinstall_call_to_action);
            final AdView mAdView = offerDialog.findViewById(R.id.adView);
            final TextView mAdYellowAd = offerDialog.findViewById(R.id.native_ad_ad);

            // offers_mode "1" hides both the native ad card and the banner, "2" hides only the
            // banner, and any other value leaves both visible; these visibilities decide below
            // which ads are requested.
            if (sharedPreferences.getString("offers_mode", "").equalsIgnoreCase("1")) {
                mParentAdView.setVisibility(View.GONE);
                mAdView.setVisibility(View.GONE);
            } else if (sharedPreferences.getString("offers_mode", "").equalsIgnoreCase("2")) {
                mAdView.setVisibility(View.GONE);
            }

            // The image loads only when offers_url is non-empty; otherwise the view keeps the
            // image from the layout.
            String img_url = sharedPreferences.getString("offers_url", "");
            if (!TextUtils.isEmpty(img_url))
                Picasso.with(mContext)
                        .load(img_url)
                        .placeholder(R.drawable.ic_thumbnail)
                        .into(offerImg);

            descriptionTxt.setText(sharedPreferences.getString("offers_description", ""));

            // Counts down the time left in the offer window, ticking once a second, and closes the
            // dialog when it reaches zero.
            final CountDownTimer timer = new CountDownTimer(endTime, DateUtils.SECOND_IN_MILLIS) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Remaining time becomes HH:MM:SS from whole hours, then leftover minutes and
                    // seconds; for example 3,725,000 ms gives 1 hour, 62 - 60 = 2 minutes and 3725
                    // - 3720 = 5 seconds, so "01:02:05". endTime is at most 24 hours, so hours
                    // stay two digits and the string stays eight characters.
                    String timeLeft = String.format("%02d:%02d:%02d",
                            MILLISECONDS.toHours(millisUntilFinished),
                            MILLISECONDS.toMinutes(millisUntilFinished) -
                                    HOURS.toMinutes(MILLISECONDS.toHours(millisUntilFinished)),
                            MILLISECONDS.toSeconds(millisUntilFinished) - MINUTES.toSeconds(MILLISECONDS.toMinutes(millisUntilFinished)));
                    // Digits are taken by fixed index, skipping the colons at positions 2 and 5.
                    hour1Txt.setText(String.valueOf(timeLeft.charAt(0)));
                    hour2Txt.setText(String.valueOf(timeLeft.charAt(1)));
                    min1Txt.setText(String.valueOf(timeLeft.charAt(3)));
                    min2Txt.setText(String.valueOf(timeLeft.charAt(4)));
                    sec1Txt.setText(String.valueOf(timeLeft.charAt(6)));
                    sec2Txt.setText(String.valueOf(timeLeft.charAt(7)));
                }

                @Override
                public void onFinish() {
                    // Any exception from the toast or the dismiss is printed and swallowed, so it
                    // does not escape the timer callback.
                    try {
                        Toast.makeText(mContext, "Offer ended", Toast.LENGTH_SHORT).show();
                        offerDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();

            // Tapping the offer image and tapping the get-now button do the same thing: with a
            // network connection they close the dialog and open the offers_link package's store
            // page, through market: and else the web Play Store page; without a connection they
            // only toast and leave the dialog open.
            offerImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NetworkCheck.isNetworkAvailable(mContext)) {
                        // Dismissing here also fires the dismiss listener, which cancels the
                        // countdown.
                        offerDialog.dismiss();

                        String packageName = sharedPreferences.getString("offers_link", "");
                        Intent intent;
                        try {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                            mContext.startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
                            mContext.startActivity(intent);
                        }
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.network_required_open_app), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            View goGetNow = offerDialog.findViewById(R.id.btn_get_now);
            goGetNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NetworkCheck.isNetworkAvailable(mContext)) {
                        offerDialog.dismiss();

                        String packageName = sharedPreferences.getString("offers_link", "");
                        Intent intent;
                        try {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                            mContext.startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
                            mContext.startActivity(intent);
                        }
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.network_required_open_app), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    offerDialog.dismiss();
                    // This repeats the cancel in the dismiss listener; cancelling a CountDownTimer
                    // that is already cancelled has no further effect.
                    timer.cancel();
                }
            });

            // However the dialog closes, including the back button since it is cancelable, the
            // countdown stops, so onFinish cannot later toast and dismiss on its own.
            offerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    timer.cancel();
                }
            });

            // The visibilities set from offers_mode gate the loads, so hidden ad views never
            // request an ad.
            if (mAdView.getVisibility() == View.VISIBLE) {
                loadBannerAd(mAdView);
            }

            if (mParentAdView.getVisibility() == View.VISIBLE) {
                // The native app-install ad unit id comes from R.string.admob_native_sdp.
                AdLoader.Builder builder = new AdLoader.Builder(mContext, mContext.getResources().getString(R.string.admob_native_sdp));

                builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                        // Registers the layout's views as the ad's asset views and fills them from
                        // the loaded ad; setNativeAd is called only after they are registered and
                        // filled.
                        mNativeAppInstallAdView.setImageView(mAdImage);
                        mNativeAppInstallAdView.setIconView(mAdIcon);
                        mNativeAppInstallAdView.setHeadlineView(mAdHeadline);
                        mNativeAppInstallAdView.setBodyView(mAdBody);
                        mNativeAppInstallAdView.setCallToActionView(mAdButton);

                        ((TextView) mNativeAppInstallAdView.getHeadlineView()).setText(appInstallAd.getHeadline());
                        ((TextView) mNativeAppInstallAdView.getBodyView()).setText(appInstallAd.getBody());
                        ((Button) mNativeAppInstallAdView.getCallToActionView()).setText(appInstallAd.getCallToAction());
                        ((ImageView) mNativeAppInstallAdView.getIconView()).setImageDrawable(appInstallAd.getIcon().getDrawable());

                        // When the remote enable_ad flag is false, the ad label is shrunk to 0 by
                        // 0 rather than hidden, which also takes away its layout space.
                        boolean showIndicator = MainActivity.getFirebaseBoolValue("enable_ad");
                        if (!showIndicator) {
                            ViewGroup.LayoutParams params = mAdYellowAd.getLayoutParams();
                            params.height = 0;
                            params.width = 0;
                            mAdYellowAd.setLayoutParams(params);
                        }

                        // Only the first ad image is shown; an ad with no images leaves the image
                        // view as it was.
                        List<NativeAd.Image> images = appInstallAd.getImages();
                        if (images.size() > 0)
                            ((ImageView) mNativeAppInstallAdView.getImageView()).setImageDrawable(images.get(0).getDrawable());
                        mNativeAppInstallAdView.setNativeAd(appInstallAd);

                        // Replaces whatever the card held with the filled ad view.
                        mParentAdView.removeAllViews();
                        mParentAdView.addView(mNativeAppInstallAdView);

                    }
                });

                // The ad view keeps its layout space but is invisible until the AdListener reports
                // a load; on failure it stays invisible and the error code is only logged.
                mNativeAppInstallAdView.setVisibility(View.INVISIBLE);

                AdLoader adLoader = builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.e("Ads", "loaded native ad");
                        mNativeAppInstallAdView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("Ads", "failed to load native ad " + errorCode);
                    }
                }).build();

                adLoader.loadAd(new AdRequest.Builder().build());

            } else {
                Log.d("Native Ad", "AdMob Native Ad is Disabled");
            }

            // Shown last, after the countdown and ad loads have started; true tells the caller the
            // offer is on screen.
            offerDialog.show();
            return true;
        }
        return false;
    }

    /**
     * Initializes the mobile ads SDK with the app id from resources on each call, then requests a
     * banner for the given view; the listener attached right after the request makes the view
     * visible on load and GONE on failure.
     */
    public void loadBannerAd(final AdView adView) {
        MobileAds.initialize(mContext, mContext.getResources().getString(R.string.admob_app_id));

        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int error) {
                // GONE frees the banner's layout space when no ad arrives.
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
    }
}
