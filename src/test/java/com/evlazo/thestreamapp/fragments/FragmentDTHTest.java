/*
 * Robolectric tests of the plan tabs: planList gives a tab's RecyclerView and row gives the bound
 * view at a position, which the tests read for plan names, pack prices and validities. The first
 * test also taps a plan and checks the intent that opens DTHDetailsActivity with the plan and the
 * tab title.
 */
package com.evlazo.thestreamapp.fragments;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evlazo.thestreamapp.R;
import com.evlazo.thestreamapp.activities.DTHDetailsActivity;
import com.evlazo.thestreamapp.activities.MainActivity;
import com.evlazo.thestreamapp.models.Plan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.evlazo.thestreamapp.TestSupport.planList;
import static com.evlazo.thestreamapp.TestSupport.row;
import static com.evlazo.thestreamapp.TestSupport.startApp;
import static com.evlazo.thestreamapp.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentDTHTest {

    @Test
    public void aTabListsAllItsPlansInFileOrderAroundTheAdRowAndATapOpensThePlan() throws Exception {
        MainActivity activity = startApp();
        RecyclerView list = planList(activity, 0);

        List<String> names = new ArrayList<>();
        // A row is told apart by its R.id.parent view: plan rows have one, and the ad row does
        // not.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            View row = row(list, position);
            if (row.findViewById(R.id.parent) == null) {
                // The ad row must sit at position 3, so six plans give seven rows, and every plan
                // after it moves down by one.
                assertEquals("the ad row", 3, position);
            } else {
                names.add(text(row, R.id.txt_mulitple_pack_title));
            }
        }
        assertEquals(Arrays.asList("Family Pack", "Sports Pack", "Movie Pack", "Regional Pack", "Kids Pack", "Mega Pack"), names);

        // Regional Pack, the plan after the ad row: its second pack has no validity in the file
        View regional = row(list, 4);
        RecyclerView packs = regional.findViewById(R.id.packs_recylerview);
        // row works on the nested packs list as it does on the outer one; pack 0 shows its price
        // and validity from the file.
        assertEquals("1200", text(row(packs, 0), R.id.txt_prize));
        assertEquals("12 months", text(row(packs, 0), R.id.txt_validity));
        assertEquals("6 month", text(row(packs, 1), R.id.txt_validity));

        regional.findViewById(R.id.parent).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DTHDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Regional Pack", ((Plan) intent.getParcelableExtra("plan")).getName());
        // The tab is passed by its pager title, not by its index.
        assertEquals("BASE PACKS", intent.getStringExtra("selected_tab"));
    }

    @Test
    public void aLaCartePlansShowTheirSinglePackInTheCard() throws Exception {
        RecyclerView list = planList(startApp(), 1);
        // The second tab's list has three rows; only the first is inspected.
        assertEquals(3, list.getAdapter().getItemCount());

        View row = row(list, 0);
        // A plan with one pack shows the single-pack card and hides the multiple-pack one.
        assertEquals(View.VISIBLE, row.findViewById(R.id.single_pack_container).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.multiple_pack_container).getVisibility());
        assertEquals("Metro News", text(row, R.id.txt_single_pack_title));
        assertEquals("3", text(row, R.id.txt_single_pack_total_channel));
        assertEquals("19", text(row, R.id.txt_prize));
        assertEquals("30 days", text(row, R.id.txt_validity));
    }
}
