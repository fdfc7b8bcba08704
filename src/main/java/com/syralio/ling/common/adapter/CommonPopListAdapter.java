/*
 * Fills a popup list: each row shows a menu name from the first list and, beside it, the count at
 * the same position in the second list.
 */
package com.syralio.ling.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syralio.ling.R;

import java.util.List;

/**
 * 弹出菜单的列表：每行一个菜单名，另一列表（可为 null）给出该行的数量
 */
public class CommonPopListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> menu;
	private List<String> counts;

	public CommonPopListAdapter(Context context, List<String> menu, List<String> counts) {
		inflater = LayoutInflater.from(context);
		this.menu = menu;
		this.counts = counts;
	}

	@Override
	public int getCount() {
		return menu == null ? 0 : menu.size();
	}

	@Override
	public Object getItem(int position) {
		return menu.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_pop_list, null);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(menu.get(position));
		TextView count = (TextView) convertView.findViewById(R.id.tv_count);
		// The count is hidden when counts is null or shorter than the menu, or the value is empty
		// or "0": with counts ["3","0"] and three menu rows, only row 0 shows 3.
		String value = counts != null && position < counts.size() ? counts.get(position) : null;
		if (value == null || value.length() == 0 || "0".equals(value)) {
			count.setVisibility(View.GONE);
		} else {
			// Made visible again because a recycled row may have been hidden for an earlier
			// position.
			count.setVisibility(View.VISIBLE);
			count.setText(value);
		}
		return convertView;
	}
}
