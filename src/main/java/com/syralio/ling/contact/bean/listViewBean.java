/*
 * Process-wide holder pairing a list adapter with the pull-to-refresh list view it feeds, so any
 * code reaching the single instance can refresh or update that list.
 */
package com.syralio.ling.contact.bean;

import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class listViewBean {
	private BaseAdapter MyAdapter;
	private PullToRefreshListView pullListView;

	public BaseAdapter getMyAdapter() {
		return MyAdapter;
	}

	public void setMyAdapter(BaseAdapter myAdapter) {
		MyAdapter = myAdapter;
	}

	public PullToRefreshListView getPullListView() {
		return pullListView;
	}

	public void setPullListView(PullToRefreshListView pullListView) {
		this.pullListView = pullListView;
	}

	private static listViewBean contact_bean;

	/**
	 * Created on first call and reused after; both fields stay null until their setters run.
	 */
	public static listViewBean getInstance() {
		if (contact_bean == null) {
			contact_bean = new listViewBean();
		}
		return contact_bean;
	}

}
