package com.syralio.ling.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.StatusBarutil;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.util.HeaderBar;

import java.util.HashMap;
import java.util.Map;

import payment.PaymentService;

/**
 * 支付页：显示订单号与金额，选支付方式后交给支付服务。
 * 订单号取 "orderNo"（或 "orderNum"、"service_orderNo"），金额取 "orderPrice"（或 "sumPrice"、"service_price"）。
 * 支付成功时以 RESULT_OK 返回，结果中 "type" 为支付方式，并关闭 payProcessMap 中登记的下单页面；
 * 未支付时提示并留在本页。
 */
public class PayDemoActivity extends VolleyBaseActivity {

	/** 下单流程中的页面（类名 → 页面），支付成功后一并关闭 */
	public static Map<String, Activity> payProcessMap = new HashMap<String, Activity>();

	private String orderNo;
	private String orderPrice;
	private RadioGroup rg_pay_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_demo);
		StatusBarutil.StatusBarLightMode(this, StatusBarutil.StatusBarLightMode(this));
		HeaderBar.createCommomBack(this, "支付订单", getString(R.string.back), this);
		Intent intent = getIntent();
		orderNo = firstOf(intent, "orderNo", "orderNum", "service_orderNo");
		orderPrice = firstOf(intent, "orderPrice", "sumPrice", "service_price");
		((TextView) findViewById(R.id.tv_pay_orderno)).setText("订单号：" + orderNo);
		((TextView) findViewById(R.id.tv_pay_price)).setText("￥" + orderPrice);
		rg_pay_type = (RadioGroup) findViewById(R.id.rg_pay_type);
		findViewById(R.id.btn_pay).setOnClickListener(this);
	}

	private static String firstOf(Intent intent, String... keys) {
		for (String key : keys) {
			String value = intent.getStringExtra(key);
			if (!TextUtils.isEmpty(value)) {
				return value;
			}
		}
		return "";
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_pay) {
			final String channel = rg_pay_type.getCheckedRadioButtonId() == R.id.rb_pay_wechat
					? PaymentService.WECHAT : PaymentService.ALIPAY;
			showprocessdialog(false);
			// 支付服务会阻塞到有结果为止，放在后台线程
			new Thread(new Runnable() {
				@Override
				public void run() {
					final boolean paid = PaymentService.pay(orderNo, orderPrice, channel);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							dismissdialog();
							payResult(paid, channel);
						}
					});
				}
			}).start();
		}
	}

	private void payResult(boolean paid, String channel) {
		if (!paid) {
			ToastUtils.showToast(mContext, "支付未完成，订单尚未支付");
			return;
		}
		ToastUtils.showToast(mContext, "支付成功");
		for (Activity activity : payProcessMap.values()) {
			activity.finish();
		}
		payProcessMap.clear();
		setResult(RESULT_OK, new Intent().putExtra("type", channel));
		finish();
	}
}
