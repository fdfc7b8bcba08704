/*
 * Walks the bill payment flow: the reminder on the property order screen, a month's bill, ticking
 * items, saving the order, confirming, and the payment screen's answer. It also covers two cases
 * where online payment is refused. Each test logs in a seed user and, as it needs, edits or seeds
 * BackendServer's propertyBills and orders. It moves through activities by the intents they start.
 * bill opens the bill screen and waits for a known total; pickMonth switches months through the
 * month dialog.
 */
package com.syralio.ling.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.syralio.ling.R;
import com.syralio.ling.abproperty.PropertyOrderActivity;
import com.syralio.ling.bill.activity.BillConfirmPayActivity;
import com.syralio.ling.bill.activity.BillMainActivity;
import com.syralio.ling.bill.activity.BillPaySuccessActivity;
import com.syralio.ling.pay.PayDemoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendServer;

/** The reminder, the month's bill, tick items, order and pay. */
public class PayBillTest extends BillTestBase {

    /**
     * Returns only after the shown total equals the expected text, so later steps work on a bill
     * whose items have loaded.
     */
    private static BillMainActivity bill(String userId, String total) {
        loggedIn(userId);
        BillMainActivity bill = open(BillMainActivity.class);
        waitFor(() -> text(bill, R.id.tx_billprice).equals(total), "the bill " + total);
        return bill;
    }

    @Test
    public void remindsOfTheMonthOwedAndOpensItsBill() {
        loggedIn("10002");
        PropertyOrderActivity entry = open(PropertyOrderActivity.class);
        // The reminder row becomes visible once the owed data is in, so the wait is on its
        // visibility.
        waitFor(() -> entry.findViewById(R.id.ll_order).isShown(), "the reminder");
        assertEquals("亲!您6月忘记缴费了，请点击查看", text(entry, R.id.tv_order));
        tap(entry, R.id.ll_order);
        waitForStart(entry, BillMainActivity.class);
    }

    @Test
    public void nothingOwedShowsNoReminder() {
        loggedIn("10002");
        JsonObject bills = BackendServer.state().map("propertyBills");
        // Both owed items of the one room are marked paid before the screen opens. The screen then
        // loads with nothing owed and shows the empty panel instead of the reminder.
        bills.getAsJsonArray("paid").add("2026-06/C001010102002/F01");
        bills.getAsJsonArray("paid").add("2026-06/C001010102002/F03");
        PropertyOrderActivity entry = open(PropertyOrderActivity.class);
        waitFor(() -> entry.findViewById(R.id.not_data).isShown(), "the empty panel");
        assertFalse(entry.findViewById(R.id.ll_order).isShown());
    }

    @Test
    public void ordersTheTickedItemsAndThePaymentAnswersUnpaid() {
        BillMainActivity bill = bill("10002", "￥108.50");
        assertEquals("2026-06账单总额:", text(bill, R.id.tx_billmonth));
        tap(bill, R.id.btn_bill_pay);
        // The checkboxes appear after 缴费 is tapped, one for each of the two owed items.
        waitFor(() -> all(bill, R.id.check_bill).size() == 2, "the ticks");
        assertEquals("￥108.50", text(bill, R.id.tx_totalbillprice));
        // 108.50 minus 98.00 leaves 10.50, the amount of the one item still ticked.
        all(bill, R.id.check_bill).get(0).performClick(); // 物业费 98.00 off
        assertEquals("￥10.50", text(bill, R.id.tx_totalbillprice));
        tap(bill, R.id.btn_billpay);
        Intent confirmed = waitForStart(bill, BillConfirmPayActivity.class);
        // The saved order lists only the still-ticked item's key (month/room/item code) and
        // records the money as 10.5.
        JsonObject order = sent("/psms/phone/costInfo/savePropertyCostOrder");
        assertEquals("[\"2026-06/C001010102002/F03\"]", order.get("costList").toString());
        assertEquals("10.5", order.get("orderMoney").getAsString());

        // The confirm screen is opened with the intent the bill screen started, so it shows the
        // same 10.50 total.
        BillConfirmPayActivity confirm = open(BillConfirmPayActivity.class, confirmed);
        assertEquals("￥10.50", text(confirm, R.id.tv_confirm_total));
        tap(confirm, R.id.btn_confirm_pay);
        PayDemoActivity pay = open(PayDemoActivity.class, waitForStart(confirm, PayDemoActivity.class));
        assertEquals("¥ 10.50", text(pay, R.id.tv_pay_price));
        // No paid entry is seeded in the orders list here, unlike the next test. The answer is
        // 订单未支付: the payment screen stays open and the kept order stays unpaid.
        tap(pay, R.id.btn_pay);
        waitForToast("订单未支付");
        assertFalse(pay.isFinishing());
        JsonObject kept = BackendServer.state().map("propertyBills").getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("unpaid", kept.get("status").getAsString());
    }

    @Test
    public void aPaidPaymentOpensTheReceipt() {
        // The entry is seeded before any screen opens, so when the payment screen checks order WY1
        // it finds pay_status 1.
        JsonObject paid = new JsonObject(); // the payment went through for order WY1
        paid.addProperty("order_id", "WY1");
        paid.addProperty("pay_status", "1");
        BackendServer.state().list("orders").add(paid);
        // The confirm screen takes its order as a JSON extra, which lets the test open it without
        // going through the bill screen's ordering step.
        String json = "{\"result\":\"0\",\"data\":{\"orderNo\":\"WY1\",\"orderMoney\":\"10.50\","
                + "\"propertyCostOrderProVoList\":[{\"xiaoquName\":\"阳光花园\",\"roomName\":\"1栋1单元102\","
                + "\"paymentMonth\":\"2026-06\",\"costName\":\"垃圾清运费\",\"costMoney\":\"10.50\"}]}}";
        BillConfirmPayActivity confirm = open(BillConfirmPayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BillConfirmPayActivity.class).putExtra("json", json));
        tap(confirm, R.id.btn_confirm_pay);
        Intent toPay = waitForStart(confirm, PayDemoActivity.class);
        PayDemoActivity pay = open(PayDemoActivity.class, toPay);
        tap(pay, R.id.btn_pay);
        // On a paid answer the payment screen finishes itself with RESULT_OK, as asserted next.
        waitFor(pay::isFinishing, "the payment");
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // Robolectric does not pass activity results back by itself, so the payment's result is
        // delivered to the confirm screen by hand. The confirm screen then starts the receipt.
        shadowOf(confirm).receiveResult(toPay, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
        BillPaySuccessActivity receipt = open(BillPaySuccessActivity.class,
                waitForStart(confirm, BillPaySuccessActivity.class));
        assertEquals("WY1", text(receipt, R.id.tx_orderid));
        assertEquals("支付宝支付", text(receipt, R.id.tx_paytype));
        assertEquals("10.50元", text(receipt, R.id.tx_realprice));
    }

    private static void pickMonth(BillMainActivity bill, String month) {
        tap(bill, R.id.re_billmonth);
        // The month list sits inside a dialog, so the wait is for the latest dialog to contain it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.list_bill_month) != null, "the months");
        ListView months = ShadowDialog.getLatestDialog().findViewById(R.id.list_bill_month);
        // The second entry, position 1, is clicked. The assertion then confirms that the adapter
        // holds the expected month at that position.
        months.performItemClick(null, 1, 1);
        assertEquals(month, months.getAdapter().getItem(1));
        waitFor(() -> text(bill, R.id.tx_billmonth).startsWith(month), "the bill of " + month);
    }

    @Test
    public void anOverdueItemIsNotPaidOnline() {
        BillMainActivity bill = bill("10002", "￥108.50");
        // For user 10002 the chosen month's item makes 缴费 show the expired message from the string
        // resources instead of the tick list.
        pickMonth(bill, "2026-05");
        tap(bill, R.id.btn_bill_pay);
        waitForToast(bill.getString(R.string.str_property_bill_has_expired));
    }

    @Test
    public void aMonthWithNothingToPayOnlineSaysSo() {
        // For user 10001 the chosen month has nothing payable online, so 缴费 shows a toast instead
        // of the tick list.
        BillMainActivity bill = bill("10001", "￥236.40");
        pickMonth(bill, "2026-05");
        tap(bill, R.id.btn_bill_pay);
        waitForToast("本月没有可缴纳的物业账单");
    }
}
