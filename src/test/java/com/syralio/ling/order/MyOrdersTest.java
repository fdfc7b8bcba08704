/*
 * Drives the order screens through the OrderTestBase helpers against the orders BackendServer
 * holds. Each test opens a screen with its extras and waits for the answer to be drawn. It then
 * taps buttons and popup confirmations and checks both what is shown and the order record now
 * stored. Only the first test adds an order of its own; the others use orders such as SO9001 and
 * SO9002 that they do not add.
 */
package com.syralio.ling.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syralio.ling.R;
import com.syralio.ling.pay.PayDemoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendServer;

/** My orders by status; cancel, confirm receipt, detail and pay. */
public class MyOrdersTest extends OrderTestBase {

    /**
     * Path of the order search request; sent(LIST) gives the fields the app sent to it, from which
     * the first test reads order_status.
     */
    private static final String LIST = "/appInterface.php?m=order&s=order_search";

    @Test
    public void anOrderMadeInTheShopShowsUnderPendingAndLeavesItWhenCancelled() {
        // what the shop's checkout keeps for a new order
        BackendServer.state().list("orders").add(JsonParser.parseString("{\"order_id\":\"SO20001\",\"user\":\"" + USER
                + "\",\"status\":\"1\",\"pay_status\":\"0\",\"sumprice\":\"5.00\",\"address\":{\"name\":\"张三\","
                + "\"mobile\":\"" + USER + "\",\"address\":\"1栋101\"},\"list\":[{\"seller_id\":\"S001\",\"company\":"
                + "\"阳光便利店\",\"prolist\":[{\"product_id\":\"P005\",\"pname\":\"酸奶\",\"price\":\"5.00\","
                + "\"quantity\":\"1\"}]}]}").getAsJsonObject());
        // The seeded order has status "1" and pay_status "0", so it belongs to the list opened
        // with orderStatus "1"; the assertion below checks that this status reached the search
        // request.
        NewOrderTypeActivity pending = open(NewOrderTypeActivity.class, "orderType", "待付款", "orderStatus", "1");
        waitForText(pending, "酸奶");
        assertEquals("1", sent(LIST).get("order_status").getAsString());

        // Cancelling takes two steps, the row's button and then the yes button of the popup it
        // opens; only the second one reaches the backend.
        tap(text(pending, "取消订单"));
        tap(popupView(R.id.yes_exit));
        waitForToast("订单已取消");
        // A cancelled order is kept with status "0" rather than removed.
        assertEquals("0", order("SO20001").get("status").getAsString());
        // The isFinishing check makes sure the row vanished because the list reloaded in place,
        // not because the screen closed.
        waitFor(() -> !pending.isFinishing() && !shows(pending, "酸奶"), "the cancelled order gone from 待付款");
        ListView list = pending.findViewById(android.R.id.list);
        // The pull-to-refresh list counts its header as a row, so one remaining order gives a
        // count of 2.
        assertEquals("the pull header and the one order left", 2, list.getAdapter().getCount());
    }

    @Test
    public void theSearchFindsAnOrderBeyondTheFirstPage() {
        // All ten orders have status 4 and contain only 酸奶, so the searched 矿泉水 can come only from
        // an order beyond them.
        for (int i = 0; i < 10; i++) { // ten newer orders fill the first page
            BackendServer.state().list("orders").add(JsonParser.parseString("{\"order_id\":\"SO2010" + i
                    + "\",\"user\":\"" + USER + "\",\"status\":\"4\",\"pay_status\":\"1\",\"sumprice\":\"5.00\","
                    + "\"list\":[{\"seller_id\":\"S001\",\"company\":\"阳光便利店\",\"prolist\":[{\"product_id\":"
                    + "\"P005\",\"pname\":\"酸奶\",\"price\":\"5.00\",\"quantity\":\"1\"}]}]}").getAsJsonObject());
        }
        SearchOrderActivity search = open(SearchOrderActivity.class);
        ((TextView) search.findViewById(R.id.edt_search_order)).setText("矿泉水");
        tap(search.findViewById(R.id.tv_search_order));
        waitForText(search, "矿泉水 550ml");
    }

    @Test
    public void confirmingReceiptOfTheShippedOrderMakesItFinishedAndReviewable() {
        // With no extras the screen lists orders of every status, which is where the shipped
        // SO9002 shows its 确认收货 button.
        NewOrderTypeActivity all = open(NewOrderTypeActivity.class);
        waitForText(all, "确认收货");
        tap(text(all, "确认收货"));
        tap(popupView(R.id.yes_exit));
        waitForToast("已确认收货");
        // Status "4" is what the record holds once receipt is confirmed.
        assertEquals("4", order("SO9002").get("status").getAsString());
        waitFor(() -> !shows(all, "确认收货"), "the row redrawn as finished");
    }

    @Test
    public void theDetailShowsGoodsAddressAndTotalAndPaysTheWholeOrder() {
        NewOrderDetailActivity detail = open(NewOrderDetailActivity.class, "order_id", "SO9001");
        waitForText(detail, "矿泉水 550ml");
        text(detail, "待付款");
        text(detail, "收货人：张三");
        // The same 15.00 total must then be passed on as orderPrice when paying.
        text(detail, "￥15.00");
        tap(detail.findViewById(R.id.tv_ok));
        Intent pay = waitForStart(detail, PayDemoActivity.class);
        assertEquals("SO9001", pay.getStringExtra("orderNo"));
        assertEquals("15.00", pay.getStringExtra("orderPrice"));
    }

    @Test
    public void payOnADetailThatDidNotLoadOpensNoPayment() {
        // SO0404 is not among the backend's orders, so the detail never fills in.
        NewOrderDetailActivity detail = open(NewOrderDetailActivity.class, "order_id", "SO0404");
        // The loading dialog closing marks the end of the request, after which the pay tap is
        // tried on an empty detail.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), "the detail answered (no such order)");
        tap(detail.findViewById(R.id.tv_ok));
        // Paying starts nothing when no order was loaded.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
