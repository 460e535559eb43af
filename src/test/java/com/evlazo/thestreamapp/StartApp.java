/*
 * A manual JUnit run that points both API clients at a local OffersApiServer loaded with its
 * samples. It launches whatever activity the package's launch intent names and idles the main
 * looper for about two seconds. It then prints the pager's tab titles and every visible text in
 * the window. The system properties are set before the launch because RestAdapter reads them when
 * a client is built.
 */
package com.evlazo.thestreamapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlazo.thestreamapp.rests.RestAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import offersapi.OffersApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command, kept out of the test run: brings up the offers API stand-in, starts
 * the app's launcher activity in Robolectric as the launcher intent does, lets it settle, prints
 * the texts its screen shows, and stops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        OffersApiServer server = new OffersApiServer(OffersApiServer.SAMPLES);
        System.setProperty(RestAdapter.DEALS_API_URL, server.getUrl());
        System.setProperty(RestAdapter.APP_LIST_API_URL, server.getUrl());
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Forty rounds of idling plus a 50 ms sleep give the background calls about two seconds to
        // finish and post their results to the main looper.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        ViewPager pager = activity.findViewById(R.id.view_pager);
        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // With three pages this prints e.g. "A | B | C": the separator goes before every title
            // except the first.
            tabs.append(i == 0 ? "" : " | ").append(pager.getAdapter().getPageTitle(i));
        }
        System.out.println("Tabs: " + tabs);
        printTexts(activity.getWindow().getDecorView(), "");
        server.stop();
    }

    private static void printTexts(View view, String indent) {
        // Views not shown or with no on-screen rectangle are skipped along with their children, so
        // only what fits the tall configured screen is printed.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each nested group adds one space of indent.
                printTexts(((ViewGroup) view).getChildAt(i), indent + (view instanceof TextView ? "" : " "));
            }
        }
    }
}
