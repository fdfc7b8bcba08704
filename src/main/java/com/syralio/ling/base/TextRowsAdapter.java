/*
 * Base adapter for rows made only of text: a subclass supplies texts(item), and getView writes the
 * i-th text into the TextView with the i-th id. An optional title item sits before the list and
 * shifts every list index by one.
 */
package com.syralio.ling.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 只显示文字的列表适配器：每行一个布局，texts(item) 依次填进 ids 对应的 TextView；
 * setTitle 给了标题项时第 0 行为标题行
 */
public abstract class TextRowsAdapter<T> extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final int mLayout;
	private final int[] mIds;
	private List<T> mList;
	private T mTitle;

	protected TextRowsAdapter(Context context, List<T> list, int layout, int... ids) {
		mInflater = LayoutInflater.from(context);
		mLayout = layout;
		mIds = ids;
		// A null list becomes an empty one, so getCount and getItem never see null.
		mList = list != null ? list : new ArrayList<T>();
	}

	/** 一行的文字，顺序同构造时的 ids */
	protected abstract CharSequence[] texts(T item);

	public void setTitle(T title) {
		mTitle = title;
		notifyDataSetChanged();
	}

	public void setData(List<T> list) {
		mList = list != null ? list : new ArrayList<T>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size() + (mTitle != null ? 1 : 0);
	}

	@Override
	public T getItem(int position) {
		if (mTitle != null) {
			// With a title set, position 0 is the title and position 3 reads list element 2.
			return position == 0 ? mTitle : mList.get(position - 1);
		}
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(mLayout, parent, false);
		}
		// texts must return at least as many entries as there were ids, or the loop runs past the
		// array; a recycled row has every listed TextView rewritten.
		CharSequence[] texts = texts(getItem(position));
		for (int i = 0; i < mIds.length; i++) {
			((TextView) convertView.findViewById(mIds[i])).setText(texts[i]);
		}
		return convertView;
	}
}
