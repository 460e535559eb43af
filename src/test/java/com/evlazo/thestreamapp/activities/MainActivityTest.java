/*
 * Robolectric tests that start the app with TestSupport.startApp and check MainActivity's
 * three-tab pager and the offer dialog that a back press opens instead of closing the screen. The
 * dialog is steered through the "ah_firebase" preferences, whose offers_mode and end_time entries
 * a test writes before pressing back, and through the shadowed connectivity and package managers.
 * Each check reads the newest dialog from ShadowDialog.getLatestDialog and the next started intent
 * from the activity's shadow, so the order of press, click and read inside a test matters.
 */
package com.evlazo.thestreamapp.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evlazo.thestreamapp.R;
import com.evlazo.thestreamapp.fragments.FragmentDTH;
import com.evlazo.thestreamapp.fragments.FragmentOffers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.evlazo.thestreamapp.TestSupport.onlyTheWebOpensLinks;
import static com.evlazo.thestreamapp.TestSupport.page;
import static com.evlazo.thestreamapp.TestSupport.startApp;
import static com.evlazo.thestreamapp.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * One hour in milliseconds, 3,600,000, used to place end_time relative to the current clock.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    @Test
    public void theLauncherHoldsAPagePerTabInOrder() {
        MainActivity activity = startApp();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("BASE PACKS", pager.getAdapter().getPageTitle(0));
        assertEquals("A-LA-CARTE", pager.getAdapter().getPageTitle(1));
        assertEquals("OFFERS", pager.getAdapter().getPageTitle(2));
        // The second page learns which tab it serves from its arguments, which hold the same text
        // as the pager title at index 1.
        assertEquals("A-LA-CARTE", page(activity, 1).getArguments().getString(FragmentDTH.ARG_DTH_TAB));
        assertTrue(page(activity, 2) instanceof FragmentOffers);
    }

    @Test
    public void backPressShowsTheTimedOfferAndGetNowOpensItsStoreListing() {
        MainActivity activity = startApp();
        activity.onBackPressed();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // A back press that shows the offer leaves the activity running; the cases below that
        // finish it show no offer.
        assertFalse(activity.isFinishing());
        assertEquals("Get our partner app today and stream free for a month", text(offer.getWindow().getDecorView(), R.id.txt_description));
        // Running two seconds of queued and delayed main-looper tasks updates the hour fields and
        // delivers the ad no-fill callbacks, which are posted rather than called at once; read any
        // earlier, the ad views would not yet have reacted.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("2", text(offer.getWindow().getDecorView(), R.id.txt_hour1));
        assertEquals("3", text(offer.getWindow().getDecorView(), R.id.txt_hour2));
        // no ad network here: the banner hides when its load fails, and the native ad stays unshown
        assertEquals(View.GONE, offer.findViewById(R.id.adView).getVisibility());
        assertEquals(View.INVISIBLE, offer.findViewById(R.id.nativeAppInstallAdView).getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The active network is saved and then cleared, so this click sees no connection; it is
        // put back before the second click.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        offer.findViewById(R.id.btn_get_now).performClick();
        assertEquals(activity.getString(R.string.network_required_open_app), ShadowToast.getTextOfLatestToast());
        // Offline, the click only shows the toast, and the dialog stays open for another try.
        assertTrue(offer.isShowing());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        offer.findViewById(R.id.btn_get_now).performClick();
        // Online, the click closes the dialog and starts the market listing.
        assertFalse(offer.isShowing());
        assertEquals("market://details?id=com.example.partnerapp", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void withNoStoreAppTheOfferImageOpensTheWebListing() throws Exception {
        MainActivity activity = startApp();
        // Unlike the previous test, the expected intent is the http listing rather than the market
        // one, once onlyTheWebOpensLinks has run on the activity.
        onlyTheWebOpensLinks(activity);
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_other_app).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.example.partnerapp", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void offersModeAndAnInstalledAppDecideWhatTheOfferShows() {
        MainActivity activity = startApp();
        SharedPreferences preferences = activity.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);

        // commit writes synchronously, so the mode is in place before the back press reads it.
        preferences.edit().putString("offers_mode", "1").commit();
        activity.onBackPressed();
        Dialog offer = ShadowDialog.getLatestDialog();
        // Mode 1: the dialog opens but parent_view is gone; the banner is gone here as in every
        // case, since no ad fills.
        assertEquals(View.GONE, offer.findViewById(R.id.parent_view).getVisibility());
        assertEquals(View.GONE, offer.findViewById(R.id.adView).getVisibility());

        preferences.edit().putString("offers_mode", "2").commit();
        activity.onBackPressed();
        offer = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, offer.findViewById(R.id.parent_view).getVisibility());
        assertEquals(View.GONE, offer.findViewById(R.id.adView).getVisibility());

        // With the partner app installed and mode 0, the back press makes no new dialog, so the
        // latest is still the mode 2 one, and the activity finishes.
        PackageInfo partnerApp = new PackageInfo();
        partnerApp.packageName = "com.example.partnerapp";
        shadowOf(activity.getPackageManager()).installPackage(partnerApp);
        preferences.edit().putString("offers_mode", "0").commit();
        activity.onBackPressed();
        assertEquals(offer, ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mode3ShowsNoOffer() {
        MainActivity activity = startApp();
        activity.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).edit().putString("offers_mode", "3").commit();
        activity.onBackPressed();
        // Robolectric clears recorded dialogs between tests, so null means this press opened none.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theOfferShowsWhileItRunsNotInTheCoolDownAndAgainADayLater() {
        MainActivity activity = startApp();
        SharedPreferences preferences = activity.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);

        // With end_time one hour ahead, the offer is still running, so it shows.
        preferences.edit().putLong("end_time", System.currentTimeMillis() + HOUR).commit();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // At 25 hours past end_time the offer shows again, and end_time moves to about a day from
        // now, within a one-minute tolerance.
        preferences.edit().putLong("end_time", System.currentTimeMillis() - 25 * HOUR).commit();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(System.currentTimeMillis() + 24 * HOUR, preferences.getLong("end_time", 0), 60000);

        // One hour past end_time falls inside the cool-down, so no offer shows and the activity
        // finishes; the cases here place the end of the cool-down between one and 25 hours after
        // end_time.
        preferences.edit().putLong("end_time", System.currentTimeMillis() - HOUR).commit();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
