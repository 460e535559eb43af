/*
 * Helpers that drive the app the way a user would under Robolectric. A test starts the launcher
 * activity, moves its pager to a page and waits through settle until the page's list has an
 * adapter. It then binds rows by hand to click them. Robolectric only records the activities that
 * clicks start, so the recorded intent is used to build the next activity explicitly.
 */
package com.evlazo.thestreamapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evlazo.thestreamapp.activities.DTHDetailsActivity;
import com.evlazo.thestreamapp.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher does and reads its screens.
 */
public final class TestSupport {

    /**
     * Runs the main looper, its clock moving on, while background work (the plan parser, the API
     * calls) goes on, until done or about five seconds have passed.
     */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        // 250 rounds of 20 ms give the five-second limit. done is checked before each round, so
        // the loop returns at once when it is already true.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            // idleFor moves the looper clock forward and runs whatever falls due, so delayed posts
            // fire; the sleep lets other threads make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    public static MainActivity startApp() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /**
     * Makes a page of MainActivity's pager current and returns its fragment.
     */
    public static Fragment page(MainActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // false skips the scroll animation; idling then lets the adapter's fragment transaction
        // commit, so the fragment exists before the lookup.
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags each page fragment as android:switcher: plus the pager id and
        // the position, which is how the fragment is found here.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
    }

    /**
     * The plan list of a DTH page, once the data file is parsed.
     */
    public static RecyclerView planList(MainActivity activity, int position) throws InterruptedException {
        final RecyclerView list = page(activity, position).getView().findViewById(R.id.recyclerViewDTH);
        // The adapter is set only after the plan data has been parsed in the background, so its
        // presence marks the list as ready.
        settle(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Taps a row of a DTH page and opens the details screen with the intent that the tap started.
     */
    public static DTHDetailsActivity openPlan(int page, int position) throws InterruptedException {
        MainActivity activity = startApp();
        row(planList(activity, page), position).findViewById(R.id.parent).performClick();
        // The recorded intent carries the plan extra that the details screen reads.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(DTHDetailsActivity.class, intent).setup().get();
    }

    /**
     * A row of a list, bound to its item as the list would bind it.
     */
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is created and bound outside the list's layout pass. The row is not attached
        // to the list, but its click listeners are set.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Makes starting an activity fail unless one handles the intent, and lets only a browser
     * handle http and https links.
     */
    public static void onlyTheWebOpensLinks(Context context) {
        // Without this, Robolectric accepts any startActivity call; with it, an intent that no
        // activity resolves throws ActivityNotFoundException.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("http");
        links.addDataScheme("https");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(browser, links);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
