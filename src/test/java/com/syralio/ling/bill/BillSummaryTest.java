package com.syralio.ling.bill;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.syralio.ling.R;
import com.syralio.ling.bill.activity.BillMainActivity;
import com.syralio.ling.bill.activity.PaymentInformationActivity;
import com.syralio.ling.custom.fragment.house.BillFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 68: this house's bill summary, and the bill tab of the house page. */
public class BillSummaryTest extends BillTestBase {

    @Test
    public void showsWhatIsPaidAndWhatIsOwed() {
        loggedIn("10001");
        PaymentInformationActivity info = open(PaymentInformationActivity.class);
        waitFor(() -> text(info, R.id.tv_not_payment).startsWith("2026-06"), "the totals");
        assertEquals("2026-06您还有236.4人民币帐单费用未缴清.", text(info, R.id.tv_not_payment));
        assertEquals("2026-06您总共缴费了120.5人民币", text(info, R.id.tv_payment));
        tap(info, R.id.btn_not_payment);
        waitForStart(info, BillMainActivity.class);
    }

    @Test
    public void theBillTabShowsEachRoom() {
        loggedIn("10001");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BillFragment()).commitNow();
        waitFor(() -> all(host, R.id.tx_bill_room).size() == 2, "the rooms");
        assertEquals("2026-06账单总额:", text(host, R.id.tv_billmonth));
        assertEquals("￥236.40", text(host, R.id.tv_billprice));
        assertEquals("阳光花园1栋1单元101", text(host, R.id.tx_bill_room));
    }
}
