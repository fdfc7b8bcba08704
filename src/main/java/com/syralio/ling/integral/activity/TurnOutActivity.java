/*
 * Shows the screen headed by the withdraw string: onCreate inflates its layout and adds a
 * back-style header bar; nothing else is wired here.
 */
package com.syralio.ling.integral.activity;

import android.os.Bundle;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.util.HeaderBar;

public class TurnOutActivity extends VolleyBaseActivity {

	HeaderBar mHeaderBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_turn_out);
		mHeaderBar = HeaderBar.createCommomBack(this, getText(R.string.withdraw).toString(), getText(R.string.back).toString(),this);
	}

}
