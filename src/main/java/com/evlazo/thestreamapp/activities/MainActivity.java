/*
 * Copies the offer settings from Firebase Remote Config into shared preferences, then fills a
 * ViewPager with one page per DTH tab followed by a single offers page. The copy is written before
 * any dialog can open, because DialogHelper reads those keys from the same preferences file.
 * Pressing back asks DialogHelper to show its offer dialog, and the activity closes only when no
 * dialog was shown.
 */
package com.evlazo.thestreamapp.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.evlazo.thestreamapp.R;
import com.evlazo.thestreamapp.fragments.FragmentDTH;
import com.evlazo.thestreamapp.fragments.FragmentOffers;
import com.evlazo.thestreamapp.utils.DialogHelper;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * The launcher: a page per DTH tab of the data file, then the offers page.
 */
public class MainActivity extends BaseActivity {

    /**
     * These Remote Config keys are mirrored into the preferences on every launch, so a key added
     * here is copied from then on.
     */
    private static final String[] OFFER_KEYS = {"offers_link", "offers_mode", "offers_url", "offers_description"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // DialogHelper reads the offer settings from the "ah_firebase" preferences.
        FirebaseApp.initializeApp(this);
        // The values come from the XML defaults set below unless fetched values have been
        // activated.
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
        SharedPreferences.Editor editor = getSharedPreferences("ah_firebase", MODE_PRIVATE).edit();
        for (String key : OFFER_KEYS) {
            editor.putString(key, remoteConfig.getString(key));
        }
        // commit writes before it returns, so the values are stored before anything below can open
        // a dialog.
        editor.commit();

        final String[] dthTabs = {getString(R.string.tab_base_packs), getString(R.string.tab_a_la_carte)};
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // With two tabs, positions 0 and 1 give DTH pages for those titles and position 2
                // gives the offers page.
                return position < dthTabs.length ? FragmentDTH.getInstance(dthTabs[position]) : new FragmentOffers();
            }

            @Override
            public int getCount() {
                return dthTabs.length + 1;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position < dthTabs.length ? dthTabs[position] : getString(R.string.tab_offers);
            }
        });
    }

    /**
     * Reads a flag from the shared Remote Config instance; NativeAdViewHolder calls this to decide
     * whether to show its ad label.
     */
    public static boolean getFirebaseBoolValue(String key) {
        return FirebaseRemoteConfig.getInstance().getBoolean(key);
    }

    /**
     * Shows the timed offer instead of leaving, while one runs.
     */
    @Override
    public void onBackPressed() {
        // A false result means no dialog was shown, so the normal back action closes the activity.
        if (!new DialogHelper(this).showOfferDialog()) {
            super.onBackPressed();
        }
    }
}
