/*
 * Robolectric tests that drive the convenience store's quick-delivery screens through their views
 * and check both what they show and what BackendServer's state holds afterwards. Each test starts
 * from the session set in signedIn and reaches the screens through the search, addOne and settle
 * helpers, reading rows with firstRow and text. Tests change backend data, such as an address or a
 * good, before the screen that loads it is opened or acts. waitFor and idle let the screens'
 * requests finish before anything is asserted.
 */
package com.syralio.ling.fastdelivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.account.AccountTestBase;
import com.syralio.ling.common.activity.InvoiceActivity;
import com.syralio.ling.fastdelivery.activity.FastDeliveryBillActivity;
import com.syralio.ling.fastdelivery.activity.FastDeliveryConfirmOrderActivity;
import com.syralio.ling.fastdelivery.activity.FastDeliveryEvaluateActivity;
import com.syralio.ling.fastdelivery.activity.FastDeliveryMainActivity2;
import com.syralio.ling.fastdelivery.activity.FastDeliverySearchActivity;
import com.syralio.ling.pay.PayDemoActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendServer;
import standin.State;

/** The convenience store's quick delivery, signed in as 13800000001 (community C001). */
public class FastDeliveryTest extends AccountTestBase {

    @Before
    public void signedIn() throws Exception {
        // Before each test, the basic session is built from the account fixture for 13800000001,
        // so every screen opens as that user.
        session().setBasic(new JSONObject(user("13800000001").toString()));
    }

    @Test
    public void orderFromTheStore() {
        // The address has to exist before settling, because the confirm screen reads its consignee
        // 李四 from it.
        giveAddress();
        FastDeliverySearchActivity search = search("鸡蛋");
        assertEquals("鸡蛋 10枚", text(search, R.id.tx_goodname));
        assertEquals("￥9.90", text(search, R.id.tx_nowgoodprice));
        tap(search, R.id.btn_add);
        tap(search, R.id.btn_add);
        // Two eggs at 9.90 each: 2 × 9.90 = 19.80.
        assertEquals("￥19.80", text(search, R.id.tx_allprice));
        type(search, R.id.et_search, "矿泉水");
        enter(search);
        // The second search replaces the list; waiting for its first row makes the next tap add
        // the water rather than the eggs still on screen.
        waitFor(() -> "矿泉水 550ml".equals(firstRow(search)), "矿泉水");
        tap(search, R.id.btn_add);

        FastDeliveryConfirmOrderActivity confirm = settle(search);
        // 21.80 is 19.80 for the eggs plus 2.00 for the one bottle of water, and the two goods
        // give two rows.
        assertEquals("￥21.80", text(confirm, R.id.tv_order_amount));
        assertEquals(2, ((ListView) confirm.findViewById(R.id.lv_order_goods_list)).getChildCount());
        assertEquals("李四", text(confirm, R.id.tv_consignee));
        pickTime(confirm);
        tap(confirm, R.id.btn_confirm_submit);

        // Submitting starts payment; the price passed on must match the sumprice the backend
        // stored under the same orderNo, and F004's stock is read after the order.
        Intent pay = waitForStart(confirm, PayDemoActivity.class);
        assertEquals("21.80", pay.getStringExtra("orderPrice"));
        JsonObject order = BackendServer.state().find("orders", "order_id", pay.getStringExtra("orderNo"));
        assertEquals("21.80", State.str(order, "sumprice"));
        assertEquals("18", State.str(BackendServer.state().find("fastGoods", "id", "F004"), "stock"));
    }

    @Test
    public void sortAndSearchRules() {
        // An empty keyword skips the search step and leaves the first page of goods.
        FastDeliverySearchActivity search = search("");
        tap(search, R.id.radio_price);
        // Sorting by price must put the water first as the cheapest good listed.
        waitFor(() -> "矿泉水 550ml".equals(firstRow(search)), "cheapest first");
        // Input of spaces only counts as empty and is refused with a toast.
        type(search, R.id.et_search, "  ");
        enter(search);
        waitForToast("搜索内容不能为空");
        type(search, R.id.et_search, "西瓜");
        enter(search);
        // A keyword with no matching goods shows tx_message instead of rows.
        waitFor(() -> search.findViewById(R.id.tx_message).isShown(), "no goods found");
    }

    @Test
    public void limitAndStockCapTheQuantity() {
        FastDeliverySearchActivity search = search("鸡蛋");
        // Three taps on the egg's add button: the third would exceed the per-person limit of 2, so
        // the toast appears and the quantity stays at 2.
        for (int i = 0; i < 3; i++) {
            tap(search, R.id.btn_add);
        }
        waitForToast("该商品每人限购2个");
        assertEquals("2", text(search, R.id.et_goodnum));

        type(search, R.id.et_search, "抽纸");
        enter(search);
        waitFor(() -> "抽纸 3包".equals(firstRow(search)), "抽纸");
        // Four taps on the tissues bring the settle count to 5 = 2 eggs + 3 tissues, so the fourth
        // tap was refused for lack of stock.
        for (int i = 0; i < 4; i++) {
            tap(search, R.id.btn_add);
        }
        waitForToast("库存不足");
        assertEquals("立即结算(5)", text(search, R.id.btn_settlement));
    }

    @Test
    public void anOrderNeedsAddressAndTime() {
        // Without an address the submit is refused first; the delivery time is checked only after
        // that, and neither attempt stores an order.
        FastDeliveryConfirmOrderActivity confirm = settle(addOne("矿泉水"));
        tap(confirm, R.id.btn_confirm_submit);
        waitForToast("请填写收货信息");

        giveAddress();
        // A new search screen and settle are used so that the confirm screen loads the address
        // added just before.
        confirm = settle(addOne("矿泉水"));
        tap(confirm, R.id.btn_confirm_submit);
        waitForToast("请选择送货时间");
        assertEquals(0, BackendServer.state().list("orders").size());
    }

    @Test
    public void invoiceAndVoiceNoteGoWithTheOrder() {
        giveAddress();
        FastDeliveryConfirmOrderActivity confirm = settle(addOne("薯片"));

        // The invoice screen refuses an empty title; with a title and r3 chosen, its result intent
        // is passed back to the confirm screen by hand through receiveResult, which then shows
        // title and content.
        tap(confirm, R.id.rl_invoice_info);
        InvoiceActivity invoice = open(InvoiceActivity.class, waitForStart(confirm, InvoiceActivity.class));
        tap(invoice, R.id.sure);
        waitForToast("请输入发票抬头");
        type(invoice, R.id.tt, "阳光科技");
        tap(invoice, R.id.r3);
        tap(invoice, R.id.sure);
        shadowOf(confirm).receiveResult(new Intent(confirm, InvoiceActivity.class), Activity.RESULT_OK,
                shadowOf(invoice).getResultIntent());
        assertEquals("阳光科技 食品", text(confirm, R.id.tv_invoice_info));

        tap(confirm, R.id.radioRl);
        Dialog voice = ShadowDialog.getLatestDialog();
        // Two clicks on radio_btn record one voice note; radio_num reading 1 is taken as the sign
        // that it was uploaded.
        voice.findViewById(R.id.radio_btn).performClick();
        voice.findViewById(R.id.radio_btn).performClick();
        waitFor(() -> "1".equals(text(confirm, R.id.radio_num)), "voice note uploaded");

        pickTime(confirm);
        tap(confirm, R.id.btn_confirm_submit);
        waitForStart(confirm, PayDemoActivity.class);
        // The invoice content and the uploaded audio path travel in the first buyerMsg entry of
        // the only stored order.
        JsonObject msg = BackendServer.state().list("orders").get(0).getAsJsonObject()
                .getAsJsonArray("buyerMsg").get(0).getAsJsonObject();
        assertEquals("食品", State.str(msg, "invoice_con"));
        assertTrue(State.str(msg, "audio_path").startsWith("0;/uploads/order_audio/"));
    }

    @Test
    public void goodsGoneFromTheStoreLeaveTheCart() {
        FastDeliverySearchActivity search = addOne("薯片");
        // F003, the good just put in the cart, is removed from the store's goods, so the check at
        // settle time finds it gone.
        BackendServer.state().list("fastGoods").remove(BackendServer.state().find("fastGoods", "id", "F003"));
        tap(search, R.id.btn_settlement);
        // The notice dialog appears only after the server answers, so the test waits until the
        // latest dialog has its title view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg_title) != null, "dialog");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.tv_msg_title)).getText().toString());
        dialog.findViewById(R.id.btn_msg_confirm).performClick();
        // Confirming the notice empties the cart, which hides tx_shopcart.
        waitFor(() -> search.findViewById(R.id.tx_shopcart).getVisibility() == View.GONE, "cart emptied");
    }

    @Test
    public void deletingARowKeepsTheOtherRowsTicks() {
        FastDeliverySearchActivity search = addOne("矿泉水");
        type(search, R.id.et_search, "薯片");
        enter(search);
        waitFor(() -> "薯片 70g".equals(firstRow(search)), "薯片");
        tap(search, R.id.btn_add);
        // F001's price changes in the backend after it was added, so the cart showing 2.50 proves
        // it takes prices from the store when it opens.
        BackendServer.state().find("fastGoods", "id", "F001").addProperty("price", "2.50");
        FastDeliveryBillActivity cart = open(FastDeliveryBillActivity.class);
        ListView rows = cart.findViewById(R.id.pulltorefresh_fastdeliverybill);
        waitFor(() -> rows.getChildCount() == 2 && "￥2.50".equals(text(rows.getChildAt(0), R.id.tx_goodprice)),
                "the cart checked with the store");
        rows.getChildAt(1).findViewById(R.id.check_shopcart).performClick(); // 薯片 unticked
        rows.getChildAt(0).findViewById(R.id.img_delete).performClick(); // 矿泉水 deleted
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After 薯片 is unticked and 矿泉水 deleted, no ticked row remains, so the settle button shows
        // no count; if the deletion had ticked 薯片 again, it would read 立即结算(1).
        idle();
        assertEquals("立即结算", text(cart, R.id.btn_settlement));
    }

    @Test
    public void anEmptyCartLeadsToTheStoresGoods() {
        FastDeliveryBillActivity cart = open(FastDeliveryBillActivity.class);
        tap(cart, R.id.btn_gotodeliverylist);
        FastDeliveryMainActivity2 store = open(FastDeliveryMainActivity2.class,
                waitForStart(cart, FastDeliveryMainActivity2.class));
        // The main looper is moved on 600 ms so that posts delayed by the store screen run before
        // its rows are looked for.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        waitFor(() -> firstRow(store) != null, "the store's goods");
    }

    @Test
    public void reviewsByKind() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FastDeliveryEvaluateActivity.class)
                .putExtra("productId", "F001").putExtra("flag", "F");
        FastDeliveryEvaluateActivity reviews = open(FastDeliveryEvaluateActivity.class, intent);
        // The counts come from the backend's reviews: 3 in all = 2 good + 1 middle.
        waitFor(() -> "全部(3)".equals(text(reviews, R.id.rb_all)), "review counts");
        assertEquals("好评(2)", text(reviews, R.id.rb_good));
        assertEquals("中评(1)", text(reviews, R.id.rb_middle));
        assertEquals("送货很快，水很新鲜", text(reviews, R.id.tv_eval_content));
    }

    // ---- helpers ----

    /** The search screen with keywords searched (none: the first page). */
    private static FastDeliverySearchActivity search(String keywords) {
        FastDeliverySearchActivity search = open(FastDeliverySearchActivity.class);
        waitFor(() -> firstRow(search) != null, "goods");
        // With keywords, it waits until the first row's name starts with them, so callers see the
        // search result and not the first page.
        if (!keywords.isEmpty()) {
            type(search, R.id.et_search, keywords);
            enter(search);
            waitFor(() -> firstRow(search).startsWith(keywords), keywords);
        }
        return search;
    }

    /** The search screen with one piece of the good found by keywords in the cart. */
    private static FastDeliverySearchActivity addOne(String keywords) {
        FastDeliverySearchActivity search = search(keywords);
        tap(search, R.id.btn_add);
        return search;
    }

    /** The search key of the keyboard in the search field. */
    private static void enter(Activity a) {
        EditText field = a.findViewById(R.id.et_search);
        // Focus goes to both the field and the shadow activity, and the editor action sent is the
        // field's own IME option, the one the search key fires.
        field.requestFocus();
        shadowOf(a).setCurrentFocus(field);
        field.onEditorAction(field.getImeOptions());
        idle();
    }

    /** Taps 立即结算 and opens the order confirmation it starts. */
    private static FastDeliveryConfirmOrderActivity settle(FastDeliverySearchActivity search) {
        tap(search, R.id.btn_settlement);
        return open(FastDeliveryConfirmOrderActivity.class, waitForStart(search, FastDeliveryConfirmOrderActivity.class));
    }

    /** Opens the time picker and takes the time it shows. */
    private static void pickTime(FastDeliveryConfirmOrderActivity confirm) {
        tap(confirm, R.id.tv_delivery_time);
        // The time picker is a popup window; its OK button takes the time it shows, and the
        // assertion checks that the time field got a value.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_ok)
                .performClick();
        assertTrue(text(confirm, R.id.tv_delivery_time).length() > 0);
    }

    private static void giveAddress() {
        JsonObject a = new JsonObject();
        // Adds the signed-in user's address straight into the backend's addresses list with a
        // fresh id; only screens that load addresses afterwards see it.
        a.addProperty("id", BackendServer.state().nextId());
        a.addProperty("uname", "13800000001");
        a.addProperty("name", "李四");
        a.addProperty("mobile", "13800000001");
        a.addProperty("area", "北京市朝阳区");
        a.addProperty("address", "阳光花园1栋1单元102");
        BackendServer.state().list("addresses").add(a);
    }

    /** The name in the first row of the goods list, or null while it is empty. */
    private static String firstRow(Activity search) {
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.pull_goods)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        // Returns the first position that has an item and whose freshly built view has a
        // tx_goodname, so positions without goods are skipped; null while none qualifies.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null && adapter.getView(i, null, list).findViewById(R.id.tx_goodname) != null) {
                return text(adapter.getView(i, null, list), R.id.tx_goodname);
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        // The search starts at the decor view so that any view in the activity's window is found.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
