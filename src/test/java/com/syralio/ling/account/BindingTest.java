/*
 * Tests the third-party bind flow and the payment-password reset behind an identity check. The
 * tests drive the screens and then check what BackendServer recorded.
 */
package com.syralio.ling.account;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.syralio.ling.R;
import com.syralio.ling.abrefactor.RefactorMainActivity;
import com.syralio.ling.ablogin.UserLoginActivity;
import com.syralio.ling.activity.userlogin.ResetPaymentCodeActivity;
import com.syralio.ling.activity.userlogin.ThirdpartyBindingActivity;
import com.syralio.ling.activity.userlogin.VerificationUserInfoActivity;
import com.syralio.ling.activity.userlogin.vo.ThirdpartyVo;

import org.junit.Test;

/** Binding a third-party account to a phone, and resetting the payment password. */
public class BindingTest extends AccountTestBase {

    @Test
    public void anUnboundLoginOpensBindingAndBindingLogsIn() {
        // Marking the user unbound makes a successful password login lead to the binding screen
        // instead of the main one.
        user("13800000001").addProperty("haveBindUser", "0");
        UserLoginActivity login = open(UserLoginActivity.class);
        type(login, R.id.my_phone_edt, "13800000001");
        type(login, R.id.my_pass_edt, "abc123");
        tap(login, R.id.my_load_btn);
        waitForStart(login, ThirdpartyBindingActivity.class);

        ThirdpartyVo vo = new ThirdpartyVo();
        vo.setThirdType("weixin");
        vo.setUniqueId("wx-openid-1");
        vo.setNikeName("微信用户");
        // The binding screen is opened with its own ThirdpartyVo extra, so the third-party id it
        // sends is known to the test.
        ThirdpartyBindingActivity bind = open(ThirdpartyBindingActivity.class, new Intent().putExtra("thirdpartyVo", vo));
        type(bind, R.id.my_phone_edt, "13800000001");
        tap(bind, R.id.login_sendcode);
        waitForToast("验证码已发送");
        // BackendServer accepts this code; LoginTest shows that a different code is refused.
        type(bind, R.id.verification_code, "666888");
        tap(bind, R.id.tv_right);
        waitForStart(bind, RefactorMainActivity.class);
        // The bind login must send the third-party unique id as partCode and leave the user marked
        // as bound.
        JsonObject req = sent("/mobileInterface/user/loginPart");
        assertEquals("wx-openid-1", req.get("partCode").getAsString());
        assertEquals("1", user("13800000001").get("haveBindUser").getAsString());
    }

    @Test
    public void payPasswordIsSetAfterTheIdentityCheck() {
        // Both session mobiles point at the user whose payPassword is checked at the end.
        session().setRegisterMobile("13800000000");
        session().setRegisterMobile2("13800000000");
        VerificationUserInfoActivity verify = open(VerificationUserInfoActivity.class);
        // The checks run in this order: an empty name first, then an id number the server rejects,
        // then one it accepts.
        tap(verify, R.id.submit_btn);
        waitForToast("请输入真实姓名");
        type(verify, R.id.card_name, "张三");
        type(verify, R.id.card_id, "110101199001019999");
        tap(verify, R.id.submit_btn);
        waitForToast("姓名或身份证号不正确");
        type(verify, R.id.card_id, "110101199001011234");
        tap(verify, R.id.submit_btn);
        Intent next = waitForStart(verify, ResetPaymentCodeActivity.class);

        // The intent this screen started is reused so that its extras reach the reset screen.
        ResetPaymentCodeActivity pay = open(ResetPaymentCodeActivity.class, next);
        tap(pay, R.id.btn_msg_code);
        waitForToast("验证码已发送");
        type(pay, R.id.edt_msg_code, "666888");
        type(pay, R.id.edt_new_pass, "123456");
        type(pay, R.id.edt_new_pass_again, "123456");
        tap(pay, R.id.change_password_load);
        // A digits-only password is refused as too simple; one with letters plus digits then
        // succeeds.
        waitForToast("密码过于简单，请至少用英文加数字的组合输入！");
        type(pay, R.id.edt_new_pass, "pay123");
        type(pay, R.id.edt_new_pass_again, "pay123");
        tap(pay, R.id.change_password_load);
        waitForToast("修改成功");
        assertEquals("pay123", user("13800000000").get("payPassword").getAsString());
    }
}
