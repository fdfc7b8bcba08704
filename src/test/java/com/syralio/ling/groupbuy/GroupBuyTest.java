/*
 * Drives the group-buy screens against the backend state held by BackendServer. Each test logs a
 * seed user in through loggedIn and opens the detail screen for product P007 through strawberries,
 * then acts on the UI and checks both the screens and the groups and orders the backend recorded.
 * Ordering always runs in this order: the detail screen starts OrderDetailActivity, the test opens
 * that intent itself, and tapping pay starts PayDemoActivity, after which order searches the
 * backend's groups for the user. Some tests change backend state before or after opening the
 * screen to reach the full-group and expired-sale branches.
 */
package com.syralio.ling.groupbuy;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syralio.ling.R;
import com.syralio.ling.account.AccountTestBase;
import com.syralio.ling.find.activitys.OrderDetailActivity;
import com.syralio.ling.groupbuy.marquee.MarqueeView;
import com.syralio.ling.pay.PayDemoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;
import standin.State;

/** Starting or joining a group buy and tracking my group buys, with the group rules. */
public class GroupBuyTest extends AccountTestBase {

    /** Logs in phone (a seed user) and gives it a delivery address. */
    private static void loggedIn(String phone) throws Exception {
        // The session needs the phone as mobile and a community code before any screen opens. The
        // address is appended to the backend's shared addresses list under uname, which ties it to
        // this user.
        session().setBasic(new JSONObject().put("mobile", phone).put("smallCommunityCode", "C001"));
        JsonObject address = new JsonObject();
        address.addProperty("id", "A1");
        address.addProperty("uname", phone);
        address.addProperty("name", "李四");
        address.addProperty("mobile", phone);
        address.addProperty("address", "阳光花园1栋102");
        BackendServer.state().list("addresses").add(address);
    }

    /**
     * Opens the detail screen for product P007 at shop S001 and blocks until the product name has
     * loaded. Callers therefore read prices and tap buttons only after the backend's reply is
     * drawn.
     */
    private static GroupBuyCommDetailActivity strawberries() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupBuyCommDetailActivity.class);
        GroupBuyCommDetailActivity detail = open(GroupBuyCommDetailActivity.class,
                intent.putExtra("pid", "P007").putExtra("shopCode", "S001"));
        waitFor(() -> text(detail, R.id.comm_name).equals("有机草莓 2斤装"), "the product");
        return detail;
    }

    /** Places the order the order screen was started for; returns the group the user is now in. */
    private static JsonObject order(Intent intent, String phone) {
        // The order screen is opened from the intent captured when it was launched. Waiting for
        // the ¥ 29.90 total shows that the group price was carried over to the order.
        OrderDetailActivity order = open(OrderDetailActivity.class, intent);
        waitFor(() -> text(order, R.id.money).equals("¥ 29.90"), "the group price");
        tap(order, R.id.pay);
        waitForStart(order, PayDemoActivity.class);
        // A group matches when its members hold an entry whose user is the phone and its group_num
        // is not G1000. The first match in list order is returned; if none matches, an
        // AssertionError names the phone.
        for (JsonElement g : BackendServer.state().list("groups")) {
            if (State.find(g.getAsJsonObject().getAsJsonArray("members"), "user", phone) != null
                    && !"G1000".equals(State.str(g.getAsJsonObject(), "group_num"))) {
                return g.getAsJsonObject();
            }
        }
        throw new AssertionError("no group of " + phone);
    }

    /**
     * The cast is unchecked, so id must name a TextView in the activity's layout.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The root view of the join dialog, after tapping the open group shown. */
    private static View joinDialog(GroupBuyCommDetailActivity detail) {
        ((MarqueeView) detail.findViewById(R.id.marquee)).getCurrentView().performClick();
        // Tapping the marquee's current item adds a dialog fragment tagged join. The wait covers
        // only the fragment being added, and idle lets its dialog be created before getDialog is
        // read.
        waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("join") != null, "the join dialog");
        idle();
        return ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("join")).getDialog()
                .getWindow().getDecorView();
    }

    @Test
    public void startAGroupAtTheGroupPrice() throws Exception {
        loggedIn("13800000001");
        GroupBuyCommDetailActivity detail = strawberries();
        assertEquals("29.90", text(detail, R.id.new_price));
        assertEquals("3 人团", text(detail, R.id.v2));
        tap(detail, R.id.opengroup);
        Intent intent = waitForStart(detail, OrderDetailActivity.class);
        // The detail screen marks an open-group order with tag 2 in the launch intent; 0 is only
        // the default read back when the extra is missing.
        assertEquals(2, intent.getIntExtra("tag", 0));

        JsonObject group = order(intent, "13800000001");
        assertEquals("P007", group.get("pid").getAsString());
        // A newly started group holds only the starter, who is flagged as head with is_head 1.
        assertEquals(1, group.getAsJsonArray("members").size());
        assertEquals("1", group.getAsJsonArray("members").get(0).getAsJsonObject().get("is_head").getAsString());
    }

    @Test
    public void joiningTheLastSeatMakesTheGroupASuccess() throws Exception {
        loggedIn("13800000001");
        GroupBuyCommDetailActivity detail = strawberries();
        // The join goes through the open group shown in the marquee, which the dialog reports as
        // led by 张三 with one seat left.
        View dialog = joinDialog(detail);
        assertEquals("张三", ((TextView) dialog.findViewById(R.id.tz)).getText().toString());
        assertEquals("仅剩 1 个名额", ((TextView) dialog.findViewById(R.id.only)).getText().toString());
        // The join button passes group number G1001 to the order screen, so the new order belongs
        // to that group.
        dialog.findViewById(R.id.join).performClick();
        Intent intent = waitForStart(detail, OrderDetailActivity.class);
        assertEquals("G1001", intent.getStringExtra("group_num"));

        JsonObject group = order(intent, "13800000001");
        assertEquals("G1001", group.get("group_num").getAsString());
        // The user's order record carries the group number and the group price 29.90 as sumprice.
        JsonObject mine = BackendServer.state().find("orders", "user", "13800000001");
        assertEquals("G1001", mine.get("group_num").getAsString());
        assertEquals("29.90", mine.get("sumprice").getAsString());
    }

    @Test
    public void aGroupFilledMeanwhileCannotBeJoined() throws Exception {
        loggedIn("13800000001");
        GroupBuyCommDetailActivity detail = strawberries();
        // A member is added to G1001 after the detail screen has loaded, which takes the last
        // seat. The screen still shows the group, but tapping it reports it full with a toast.
        JsonObject last = new JsonObject();
        last.addProperty("user", "13800000009");
        BackendServer.state().find("groups", "group_num", "G1001").getAsJsonArray("members").add(last);
        ((MarqueeView) detail.findViewById(R.id.marquee)).getCurrentView().performClick();
        waitForToast("该团已满员，请另开一团");
    }

    @Test
    public void noGroupOpensOnceTheSaleIsOver() throws Exception {
        loggedIn("13800000001");
        // The end time is written before the screen opens; the test expects this value to be past,
        // so tapping open group shows the expiry toast.
        BackendServer.state().find("products", "id", "P007").addProperty("group_end_time", "1700000000");
        GroupBuyCommDetailActivity detail = strawberries();
        tap(detail, R.id.opengroup);
        waitForToast("团购时间已到期");
    }

    @Test
    public void myGroupShowsItsMembersAndEmptySeats() throws Exception {
        // Phone 13800000000 is the seed user with two groups, one still running and one expired.
        loggedIn("13800000000");
        GroupBuyActivity mine = open(GroupBuyActivity.class);
        ViewPager pages = mine.findViewById(R.id.viewpager);
        // The first ViewPager page holds the list of all groups; two child rows mean both groups
        // were bound.
        RecyclerView all = (RecyclerView) ((ViewGroup) pages.getChildAt(0)).findViewById(R.id.recyclerView);
        waitFor(() -> all.getChildCount() == 2, "my two groups");
        assertEquals("拼团中", ((TextView) all.getChildAt(0).findViewById(R.id.p_status)).getText().toString());
        assertEquals("已失效", ((TextView) all.getChildAt(1).findViewById(R.id.p_status)).getText().toString());
        all.getChildAt(0).performClick();
        Intent intent = waitForStart(mine, PintuanStatusActivity.class);

        PintuanStatusActivity status = open(PintuanStatusActivity.class, intent);
        ViewGroup members = status.findViewById(R.id.container);
        // Three slots are expected: the head, a second member whose phone is masked as
        // 138****0002, and an empty seat labelled 暂无.
        waitFor(() -> members.getChildCount() == 3, "two members and an empty seat");
        assertEquals("拼团中...", text(status, R.id.tv_status));
        String[] names = {"张三", "138****0002", "暂无"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) members.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
    }
}
