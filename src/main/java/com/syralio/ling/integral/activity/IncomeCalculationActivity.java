/*
 * Shows the income calculation form under a back header; the calculation-results button opens
 * IncomeCalculationResultActivity.
 */
package com.syralio.ling.integral.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.util.HeaderBar;

/**
 * 收益计算
 */
public class IncomeCalculationActivity extends VolleyBaseActivity {

	HeaderBar mHeaderBar;
	private Button btn_calculation_results;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income_calculation);
		mHeaderBar = HeaderBar.createCommomBack(this, getString(R.string.income_calculation),
				getString(R.string.investment_account), this);
		btn_calculation_results = (Button) findViewById(R.id.btn_calculation_results);
		// The activity itself is the listener, so taps on the button arrive in onClick below.
		btn_calculation_results.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class handler runs first, so any click handling it provides still happens
		// before the button check.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_calculation_results:
			// No extras are added, so the result screen receives nothing from this form.
			Intent mIntent = new Intent(this,IncomeCalculationResultActivity.class);
			startActivity(mIntent);
			break;

		default:
			break;
		}
	}

}
