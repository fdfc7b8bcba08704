/*
 * Serves as the investment account hub: a grid of six features plus an invest link. getItem builds
 * one title-and-icon map per feature in a fixed order for IntegeralFeaturesAdapter. onItemClick
 * maps the tapped position through the ACTION_ constants to the screen to open, so that order and
 * the constants must stay in step. The invest link opens ProjectingActivity with a filter list
 * holding 1 and 3.
 */
package com.syralio.ling.integral.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.LogUtils;
import com.syralio.ling.integral.adapter.IntegeralFeaturesAdapter;
import com.syralio.ling.util.HeaderBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 积分账户
 */
public class IntegeralAccountActivity extends VolleyBaseActivity implements
		AdapterView.OnItemClickListener {
	GridView gv_integeral_account;
	HeaderBar mHeaderBar;

	/**
	 * Grid positions; each value is the index of the matching map in getItem's list.
	 */
	private static final int ACTION_MY_INDEX = 0;
	private static final int ACTION_FINANCIAL_RECORDS = 1;
	private static final int ACTION_TRANSACTION_PASSWORD = 2;
	private static final int ACTION_STATION_LETTER = 3;
	private static final int ACTION_INCOME_CALCULATION = 4;
	private static final int ACTION_FEEDBACK = 5;

	private TextView tv_want_invest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integeral_account);
		mHeaderBar = HeaderBar.createCommomBack(this,
				getString(R.string.investment_account),
				getString(R.string.money_maker), this);
		tv_want_invest = (TextView) findViewById(R.id.tv_want_invest);
		// Clicks on the invest link are handled in onClick.
		tv_want_invest.setOnClickListener(this);
		gv_integeral_account = (GridView) findViewById(R.id.gv_integeral_account);
		List<Map<String, Object>> item = getItem();
		gv_integeral_account.setAdapter(new IntegeralFeaturesAdapter(this, item));
		gv_integeral_account.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_want_invest:
			Intent mIntent = new Intent(this, ProjectingActivity.class);
			// The values 1 and 3 are passed under the "filter" key; ProjectingActivity decides
			// what they select.
			ArrayList<Integer> filter = new ArrayList<Integer>();
			filter.add(1);
			filter.add(3);
			mIntent.putIntegerArrayListExtra("filter", filter);
			startActivity(mIntent);
			break;

		default:
			break;
		}
	}

	/**
	 * Only delegates to the superclass and releases nothing of its own.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Each map holds a "title" string and an "icon" drawable resource id. Insertion order sets the
	 * grid position, so map2 (financial records) lands at position 1, matching
	 * ACTION_FINANCIAL_RECORDS.
	 */
	public List<Map<String, Object>> getItem() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("title", getString(R.string.homepage));
		map1.put("icon", R.drawable.ic_homepage);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("title", getString(R.string.finanical_records));
		map2.put("icon", R.drawable.ic_finanical_records);
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("title", getString(R.string.password_settings));
		map3.put("icon", R.drawable.ic_password_settings);
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("title", getString(R.string.station_letter));
		map4.put("icon", R.drawable.ic_station_letter);
		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("title", getString(R.string.income_calculation));
		map5.put("icon", R.drawable.ic_income_calculation);
		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("title", getString(R.string.feedback));
		map6.put("icon", R.drawable.ic_feedback);
		list.add(map1);
		list.add(map2);
		list.add(map3);
		list.add(map4);
		list.add(map5);
		list.add(map6);
		
		LogUtils.e("resId ===2131231627");
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The intent starts with no target; a position outside 0 to 5 leaves it without a class.
		Intent mIntent = new Intent();
		switch (position) {
		case ACTION_MY_INDEX:
			mIntent.setClass(this, MyHomeActivity.class);
			break;
		case ACTION_FINANCIAL_RECORDS:
			mIntent.setClass(this, FinancialRecordsActivity.class);
			break;
		case ACTION_TRANSACTION_PASSWORD:
			mIntent.setClass(this, SecuritySettingsActivity.class);
			break;
		case ACTION_STATION_LETTER:
			mIntent.setClass(this, StationLetterActivity.class);
			break;
		case ACTION_INCOME_CALCULATION:
			mIntent.setClass(this, IncomeCalculationActivity.class);
			break;
		case ACTION_FEEDBACK:
			mIntent.setClass(this, FeedbackActivity.class);
			break;
		default:
			break;
		}
		// Any exception from startActivity is caught and dropped, so a failed launch leaves the
		// user here with no message.
		try {
			startActivity(mIntent);
		} catch (Exception e) {
		}
	}
}
