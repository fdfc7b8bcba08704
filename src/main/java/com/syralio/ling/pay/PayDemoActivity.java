/*
 * Reads the order number and price from the launching intent, trying three keys for each, and
 * shows them. The pay button, once a way is chosen, sends the order number through
 * WizardAPI.sendOrderId. The reply arrives in requestSuccess, which closes every activity in the
 * static payProcessMap, clears it, and returns the chosen way's label.
 */
package com.syralio.ling.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.util.HeaderBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付：显示订单号与应付金额，选择支付方式后去支付；
 * 支付结果以服务器上该订单的支付状态为准（WizardAPI.sendOrderId），已支付才算成功；
 * 成功时以 RESULT_OK 返回，结果中 "type" 为所选的支付方式
 */
public class PayDemoActivity extends VolleyBaseActivity {

	/** 支付流程中打开着的页面，支付成功后一并关闭 */
	public static Map<String, Activity> payProcessMap = new HashMap<>();

	private String orderNum;
	private String sumPrice;
	private RadioGroup payWay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_demo);
		HeaderBar.createCommomBack(this, "支付订单", "", this);
		// A launch without extras gets an empty Bundle, so the lookups below never dereference
		// null.
		Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		// Keys are tried in order: with orderNum absent and orderNo set to A1, the result is A1,
		// and with none set it is an empty string.
		orderNum = first(extras, "orderNum", "orderNo", "service_orderNo");
		sumPrice = first(extras, "sumPrice", "orderPrice", "service_price");
		((TextView) findViewById(R.id.tv_order_num)).setText("订单号：" + orderNum);
		((TextView) findViewById(R.id.tv_pay_price)).setText("¥ " + sumPrice);
		payWay = (RadioGroup) findViewById(R.id.rg_pay_way);
		findViewById(R.id.btn_pay).setOnClickListener(this);
	}

	/** 取第一个有值的字符串参数 */
	private static String first(Bundle extras, String... keys) {
		for (String key : keys) {
			Object value = extras.get(key);
			// Any value type counts through toString, so an Integer 123 becomes "123"; a present
			// but empty value is skipped like a missing one.
			if (value != null && !TextUtils.isEmpty(value.toString())) {
				return value.toString();
			}
		}
		return "";
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_pay) {
			// -1 means no button is checked; returning here ensures the success branch later finds
			// a checked button.
			if (payWay.getCheckedRadioButtonId() == -1) {
				ToastUtils.showToast(this, "请选择支付方式");
				return;
			}
			showprocessdialog();
			WizardAPI.sendOrderId(this, orderNum, this);
		}
	}

	@Override
	public void requestSuccess(JSONObject jsonObject, int tag) throws JSONException {
		super.requestSuccess(jsonObject, tag);
		// Both conditions are required; any other reply, including result "0" without pay_status
		// "1", only shows the not-paid toast and keeps the screen open.
		if ("0".equals(jsonObject.optString("result")) && "1".equals(jsonObject.optString("pay_status"))) {
			ToastUtils.showToast(this, "支付成功");
			for (Activity activity : payProcessMap.values()) {
				activity.finish();
			}
			// Cleared after finishing, so the static map holds no references to closed activities
			// into the next payment.
			payProcessMap.clear();
			// Reads the button checked at reply time for the returned label.
			RadioButton way = (RadioButton) findViewById(payWay.getCheckedRadioButtonId());
			setResult(RESULT_OK, new Intent().putExtra("type", way.getText().toString()));
			finish();
		} else {
			ToastUtils.showToast(this, "订单未支付");
		}
	}
}
