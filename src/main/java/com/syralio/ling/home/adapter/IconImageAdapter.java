/*
 * Shows the drawable resources stored in a SparseIntArray as square image cells. Positions follow
 * the array's index order, not its keys: valueAt walks entries sorted by key, so position 0 is the
 * entry with the smallest key.
 */
package com.syralio.ling.home.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * 可选图标：位置 i 显示 list 中第 i 个图片资源。
 */
public class IconImageAdapter extends BaseAdapter {

	private final SparseIntArray list;
	private final Context context;

	public IconImageAdapter(SparseIntArray list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable resource id, boxed as an Integer.
		return list.valueAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		// 48 dp converted to pixels; for example, density 3.0 gives 144 px.
		int size = (int) (48 * context.getResources().getDisplayMetrics().density);
		// AbsListView.LayoutParams is the params type a grid or list expects for its children.
		iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setImageResource(list.valueAt(position));
		return iv;
	}
}
