/*
 * Tests the forgotten-password reset and the first-password screen: the input checks, the password
 * BackendServer ends up storing, and the screen each flow leads to.
 */
package com.syralio.ling.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syralio.ling.R;
import com.syralio.ling.abrefactor.RefactorMainActivity;
import com.syralio.ling.ablogin.UserLoginActivity;
import com.syralio.ling.activity.userlogin.ChooseCityActivity;
import com.syralio.ling.activity.userlogin.ResetPasswordActivity;
import com.syralio.ling.activity.userlogin.SetLoginPwdActivity;

import org.junit.Test;

import standin.BackendServer;

/** Resetting a forgotten password and setting a first password, with their checks. */
public class PasswordTest extends AccountTestBase {

    @Test
    public void forgottenPasswordIsResetByCodeThenTheUserIsLoggedIn() {
        UserLoginActivity login = open(UserLoginActivity.class);
        tap(login, R.id.tx_forget_pass);
        ResetPasswordActivity reset = open(ResetPasswordActivity.class, waitForStart(login, ResetPasswordActivity.class));
        type(reset, R.id.phone_has_register, "13800000001");
        tap(reset, R.id.btn_msg_code);
        waitForToast("验证码已发送");
        type(reset, R.id.edt_msg_code, "666888");
        type(reset, R.id.edt_new_pass, "new456");
        type(reset, R.id.edt_new_pass_again, "new456");
        // A successful reset also logs the user in, so the main screen starts next.
        tap(reset, R.id.change_password_load);
        waitForStart(reset, RefactorMainActivity.class);
        assertEquals("new456", user("13800000001").get("password").getAsString());
    }

    @Test
    public void aCodeRefusedForAMistypedNumberCanBeAskedAgain() {
        ResetPasswordActivity reset = open(ResetPasswordActivity.class);
        // A number starting with 2 is not a valid mobile, so the code request is refused with a
        // toast.
        type(reset, R.id.phone_has_register, "23800000001");
        tap(reset, R.id.btn_msg_code);
        waitForToast("请输入正确的手机号");
        // The refusal must leave the code button clickable, not stuck in a countdown.
        assertTrue(reset.findViewById(R.id.btn_msg_code).isClickable());
    }

    @Test
    public void resetRefusesTwoDifferentPasswords() {
        ResetPasswordActivity reset = open(ResetPasswordActivity.class);
        type(reset, R.id.phone_has_register, "13800000001");
        type(reset, R.id.edt_msg_code, "666888");
        type(reset, R.id.edt_new_pass, "new456");
        // Every other field is valid here, so the mismatch alone causes the refusal.
        type(reset, R.id.edt_new_pass_again, "new457");
        tap(reset, R.id.change_password_load);
        waitForToast("两次输入的密码不一致");
    }

    @Test
    public void firstPasswordMustMixLettersAndDigitsThenCityChoiceFollows() {
        // A user with an empty password and no rooms is added to BackendServer by hand, as a newly
        // registered number would look.
        JsonObject fresh = new JsonObject();
        fresh.addProperty("userId", "19001");
        fresh.addProperty("mobile", "13900000008");
        fresh.addProperty("password", "");
        fresh.addProperty("userType", "0");
        fresh.add("rooms", new JsonArray());
        BackendServer.state().list("users").add(fresh);
        session().setRegisterMobile("13900000008");
        // These extras open the screen as it is reached after registering; LoginTest shows
        // registration passing jumpType 1.
        Intent intent = new Intent().putExtra("NoPassWord", "1").putExtra("jumpType", "1");
        SetLoginPwdActivity set = open(SetLoginPwdActivity.class, intent);

        // A digits-only password is refused as too simple; letters plus digits then pass.
        type(set, R.id.et_login_pwd, "123456");
        type(set, R.id.et_confirm_pwd, "123456");
        tap(set, R.id.change_password_load);
        waitForToast("密码过于简单，请至少用英文加数字的组合输入！");

        type(set, R.id.et_login_pwd, "abc123");
        type(set, R.id.et_confirm_pwd, "abc123");
        tap(set, R.id.change_password_load);
        // Success leads to city choice with propertyMode set to property_switch, and the new
        // password is stored on the server.
        Intent next = waitForStart(set, ChooseCityActivity.class);
        assertEquals("property_switch", next.getStringExtra("propertyMode"));
        assertEquals("abc123", user("13900000008").get("password").getAsString());
    }
}
