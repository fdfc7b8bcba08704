/*
 * Checks the points screens against BackendServer's pointsAccounts and pointsOrders lists,
 * covering the balance and its records and exchanges for goods. It also covers confirming an
 * exchange's receipt, the project list and the inbox tab. Before each test the backend is started
 * and reset, and the session is given USER as its registered mobile. Screens are built directly
 * with Robolectric, and started() hands each screen's outgoing intent to open() for the next
 * screen. Network answers arrive on the main looper, so waitFor() idles that looper until a
 * condition holds.
 */
package com.syralio.ling.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syralio.ling.R;
import com.syralio.ling.Session;
import com.syralio.ling.entity.InvestmentProgject;
import com.syralio.ling.integral.activity.IntegeralAccountActivity;
import com.syralio.ling.integral.activity.IntegralChangeRecordsActivity;
import com.syralio.ling.integral.activity.IntegralChangeRecordsDetailActivity;
import com.syralio.ling.integral.activity.IntegralExchangeDetailActivity;
import com.syralio.ling.integral.activity.IntegralSettlementActivity;
import com.syralio.ling.integral.activity.ProjectDetailsActivity;
import com.syralio.ling.integral.activity.ProjectingActivity;
import com.syralio.ling.integral.activity.StationLetterActivity;
import com.syralio.ling.integral.fragment.InboxFragment;
import com.syralio.ling.integration.activity.MyIntegralActivity;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

/** My points and their history, and exchanging points for goods, with their checks. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    /**
     * Registered mobile of the logged-in user; the backend finds this user's points account by it
     * under the uname field.
     */
    private static final String USER = "13800000000";

    /**
     * The reset runs before every test so that one test's exchange does not change the balance the
     * next one starts from.
     */
    @Before
    public void loggedIn() {
        BackendServer.ensureStarted();
        BackendServer.reset();
        Session.get(RuntimeEnvironment.getApplication()).setRegisterMobile(USER);
    }

    @Test
    public void myPointsShowTheTotalAndTheStandInsHistory() {
        // The total comes from the sumIntegral extra, not from the backend; the records do come
        // from the backend.
        MyIntegralActivity screen = open(MyIntegralActivity.class, new Intent().putExtra("sumIntegral", "1050"));
        RecyclerView list = screen.findViewById(R.id.xrv_integral);
        // Five adapter items are the four records plus the footer row.
        waitFor(() -> list.getAdapter().getItemCount() == 5, "four records and the footer");
        // Measuring and laying out the list creates its view holders; before that,
        // findViewHolderForAdapterPosition has no holder to return.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1050", text(screen, R.id.tv_integral_num));
        assertEquals("每日签到", ((TextView) first.findViewById(R.id.integral_describe)).getText().toString());
        assertEquals("+10", ((TextView) first.findViewById(R.id.integral_num)).getText().toString());
        assertEquals(USER, BackendServer.lastRequest("/appInterface.php?m=points&s=points_record").get("uname").getAsString());
    }

    @Test
    public void anExchangeTakesItsPointsOffTheTotalAndShowsInTheRecords() {
        // The asserted numbers fit a price of 200 points per good: two adds give a count of 2 and
        // 400 points, and 1050 − 400 leaves 650.
        IntegralExchangeDetailActivity detail = openGood("1050");
        tap(detail, R.id.btn_add);
        tap(detail, R.id.btn_add);
        assertEquals("400", text(detail, R.id.tx_allprice));
        tap(detail, R.id.btn_settlement);
        // The settlement screen is built from the very intent the detail started, so it receives
        // that intent's extras.
        IntegralSettlementActivity settle = open(IntegralSettlementActivity.class, started(detail, IntegralSettlementActivity.class));
        fillReceiver(settle);
        tap(settle, R.id.btn_confirm);
        Intent order = started(settle, IntegralChangeRecordsDetailActivity.class);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());

        JsonObject account = BackendServer.state().find("pointsAccounts", "uname", USER);
        assertEquals(650, account.get("points").getAsInt());
        // Index 0 of records holds this exchange, stored as a negative amount.
        JsonObject record = account.getAsJsonArray("records").get(0).getAsJsonObject();
        assertEquals("-400", record.get("points").getAsString());
        JsonObject saved = BackendServer.state().find("pointsOrders", "id", order.getStringExtra("orderId"));
        assertEquals("李雷", saved.get("contact").getAsString());
        assertEquals("2", saved.get("num").getAsString());
    }

    @Test
    public void addingMoreThanTheBalanceAllowsShowsTheAppsMessage() {
        // With a balance of 300, the first add reaches 200 points and is allowed; the second would
        // need 400, so the app refuses it and the count stays 1.
        IntegralExchangeDetailActivity detail = openGood("300");
        tap(detail, R.id.btn_add);
        tap(detail, R.id.btn_add);
        assertEquals("您的积分不足", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(detail, R.id.et_goodnum));
    }

    @Test
    public void theStandInRefusesAnExchangeAboveTheBalance() {
        // The intent asks for 6 goods at 200 each, 1200 points, which is more than the 1050
        // balance.
        IntegralSettlementActivity settle = open(IntegralSettlementActivity.class, new Intent().putExtra("obj", "{\"501\":\"6\"}")
                .putExtra("price", "200").putExtra("num", "6").putExtra("name", "不锈钢保温杯"));
        // An empty receiver form is refused on the phone, so no points_form request is sent, as
        // the next assertion checks.
        tap(settle, R.id.btn_confirm);
        assertEquals("收货人名称不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(BackendServer.lastRequest("/appInterface.php?m=points&s=points_form"));
        fillReceiver(settle);
        tap(settle, R.id.btn_confirm);
        // With the form filled the request goes out, and the refusal comes from the backend; the
        // balance stays at 1050.
        waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()), "toast 积分不足");
        assertEquals(1050, BackendServer.state().find("pointsAccounts", "uname", USER).get("points").getAsInt());
    }

    @Test
    public void anExchangeWaitingForReceiptIsConfirmedFromItsRecord() {
        IntegralChangeRecordsActivity records = open(IntegralChangeRecordsActivity.class, new Intent());
        // Switches the record list to the exchanges awaiting receipt before a row is tapped.
        tap(records, R.id.radio_receivegoods);
        // Row 0 is the pull header, so row 1 is the first record.
        tapRow(records, android.R.id.list, 1);
        IntegralChangeRecordsDetailActivity detail = open(IntegralChangeRecordsDetailActivity.class,
                started(records, IntegralChangeRecordsDetailActivity.class));
        waitFor(() -> detail.findViewById(R.id.btn_confirm).isShown(), "the confirm button");
        tap(detail, R.id.btn_confirm);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirm button only opens a dialog; the dialog's own confirm sends the receipt.
        dialog.findViewById(R.id.btn_msg_confirm).performClick();
        waitFor(() -> "收货成功".equals(ShadowToast.getTextOfLatestToast()), "toast 收货成功");
        // A confirmed exchange is stored with status "30".
        assertEquals("30", BackendServer.state().find("pointsOrders", "id", "9001").get("status").getAsString());
    }

    @Test
    public void theInvestmentDemoListsItsAssetProjectsAndOpensTheTappedOne() {
        IntegeralAccountActivity account = open(IntegeralAccountActivity.class, new Intent());
        tap(account, R.id.tv_want_invest);
        ProjectingActivity projects = open(ProjectingActivity.class, started(account, ProjectingActivity.class));
        // Row 2 is the second project after the pull header; its Serializable extra is checked
        // below.
        tapRow(projects, android.R.id.list, 2);
        InvestmentProgject project = (InvestmentProgject) started(projects, ProjectDetailsActivity.class)
                .getSerializableExtra("project");
        assertEquals("季季盈", project.getTitle());
    }

    @Test
    public void theInboxTabShowsTheInbox() {
        IntegeralAccountActivity account = open(IntegeralAccountActivity.class, new Intent());
        // Cell 3 of the account grid opens the station letter screen.
        tapRow(account, R.id.gv_integeral_account, 3);
        StationLetterActivity letters = open(StationLetterActivity.class, started(account, StationLetterActivity.class));
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) letters.findViewById(R.id.viewpager_station_letter)).getAdapter();
        assertEquals("收件箱", tabs.getPageTitle(0));
        assertTrue(tabs.getItem(0) instanceof InboxFragment);
    }

    /**
     * Opens good 501 with the given balance in the points extra and returns once the good's name
     * is shown.
     */
    private static IntegralExchangeDetailActivity openGood(String balance) {
        IntegralExchangeDetailActivity detail = open(IntegralExchangeDetailActivity.class,
                new Intent().putExtra("id", "501").putExtra("points", balance));
        waitFor(() -> "不锈钢保温杯".equals(text(detail, R.id.tx_goodname)), "the good");
        return detail;
    }

    private static void fillReceiver(Activity settle) {
        ((EditText) settle.findViewById(R.id.et_name)).setText("李雷");
        ((EditText) settle.findViewById(R.id.et_phone)).setText("13900000000");
        ((EditText) settle.findViewById(R.id.et_addr)).setText("阳光花园2栋");
    }

    /**
     * The intent is addressed to the screen's class so it can be built either fresh or from an
     * intent another screen started.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Returns null when the screen has no view with that id.
     */
    private static String text(Activity a, int id) {
        TextView view = a.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs the work the click posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps row position of the list id, once the list has that many rows (row 0: the pull header). */
    private static void tapRow(Activity a, int id, int position) {
        AdapterView<?> list = a.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position, "row " + position);
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        // getView builds a fresh row view for the click, so the row does not need to be on screen.
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until a starts the next screen; checks it is screen and returns its intent. */
    private static Intent started(Activity a, Class<?> screen) {
        // Peeking leaves the intent queued until a start is seen; getNextStartedActivity then
        // takes it off, so the next call sees only a later start.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, "start of " + screen.getSimpleName());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next.getComponent());
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Idles the main looper (where Volley answers arrive) until done holds, at most 5 s. */
    private static void waitFor(BooleanSupplier done, String what) {
        // 100 rounds of 50 ms give the 5 s limit.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                // The sleep lets background threads such as network requests progress, since
                // idle() runs only the main looper.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The latest toast is included because the app often reports its errors through one.
        throw new AssertionError("waited in vain for " + what + "; last toast: " + ShadowToast.getTextOfLatestToast());
    }
}
