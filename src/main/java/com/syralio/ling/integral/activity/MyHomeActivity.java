/*
 * Shows the my-home layout under a common header built from two string resources, with this
 * activity passed as the header's click listener.
 */
package com.syralio.ling.integral.activity;

import android.os.Bundle;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.util.HeaderBar;

public class MyHomeActivity extends VolleyBaseActivity {

	HeaderBar mHeaderBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_home);
		mHeaderBar = HeaderBar.createCommomBack(this,
				getString(R.string.homepage),
				getString(R.string.investment_account), this);
	}

}
