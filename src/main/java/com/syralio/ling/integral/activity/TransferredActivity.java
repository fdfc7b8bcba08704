/*
 * Shows the screen headed by the recharge string: onCreate inflates the transferred layout and
 * adds a back-style header bar, with no further behavior here.
 */
package com.syralio.ling.integral.activity;

import android.os.Bundle;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.util.HeaderBar;

public class TransferredActivity extends VolleyBaseActivity {

	HeaderBar mHeaderBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transferred);
		mHeaderBar = HeaderBar.createCommomBack(this, getText(R.string.recharge).toString(), getText(R.string.back).toString(),this);
	}

}
