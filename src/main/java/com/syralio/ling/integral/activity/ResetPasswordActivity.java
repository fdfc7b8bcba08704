/*
 * Shows the reset-password screen: onCreate only inflates its layout and adds a back-style header
 * bar titled from string resources, with no input handling wired here.
 */
package com.syralio.ling.integral.activity;

import android.os.Bundle;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.util.HeaderBar;

public class ResetPasswordActivity extends VolleyBaseActivity {

    HeaderBar mHeaderBar;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        mHeaderBar = HeaderBar.createCommomBack(this, getString(R.string.reset_password), getString(R.string.back), this);
	}
}
