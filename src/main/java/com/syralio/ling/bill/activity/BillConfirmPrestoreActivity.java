/*
 * Reuses the payment confirmation flow for a prestore order, changing only the title, how rows are
 * built and which receipt opens after payment.
 */
package com.syralio.ling.bill.activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认预存：显示预存下单返回（"json"）中的订单号、每个房间的预存项目与金额，去支付页付款。
 * 支付成功后打开预存回执 BillPrestoreSuccessActivity。
 */
public class BillConfirmPrestoreActivity extends BillConfirmPayActivity {

	@Override
	protected String getTitleText() {
		return "确认预存";
	}

	/** 每个房间的每个预存项目一行：小区房间、项目、所预存的月份，金额 */
	@Override
	protected void addRows(JSONObject data) throws JSONException {
		// Each room holds its own item list, so rows come from a nested loop: two rooms with three
		// items each give six rows, each labelled with its room's estate and room name, and the
		// amount is itemMoney rather than costMoney.
		JSONArray rooms = data.getJSONArray("propertyCostStoredOrderRoomVoList");
		for (int i = 0; i < rooms.length(); i++) {
			JSONObject room = rooms.getJSONObject(i);
			JSONArray items = room.getJSONArray("propertyCostStoredOrderItemVoList");
			for (int j = 0; j < items.length(); j++) {
				JSONObject item = items.getJSONObject(j);
				addRow(room.getString("xiaoquName") + room.getString("roomName") + " " + item.getString("costName")
						+ " " + item.getString("paymentMonth"), item.getString("itemMoney"));
			}
		}
	}

	@Override
	protected Class<?> getSuccessScreen() {
		return BillPrestoreSuccessActivity.class;
	}
}
