/*
 * Shows the password confirmation layout with a header and a forgot-password link that opens
 * ResetPasswordActivity.
 */
package com.syralio.ling.integral.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.util.HeaderBar;

public class PasswordConfirmationActivity extends VolleyBaseActivity {
	
	HeaderBar mHeaderBar;
	
	
	TextView  tv_forgot_password;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_confirmation);

		tv_forgot_password= (TextView) findViewById(R.id.tv_forgot_password);
	
		// The activity itself is the listener; it overrides the base class onClick below.
		tv_forgot_password.setOnClickListener(this);
		
		mHeaderBar = HeaderBar.createCommomBack(this,
				getString(R.string.password_settings),
				getString(R.string.back), this);
	}
	



	@Override
	public void onClick(View v) {
		// super.onClick runs first, so any handling in the base class happens before the switch;
		// ids other than the link are left to that call.
		super.onClick(v);
		
		switch (v.getId()) {
		
		case R.id.tv_forgot_password:
			startActivity(new Intent(this, ResetPasswordActivity.class));
			break;

		}
		
		
	}
}
