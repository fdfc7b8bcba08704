/*
 * Lists the accounts that receive alert pushes, one padded TextView row per account string. The
 * list is kept by reference and must not be null, because getCount reads its size directly.
 */
package com.syralio.ling.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 报警推送的接收用户，每行一个帐号。
 */
public class MobileNumAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<String> list;

	public MobileNumAdapter(Context context, ArrayList<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
		// A recycled row is reused only if it is a TextView; anything else gets a new TextView.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// These values are raw pixels, not dp.
		tv.setPadding(16, 16, 16, 16);
		tv.setText(list.get(position));
		return tv;
	}
}
