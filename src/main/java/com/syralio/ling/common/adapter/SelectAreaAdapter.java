/*
 * A SelectItemAdapter fixed to show each JSON object's "name" field.
 */
package com.syralio.ling.common.adapter;

import android.content.Context;

import org.json.JSONArray;

/**
 * 选择区域的列表：每行一个区域名（name）；curArea 为当前选择的级别
 */
public class SelectAreaAdapter extends SelectItemAdapter {

	public SelectAreaAdapter(JSONArray areaArray, Context context, String curArea) {
		super(areaArray, context, "name", curArea);
	}
}
