/*
 * Supplies grid cells for the security device categories. Each cell is a single TextView showing
 * the category's icon above its name. The list is kept by reference, so later changes show after
 * notifyDataSetChanged.
 */
package com.syralio.ling.home.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syralio.ling.home.entity.Secunrity;

import java.util.ArrayList;

/**
 * 添加安防设备时可选的设备类别，每格显示类别图标和名称。
 */
public class AddSecunityAdapter extends BaseAdapter {

	private final ArrayList<Secunrity> security;
	private final Context context;

	public AddSecunityAdapter(ArrayList<Secunrity> security, Context context) {
		this.security = security;
		this.context = context;
	}

	@Override
	public int getCount() {
		return security.size();
	}

	@Override
	public Object getItem(int position) {
		return security.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused only if it is a TextView; anything else is replaced with a new
		// one.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		Secunrity item = security.get(position);
		tv.setGravity(Gravity.CENTER);
		// These values are raw pixels, not dp, so the padding looks smaller on denser screens.
		tv.setPadding(8, 8, 8, 8);
		// The icon goes in the top slot, so it sits above the text. An img of 0 leaves the cell
		// with no icon.
		tv.setCompoundDrawablesWithIntrinsicBounds(0, item.getImg(), 0, 0);
		tv.setText(item.getName());
		return tv;
	}
}
