/*
 * Shows the income calculation result screen by inflating its layout and adding a back header
 * titled with the result string and labelled with the income calculation string.
 */
package com.syralio.ling.integral.activity;

import android.os.Bundle;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.util.HeaderBar;

/**
 * 收益计算结果
 */
public class IncomeCalculationResultActivity extends VolleyBaseActivity{
	
	HeaderBar mHeaderBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income_calculation_result);
		mHeaderBar = HeaderBar.createCommomBack(this,getString(R.string.calculation_result),
				getString(R.string.income_calculation), this);
	}

}
