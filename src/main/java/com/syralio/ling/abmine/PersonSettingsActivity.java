/*
 * Settings screen whose three rows open push settings, open identity verification before resetting
 * the payment password, or log out.
 */
package com.syralio.ling.abmine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.ablogin.UserLoginActivity;
import com.syralio.ling.activity.userlogin.VerificationUserInfoActivity;
import com.syralio.ling.systemsetting.activity.PushSettingsActivity;
import com.syralio.ling.util.HeaderBar;

/**
 * 设置：消息推送、重设支付密码（先校验身份）、退出登录
 */
public class PersonSettingsActivity extends VolleyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_settings);
        setActivityHeaderStyle(HeaderBar.createCommomBack(this, "设置", "", this));
        findViewById(R.id.tv_push_setting).setOnClickListener(this);
        findViewById(R.id.tv_pay_password).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Lets the base class handle the header back button, which shares this listener.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_push_setting:
                startActivity(new Intent(this, PushSettingsActivity.class));
                break;
            case R.id.tv_pay_password:
                startActivity(new Intent(this, VerificationUserInfoActivity.class));
                break;
            case R.id.tv_logout:
                // Clears the whole preference file, so the user id becomes empty and isLogin turns
                // false.
                mSession.clear();
                // Login is started before finishAll; the new screen is created later and registers
                // itself after the list is cleared, so it survives while every open screen, this
                // one included, finishes.
                startActivity(new Intent(this, UserLoginActivity.class));
                VolleyBaseActivity.finishAll();
                break;
        }
    }
}
