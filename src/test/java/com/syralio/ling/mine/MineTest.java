package com.syralio.ling.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abmine.PersonSettingsActivity;
import com.syralio.ling.account.AccountTestBase;
import com.syralio.ling.systemsetting.activity.AboutUsActivity;
import com.syralio.ling.systemsetting.activity.PushSettingsActivity;
import com.syralio.ling.systemsetting.activity.UserAgreement;
import com.syralio.ling.wallet.MyWalletActivity;
import com.syralio.ling.wallet.TopUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Mine tab screens: push settings, about us, wallet. */
public class MineTest extends AccountTestBase {

    private static final String USER = "13800000000";

    @Before
    public void loggedIn() {
        session().setRegisterMobile(USER);
        session().setUserId("10001");
    }

    @Test
    public void job57_aPushSwitchTurnedOffStaysOffOnReopening() {
        PersonSettingsActivity settings = open(PersonSettingsActivity.class);
        tap(settings, R.id.tv_push_setting);
        waitForStart(settings, PushSettingsActivity.class);
        PushSettingsActivity push = open(PushSettingsActivity.class);
        CompoundButton property = push.findViewById(R.id.sb_property);
        waitFor(property::isChecked, "saved switches");
        property.performClick();
        waitFor(() -> "0".equals(String.valueOf(user(USER).get("psMsgRemind").getAsString())), "setting saved");
        PushSettingsActivity again = open(PushSettingsActivity.class);
        CompoundButton system = again.findViewById(R.id.sb_system);
        waitFor(system::isChecked, "reloaded switches");
        assertFalse(((CompoundButton) again.findViewById(R.id.sb_property)).isChecked());
    }

    @Test
    public void job58_aboutUsShowsTheVersionAndOpensTheAgreement() {
        AboutUsActivity about = open(AboutUsActivity.class);
        assertTrue(((TextView) about.findViewById(R.id.textView1)).getText().toString().startsWith("v"));
        tap(about, R.id.ll_agreement);
        waitForStart(about, UserAgreement.class);
    }

    @Test
    public void job60_walletShowsTheBalanceAndATopUpStaysUnpaid() {
        user(USER).addProperty("cash", "12.50");
        MyWalletActivity wallet = open(MyWalletActivity.class);
        waitFor(() -> "12.50".equals(((TextView) wallet.findViewById(R.id.tv_balance)).getText().toString()), "balance");
        TopUpActivity topUp = open(TopUpActivity.class);
        type(topUp, R.id.et_amount, "50");
        tap(topUp, R.id.tv_pay);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("尚未支付"), "order answer");
        assertEquals("50", sent("/interface/pay/?m=payment&s=add_cash").get("amount").getAsString());
        assertEquals("12.50", user(USER).get("cash").getAsString());
    }

    @Test
    public void topUpWithoutAnAmountIsRefused() {
        TopUpActivity topUp = open(TopUpActivity.class);
        tap(topUp, R.id.tv_pay);
        waitForToast("请输入充值金额");
        assertEquals(null, sent("/interface/pay/?m=payment&s=add_cash"));
    }
}
