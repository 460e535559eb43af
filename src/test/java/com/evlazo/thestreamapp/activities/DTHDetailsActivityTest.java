/*
 * Walks the plan details screen end to end on plans from the app's data file. It covers the shown
 * counts and channel groups, the amount dialog, the purchase dialog's checks and the leaving
 * notice. It also checks where the payment link goes when the payment app, only a browser, or
 * neither is present. Each test opens its own plan through TestSupport, which starts a fresh
 * MainActivity. Dialogs are found as ShadowDialog's latest dialog, so the order of clicks decides
 * which dialog a step sees.
 */
package com.evlazo.thestreamapp.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.evlazo.thestreamapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.evlazo.thestreamapp.TestSupport.onlyTheWebOpensLinks;
import static com.evlazo.thestreamapp.TestSupport.openPlan;
import static com.evlazo.thestreamapp.TestSupport.row;
import static com.evlazo.thestreamapp.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DTHDetailsActivityTest {

    /**
     * Taps "Recharge now" and an amount, and returns the purchase dialog that opens.
     */
    private static Dialog chooseAmount(DTHDetailsActivity details, int amount) {
        details.findViewById(R.id.btn_rechargenow).performClick();
        Dialog amounts = ShadowDialog.getLatestDialog();
        // amount is a row position in the amount list, not a price: position 1 of the first plan
        // is the 800 pack.
        row((RecyclerView) amounts.findViewById(R.id.amountRecyclerView), amount).performClick();
        // The row's tap dismisses the amounts dialog before opening the next one, so the latest
        // dialog afterwards is the purchase dialog.
        assertFalse(amounts.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void pay(Dialog purchase, String customerId) {
        ((EditText) purchase.findViewById(R.id.edt_customer_id)).setText(customerId);
        purchase.findViewById(R.id.btn_proceed_to_pay).performClick();
    }

    @Test
    public void aPlansDetailsLeadThroughAnAmountAndValidInputToTheStoreListing() throws Exception {
        DTHDetailsActivity details = openPlan(0, 0);
        View screen = details.getWindow().getDecorView();
        assertEquals("Family Pack", text(screen, R.id.txt_title));
        assertEquals("8", text(screen, R.id.txt_total_channel));
        assertEquals(4, ((RecyclerView) details.findViewById(R.id.packs_recylerview)).getAdapter().getItemCount());
        ExpandableListView groupsView = details.findViewById(R.id.channels_expandablelist);
        ExpandableListAdapter groups = groupsView.getExpandableListAdapter();
        assertEquals(3, groups.getGroupCount());
        // Group and child views are built directly from the adapter with a null convertView, so no
        // group needs expanding first.
        assertEquals("(3)", text(groups.getGroupView(0, false, null, groupsView), R.id.txt_channel_count));
        assertEquals("Metro News", text(groups.getChildView(0, 0, false, null, groupsView), R.id.txt_channel));

        Dialog purchase = chooseAmount(details, 1);
        assertEquals("800", text(purchase.getWindow().getDecorView(), R.id.edt_amount));
        pay(purchase, "3012345678");
        // A valid amount with a ten-digit id starting with 3 closes the purchase dialog.
        assertFalse(purchase.isShowing());

        // The latest dialog is now the leaving notice. With no payment app installed, OK shows the
        // install toast and opens the app's store listing.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(details.getString(R.string.paytm_install_message), ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=net.one97.paytm", shadowOf(details).getNextStartedActivity().getDataString());
    }

    @Test
    public void theAmountDialogsCancelAndCheckTheirInput() throws Exception {
        DTHDetailsActivity details = openPlan(0, 0);
        details.findViewById(R.id.btn_rechargenow).performClick();
        Dialog amounts = ShadowDialog.getLatestDialog();
        amounts.findViewById(R.id.btn_cancel).performClick();
        assertFalse(amounts.isShowing());

        Dialog purchase = chooseAmount(details, 3);
        EditText amount = purchase.findViewById(R.id.edt_amount);
        EditText customerId = purchase.findViewById(R.id.edt_customer_id);
        // The error is cleared before each try so the assertion sees only the error this click
        // set; the first assertEquals argument names the failing input.
        for (String badAmount : new String[]{"99", "99999999999"}) {
            amount.setText(badAmount);
            amount.setError(null);
            pay(purchase, "3012345678");
            assertEquals(badAmount, details.getString(R.string.amount_validation), amount.getError());
        }

        amount.setText("100");
        // Each rejected id differs from the accepted 3012345678 in one way: it is empty, has a
        // different first digit, or is one digit short.
        for (String badId : new String[]{"", "4012345678", "301234567"}) {
            customerId.setError(null);
            pay(purchase, badId);
            assertEquals(badId, details.getString(R.string.customer_id_validation), customerId.getError());
        }
        // Failed checks keep the purchase dialog open.
        assertTrue(purchase.isShowing());
    }

    @Test
    public void withNoStoreAppTheStoreListingOpensOnTheWeb() throws Exception {
        DTHDetailsActivity details = openPlan(0, 0);
        // Once no store app can take the store link, the screen falls back to the web listing,
        // which the registered browser resolves.
        onlyTheWebOpensLinks(details);
        pay(chooseAmount(details, 0), "3012345678");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=net.one97.paytm", shadowOf(details).getNextStartedActivity().getDataString());
    }

    @Test
    public void afterDoNotShowTheInstalledPaymentAppOpensTheRechargePageAtOnce() throws Exception {
        DTHDetailsActivity details = openPlan(0, 1);
        PackageInfo paymentApp = new PackageInfo();
        paymentApp.packageName = "net.one97.paytm";
        // Registering the package makes the details screen treat the payment app as installed.
        shadowOf(details.getPackageManager()).installPackage(paymentApp);

        pay(chooseAmount(details, 0), "3012345678");
        // Ticking do-not-show on this leaving notice before OK is what stores the flag checked
        // below.
        Dialog leaving = ShadowDialog.getLatestDialog();
        ((CheckBox) leaving.findViewById(R.id.chbox_do_not_show)).setChecked(true);
        leaving.findViewById(R.id.btn_ok).performClick();
        assertEquals("https://paytm.com/dth-recharge", shadowOf(details).getNextStartedActivity().getDataString());
        assertTrue(details.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE)
                .getBoolean(details.getString(R.string.paytm_redirection_show), false));

        Dialog purchase = chooseAmount(details, 1);
        pay(purchase, "3012345678");
        // Once the flag is stored, a valid purchase opens the recharge page at once, so no new
        // dialog replaces the purchase dialog as the latest.
        assertEquals("no leaving notice", purchase, ShadowDialog.getLatestDialog());
        assertEquals("https://paytm.com/dth-recharge", shadowOf(details).getNextStartedActivity().getDataString());
    }

    @Test
    public void aLaCartePlansCantBeRechargedOnlineAndTheUpArrowCloses() throws Exception {
        // Plan 2 of the second tab is marked as not rechargeable online, so the recharge button is
        // gone and the notice shows instead.
        DTHDetailsActivity details = openPlan(1, 2);
        assertEquals(View.GONE, details.findViewById(R.id.btn_rechargenow).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.txt_online_recharge_not_available).getVisibility());

        assertTrue(details.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(details.isFinishing());
    }
}
