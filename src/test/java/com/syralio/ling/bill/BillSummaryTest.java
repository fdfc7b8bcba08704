/*
 * Checks the paid and owed totals a house shows for the seed users, and the bill tab that lists
 * each room. Amounts come from the propertyBills map in BackendServer. One test edits that map
 * mid-run and makes the screen reload to see the change.
 */
package com.syralio.ling.bill;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonObject;

import com.syralio.ling.R;
import com.syralio.ling.bill.activity.BillMainActivity;
import com.syralio.ling.bill.activity.PaymentInformationActivity;
import com.syralio.ling.custom.fragment.house.BillFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.BackendServer;

/** This house's bill summary, and the bill tab of the house page. */
public class BillSummaryTest extends BillTestBase {

    @Test
    public void showsWhatIsPaidAndWhatIsOwed() {
        loggedIn("10001");
        PaymentInformationActivity info = open(PaymentInformationActivity.class);
        // The label holds other text until the totals arrive, so the wait keys on the month prefix
        // before the exact text is compared.
        waitFor(() -> text(info, R.id.tv_not_payment).startsWith("2026-06"), "the totals");
        assertEquals("2026-06您还有236.4人民币帐单费用未缴清.", text(info, R.id.tv_not_payment));
        assertEquals("2026-06您总共缴费了120.5人民币", text(info, R.id.tv_payment));
        tap(info, R.id.btn_not_payment);
        waitForStart(info, BillMainActivity.class);
    }

    @Test
    public void afterPayingUpNothingIsOwed() {
        loggedIn("10002");
        // The activity is built through its controller rather than open(), so the test can pause
        // and resume it later.
        ActivityController<PaymentInformationActivity> screen = Robolectric.buildActivity(PaymentInformationActivity.class).setup();
        PaymentInformationActivity info = screen.get();
        waitFor(() -> text(info, R.id.tv_not_payment).startsWith("2026-06"), "the amount owed");
        JsonObject bills = BackendServer.state().map("propertyBills");
        // Marking the room's two owed items as paid in the kept bills clears the debt on the
        // server side. The screen is asked to reload just below.
        bills.getAsJsonArray("paid").add("2026-06/C001010102002/F01");
        bills.getAsJsonArray("paid").add("2026-06/C001010102002/F03");
        // The pause and resume cycle is what prompts the screen to fetch the totals again, so the
        // wait can see the new owed text.
        screen.pause().resume();
        waitFor(() -> "暂无未缴费用".equals(text(info, R.id.tv_not_payment)), "nothing owed");
    }

    @Test
    public void theBillTabShowsEachRoom() {
        loggedIn("10001");
        // A bare FragmentActivity hosts the bill fragment, so the fragment is tested on its own.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BillFragment()).commitNow();
        // User 10001 has two rooms, so two room labels mean the list has loaded. text() then reads
        // the first room's label.
        waitFor(() -> all(host, R.id.tx_bill_room).size() == 2, "the rooms");
        assertEquals("2026-06账单总额:", text(host, R.id.tv_billmonth));
        // The tab shows the owed total with two decimals, 236.40, while the summary screen prints
        // the same amount as 236.4.
        assertEquals("￥236.40", text(host, R.id.tv_billprice));
        assertEquals("阳光花园1栋1单元101", text(host, R.id.tx_bill_room));
    }
}
