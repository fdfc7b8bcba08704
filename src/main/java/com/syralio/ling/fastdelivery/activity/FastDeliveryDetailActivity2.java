/*
 * Loads one convenience-store product by the id in the launching intent and fills the detail
 * layout with it. onCreate builds a request with pid and action "fast", shows the progress dialog
 * and sends it; requestSuccess checks the reply and writes the picture, name, prices and stock
 * into the views.
 */
package com.syralio.ling.fastdelivery.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 便利店商品详情：参数 "productId"，显示图片、名称、售价、市场价和库存
 */
public class FastDeliveryDetailActivity2 extends VolleyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fast_delivery_detail);
		HeaderBar.createCommomBack(this, "商品详情", getString(R.string.back), this);
		// A JSONException from put is only printed, so the request is still sent even if a
		// parameter could not be added.
		JSONObjectUtil params = new JSONObjectUtil();
		try {
			params.put("pid", getIntent().getStringExtra("productId"));
			params.put("action", "fast");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showprocessdialog();
		WizardAPI.getSpxq(this, params, this);
	}

	@Override
	public void requestSuccess(JSONObject result, int tag) throws JSONException {
		super.requestSuccess(result, tag);
		JSONObject goods = result.optJSONObject("list");
		// Only result "0" together with a list object counts as success; otherwise the server
		// message is toasted and the views keep their layout defaults.
		if (!"0".equals(result.optString("result")) || goods == null) {
			ToastUtils.showToast(mContext, result.optString("message"));
			return;
		}
		PictureHelper.showPictureWithSquare(mContext, (ImageView) findViewById(R.id.img_good), goods.optString("pic"));
		((TextView) findViewById(R.id.tx_goodname)).setText(goods.optString("name"));
		((TextView) findViewById(R.id.tx_nowgoodprice)).setText("￥" + goods.optString("price"));
		TextView marketPrice = (TextView) findViewById(R.id.tx_goodprice);
		marketPrice.setText("￥" + goods.optString("market_price"));
		// Draws the market price struck through, next to the current price above it.
		marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		((TextView) findViewById(R.id.tx_goodStock)).setText("库存：" + goods.optString("stock"));
	}
}
