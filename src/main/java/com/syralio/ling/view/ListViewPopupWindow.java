/*
 * A popup that drops a ListView below an anchor view, built from the adapter and size passed to
 * the constructor.
 */
package com.syralio.ling.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * 下拉弹出的列表菜单
 */
public class ListViewPopupWindow extends PopupWindow {
	private final ListView listView;

	public ListViewPopupWindow(Context context, ListAdapter adapter, int width, int height) {
		super(width, height);
		listView = new ListView(context);
		listView.setAdapter(adapter);
		setContentView(listView);
		// Focusable, outside-touchable and a transparent background together let a tap outside or
		// the back key dismiss the popup.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void setListViewBackground(int colorRes) {
		// Takes a resource id for setBackgroundResource, not a colour value.
		listView.setBackgroundResource(colorRes);
	}

	/** The caller dismisses the window itself once it has taken the choice (MessageCenterActivity.reLoadData). */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void show(View anchor, int xoff, int yoff) {
		// xoff and yoff shift the popup from the anchor's lower left corner.
		showAsDropDown(anchor, xoff, yoff);
	}
}
