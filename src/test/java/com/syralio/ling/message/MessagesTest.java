/*
 * Drives the message center under Robolectric. page switches the ViewPager to a tab and waits for
 * its pull-to-refresh list to fill, title reads a row's title and read state, and tapRow clicks a
 * row and runs the looper. The tests check the official and property tabs, what each kind of row
 * opens, and the read mark saved by BackendServer. They also check an empty tab refilled by a pull
 * down, and an authorization application sent by one user that reaches the other user's bell.
 */
package com.syralio.ling.message;

import static org.junit.Assert.assertEquals;


import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abaccredit.AnthorizationChoicePropertyActivity;
import com.syralio.ling.aballmessage.AllMessageCenterActivity;
import com.syralio.ling.aballmessage.ApplyAuthorizationActivity;
import com.syralio.ling.aballmessage.HasTitleWebViewActivity;
import com.syralio.ling.newmessage.activity.ServiceMessageDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BackendServer;

/** The bell's two message tabs, a message opening its page; the service thread's entry (type 6); an application's message. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends MessageTestBase {

    /** The list of the pager's page (0 official, 1 property), once it holds rows. */
    static ListView page(AllMessageCenterActivity a, int index) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.vp_message_content);
        // Passing false skips the page animation so the page is current at once; idle then lets
        // the fragment build its view.
        pager.setCurrentItem(index, false);
        idle();
        // The fragment is taken by index from the fragment manager, so this depends on the
        // fragments being added in tab order.
        View pageView = a.getSupportFragmentManager().getFragments().get(index).getView();
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) pageView.findViewById(R.id.lv_message))
                .getRefreshableView();
        // More than one row is needed because row 0 is the list's pull header; message rows start
        // at 1.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, "rows of page " + index);
        return list;
    }

    static String title(ListView list, int row) {
        // Builds a fresh row view from the adapter instead of reading an on-screen child, so no
        // layout is needed; the result joins title and state with a bar, as in title|state.
        View v = list.getAdapter().getView(row, null, list);
        return ((TextView) v.findViewById(R.id.tx_message_title)).getText() + "|"
                + ((TextView) v.findViewById(R.id.tx_message_state)).getText();
    }

    static void tapRow(ListView list, int row) {
        // The row is passed as both the position and the id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
    }

    @Test
    public void officialAndPropertyNoticesOpen() {
        AllMessageCenterActivity a = open(AllMessageCenterActivity.class);
        ListView official = page(a, 0);
        assertEquals("平台升级通知|未读", title(official, 1));
        ListView property = page(a, 1);
        assertEquals("物业回复了您的留言|未读", title(property, 1));
        assertEquals("停水通知|未读", title(property, 2));

        // Row 2 is a notice: it opens the web page and adds one entry to the readBy list that the
        // server keeps for M2.
        tapRow(property, 2);
        Intent web = waitForStart(a, HasTitleWebViewActivity.class);
        assertEquals("消息详情", web.getStringExtra("type"));
        assertEquals(1, BackendServer.state().find("messages", "id", "M2").getAsJsonArray("readBy").size());

        // Row 1 is the service reply, which opens the thread for customer CS1 instead of a web
        // page.
        tapRow(property, 1);
        Intent thread = waitForStart(a, ServiceMessageDetailActivity.class);
        assertEquals("CS1", thread.getStringExtra("customerId"));
    }

    /** An empty official tab, then a notice comes: a pull down shows the list again. */
    @Test
    public void aNoticeAfterAnEmptyTabShowsOnPullDown() {
        // Takes the first message out before the screen loads so the official tab comes up empty,
        // and keeps the element to put back later.
        com.google.gson.JsonElement notice = kept("messages").remove(0);
        AllMessageCenterActivity a = open(AllMessageCenterActivity.class);
        idle();
        View tab = a.getSupportFragmentManager().getFragments().get(0).getView();
        // The empty view must be showing before the notice returns; otherwise the refresh below
        // would not test the switch from empty back to a list.
        waitFor(() -> tab.findViewById(R.id.not_data).getVisibility() == View.VISIBLE, "the empty view");
        kept("messages").add(notice);
        ((com.handmark.pulltorefresh.library.PullToRefreshListView) tab.findViewById(R.id.lv_message)).setRefreshing();
        // page waits for rows, so it also waits out the refresh started above; the list itself
        // must be visible again and not left hidden behind the empty view.
        assertEquals("平台升级通知|未读", title(page(a, 0), 1));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.lv_message).getVisibility());
    }

    /** An application reaches the owner's bell; its message shows the applicant; 授权 leads to the room choice. */
    @Test
    public void anApplicationReachesTheOwnerWhoOpensTheAuthorization() throws Exception {
        // The application is sent from the other seed user's session; signedIn later switches back
        // to the owner.
        session().setBasic(new JSONObject(user("13800000000").toString()));
        com.syralio.ling.invitation.activity.ApplyAuthorizationActivity form =
                open(com.syralio.ling.invitation.activity.ApplyAuthorizationActivity.class);
        type(form, R.id.name_edit, "王五");
        type(form, R.id.ower_name_edit, "李四");
        type(form, R.id.phone_num_edit, "13800000001");
        type(form, R.id.property_name, "阳光花园1栋1单元102");
        tap(form, R.id.submit_btn);
        waitForToast("申请已提交");
        // Calling the @Before method again signs in as the owner and moves the looper two more
        // seconds ahead.
        signedIn();
        AllMessageCenterActivity bell = open(AllMessageCenterActivity.class);
        tapRow(page(bell, 1), 1);
        // waitForStart only hands back the intent; open builds the message screen from it so its
        // views can be read.
        ApplyAuthorizationActivity message = open(ApplyAuthorizationActivity.class,
                waitForStart(bell, ApplyAuthorizationActivity.class));
        TextView applicant = message.findViewById(R.id.tx_requestname);
        // The applicant's name arrives from the server after the screen opens, so it is polled
        // rather than read once.
        waitFor(() -> "申请人姓名: 王五".equals(applicant.getText().toString()), "applicant");
        assertEquals("申请授权的物业: 阳光花园1栋1单元102",
                ((TextView) message.findViewById(R.id.tx_smallcommuite)).getText().toString());
        tap(message, R.id.btn_authorization);
        waitForStart(message, AnthorizationChoicePropertyActivity.class);
    }
}
