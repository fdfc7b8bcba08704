package com.syralio.ling.circle;

import static com.syralio.ling.account.AccountTestBase.open;
import static com.syralio.ling.account.AccountTestBase.sent;
import static com.syralio.ling.account.AccountTestBase.session;
import static com.syralio.ling.account.AccountTestBase.tap;
import static com.syralio.ling.account.AccountTestBase.tapRow;
import static com.syralio.ling.account.AccountTestBase.type;
import static com.syralio.ling.account.AccountTestBase.user;
import static com.syralio.ling.account.AccountTestBase.waitFor;
import static com.syralio.ling.account.AccountTestBase.waitForStart;
import static com.syralio.ling.account.AccountTestBase.waitForToast;
import static com.syralio.ling.circle.CircleTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.syralio.ling.R;
import com.syralio.ling.myactivity.activity.ActivityDetailsActivity;
import com.syralio.ling.myactivity.activity.CommunityActivityActivity;
import com.syralio.ling.myactivity.activity.PublishActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BackendServer;

/** Jobs 64 (browse and join community events) and 65 (publish one), logged in as 李四 (13800000001). */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    static final String ACTIVITY = "/mobileInterface/activity/activityinfo/";

    @Before
    public void loggedIn() throws Exception {
        BackendServer.ensureStarted();
        BackendServer.reset();
        session().setBasic(new JSONObject(user("13800000001").toString()));
        // the forms skip their set-up within 600 ms of the clock's start (a phone has been up longer)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void job64_joinAnEventFromTheListAndSeeItJoined() {
        CommunityActivityActivity events = open(CommunityActivityActivity.class);
        waitFor(() -> events.findViewById(R.id.activity_addr) != null, "the community's events");
        tapRow(events, android.R.id.list, 2);
        Intent intent = waitForStart(events, ActivityDetailsActivity.class);
        assertEquals("A9001", intent.getStringExtra("activityId"));
        ActivityDetailsActivity detail = open(ActivityDetailsActivity.class, intent);
        waitFor(() -> "参加".equals(text(detail, R.id.btn_join)), "the join button");
        tap(detail, R.id.btn_join);
        waitForToast("参加成功");
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        ActivityDetailsActivity again = open(ActivityDetailsActivity.class, intent);
        waitFor(() -> "已参加".equals(text(again, R.id.btn_join)), "已参加");
        assertFalse(((Button) again.findViewById(R.id.btn_join)).isEnabled());
        assertEquals("已报名1人", text(again, R.id.tv_join_num));
    }

    @Test
    public void anEventNeedsAType() {
        PublishActivity form = open(PublishActivity.class);
        type(form, R.id.et_activity_addr, "小区广场");
        tap(form, R.id.btn_publish);
        waitForToast("请选择活动类型");
        assertNull(sent(ACTIVITY + "saveActivity"));
    }
}
