/*
 * Loads the signed-in user's order list from the shop server with a Volley JSON POST and shows it
 * in a pull-to-refresh list, with an empty-state text when nothing comes back. When the view is
 * created, the last stored response from FinalDb is shown first. Each resume, pull-down, status
 * change or RefreshUI call resets paging to page 1 and requests again while online. The fields
 * page, totalnum and isFirst are shared by all of these paths. The response listener uses isFirst
 * to choose between replacing the list (and the stored copy) and appending the next page to it.
 */
package com.syralio.ling.order.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseFragment;
import com.syralio.ling.abutil.LogUtils;
import com.syralio.ling.abutil.NetWorkUtils;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.housekeeeping.activity.view.UIUtils;
import com.syralio.ling.order.OrderTransactJSON;
import com.syralio.ling.order.Vo.OrderVo;
import com.syralio.ling.order.adapter.TotalOrderAdapter;
import com.syralio.ling.util.AnalysisOrderUtil;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TotalOrderFragment extends VolleyBaseFragment implements
		View.OnClickListener {
	private static final String TAG = "com.syralio.ling.order.fragment.TotalOrderFragment";
	private PullToRefreshListView orderListView;
	private TotalOrderAdapter adapter;
	private LayoutInflater inflater;
	private View view;
	/**
	 * While true, the next successful response replaces the list and the stored copy through
	 * initAdapter; after that, responses are appended as further pages.
	 */
	private boolean isFirst = true;
	private Tools tools;
	private TextView noDataTv;

	private static TotalOrderFragment tof;

	/**
	 * Creates the instance on the first call and keeps it in the static field, so every later call
	 * returns that same fragment.
	 */
	public static TotalOrderFragment getInstant() {
		if (tof == null) {
			tof = new TotalOrderFragment();
		}
		return tof;
	}

	FinalDb finalDb;
	/**
	 * Page count read from the server's "pageNum"; it stays 0 after a reset until a response is
	 * parsed, and pull-up loading continues only while it exceeds page.
	 */
	private int totalnum = 0;
	/**
	 * Sent as "order_status" and also passed to AnalysisOrderUtil when rows are parsed; initView
	 * sets it to "all".
	 */
	private String orderStatus;
	/**
	 * Built by initAdapter from the first page; later pages are added to this same list before the
	 * adapter is notified.
	 */
	private ArrayList<OrderVo> orderDataList;
	/**
	 * One-based page number sent with each request.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// The view is inflated only once and reused. If it is still attached to an earlier
		// container, that parent's children are removed first, because Android does not let a view
		// have two parents.
		if (view == null) {
			view = inflater
					.inflate(R.layout.fragment_collect_commodity, null);
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}

		// initView must run first, since the cache load uses orderListView, noDataTv and adapter.
		initView();
		getDataFromCache();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume starts again from page 1, so the stored list shown by onCreateView is
		// replaced by fresh data whenever the device is online.
		initPageData();
		getData();
	}

	private void initPageData() {
		isFirst = true;
		page = 1;
		totalnum = 0;
	}

	private void getData() {
		// Offline, no request is made and the list keeps whatever is currently shown.
		if (NetWorkUtils
				.isConnect(getActivity())) {
			RequestServer();
		}
	}

	/**
	 * Attached only after rows are shown, either in initAdapter or when a page is appended.
	 */
	private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase base) {
			// 下拉刷新
			initData();

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase base) {
			// 上拉加载
			if (totalnum > page) {
				page++;
				if (NetWorkUtils
						.isConnect(getActivity())) {
					RequestServer();
				}
			}
		}
	};

	private void initView() {
		orderStatus = "all";
		orderListView = (PullToRefreshListView) view
				.findViewById(R.id.ll_order_list);
		// The "registerMobile" value from this settings store becomes the "user" field of each
		// request.
		tools = new Tools(getActivity().getApplicationContext(), "nearbySetting");
		noDataTv = (TextView) view.findViewById(R.id.tv_no_data);

		adapter = new TotalOrderAdapter(getActivity());

	}

	/**
	 * Changes the status filter and reloads from page 1, so the next response replaces the current
	 * list.
	 */
	public void receiveOrderCatAndStatus(String orderStatus) {

		this.orderStatus = orderStatus;
		isFirst = true;
		page = 1;
		totalnum = 0;
		getData();
	}

	public void RefreshUI() {
		isFirst = true;
		page = 1;
		totalnum = 0;
		if (NetWorkUtils
				.isConnect(getActivity())) {
			RequestServer();
		}
	}

	public void showOrDismissCheckBox() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Only the first stored row is used; initAdapter then writes it back as the only stored row.
	 */
	private void getDataFromCache() {
		finalDb = FinalDb.create(UIUtils.getContext());
		List<OrderTransactJSON> list = finalDb
				.findAll(OrderTransactJSON.class);

		if (list != null && list.size() > 0) {
			JSONObject jsonobject = null;
			try {
				jsonobject = new JSONObject(list.get(0).getTransactJSON().toString());
			} catch (JSONException e) {

			}
			initAdapter(jsonobject);
		}
		// Ends any refresh indicator that is still showing, whether or not cached data was found.
		orderListView.onRefreshComplete();

	}

	/**
	 * 请求数据 结果显示到界面上
	 */
	private void initData() {
		isFirst = true;
		page = 1;
		totalnum = 0;
		if (NetWorkUtils
				.isConnect(getActivity())) {
			RequestServer();
		}
	}

	private void RequestServer() {
		// The response goes to responseOrderListener and failures go to errorListener;
		// executeRequest comes from VolleyBaseFragment.
		StringBuffer url = new StringBuffer().append(
				UrlConstants.getShopServerUrl()).append(":")
				.append(UrlConstants.getShopServerPort())
				.append("/appInterface.php?m=order&s=order_search")
				.append("&version=3.0");

		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
				url.toString(), getOrderListInfo(), responseOrderListener(),
				errorListener());
		executeRequest(jsonRequest);

	}

	/**
	 * The body is read when the request is built, so it uses the page and orderStatus values
	 * current at that moment.
	 */
	private JSONObject getOrderListInfo() {
		JSONObjectUtil json = new JSONObjectUtil();
		try {
			json.put("act", "list");
			json.put("user", tools.getValue("registerMobile"));
			json.put("page", page);
			json.put("order_status", orderStatus);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	@Override
	protected Response.ErrorListener errorListener() {
		// page and totalnum are left unchanged on failure; the user sees the error toast and the
		// refresh indicator stops.
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showErrortoast();
				TotalOrderFragment.this.dismissdialog();
				orderListView.onRefreshComplete();
			}
		};
	}

	private Response.Listener<JSONObject> responseOrderListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				System.out.println("-------全部订单列表------" + response);
				try {
					orderListView.onRefreshComplete();
					// A "result" of "0" counts as success; any other value, or no "result" key,
					// shows the server "message" and the empty-state text.
					if (response.has("result") && "0".equals(response.getString("result"))) {
						// Pull-up is turned on here and turned off again below when no later page
						// exists. Example: pageNum "1" at page 1 leaves pull-down only.
						orderListView.setMode(PullToRefreshBase.Mode.BOTH);
						if (isFirst) {
							try {
								// If "pageNum" is missing or not a number, totalnum keeps its old
								// value, which is 0 after a reset, so pull-up is disabled.
								String pageNum = response.get("pageNum").toString();
								totalnum = Integer.parseInt(pageNum);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}

							if (totalnum <= page) {
								orderListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
							}
							initAdapter(response);
							// Later responses take the append branch until the next reset.
							isFirst = false;
						} else {
							try {
								// A missing "list" key throws, and the outer JSONException catch
								// leaves the screen unchanged. An empty "list" hides the whole
								// list and shows the empty-state text.
								if (response.toString().length() != 0
										&& response.getJSONArray("list").length() != 0) {
									try {
										String pageNum = response.get("pageNum").toString();
										totalnum = Integer.parseInt(pageNum);
									} catch (NumberFormatException e) {
										e.printStackTrace();
									} catch (JSONException e) {
										e.printStackTrace();
									}

									if (totalnum <= page) {
										orderListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
									}
									noDataTv.setVisibility(View.GONE);
									orderListView.setVisibility(View.VISIBLE);

									ArrayList<OrderVo> nextOrderList = AnalysisOrderUtil
											.analysisOrder(response, orderStatus);
									// Relies on orderDataList having been created by an earlier
									// initAdapter call.
									orderDataList.addAll(nextOrderList);
									adapter.notifyDataSetChanged();
									orderListView.setOnRefreshListener(refreshListener);
								} else {
									orderListView.setVisibility(View.GONE);
									noDataTv.setVisibility(View.VISIBLE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						ToastUtils.showToast(getActivity(), response.optString("message"));
						orderListView.setVisibility(View.GONE);
						noDataTv.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Parses rows for the current orderStatus. A non-empty result shows the list and binds the
	 * adapter; an empty one shows the empty-state text. Whenever json is non-null, every stored
	 * row is deleted and this response is saved in its place, so the next cache load starts from
	 * it.
	 */
	private void initAdapter(JSONObject json) {
		LogUtils.d("order result is " + json);
		orderDataList = AnalysisOrderUtil.analysisOrder(json, orderStatus);
		if (orderDataList.size() > 0) {
			VisibleUI();
			orderListView.setOnRefreshListener(refreshListener);
			adapter.setOrderDataList(orderDataList);
			orderListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			GoneUI();
		}

		if (json != null) {
			finalDb.deleteAll(OrderTransactJSON.class);
			OrderTransactJSON jsons = new OrderTransactJSON();
			jsons.setTransactJSON(json.toString());
			finalDb.save(jsons);
		}

	}

	private void VisibleUI() {
		noDataTv.setVisibility(View.GONE);
		orderListView.setVisibility(View.VISIBLE);
	}

	private void GoneUI() {
		orderListView.setVisibility(View.GONE);
		noDataTv.setVisibility(View.VISIBLE);
		// Sets the no-orders message each time, because the same TextView is also shown without
		// new text when a later page comes back empty.
		noDataTv.setText(getResources().getString(R.string.no_data_for_order));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
	}

	public JSONObject getJSONObjectByGet() {

		StringBuffer url = new StringBuffer().append(
				UrlConstants.getShopServerUrl()).append(":")
				.append(UrlConstants.getShopServerPort())
				.append("/appInterface.php?m=order&s=order_search")
				.append("&version=3.0");
		HttpPost httpPost = new HttpPost(url.toString());

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new org.apache.http.message.BasicNameValuePair("act", "list"));
		params.add(new org.apache.http.message.BasicNameValuePair("user", tools
				.getValue("registerMobile")));
		params.add(new org.apache.http.message.BasicNameValuePair("page", page
				+ ""));
		params.add(new org.apache.http.message.BasicNameValuePair(
				"order_status", orderStatus));

		try {
			HttpEntity reqEntity = new UrlEncodedFormEntity(params, "utf-8");
			httpPost.setEntity(reqEntity);
			HttpClient client = new DefaultHttpClient();
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				System.out.println("----------strResult" + strResult);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}
}
