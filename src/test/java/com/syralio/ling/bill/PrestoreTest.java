/*
 * Tests prestoring, paying ahead for future months, from the bill screen. prestoreButton logs in
 * user 10002, taps 预存 and returns the intent that was started. That intent opens the agreement
 * screen for an unsigned user, and the prestore screen for a user already listed in propertyBills'
 * autoPayment. prestore opens that screen after moving the clock forward, and month taps one month
 * in the first fee item's table.
 */
package com.syralio.ling.bill;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.syralio.ling.R;
import com.syralio.ling.bill.activity.BillAutomaticPaymentActivity;
import com.syralio.ling.bill.activity.BillConfirmPrestoreActivity;
import com.syralio.ling.bill.activity.BillMainActivity;
import com.syralio.ling.bill.activity.BillPrestoreActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import standin.BackendServer;

/** Sign automatic payment, then prestore several months. */
public class PrestoreTest extends BillTestBase {

    /** From the bill's 预存 button to the screen it opens. */
    private static Intent prestoreButton(Class<?> opens) {
        // Waiting for the 108.50 total means the bill has loaded before 预存 is tapped.
        loggedIn("10002");
        BillMainActivity bill = open(BillMainActivity.class);
        waitFor(() -> text(bill, R.id.tx_billprice).equals("￥108.50"), "the bill");
        tap(bill, R.id.btn_bill_prestore);
        return waitForStart(bill, opens);
    }

    private static BillPrestoreActivity prestore(Intent intent) {
        // the screen takes taps only once the phone has been up 600 ms
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        BillPrestoreActivity prestore = open(BillPrestoreActivity.class, intent);
        // Two month pagers mean both fee items have loaded.
        waitFor(() -> all(prestore, R.id.bill_month_pager).size() == 2, "the fee items");
        return prestore;
    }

    /** Taps month (1-12) of this year in the first fee item's table. */
    private static void month(BillPrestoreActivity prestore, int month) {
        // Only the first fee item's pager is used, and only the first page of it.
        ViewPager pager = (ViewPager) all(prestore, R.id.bill_month_pager).get(0);
        GridView grid = pager.getChildAt(0).findViewById(R.id.gridview);
        // The grid position is the month minus one, so month 7 is position 6. The child view at
        // that position is passed as the clicked view.
        grid.performItemClick(grid.getChildAt(month - 1), month - 1, month - 1);
        // Idling lets the click's work, including any toast or total update, finish before the
        // caller checks the result.
        idle();
    }

    @Test
    public void signsAndPrestoresThreeMonths() {
        BillAutomaticPaymentActivity agreement = open(BillAutomaticPaymentActivity.class,
                prestoreButton(BillAutomaticPaymentActivity.class));
        // Agreeing records the user in autoPayment before the prestore screen starts, as the
        // assertion below confirms.
        tap(agreement, R.id.btn_bill_agree);
        Intent next = waitForStart(agreement, BillPrestoreActivity.class);
        assertEquals("[\"10002\"]",
                BackendServer.state().map("propertyBills").getAsJsonArray("autoPayment").toString());

        BillPrestoreActivity prestore = prestore(next);
        // Months 7, 8 and 9 form an unbroken run, which is a valid selection; the next line checks
        // its total.
        for (int m = 7; m <= 9; m++) {
            month(prestore, m);
        }
        assertEquals("￥294.00", text(prestore, R.id.tx_allprice));
        tap(prestore, R.id.btn_bill_confirm);
        waitForStart(prestore, BillConfirmPrestoreActivity.class);
        JsonObject order = sent("/psms/phone/costInfo/savePropertyCostStoredOrder");
        assertEquals("294.00", order.get("orderMoney").getAsString());
        // The order nests room, then fee item, then year with its month list. Months are sent as
        // two-digit strings.
        JsonObject item = order.getAsJsonArray("storedRoomList").get(0).getAsJsonObject()
                .getAsJsonArray("costItemList").get(0).getAsJsonObject();
        assertEquals("[{\"year\":\"2026\",\"monthList\":[\"07\",\"08\",\"09\"]}]", item.get("yearList").toString());
    }

    @Test
    public void aSignedUserGoesStraightToPrestore() {
        // Listing the user in autoPayment before the tap skips the agreement screen.
        BackendServer.state().map("propertyBills").getAsJsonArray("autoPayment").add("10002");
        prestore(prestoreButton(BillPrestoreActivity.class));
    }

    @Test
    public void monthsAreTakenInARow() {
        BackendServer.state().map("propertyBills").getAsJsonArray("autoPayment").add("10002");
        BillPrestoreActivity prestore = prestore(prestoreButton(BillPrestoreActivity.class));
        // Starting at month 8 leaves a gap, so the screen refuses it with a toast. The later tap
        // on month 6 adds nothing either, leaving the total at 0.00.
        month(prestore, 8);
        waitForToast("请按月份连续选择，不能跨月预存");
        month(prestore, 6);
        assertEquals("￥0.00", text(prestore, R.id.tx_allprice));
    }
}
