/*
 * Searches all of the signed-in user's orders for a keyword by fetching the order list page by
 * page from the shop server and filtering it in the app. A tap on the search button sets page to 1
 * and found to a new list, then requestPage posts that page number. Each response is filtered into
 * found, and while the server's pageNum is larger than page, the listener asks for the next page.
 * Only after the last page does the adapter receive found, so the list and the no-data label
 * change once per search.
 */
package com.syralio.ling.order;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.order.Vo.OrderVo;
import com.syralio.ling.order.Vo.ProductVo;
import com.syralio.ling.order.adapter.TotalOrderAdapter;
import com.syralio.ling.util.AnalysisOrderUtil;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索订单（我的订单页右上角）：在我的全部订单里找订单号、店铺名或商品名含有输入内容的订单
 */
public class SearchOrderActivity extends VolleyBaseActivity {

	private EditText keywordEdt;
	private ListView resultLv;
	private TextView noDataTv;
	private TotalOrderAdapter adapter;
	/** The search walks every page of my orders: the page asked for and the matches so far. */
	private int page;
	private ArrayList<OrderVo> found;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_order);
		HeaderBar.createCommomBack(this, getString(R.string.search_order), getString(R.string.back), this);
		keywordEdt = (EditText) findViewById(R.id.edt_search_order);
		resultLv = (ListView) findViewById(R.id.lv_search_order);
		noDataTv = (TextView) findViewById(R.id.tv_no_data);
		findViewById(R.id.tv_search_order).setOnClickListener(this);
		adapter = new TotalOrderAdapter(this);
		resultLv.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.tv_search_order) {
			super.onClick(v);
		} else if (keywordEdt.getText().toString().trim().length() == 0) {
			ToastUtils.showToast(mContext, getString(R.string.please_enter_search_order));
		} else {
			// The dialog is dismissed when the first response arrives, so on a search of several
			// pages it covers only the first request.
			showprocessdialog(false);
			page = 1;
			found = new ArrayList<OrderVo>();
			requestPage();
		}
	}

	/** Asks for the page in page of my orders. */
	private void requestPage() {
		String url = UrlConstants.getShopServerUrl() + ":" + UrlConstants.getShopServerPort()
				+ "/appInterface.php?m=order&s=order_search&version=3.0";
		executeRequest(new JsonObjectRequest(Request.Method.POST, url, getSearchInfo(), searchListener(), errorListener()));
	}

	private JSONObject getSearchInfo() {
		JSONObjectUtil json = new JSONObjectUtil();
		try {
			json.put("act", "list");
			// The user is identified by the mobile number stored under registerMobile in the
			// nearbySetting preferences; order_status all lets orders of every status come back.
			json.put("user", new Tools(getApplicationContext(), "nearbySetting").getValue("registerMobile"));
			json.put("page", page);
			json.put("order_status", "all");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	private Response.Listener<JSONObject> searchListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				dismissdialog();
				// Any result other than "0" shows the server message and ends the page walk, and
				// the matches from earlier pages are not handed to the adapter.
				if (!"0".equals(response.optString("result"))) {
					ToastUtils.showToast(mContext, response.optString("message"));
					return;
				}
				String keyword = keywordEdt.getText().toString().trim();
				for (OrderVo order : AnalysisOrderUtil.analysisOrder(response, "all")) {
					// Matching is a case-sensitive substring test against the trimmed keyword: the
					// order matches if its id, its shop name or any of its product names contains
					// it, e.g. keyword 12 matches order id 20120.
					boolean match = order.getOrderId().contains(keyword) || order.getShopName().contains(keyword);
					for (ProductVo product : order.getProductVo()) {
						match |= product.getProductName().contains(keyword);
					}
					if (match) {
						found.add(order);
					}
				}
				// pageNum is read as the page count: with pageNum 3, the responses for pages 1 and
				// 2 each request the next page, and page 3 falls through to show the result; a
				// missing pageNum reads as 0 and ends the walk.
				if (response.optInt("pageNum") > page) {
					page++;
					requestPage();
					return;
				}
				adapter.setOrderDataList(found);
				adapter.notifyDataSetChanged();
				noDataTv.setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
			}
		};
	}
}
