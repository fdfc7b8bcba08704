/*
 * Runs the Mine tab and the screens it leads to under Robolectric, after loggedIn writes a user
 * id, mobile, community and room into the session. tapText measures and lays out a view tree 1080
 * pixels wide so grid items exist, finds a TextView by exact text, and climbs to the nearest
 * clickable ancestor. The tests cover nickname edits, age limits, the door shortcut broadcast and
 * the intent it carries, a customer-service message and push switches saved on the server. They
 * also cover the about page and wallet top-ups, reading results from toasts, BackendServer state
 * and the requests returned by sent.
 */
package com.syralio.ling.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syralio.ling.R;
import com.syralio.ling.abmine.PersonSettingsActivity;
import com.syralio.ling.abrefactor.RefactorMainActivity;
import com.syralio.ling.account.AccountTestBase;
import com.syralio.ling.online_customer_service.activity.OnlineCustomerServiceActivity;
import com.syralio.ling.systemsetting.activity.MyEditorActivity;
import com.syralio.ling.systemsetting.activity.AboutUsActivity;
import com.syralio.ling.systemsetting.activity.PushSettingsActivity;
import com.syralio.ling.systemsetting.activity.UserAgreement;
import com.syralio.ling.wallet.MyWalletActivity;
import com.syralio.ling.wallet.TopUpActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

/** Mine tab and its screens: profile, door shortcut, customer service, push settings, about us, wallet. */
public class MineTest extends AccountTestBase {

    /**
     * Mobile of the seed user whose server record the tests read and change through user(USER).
     */
    private static final String USER = "13800000000";

    @Before
    public void loggedIn() {
        // Sets single session fields rather than a whole basic record; some tests override a
        // field, such as the user id.
        session().setRegisterMobile(USER);
        session().setUserId("10001");
        session().setSmallCommunityCode("C001");
        session().setRoomCode("C001010102001");
        session().setRoomName("1栋1单元101");
    }

    /** Taps the view showing text (or the nearest clickable view holding it). */
    private static void tapText(View root, String text) {
        // Without a measure and layout pass the views have no size; AT_MOST lets the height follow
        // the content, up to 1920.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST)); // lays out the grid
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        View v = find(root, text);
        assertNotNull(text, v);
        // The label is often a child of the clickable item, so this climbs to the first ancestor
        // that has a click listener.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    private static View find(View v, String text) {
        // The search is depth-first, so the first match in child order wins; unlike
        // OrderTestBase.find, hidden views are searched too.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        // The instanceof test in the loop condition ends the loop at once for leaf views.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aNicknameEditedFromTheMineTabShowsThere() {
        // The controller is kept in c so the same screen can be paused and resumed later.
        ActivityController<RefactorMainActivity> c = Robolectric.buildActivity(RefactorMainActivity.class).setup();
        RefactorMainActivity main = c.get();
        tap(main, R.id.rb_mine);
        tap(main, R.id.ll_mymessage);
        MyEditorActivity editor = open(MyEditorActivity.class, waitForStart(main, MyEditorActivity.class));
        type(editor, R.id.tv_nicheng, "小李");
        tap(editor, R.id.my_save);
        waitForToast("修改成功");
        // The new nickname must reach the server's user record before the screen is checked for
        // it.
        assertEquals("小李", user(USER).get("nickName").getAsString());
        // Pausing and resuming stands for coming back from the editor; the shown name is expected
        // to refresh on resume.
        c.pause().resume();
        waitFor(() -> "小李".equals(((TextView) main.findViewById(R.id.my_name)).getText().toString()), "new name");
    }

    @Test
    public void aProfileAgeOver150IsRefused() {
        MyEditorActivity editor = open(MyEditorActivity.class);
        type(editor, R.id.tv_nicheng, "小李");
        // 200 is over the limit of 150, so the form must refuse it before any request; sent gives
        // null when no update was posted.
        type(editor, R.id.my_age, "200");
        tap(editor, R.id.my_save);
        waitForToast("年龄应在150岁之内");
        assertEquals(null, sent("/mobileInterface/user/info/update"));
    }

    @Test
    public void aProfileAgeTooLongForANumberIsRefused() {
        MyEditorActivity editor = open(MyEditorActivity.class);
        type(editor, R.id.tv_nicheng, "小李");
        // 12345678901 is larger than the largest int, 2147483647; the screen must still answer
        // with the age message and post nothing.
        type(editor, R.id.my_age, "12345678901");
        tap(editor, R.id.my_save);
        waitForToast("年龄应在150岁之内");
        assertEquals(null, sent("/mobileInterface/user/info/update"));
    }

    @Test
    public void theOpenDoorShortcutOpensTheDoorTab() {
        session().setUserId("10002"); // one house: the door tab opens on it
        RefactorMainActivity main = open(RefactorMainActivity.class);
        tap(main, R.id.rb_mine);
        // 快捷开门 opens a popup whose 创建 item sends the install-shortcut broadcast read below.
        tapText(main.getWindow().getDecorView(), "快捷开门");
        tapText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "创建");
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The most recent broadcast is taken as the shortcut request.
        Intent install = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals("开门", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // The shortcut intent is resolved through the package manager to give it an explicit
        // component before the screen is built from it.
        shortcut.setComponent(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(shortcut, 0).activityInfo.getComponentName());
        RefactorMainActivity opened = open(RefactorMainActivity.class, shortcut);
        // The door tab must show 1栋1单元102, the house of user 10002, and not the session's room
        // 1栋1单元101.
        waitFor(() -> opened.findViewById(R.id.room_name) != null && "1栋1单元102".equals(
                ((TextView) opened.findViewById(R.id.room_name)).getText().toString()), "the door tab");
    }

    @Test
    public void aMessageToCustomerServiceFromTheMainScreenIsKept() {
        RefactorMainActivity main = open(RefactorMainActivity.class);
        tap(main, R.id.rb_mine);
        tap(main, R.id.kefu);
        tapText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "在线客服");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the page sets up 600 ms after boot
        OnlineCustomerServiceActivity service = open(OnlineCustomerServiceActivity.class,
                waitForStart(main, OnlineCustomerServiceActivity.class));
        TextView type = service.findViewById(R.id.suggest_spinner);
        waitFor(() -> "请选择服务类型".equals(type.getText().toString()), "service types");
        // Opens the type dialog; picking row 0 makes the server store the service name 物业咨询.
        type.performClick();
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.dialoglist);
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        type(service, R.id.et_tsjy, "电梯有异响");
        tap(service, R.id.btn_submit);
        waitForToast("提交成功");
        JsonArray threads = BackendServer.state().list("customerThreads");
        // The thread just created is taken as the last one in the list.
        JsonObject mine = threads.get(threads.size() - 1).getAsJsonObject();
        assertEquals("电梯有异响", mine.get("consultingContent").getAsString());
        assertEquals("物业咨询", mine.get("serviceName").getAsString());
    }

    @Test
    public void customerServiceWithoutATypeIsRefused() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the page sets up 600 ms after boot
        OnlineCustomerServiceActivity service = open(OnlineCustomerServiceActivity.class);
        // The submit button gets its listener only once setup has run, so having one marks the
        // form as ready.
        waitFor(() -> service.findViewById(R.id.btn_submit).hasOnClickListeners(), "the form");
        type(service, R.id.et_tsjy, "电梯有异响");
        Thread.sleep(600); // the form ignores a tap within 0.5 s of the last one (ButtonSingle)
        tap(service, R.id.btn_submit);
        waitForToast("请选择服务类型");
        assertEquals(null, sent("/mobileInterface/customer/add"));
    }

    @Test
    public void aPushSwitchTurnedOffStaysOffOnReopening() {
        PersonSettingsActivity settings = open(PersonSettingsActivity.class);
        tap(settings, R.id.tv_push_setting);
        waitForStart(settings, PushSettingsActivity.class);
        PushSettingsActivity push = open(PushSettingsActivity.class);
        CompoundButton property = push.findViewById(R.id.sb_property);
        // The property switch starts checked from the saved settings; waiting for that keeps the
        // click from being overwritten by the load.
        waitFor(property::isChecked, "saved switches");
        property.performClick();
        // The click saves at once: psMsgRemind in the user record turns to 0.
        waitFor(() -> "0".equals(String.valueOf(user(USER).get("psMsgRemind").getAsString())), "setting saved");
        PushSettingsActivity again = open(PushSettingsActivity.class);
        CompoundButton system = again.findViewById(R.id.sb_system);
        // Waiting for the system switch proves the reopened screen has loaded its settings before
        // the property switch is checked as still off.
        waitFor(system::isChecked, "reloaded switches");
        assertFalse(((CompoundButton) again.findViewById(R.id.sb_property)).isChecked());
    }

    @Test
    public void aboutUsShowsTheVersionAndOpensTheAgreement() throws IOException {
        AboutUsActivity about = open(AboutUsActivity.class);
        // Only the leading v of the version text is checked, not its exact value.
        assertTrue(((TextView) about.findViewById(R.id.textView1)).getText().toString().startsWith("v"));
        tap(about, R.id.ll_agreement);
        waitForStart(about, UserAgreement.class);
        about.getAssets().open("phonehtml/agreement.html").close(); // the page it loads ships
    }

    @Test
    public void walletShowsTheBalanceAndATopUpStaysUnpaid() {
        // The balance is written into the server's user record before the wallet loads it.
        user(USER).addProperty("cash", "12.50");
        MyWalletActivity wallet = open(MyWalletActivity.class);
        waitFor(() -> "12.50".equals(((TextView) wallet.findViewById(R.id.tv_balance)).getText().toString()), "balance");
        TopUpActivity topUp = open(TopUpActivity.class);
        type(topUp, R.id.et_amount, "50");
        tap(topUp, R.id.tv_pay);
        // Only the end of the toast is compared.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("尚未支付"), "order answer");
        assertEquals("50", sent("/interface/pay/?m=payment&s=add_cash").get("amount").getAsString());
        // The balance stays at 12.50: an order for 50 is created, but no payment completes.
        assertEquals("12.50", user(USER).get("cash").getAsString());
    }

    @Test
    public void topUpWithoutANumberIsRefused() {
        TopUpActivity topUp = open(TopUpActivity.class);
        // A lone dot is text but not a number, so the amount check must fail before any request.
        type(topUp, R.id.et_amount, ".");
        tap(topUp, R.id.tv_pay);
        waitForToast("请输入充值金额");
        assertEquals(null, sent("/interface/pay/?m=payment&s=add_cash"));
    }
}
