/*
 * Tests the login screen's password, SMS-code and register modes: what each mode sends to
 * BackendServer, which screen it leads to, and the toasts for refused input.
 */
package com.syralio.ling.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.syralio.ling.R;
import com.syralio.ling.abrefactor.RefactorMainActivity;
import com.syralio.ling.ablogin.UserLoginActivity;
import com.syralio.ling.activity.userlogin.SetLoginPwdActivity;

import org.junit.Test;

/** Password log-in, SMS-code log-in and registering, with their checks. */
public class LoginTest extends AccountTestBase {

    /**
     * JUnit makes a new instance for every test, so each test starts on a fresh login screen.
     */
    private final UserLoginActivity login = open(UserLoginActivity.class);

    @Test
    public void passwordLoginOfAOneHouseUserOpensTheMainScreen() {
        type(login, R.id.my_phone_edt, "13800000001");
        type(login, R.id.my_pass_edt, "abc123");
        tap(login, R.id.my_load_btn);
        waitForStart(login, RefactorMainActivity.class);
        // loginType 1 marks a password login; the SMS test expects 2.
        assertEquals("1", sent("/mobileInterface/user/login").get("loginType").getAsString());
        assertEquals("10002", session().getUserId());
        assertEquals("C001", session().getSmallCommunityCode());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndFreesTheButton() {
        type(login, R.id.my_phone_edt, "13800000001");
        type(login, R.id.my_pass_edt, "wrong1");
        tap(login, R.id.my_load_btn);
        waitForToast("手机号或密码错误");
        // After a refused login the button must be enabled again so the user can retry.
        assertTrue(login.findViewById(R.id.my_load_btn).isEnabled());
    }

    @Test
    public void emptyPhoneIsRefusedBeforeAnyCodeIsSent() {
        // The screen is switched to code mode first; the empty phone must be caught by the app, so
        // no sendSms request is recorded.
        tap(login, R.id.login_type);
        tap(login, R.id.login_sendcode);
        waitForToast("手机号不能为空");
        assertNull(sent("/mobileInterface/user/login/sendSms"));
    }

    @Test
    public void smsCodeLoginCountsDownThenLogsIn() {
        tap(login, R.id.login_type);
        type(login, R.id.my_phone_edt, "13800000001");
        tap(login, R.id.login_sendcode);
        waitForToast("验证码已发送");
        // The send button's text turns into a number followed by the seconds character while the
        // countdown runs.
        waitFor(() -> ((Button) login.findViewById(R.id.login_sendcode)).getText().toString().matches("\\d+秒"), "countdown");
        type(login, R.id.verification_code, "666888");
        tap(login, R.id.my_load_btn);
        waitForStart(login, RefactorMainActivity.class);
        assertEquals("2", sent("/mobileInterface/user/login").get("loginType").getAsString());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        tap(login, R.id.login_type);
        type(login, R.id.my_phone_edt, "13800000001");
        // A code other than the accepted one must be refused.
        type(login, R.id.verification_code, "111111");
        tap(login, R.id.my_load_btn);
        waitForToast("验证码错误");
    }

    @Test
    public void registeringANewPhoneLeadsToSettingAPassword() {
        // btn_switch turns the screen to register mode, which shows in the main button's label.
        tap(login, R.id.btn_switch);
        assertEquals("注册", ((Button) login.findViewById(R.id.my_load_btn)).getText().toString());
        type(login, R.id.my_phone_edt, "13900000009");
        tap(login, R.id.login_sendcode);
        waitForToast("验证码已发送");
        type(login, R.id.verification_code, "666888");
        tap(login, R.id.my_load_btn);
        Intent next = waitForStart(login, SetLoginPwdActivity.class);
        // The password screen is started with jumpType 1, and the new user must already exist on
        // the server.
        assertEquals("1", next.getStringExtra("jumpType"));
        assertNotNull(user("13900000009"));
    }
}
