/*
 * Lists one security device's alert records, each as a TextView row with the time followed by the
 * extra info. setDate only swaps the list reference, so the owner must call notifyDataSetChanged
 * afterwards for the rows to refresh.
 */
package com.syralio.ling.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syralio.ling.home.entity.AlertInfo;

import java.util.ArrayList;

/**
 * 一个安防设备的报警记录，每行显示报警时间和附加信息。
 */
public class AlertAdapter extends BaseAdapter {

	private final Context context;
	private ArrayList<AlertInfo> list;

	public AlertAdapter(Context context, ArrayList<AlertInfo> list) {
		this.context = context;
		this.list = list;
	}

	public void setDate(ArrayList<AlertInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list can be shown before any records arrive.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		AlertInfo info = list.get(position);
		tv.setPadding(16, 12, 16, 12);
		// A null f1 adds nothing, but a null time still shows as the text null, because string
		// concatenation turns null into "null".
		tv.setText(info.getTimetext() + "  " + (info.getF1() == null ? "" : info.getF1()));
		return tv;
	}
}
