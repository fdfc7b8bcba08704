/*
 * Exercises the housekeeping screens end to end against BackendServer: the category list, the
 * filter drawer, a company page and booking a worker. Each test starts with a registered mobile in
 * the session, opens a screen with the shared helpers, waits for the list or a page to fill, then
 * acts and checks either the screen or the requests and orders the backend recorded. rows() counts
 * workers by the list adapter, allowing for its extra pull-down row, and text() reads a TextView
 * by id.
 */
package com.syralio.ling.housekeeeping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syralio.ling.R;
import com.syralio.ling.abrefactor.RefactorMainActivity;
import com.syralio.ling.account.AccountTestBase;
import com.syralio.ling.housekeeeping.activity.HouseCompanyActivity;
import com.syralio.ling.housekeeeping.activity.HouseKeepingActivity;
import com.syralio.ling.housekeeeping.activity.HousekeepingDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

/** Find a housekeeping worker (categories, filters, company page) and book one. */
public class HousekeepingTest extends AccountTestBase {

    /**
     * The registered mobile put into the session; the booking test checks that the order names
     * this user.
     */
    private static final String USER = "13800000001";
    /**
     * Prefix of the request path for the housekeeping service; a test appends the action name and
     * reads, through sent, the parameters the app sent for that action, or null if none was sent.
     */
    private static final String PHP = "/appInterface.php?m=houseservice&s=";

    @Before
    public void loggedIn() {
        session().setRegisterMobile(USER);
    }

    @Test
    public void aWorkerPickedFromTheListIsBookedWithTimeAndAddress() {
        // The main screen is opened first so the location it looks up is already known when the
        // housekeeping screen shows its address line.
        open(RefactorMainActivity.class); // the main screen asks for the phone's location once
        idle();
        HouseKeepingActivity main = open(HouseKeepingActivity.class);
        assertEquals("深圳市 南山区", text(main, R.id.tv_changeAddress));
        rows(main, 1);
        // Row 0 of the list is the pull-down row, so row 1 is the first worker.
        tapRow(main, android.R.id.list, 1);
        HousekeepingDetailActivity detail = open(HousekeepingDetailActivity.class,
                waitForStart(main, HousekeepingDetailActivity.class));
        waitFor(() -> text(detail, R.id.tv_name).equals("王秀兰"), "the worker's page");
        tap(detail, R.id.rl_seletor_time);
        // The time picker is a popup window; pressing its OK button without turning the wheels
        // accepts the time it opens with.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_ok).performClick();
        type(detail, R.id.et_enter_address, "南山区科技园路1号");
        tap(detail, R.id.bt_commit);
        waitForToast("预约成功，家政公司会尽快与您联系");
        assertTrue(detail.isFinishing());
        JsonArray orders = BackendServer.state().list("houseOrders");
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0).getAsJsonObject();
        assertEquals(USER, order.get("uname").getAsString());
        assertEquals("P1", order.get("p_id").getAsString());
        assertEquals("南山区科技园路1号", order.get("consignee_address").getAsString());
        // The expected service time is read from the page, so the check holds whatever time the
        // picker started on.
        assertEquals(text(detail, R.id.tv_date), order.get("service_time").getAsString());
    }

    @Test
    public void theFilterDrawerNarrowsTheListByAge() {
        HouseKeepingActivity main = open(HouseKeepingActivity.class);
        rows(main, 1);
        // The category button is found by its tag; the list then reloads with that category's
        // workers, and the category id is later checked to be kept in the filtered request.
        main.findViewById(R.id.rg_house_class).findViewWithTag("2").performClick();
        rows(main, 2);
        // The drawer's list view is added only once the screen has its filter data, so the test
        // waits for it before opening the drawer.
        waitFor(() -> main.findViewById(R.id.listview_selector) != null, "the filter drawer");
        tap(main, R.id.tv_selector);
        tap(main, R.id.rl_age);
        // Row 2 of the age choices is the range that the following check expects in the drawer.
        tapRow(main, R.id.listview_selector, 2);
        assertEquals("30-45岁", ((TextView) main.findViewById(R.id.right_drawer).findViewById(R.id.tv_age)).getText().toString());
        tap(main, R.id.button_commit);
        rows(main, 1);
        // The age range goes to the server as the bare range text, without the unit shown on
        // screen.
        assertEquals("30-45", sent(PHP + "house_pro_list").get("age").getAsString());
        assertEquals("2", sent(PHP + "house_pro_list").get("class_id").getAsString());
    }

    @Test
    public void theAnyAreaEntryDropsTheAreaPickedBefore() {
        HouseKeepingActivity main = open(HouseKeepingActivity.class);
        rows(main, 1);
        waitFor(() -> main.findViewById(R.id.listview_selector) != null, "the filter drawer");
        tap(main, R.id.tv_selector);
        tap(main, R.id.rl_area);
        tapRow(main, R.id.listview_selector, 2);
        tap(main, R.id.rl_area);
        // Row 0 of the area choices is the entry for any area, picked after an earlier area to
        // replace it.
        tapRow(main, R.id.listview_selector, 0);
        assertEquals("不限", ((TextView) main.findViewById(R.id.right_drawer).findViewById(R.id.tv_area)).getText().toString());
        // Without this reset, sent would return a list request from before the filter was
        // committed, and the wait below could end at once.
        BackendServer.reset(); // forgets the list requests sent so far
        tap(main, R.id.button_commit);
        waitFor(() -> sent(PHP + "house_pro_list") != null, "the filtered list");
        assertEquals("", sent(PHP + "house_pro_list").get("areaid").getAsString());
    }

    @Test
    public void searchingOnACompanyPageThatFailedToLoadKeepsThePage() {
        // A shop id the backend does not know, so the company page reports the failure with a
        // toast.
        HouseCompanyActivity company = open(HouseCompanyActivity.class, new Intent().putExtra("shopId", "H09"));
        waitForToast("家政公司不存在");
        // Opens the search bar; after the search the title bar must still be shown even though the
        // page never loaded.
        tap(company, R.id.iv_right);
        type(company, R.id.et_search, "王");
        tap(company, R.id.tv_search);
        assertEquals(View.VISIBLE, company.findViewById(R.id.re_title).getVisibility());
    }

    @Test
    public void theCompanyPageShowsItsAddressAndItsStaffByCategory() {
        HousekeepingDetailActivity detail = open(HousekeepingDetailActivity.class,
                new Intent().putExtra("personId", "P5"));
        waitFor(() -> text(detail, R.id.tv_company_name).equals("安心家政服务有限公司"), "the worker's page");
        tap(detail, R.id.rl_enter_company_detail);
        // The company page is opened with the intent the worker's page started, so it carries that
        // worker's shop id.
        HouseCompanyActivity company = open(HouseCompanyActivity.class, waitForStart(detail, HouseCompanyActivity.class));
        waitFor(() -> text(company, R.id.tv_company_address).equals("地址：深圳市南山区 科技园路1号"), "the company");
        rows(company, 1);
        ViewGroup tabs = company.findViewById(R.id.pagertab);
        // The tab strip holds three tabs; the third has the cleaning category's name.
        assertEquals(3, tabs.getChildCount());
        assertEquals("保洁", ((TextView) tabs.getChildAt(2)).getText().toString());
        // The worker's page passed this shop code on, so the company's staff request asks for that
        // shop.
        assertEquals("H01", sent(PHP + "house_shop_pro").get("shopCode").getAsString());
    }

    @Test
    public void bookingWithoutATimeShowsTheAppsMessageAndSendsNothing() {
        // Only an address is entered and no time is picked before committing.
        HousekeepingDetailActivity detail = open(HousekeepingDetailActivity.class,
                new Intent().putExtra("personId", "P2"));
        waitFor(() -> text(detail, R.id.tv_name).equals("李桂芳"), "the worker's page");
        type(detail, R.id.et_enter_address, "福田区福华路8号");
        tap(detail, R.id.bt_commit);
        waitForToast("请选择服务时间和地址");
        // A null here shows that no booking request reached the backend.
        assertNull(sent(PHP + "applyOrderInfo"));
    }

    /** Waits until the worker list (android.R.id.list, with its pull-down row) holds n workers. */
    private static void rows(Activity a, int n) {
        // The list is looked up on every round because it may not exist yet when the screen opens.
        waitFor(() -> {
            AdapterView<?> list = (AdapterView<?>) a.findViewById(android.R.id.list);
            // The adapter has one row more than the workers, the pull-down row, so waiting for 2
            // workers means waiting for a count of 3.
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == n + 1;
        }, n + " workers");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
