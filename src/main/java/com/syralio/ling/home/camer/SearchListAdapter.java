/*
 * Lists cameras found by search, one TextView row per camera showing its name and device ID.
 * getItemContent gives click handlers a typed lookup with a bounds check, while getItem throws on
 * a bad position.
 */
package com.syralio.ling.home.camer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syralio.ling.home.entity.Camera;

import java.util.ArrayList;

/**
 * 搜索到的摄像头，每行显示名称和设备 ID。
 */
public class SearchListAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<Camera> cameras;

	public SearchListAdapter(Context context, ArrayList<Camera> cameras) {
		this.context = context;
		this.cameras = cameras;
	}

	public Camera getItemContent(int position) {
		// Returns null for an out-of-range position, such as a click on a list that has since
		// shrunk.
		return position >= 0 && position < cameras.size() ? cameras.get(position) : null;
	}

	@Override
	public int getCount() {
		return cameras.size();
	}

	@Override
	public Object getItem(int position) {
		return cameras.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		Camera c = cameras.get(position);
		tv.setPadding(16, 16, 16, 16);
		// A null name or ID shows as the text null.
		tv.setText(c.getStrName() + "  " + c.getStrDeviceID());
		return tv;
	}
}
