/*
 * Walks through community events as the seed user 13800000001: one test joins an event from the
 * list, one publishes an event with a picture, and one rejects a form without a type. Every test
 * starts from loggedIn, which resets BackendServer, copies the seed user into the session and sets
 * the clock. Screens are opened and driven through the AccountTestBase helpers. Requests the app
 * sent under the ACTIVITY path are then read back with sent. The private helpers pick a picture
 * through the chooser, read texts of repeated views in screen order and find the newest popup.
 */
package com.syralio.ling.circle;

import static com.syralio.ling.account.AccountTestBase.idle;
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
import android.os.SystemClock;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.activity.NewPhotoMultipleActivity;
import com.syralio.ling.myactivity.activity.ActivityDetailsActivity;
import com.syralio.ling.myactivity.activity.CommunityActivityActivity;
import com.syralio.ling.myactivity.activity.MyActivityActivity;
import com.syralio.ling.myactivity.activity.PublishActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

/** Browsing and joining community events, and publishing one and seeing it under mine, logged in as 李四 (13800000001). */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * Path prefix of the event requests checked with sent, such as listActivityType and
     * saveActivity.
     */
    static final String ACTIVITY = "/mobileInterface/activity/activityinfo/";

    @Before
    public void loggedIn() throws Exception {
        // The backend is started once, then reset for every test. Without the reset, a join or a
        // saved event from one test would show up in another, for example as 已参加 or as an extra
        // row under 我发起的.
        BackendServer.ensureStarted();
        BackendServer.reset();
        // The session's basic profile is a copy of seed user 13800000001, so every request goes
        // out as that user.
        session().setBasic(new JSONObject(user("13800000001").toString()));
        // a phone's clock shows today's date and has been up longer than the forms' 600 ms set-up guard
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Idling one simulated second moves the uptime 1000 ms, which is past the 600 ms guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void joinAnEventFromTheListAndSeeItJoined() {
        CommunityActivityActivity events = open(CommunityActivityActivity.class);
        // The list has loaded once any row's activity_addr view exists.
        waitFor(() -> events.findViewById(R.id.activity_addr) != null, "the community's events");
        tapRow(events, android.R.id.list, 2);
        Intent intent = waitForStart(events, ActivityDetailsActivity.class);
        // Row 2 of the list must start the details screen for event A9001. The same intent is
        // reused below to reopen it.
        assertEquals("A9001", intent.getStringExtra("activityId"));
        ActivityDetailsActivity detail = open(ActivityDetailsActivity.class, intent);
        waitFor(() -> "参加".equals(text(detail, R.id.btn_join)), "the join button");
        tap(detail, R.id.btn_join);
        waitForToast("参加成功");
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // A second details screen opened with the same intent loads the event again. Its disabled
        // 已参加 button and the count of one come from what the backend stored after the join.
        ActivityDetailsActivity again = open(ActivityDetailsActivity.class, intent);
        waitFor(() -> "已参加".equals(text(again, R.id.btn_join)), "已参加");
        assertFalse(((Button) again.findViewById(R.id.btn_join)).isEnabled());
        assertEquals("已报名1人", text(again, R.id.tv_join_num));
    }

    @Test
    public void publishAnEventWithAPictureAndFindItUnderMine() throws Exception {
        PublishActivity form = open(PublishActivity.class);
        // The type popup is opened only after the type list request has gone out, and idle lets
        // its response fill the list. Tapping earlier would show an empty popup.
        waitFor(() -> sent(ACTIVITY + "listActivityType") != null, "the event types");
        idle();
        tap(form, R.id.tv_activity_type);
        ListView types = popup().findViewById(R.id.dialoglist);
        // Position 1 is the second entry in the dialog list, which the form shows as 亲子活动.
        types.performItemClick(null, 1, 1);
        assertEquals("亲子活动", text(form, R.id.tv_activity_type));
        tap(form, R.id.tv_activity_time);
        // The year wheel is the first child of the first child of the wheels group. Raising it by
        // one picks a year after the date the clock was set to in loggedIn.
        NumberPicker year = (NumberPicker) ((ViewGroup) ((ViewGroup) popup().findViewById(R.id.wheels)).getChildAt(0)).getChildAt(0);
        year.setValue(year.getValue() + 1);
        popup().findViewById(R.id.btn_ok).performClick();
        type(form, R.id.et_activity_addr, "小区中心广场");
        type(form, R.id.et_activity_content, "周六上午亲子寻宝");
        // Each tap on iv_plus raises the number by one. After two taps, saveActivity carries
        // activityNumber 3, as asserted below.
        tap(form, R.id.iv_plus);
        tap(form, R.id.iv_plus);
        pickPicture(form);
        tap(form, R.id.btn_publish);
        waitForToast("发布成功");
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("3", sent(ACTIVITY + "saveActivity").get("activityNumber").getAsString());
        MyActivityActivity mine = open(MyActivityActivity.class);
        waitFor(() -> shown(mine, R.id.activity_addr).contains("小区中心广场"), "my new event under 我发起的");
        // The event already seeded, 社区活动室, is listed before the one just published, in screen
        // order.
        assertEquals("[社区活动室, 小区中心广场]", shown(mine, R.id.activity_addr).toString());
    }

    /** The picker hands the phone's chooser a picture file; its upload id comes back to the form. */
    private static void pickPicture(PublishActivity form) throws Exception {
        // The tap must start NewPhotoMultipleActivity. Its intent is kept as the request key for
        // handing the result back to the form.
        tap(form, R.id.ll_add_picture);
        Intent pickerIntent = waitForStart(form, NewPhotoMultipleActivity.class);
        NewPhotoMultipleActivity picker = open(NewPhotoMultipleActivity.class, pickerIntent);
        // The picker asks the phone's chooser with startActivityForResult. The chooser's intent is
        // needed to deliver a result the picker will match.
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        // A three-byte temporary file is returned to the picker as a file URI, the same way a
        // chooser would return a picked picture.
        File picture = File.createTempFile("party", ".jpg");
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The picker uploads and then finishes by itself. Once isFinishing is true, its result
        // code and result intent have been set.
        waitFor(picker::isFinishing, "the picture uploaded");
        // The picker's result is given to the form under the form's own request intent, so the
        // form receives the upload id; idle lets it apply.
        shadowOf(form).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** The texts of the views with this id, in screen order. */
    private static List<String> shown(Activity a, int id) {
        List<String> texts = new ArrayList<>();
        // The whole window is searched from the decor view, so views in any layout of the screen
        // count.
        collect(a.getWindow().getDecorView(), id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        // Views that are hidden, or that sit inside a hidden parent, are skipped. A matching view
        // that is not a TextView throws ClassCastException.
        if (view.getId() == id && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        // The walk is depth first and visits a parent before its children, and children in index
        // order, which gives the top-to-bottom screen order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), id, texts);
        }
    }

    private static View popup() {
        // Always the most recent popup window, so each call right after a tap returns the popup
        // that tap opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void anEventNeedsAType() {
        PublishActivity form = open(PublishActivity.class);
        type(form, R.id.et_activity_addr, "小区广场");
        // The address is filled but no type is chosen, so the form must stop before any request.
        tap(form, R.id.btn_publish);
        waitForToast("请选择活动类型");
        // No saveActivity request was recorded, so the check ran before anything was sent.
        assertNull(sent(ACTIVITY + "saveActivity"));
    }
}
