/*
 * Covers buying from the product screen and the cart against the server state. The product tests
 * open P003 of shop S002 and drive the quantity dialog fragment shown under tag "1". The cart test
 * seeds lines with inCart, lays out the expandable list to find rows by name, and moves between
 * pay and delete mode with manage. The last test builds the order screen from one cart line, picks
 * an address through the chooser, and reaches the payment screen, whose result depends on the
 * order's pay_status in the state.
 */
package com.syralio.ling.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.syralio.ling.R;
import com.syralio.ling.Session;
import com.syralio.ling.ablogin.UserLoginActivity;
import com.syralio.ling.find.activitys.OrderDetailActivity;
import com.syralio.ling.find.activitys.ShdzActivity;
import com.syralio.ling.find.activitys.ShoppingCartActivity_2;
import com.syralio.ling.find.activitys.SpxqlActivity;
import com.syralio.ling.pay.PayDemoActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.State;

/** Buying now or adding to the cart, the cart and its checkout, and confirming (address, pay). */
public class ShopBuyTest extends ShopTestBase {

    private SpxqlActivity product() {
        SpxqlActivity product = open(SpxqlActivity.class, new Intent().putExtra("pid", "P003").putExtra("shopCode", "S002"));
        waitForText(product, R.id.comm_company, "红富士苹果 500g");
        return product;
    }

    @Test
    public void twoGoIntoTheCartAndBuyNowOpensTheOrder() {
        SpxqlActivity product = product();
        tap(product, R.id.t_in_shopcart);
        // The quantity dialog starts at 1, and one tap on add makes it 2.
        View pop = dialog(product, "1");
        tap(pop, R.id.i_add);
        assertEquals("2", text(pop, R.id.t_shopcart_num));
        // 2 × 12.50 gives 25.0.
        assertEquals("¥ 25.0", text(pop, R.id.price));
        tap(pop, R.id.sure);
        waitForToast("加入购物车成功");
        waitForText(product, R.id.shopnum, "2");
        // The state stores the quantity as a string.
        assertEquals("2", cartLine("P003").get("quantity").getAsString());

        tap(product, R.id.t_buy);
        // A fresh dialog starts again at 1, so buy now carries num 1 even though the cart holds 2.
        tap(dialog(product, "1"), R.id.sure);
        Intent order = waitForStart(product, OrderDetailActivity.class);
        assertEquals(1, order.getIntExtra("num", 0));
        assertEquals("P003", order.getStringExtra("pid"));
    }

    @Test
    public void theQuantityStopsAtTheStock() {
        SpxqlActivity product = product();
        tap(product, R.id.t_buy);
        View pop = dialog(product, "1");
        // Five taps from 1 would make 6; the count stops at 5, so the last tap is refused with the
        // toast.
        for (int i = 0; i < 5; i++) {
            tap(pop, R.id.i_add);
        }
        waitForToast("已达到最大数量");
        assertEquals("5", text(pop, R.id.t_shopcart_num));
    }

    @Test
    public void buyingWhileLoggedOutGoesToTheLogin() {
        // An empty user id counts as logged out, so buying leads to the login screen.
        Session.get(RuntimeEnvironment.getApplication()).setUserId("");
        SpxqlActivity product = product();
        tap(product, R.id.t_buy);
        waitForStart(product, UserLoginActivity.class);
    }

    @Test
    public void changeTheCartDeleteALineAndCheckOutTheTicked() {
        inCart("P003", 2);
        String water = inCart("P001", 1);
        ShoppingCartActivity_2 cart = open(ShoppingCartActivity_2.class, new Intent());
        // The add view exists only once the cart lines have been drawn.
        waitFor(() -> cart.findViewById(R.id.i_add) != null, "the cart lines");
        // With nothing ticked, pay is refused.
        tap(cart, R.id.pay);
        waitForToast("请先选择商品");

        View apples = cartRow(cart, "红富士苹果 500g");
        // The add tap saves quantity 3 to the server, which the next wait observes.
        tap(apples, R.id.add);
        waitFor(() -> "3".equals(cartLine("P003").get("quantity").getAsString()), "quantity 3 saved");
        tap(cartRow(cart, "矿泉水 550ml"), R.id.check);
        // Manage mode turns the pay button into delete, which acts on the ticked water line.
        tap(cart, R.id.manage);
        assertEquals("删除", text(cart, R.id.pay));
        tap(cart, R.id.pay);
        // The line must be gone both from the state and from the drawn rows.
        waitFor(() -> cartLine("P001") == null && cartRow(cart, "矿泉水 550ml") == null, "water gone");
        assertNull(State.find(state().list("carts"), "id", water));

        // Leaving manage mode restores pay, and then only the apples are ticked.
        tap(cart, R.id.manage);
        tap(cartRow(cart, "红富士苹果 500g"), R.id.check);
        // 3 × 12.50 gives 37.5.
        assertEquals("37.5", text(cart, R.id.money));
        tap(cart, R.id.pay);
        Intent order = waitForStart(cart, OrderDetailActivity.class);
        // Only the ticked line is handed to the order screen.
        assertEquals(1, ((ArrayList<?>) order.getSerializableExtra("shopList")).size());
    }

    /** The shown row of the cart line named name, or null. */
    private static View cartRow(Activity cart, String name) {
        android.widget.ExpandableListView list = cart.findViewById(R.id.listView);
        // An ExpandableListView creates child views only during layout, so it is measured and laid
        // out at a fixed 1080×1920 before its children are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Children without a shop_name view are skipped.
            if (row.findViewById(R.id.shop_name) != null && name.equals(text(row, R.id.shop_name))) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void confirmWithAChosenAddressAndReachPayment() {
        String line = inCart("P003", 3);
        // Tag 1 plus a shopList holding just the cart line id opens the order for that line.
        OrderDetailActivity order = open(OrderDetailActivity.class, new Intent().putExtra("tag", 1)
                .putExtra("shopList", cartList(line)));
        // 3 × 12.50 gives ¥ 37.50.
        waitForText(order, R.id.money, "¥ 37.50");
        assertEquals(View.VISIBLE, order.findViewById(R.id.r_no_address).getVisibility());
        tap(order, R.id.pay);
        // With no address, pay is refused.
        waitForToast("请检查收货地址");

        // The address is added after the order screen has loaded, so it reaches the order only
        // through the chooser.
        address("张三");
        tap(order, R.id.r_no_address);
        Intent pick = waitForStart(order, ShdzActivity.class);
        ShdzActivity choose = open(ShdzActivity.class, pick);
        waitFor(() -> rows(choose, R.id.listView) == 2, "the address");
        tapRow(choose, R.id.listView, 1);
        // The chooser's result code and intent are passed back to the order screen explicitly.
        shadowOf(order).receiveResult(pick, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("张三", text(order, R.id.t_man));
        tap(order, R.id.pay);

        Intent pay = waitForStart(order, PayDemoActivity.class);
        JsonObject made = state().list("orders").get(0).getAsJsonObject();
        assertEquals(made.get("order_id").getAsString(), pay.getStringExtra("orderNum"));
        assertEquals("37.50", pay.getStringExtra("sumPrice"));
        assertEquals("37.50", made.get("sumprice").getAsString());
        // Making the order removes its cart line.
        assertNull(cartLine("P003"));

        PayDemoActivity payment = open(PayDemoActivity.class, pay);
        assertEquals("¥ 37.50", text(payment, R.id.tv_pay_price));
        tap(payment, R.id.btn_pay);
        // The payment check reads the order's pay_status, which is not set yet.
        waitForToast("订单未支付");
        // Marking the stored order paid lets the second tap succeed and close the screen.
        made.addProperty("pay_status", "1");
        tap(payment, R.id.btn_pay);
        waitForToast("支付成功");
        assertTrue(payment.isFinishing());
    }

    /** The cart lines as the cart screen hands them on (ShoppingCartInfo lines by id). */
    private static ArrayList<com.syralio.ling.find.model.ShoppingCartInfo.ListBeanX.ListBean> cartList(String id) {
        // The minimal JSON sets only the line id, matching the nesting the getters below read.
        com.syralio.ling.find.model.ShoppingCartInfo info = new com.google.gson.Gson().fromJson(
                "{\"list\":[{\"list\":[{\"id\":\"" + id + "\"}]}]}", com.syralio.ling.find.model.ShoppingCartInfo.class);
        return new ArrayList<>(info.getList().get(0).getList());
    }
}
