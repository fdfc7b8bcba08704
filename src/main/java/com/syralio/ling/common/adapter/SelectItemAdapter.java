/*
 * Shows a JSONArray as a list, one row per object, writing the object's field named by rolekey
 * into the row's text. curArea is only stored and returned here.
 */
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
 * 下拉选择的列表：每行显示 JSON 对象中 rolekey 字段的值；curArea 标记列表属于哪个页签
 */
public class SelectItemAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private JSONArray areaArray;
	private String rolekey;
	private String curArea;

	public SelectItemAdapter(JSONArray areaArray, Context context, String rolekey, String curArea) {
		inflater = LayoutInflater.from(context);
		this.areaArray = areaArray;
		this.rolekey = rolekey;
		this.curArea = curArea;
	}

	public String getCurArea() {
		return curArea;
	}

	public void setCurArea(String curArea) {
		this.curArea = curArea;
	}

	public void setAreaArray(JSONArray areaArray) {
		// Replacing the array does not call notifyDataSetChanged; the list shows the new array
		// only after the caller does.
		this.areaArray = areaArray;
	}

	@Override
	public int getCount() {
		// A null array counts as an empty list.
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
		((TextView) convertView.findViewById(R.id.tv_area)).setText(areaArray.optJSONObject(position).optString(rolekey));
		return convertView;
	}
}
