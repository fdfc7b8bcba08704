/*
 * List whose row long-presses are routed to an OnDeleteCallback with the adapter view and the row
 * position. setOnItemDeleteCallback installs this as the item long-click listener, replacing any
 * listener set earlier.
 */
package com.syralio.ling.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 推送帐号列表：长按一行即删除该行（交给 OnDeleteCallback）。
 */
public class DeleteMobileNumListView extends ListView {

	public interface OnDeleteCallback {
		void onDelete(AdapterView<?> parent, int position);
	}

	public DeleteMobileNumListView(Context context) {
		super(context);
	}

	public DeleteMobileNumListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemDeleteCallback(final OnDeleteCallback callback) {
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				callback.onDelete(parent, position);
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
	}
}
