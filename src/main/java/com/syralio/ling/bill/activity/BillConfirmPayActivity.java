/*
 * Confirms a property-fee order before payment: onCreate parses the "json" extra, shows the order
 * number and total, and adds one row per item through addRows. The pay button starts
 * PayDemoActivity for a result; on RESULT_OK the screen opens the activity given by
 * getSuccessScreen with the same JSON and the returned "type", then finishes. getTitleText,
 * addRows and getSuccessScreen are the hooks a subclass overrides for another kind of order.
 */
package com.syralio.ling.bill.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.StatusBarutil;
import com.syralio.ling.pay.PayDemoActivity;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.Tools;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认缴费：显示下单返回（"json"）中的订单号、所缴项目与合计，去支付页付款。
 * 支付成功后打开缴费回执 BillPaySuccessActivity（同一 "json"，"type" 为支付方式）并关闭本页。
 */
public class BillConfirmPayActivity extends VolleyBaseActivity {
	/**
	 * Request code that ties the payment result back to the pay button's request.
	 */
	private static final int REQUEST_PAY = 1000;
	private String json;
	private String orderNo;
	private String orderMoney;
	protected LinearLayout ll_confirm_items;
	/**
	 * Always two decimals: "120.5" shows as 120.50 and "8" as 8.00.
	 */
	DecimalFormat myformat = new DecimalFormat("0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_confirm);
		StatusBarutil.StatusBarLightMode(this, StatusBarutil.StatusBarLightMode(this));
		HeaderBar.createCommomBack(this, getTitleText(), getString(R.string.back), this);
		ll_confirm_items = (LinearLayout) findViewById(R.id.ll_confirm_items);
		findViewById(R.id.btn_confirm_pay).setOnClickListener(this);
		json = getIntent().getStringExtra("json");
		// A missing field or an amount that is not a number is caught and printed; rows added
		// before the failure stay, and if it happens before orderNo is read, orderNo stays null
		// and the pay button is ignored.
		try {
			JSONObject data = new JSONObject(json).getJSONObject("data");
			orderNo = data.getString("orderNo");
			orderMoney = data.getString("orderMoney");
			((TextView) findViewById(R.id.tv_confirm_orderno)).setText("订单号：" + orderNo);
			((TextView) findViewById(R.id.tv_confirm_total)).setText("￥" + twoDecimalPlaces(orderMoney));
			addRows(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected String getTitleText() {
		return "确认缴费";
	}

	/** 每个所缴项目一行：小区房间、月份、项目，金额 */
	protected void addRows(JSONObject data) throws JSONException {
		JSONArray items = data.getJSONArray("propertyCostOrderProVoList");
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			addRow(item.getString("xiaoquName") + item.getString("roomName") + " " + item.getString("paymentMonth")
					+ " " + item.getString("costName"), item.getString("costMoney"));
		}
	}

	protected void addRow(String name, String money) {
		View row = LayoutInflater.from(this).inflate(R.layout.item_bill_confirm, ll_confirm_items, false);
		((TextView) row.findViewById(R.id.tv_confirm_name)).setText(name);
		((TextView) row.findViewById(R.id.tv_confirm_money)).setText("￥" + twoDecimalPlaces(money));
		ll_confirm_items.addView(row);
	}

	protected Class<?> getSuccessScreen() {
		return BillPaySuccessActivity.class;
	}

	private String twoDecimalPlaces(String price) {
		// Double.valueOf throws on text that is not a number; for calls made from onCreate that
		// error ends in its catch.
		return myformat.format(Double.valueOf(price));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Needs a parsed order number, so after a failed parse the button does nothing.
		if (v.getId() == R.id.btn_confirm_pay && orderNo != null) {
			Intent pay = new Intent(this, PayDemoActivity.class);
			pay.putExtra("orderNo", orderNo);
			pay.putExtra("orderPrice", orderMoney);
			// The user id comes from the "nearbySetting" store read through Tools.
			pay.putExtra("userId", new Tools(mContext, "nearbySetting").getValue("userId"));
			startActivityForResult(pay, REQUEST_PAY);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed payment leaves this screen open for another try; data is read only
		// after RESULT_OK.
		if (requestCode == REQUEST_PAY && resultCode == RESULT_OK) {
			Intent success = new Intent(this, getSuccessScreen());
			success.putExtra("json", json);
			success.putExtra("type", data.getStringExtra("type"));
			startActivity(success);
			finish();
		}
	}
}
