/*
 * Lists failed invitations, those with "isCheck" set to "0", ten per page in a pull-to-refresh
 * list backed by MyInvitationMainAdapter, whose rows offer a retry. initViewAndData resets paging
 * and requests page 1. The response listener appends parsed rows to list_cache_fail, creates the
 * adapter on the first page or refreshes it later, and installs a pull-up listener that raises
 * page_fail and requests the next page. Pull-up stays enabled only while page_fail times ten is
 * below totalnum_fail.
 */
package com.syralio.ling.invitation.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseFragment;
import com.syralio.ling.invitation.adapter.MyInvitationMainAdapter;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FailedFragment extends VolleyBaseFragment {

	private View view;
	// 邀请数据相关
	private List<Map<String, Object>> list_cache_fail;
	private PullToRefreshListView list_my_invitation_list;
	private MyInvitationMainAdapter myadapter;
	private int totalnum_fail = 0;
	/**
	 * 1-based number of the page last requested; the listener uses it to choose between first-load
	 * handling and append handling.
	 */
	private int page_fail = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls, and detaching it from its old parent lets the
		// same instance be returned again.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_failed, null);
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
		return view;
	}

	/**
	 * onCreateView must have run first, because this reads from view; it discards any rows from an
	 * earlier load.
	 */
	public void initViewAndData() {
		list_my_invitation_list = ((PullToRefreshListView) view.findViewById(R.id.list_my_invitation_list));
		totalnum_fail = 0;
		page_fail = 1;
		list_cache_fail = new ArrayList<Map<String, Object>>();
		initdata(page_fail);
	}

	private void initdata(int pageIndex) {
		StringBuffer sb = new StringBuffer();
		sb.append(UrlConstants.getBcpServerUrl()).append(":")
				.append(UrlConstants.getBcpServerPort())
				.append("/mobileInterface/user/invite/list");
		final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, sb.toString(), getinvitationlistparams(pageIndex),
				invitationResponseListener(), errorListener());
		executeRequest(jsonObjectRequest);
	}

	private JSONObject getinvitationlistparams(int pageIndex) {
		JSONObjectUtil json = new JSONObjectUtil();
		Tools t = new Tools(getActivity(), "nearbySetting");
		try {
			json.put("userId", String.valueOf(t.getValue("userId")));
			// Asks the server only for entries whose check flag is "0", which the adapter shows
			// with the retry layout.
			json.put("isCheck", "0");
			json.put("pageIndex", String.valueOf(pageIndex));
			return json;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null body means the request is sent without parameters.
		return null;
	}

	private Response.Listener<JSONObject> invitationResponseListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// No "result" field is checked here; any non-empty response is parsed.
					list_my_invitation_list.onRefreshComplete();
					// Pull-up is turned off for every response and switched back on below only if
					// more rows remain.
					list_my_invitation_list.setMode(PullToRefreshBase.Mode.DISABLED);
					if (response.length() > 0 && page_fail == 1) {
						try {
							JSONArray jsonarray = response.getJSONArray("list");
							totalnum_fail = Integer.parseInt(response.get(
									"totalNumber").toString());
							// With a total of 15, page 1 gives 10 < 15, so pull-up is enabled.
							// Page 2 gives 20 < 15, which is false, so it stays off.
							if ((page_fail * 10) < totalnum_fail) {
								list_my_invitation_list
										.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							}
							for (int i = 0; i < jsonarray.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								JSONObject json = jsonarray.getJSONObject(i);
								Iterator<String> keyIterator = json.keys();
								String key = "";
								while (keyIterator.hasNext()) {
									key = keyIterator.next();
									map.put(key, json.getString(key));
								}
								list_cache_fail.add(map);
							}
							// Created once per reload over list_cache_fail, and the adapter reads
							// its contact list at this point.
							myadapter = new MyInvitationMainAdapter(getActivity(), list_cache_fail);
							list_my_invitation_list.setAdapter(myadapter);
							list_my_invitation_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

								@Override
								public void onPullDownToRefresh(
										PullToRefreshBase refreshView) {
									// 不理他
								}

								@Override
								public void onPullUpToRefresh(
										PullToRefreshBase refreshView) {
									// 上拉加载数据
									if (totalnum_fail > page_fail * 10) {
										page_fail++;
										initdata(page_fail);
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
						myadapter.notifyDataSetChanged();
					} else if (response.length() > 0 && page_fail > 1) {
						try {
							JSONArray jsonarray = response.getJSONArray("list");
							totalnum_fail = Integer.parseInt(response.get(
									"totalNumber").toString());
							if ((page_fail * 10) < totalnum_fail) {
								list_my_invitation_list
										.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							}
							for (int i = 0; i < jsonarray.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								JSONObject json = jsonarray.getJSONObject(i);
								Iterator<String> keyIterator = json.keys();
								String key = "";
								while (keyIterator.hasNext()) {
									key = keyIterator.next();
									map.put(key, json.getString(key));
								}
								list_cache_fail.add(map);
							}
							// The same list instance is set again before notifying, so the
							// appended rows appear.
							myadapter.setlist(list_cache_fail);
							myadapter.notifyDataSetChanged();
							list_my_invitation_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

								@Override
								public void onPullDownToRefresh(
										PullToRefreshBase refreshView) {
									// 不理他
								}

								@Override
								public void onPullUpToRefresh(
										PullToRefreshBase refreshView) {
									// 上拉加载数据
									if (totalnum_fail > page_fail * 10) {
										page_fail++;
										initdata(page_fail);
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
						dismissdialog();
					}
				} catch (Exception e) {
					// Logs the raw response when handling throws, so it can be inspected.
					Log.i("MyInvitationMainActivity", response.toString());
					e.printStackTrace();
				}
				// Runs on every response, including the page-1 path, which has no dismiss call of
				// its own.
				dismissdialog();
			}
		};

	}
}
