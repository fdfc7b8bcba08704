package com.syralio.ling.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syralio.ling.R;

import org.json.JSONArray;

/**
 * 选择区域的列表：每行一个区域名（name）；curArea 为当前选择的级别
 */
public class SelectAreaAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private JSONArray areaArray;
	private String curArea;

	public SelectAreaAdapter(JSONArray areaArray, Context context, String curArea) {
		inflater = LayoutInflater.from(context);
		this.areaArray = areaArray;
		this.curArea = curArea;
	}

	public void setAreaArray(JSONArray areaArray) {
		this.areaArray = areaArray;
	}

	public void setCurArea(String curArea) {
		this.curArea = curArea;
	}

	@Override
	public int getCount() {
		return areaArray == null ? 0 : areaArray.length();
	}

	@Override
	public Object getItem(int position) {
		return areaArray.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_select_area, null);
		}
		((TextView) convertView.findViewById(R.id.tv_area)).setText(areaArray.optJSONObject(position).optString("name"));
		return convertView;
	}
}
