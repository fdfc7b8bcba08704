/*
 * Shows one financial record by reading the FinancialRecords stored under the "financial_records"
 * extra and writing its time, type and details into three text views.
 */
package com.syralio.ling.integral.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.entity.FinancialRecords;

/**
 * 财务记录详情
 */
public class FinancialRecordsDetailsActivity extends VolleyBaseActivity{
	
	TextView tv_timer;
	TextView tv_type;
	TextView tv_details;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_financial_records_details);
		tv_timer = (TextView) findViewById(R.id.tv_timer);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_details = (TextView) findViewById(R.id.tv_details);
		Intent mIntent = getIntent();
		// If the extra is absent, records is null and the setText calls below throw a
		// NullPointerException.
		FinancialRecords  records = (FinancialRecords) mIntent.getSerializableExtra("financial_records");
		tv_timer.setText(records.getTimer());
		tv_type.setText(records.getType());
		tv_details.setText(records.getDetails());
	}

}
