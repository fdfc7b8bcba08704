/*
 * Shows a paged, pull-to-refresh list of the user's orders, filtered by a status read from the
 * launching intent. onCreate reads the intent extras in initView, then getData posts an
 * order_search "list" request for each status. responseOrderListener parses the reply with
 * AnalysisOrderUtil and either replaces the list (the first load, via initAdapter) or appends to
 * it. The fields page, totalnum and isFirst are shared paging state: every full reload resets them
 * to 1, 0 and true before calling getData, and the listeners read them when replies arrive. Errors
 * and empty results swap the list for the noData view.
 */
package com.syralio.ling.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.NetWorkUtils;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.order.Vo.OrderVo;
import com.syralio.ling.order.adapter.OrderTypeAdapter;
import com.syralio.ling.util.AnalysisOrderUtil;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewOrderTypeActivity extends VolleyBaseActivity implements OrderTypeAdapter.SetRefushUi{
	private OrderTypeAdapter adapter;
	private PullToRefreshListView orderListView;
	private ArrayList<OrderVo> orderDataList;
	private FrameLayout noData;
	private Tools tools;
	/** 页面参数 */
	private int page = 1;
	/**
	 * Defaults to "all" unless the intent supplies a non-empty orderStatus extra; it is sent as
	 * order_status and also passed to AnalysisOrderUtil.
	 */
	private String orderStatus = "all";
	/**
	 * Page count reported by the server as pageNum; pull-up loads another page only while it
	 * exceeds page. For example, pageNum 3 allows pages 2 and 3, then stops because 3 > 3 is
	 * false.
	 */
	private int totalnum = 0;
	private int position;
	/** 是否第一次取订单 */
	private boolean isFirst = true;
	private String orderType = "查看所有订单";
	private boolean isUpdate = false;
	//pulltolistview刷新  
		private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down restarts from page one, so the next reply is treated as a first load
				// and replaces the list instead of appending to it.
				isFirst = true;
				page = 1;
				totalnum = 0;
				getData(orderStatus);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// When there is no further page or no network, the refresh indicator must still be
				// stopped here, since no request will do it.
				if(totalnum > page && NetWorkUtils.isConnect(mContext)){
					page ++;
					getData(orderStatus);
				} else {
					orderListView.onRefreshComplete();
				}
			}
		};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_type);
		initView();
		getData(orderStatus);
	}

	//5表示待处理订单包括退款中的 ,
	private void getData(String status) {
		if(NetWorkUtils.isConnect(this)) {
			// Status "5" fans out into three separate requests, one per refund state, all handled
			// by the same listener. Any other non-empty status is sent as is, and a null or empty
			// status sends nothing.
			if (status != null && !status.equals("") && status.equals("5")) {
				RequestServer("refunding");
				RequestServer("refund_success");
				RequestServer("refund_cancel");
			}else if (status != null && !status.equals("")) {
				RequestServer(status);
			}
		} else {
			// Ends any pull gesture in progress, because no request will complete it.
			orderListView.onRefreshComplete();
			Toast.makeText(this, "网络不给力，请稍后再试！", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void RequestServer(final String status){
		// The progress dialog shown here is dismissed by the response or error listener.
		showprocessdialog(false);
		final StringBuffer url = new StringBuffer();
		url.append(UrlConstants.getShopServerUrl()).append(":")
			.append(UrlConstants.getShopServerPort()).append("/appInterface.php?m=order&s=order_search&version=3.0");
		executeRequest(
				new JsonObjectRequest(Request.Method.POST, url.toString(), getOrderListInfo(status), responseOrderListener(), errorListener()));
	}
	
	/**
	 * Builds the POST body from the stored mobile number and the current page, so page must be set
	 * before this is called.
	 */
	private JSONObject getOrderListInfo(String status){
		JSONObjectUtil json = new JSONObjectUtil();
		try {
			json.put("act", "list");
			json.put("user", tools.getValue("registerMobile"));
			json.put("page", page);
			json.put("order_status", status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	private void initView() {
		NewStatusBarUtils.setStatusBarColor(this,R.color.app_color);
		// Both extras are optional; a null or empty value keeps the default title and the "all"
		// status.
		String temp = getIntent().getStringExtra("orderType");
		if (temp != null && !temp.equals("")) {
			orderType = temp;
		}
		String type = getIntent().getStringExtra("orderStatus");
		if (type != null && !type.equals("") ) {
			orderStatus = type;
		}
		setActivityHeaderStyle(HeaderBar.createCommomBack(this, orderType, "",this));
		orderListView = (PullToRefreshListView) findViewById(R.id.order_type_list);
		noData = (FrameLayout) findViewById(R.id.not_data);
		// tools must exist before getData runs, because getOrderListInfo reads the mobile number
		// through it.
		tools = new Tools(getApplicationContext(), "nearbySetting");
		adapter = new OrderTypeAdapter(this,this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initPageData(){
		isFirst = true;
		page =1 ;
		totalnum = 0;
	}

	public void RefreshUI(){
		isFirst = true;
		page =1 ;
		totalnum = 0;
		if (NetWorkUtils.isConnect(mContext)) {
			getData(orderStatus);
		} else {
			Toast.makeText(this, "网络不给力，请稍后再试！", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected Response.ErrorListener errorListener() {
		// Captures page when the request is built, which is after a pull-up has incremented it. A
		// failure then rolls back only that increment: page 3 failing while page is still 3
		// returns it to 2, so the next pull-up retries 3. If a reset has set page to 1 in the
		// meantime, nothing is rolled back.
		final int requestPage = page;
		return new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				showErrortoast();
				dismissdialog();
				// A failed first load leaves nothing to show, so the empty view replaces the list.
				if (isFirst) {
					orderListView.setVisibility(View.GONE);
					noData.setVisibility(View.VISIBLE);
				} else if (page == requestPage && page > 1) {
					page--;
				}
				orderListView.onRefreshComplete();
			}
		};
	}
	
	private Response.Listener<JSONObject> responseOrderListener(){
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				System.out.println("-------全部订单列表------" + response);
				try {
					dismissdialog();
					orderListView.onRefreshComplete();
					// A result of "0" marks success; any other result shows the server message and
					// the empty view.
					if (response.has("result") && "0".equals(response.getString("result"))) {
						// Both pull directions are enabled first and narrowed to pull-down only
						// once the last page is reached.
						orderListView.setMode(PullToRefreshBase.Mode.BOTH);
						if (isFirst) {
							try {
								// A missing or non-numeric pageNum leaves totalnum at its reset
								// value of 0, so 0 <= page turns off loading more.
								totalnum = Integer.parseInt(response.get("pageNum").toString());
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (totalnum <= page) {
								orderListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
							}
							initAdapter(response);
							// Cleared only after the first reply, so later replies append instead
							// of replacing.
							isFirst = false;
						}else{
							try {
								// getJSONArray throws if "list" is absent, which the inner catch
								// swallows. An empty array keeps the existing rows and shows the
								// empty view only when nothing has been loaded.
								if (response.toString().length() != 0
										&& response.getJSONArray("list").length() != 0 ) {
									try {
										totalnum = Integer.parseInt(response.get("pageNum").toString());
									} catch (NumberFormatException e) {
										e.printStackTrace();
									} catch (JSONException e) {
										e.printStackTrace();
									}
									if(totalnum <= page){
										orderListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
									}
									VisibleUI();
									ArrayList<OrderVo> analysisOrder = AnalysisOrderUtil.analysisOrder(response,orderStatus);
									// If the first page was empty, initAdapter never attached the
									// adapter, so it is attached here before the new rows are
									// appended.
									if (orderDataList.isEmpty()) {
										adapter.setOrderDataList(orderDataList);
										orderListView.setAdapter(adapter);
									}
									orderDataList.addAll(analysisOrder);
									adapter.notifyDataSetChanged();
									orderListView.setOnRefreshListener(refreshListener);
								}else if (orderDataList.isEmpty()) {
									orderListView.setVisibility(View.GONE);
									noData.setVisibility(View.VISIBLE) ;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						ToastUtils.showToast(mContext, response.optString("message"));
						orderListView.setVisibility(View.GONE);
						noData.setVisibility(View.VISIBLE) ;
					}
				} catch (Exception e) {
					// Any exception while handling the reply falls back to the empty view and
					// closes the dialog.
					noData.setVisibility(View.VISIBLE) ;
					dismissdialog();
					e.printStackTrace();
				}
			}
		};
	}

	private void initAdapter(JSONObject json){
		// Replaces the list with the parsed first page; the adapter is attached only when there
		// are rows.
		orderDataList =AnalysisOrderUtil.analysisOrder(json,this.orderStatus);
		if(orderDataList.size()>0){
			VisibleUI();
			orderListView.setOnRefreshListener(refreshListener);
			adapter.setOrderDataList(orderDataList);
			orderListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}else{
			GoneUI();
		}
	}
	

	private void VisibleUI(){
		noData.setVisibility(View.GONE);
		orderListView.setVisibility(View.VISIBLE);
	}

	private void GoneUI(){
		noData.setVisibility(View.VISIBLE);
		orderListView.setVisibility(View.GONE);
	}

	@Override
	public void refush(boolean isRefush) {
		// Resets paging even when no reload is requested, so the next fetch starts at page one as
		// a first load.
		initPageData();
		if(isRefush){
			getData(orderStatus);
		}
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the list when control returns with request code 819 and the EVALUATE_RESULT code
        // from NewEvaluateOrderActivity.
        if(requestCode==819&&resultCode==NewEvaluateOrderActivity.EVALUATE_RESULT)
        {
            RefreshUI();
        }
    }
	
}
