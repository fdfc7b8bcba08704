/*
 * Displays the password settings page with just its layout and a back header bar. The header is
 * titled with the password-settings string and labels its back control with the investment-account
 * string.
 */
package com.syralio.ling.integral.activity;

import android.os.Bundle;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.util.HeaderBar;

/**
 * 密码设置（积分账户格子“密码设置”打开）：只显示页面与标题栏
 */
public class SecuritySettingsActivity extends VolleyBaseActivity {

	HeaderBar mHeaderBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security_settings);
		mHeaderBar = HeaderBar.createCommomBack(this, getString(R.string.password_settings),
				getString(R.string.investment_account), this);
	}
}
