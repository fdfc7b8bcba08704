/*
 * Fetches the category list for the store and immediately forwards to FastDeliveryMainActivity2
 * with the first category selected. Any failure, whether a non-"0" result, an empty list or a
 * network error, shows a toast and finishes this screen.
 */
package com.syralio.ling.fastdelivery.activity;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.common.WizardAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 便利店入口：取本小区便利店的商品分类，打开第一个分类的商品列表（分类表以 "list_child" 传入）
 */
public class FastDeliverySplashActivity extends VolleyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		WizardAPI.getConvenienceStore(this, this);
	}

	@Override
	public void requestSuccess(JSONObject result, int tag) throws JSONException {
		super.requestSuccess(result, tag);
		JSONArray cats = result.optJSONArray("list");
		// An empty array is rejected here because the code below reads index 0 unconditionally.
		if (!"0".equals(result.optString("result")) || cats == null || cats.length() == 0) {
			ToastUtils.showToast(mContext, result.optString("message"));
			finish();
			return;
		}
		// Each category becomes a HashMap inside an ArrayList, both Serializable, so the whole
		// list can travel as one intent extra.
		ArrayList<Map<String, Object>> listChild = new ArrayList<>();
		for (int i = 0; i < cats.length(); i++) {
			Map<String, Object> cat = new HashMap<>();
			cat.put("catid", cats.optJSONObject(i).optString("catid"));
			cat.put("cat", cats.optJSONObject(i).optString("cat"));
			listChild.add(cat);
		}
		Intent intent = new Intent(mContext, FastDeliveryMainActivity2.class);
		// Example: categories [{catid 12, cat A}, {catid 15, cat B}] give catid "12", cat "A" and
		// a two-map list_child.
		intent.putExtra("catid", cats.optJSONObject(0).optString("catid"));
		intent.putExtra("cat", cats.optJSONObject(0).optString("cat"));
		intent.putExtra("list_child", listChild);
		enterActivityWithFinish(intent);
	}

	@Override
	public void requestError(VolleyError error, int tag) {
		super.requestError(error, tag);
		showErrortoast();
		finish();
	}
}
