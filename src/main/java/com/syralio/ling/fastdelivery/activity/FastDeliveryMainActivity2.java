/*
 * Shows the goods of one category, chosen by intent extras, in a pull-to-refresh list that pages
 * through a server feed. onCreate first draws any reply cached in FinalDb for that category, then
 * a delayed Handler message starts a live fetch of page 1. Pulling down restarts from page 1, and
 * pulling up asks for the next page while totalpage exceeds page. getGoods sends the request and
 * requestSuccess passes method 45 replies to refreshUI. refreshUI appends rows to the shared list,
 * builds or redraws the adapter, and on a first page stores the whole reply as the new cache.
 */
package com.syralio.ling.fastdelivery.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.LogUtils;
import com.syralio.ling.abutil.NetWorkUtils;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.common.vo.UidBean;
import com.syralio.ling.db.FinalDBHelper;
import com.syralio.ling.fastdelivery.adapter.FastDeliveryAdapter;
import com.syralio.ling.fastdelivery.vo.FastdeliveryGoodsData;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.volley.VolleyRequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FastDeliveryMainActivity2 extends VolleyBaseActivity {
	List<Map<String, Object>> subcat;
	String catid ="";
	String cat="";
	TextView tv_cart_num;
	/**
	 * Page to request next, counted from 1 and reset to 1 on every restart.
	 */
	private int page = 1;
	/**
	 * Page count from pageNums of the last successful reply; while it is 0, pulling up never
	 * fetches.
	 */
	private int totalpage=0;
	private PullToRefreshListView pull_goods;
	/**
	 * True while the next reply is a first page: it makes refreshUI build a new adapter, and it
	 * decides whether the reply is cached or appended to arr_cache.
	 */
	private boolean isFirst=true;
	private JSONArray arr_cache;
	private FinalDb fd;
	private List<FastdeliveryGoodsData> fastdeliver_data;
	private String sort ="1";
	/**
	 * Rows shown by the adapter, one map per goods object; refreshUI only appends, so each restart
	 * replaces the list first.
	 */
	private List<Map<String,Object>> list;
	private FastDeliveryAdapter myadapter;
	
	
	/**
	 * Runs 600 ms after onCreate, and only when a network is present; otherwise the cached rows
	 * stay. The refreshUI call in initCacheData has already set isFirst to false, so it is set
	 * back here so that the live page 1 replaces the adapter and the cache.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (NetWorkUtils.isConnect(mContext)) {
				page=1;
				totalpage=0;
				isFirst=true;
				list = new ArrayList<>();
				getGoods();
			}

		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ast_delivery_main2);
		HeaderBar mActionBar = HeaderBar.createFastDeliveryBack(this, "便利店", "返回", R.drawable.img_search, this);
		tv_cart_num = mActionBar.getTv_cart();

		subcat=(List<Map<String, Object>>) getIntent().getSerializableExtra("list_child");
		try {
			// If the catid extra is missing this line throws, and the catch leaves catid and cat
			// empty.
			if(getIntent().getStringExtra("catid").length()>0){
				catid=getIntent().getStringExtra("catid");
				cat=getIntent().getStringExtra("cat");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		pull_goods = (PullToRefreshListView) findViewById(R.id.pull_goods);
		fd = FinalDBHelper.createFinalDb(mContext);
		initCacheData();
		mHandler.sendEmptyMessageDelayed(0, 600);

		pull_goods.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				list = new ArrayList<>();
				page = 1;
				totalpage = 0;
				isFirst = true;
				list = new ArrayList<>();
				getGoods();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(totalpage>page) {
					page++;
					getGoods();
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void initCacheData() {
		list = new ArrayList<>();
		// Single quotes are doubled so catid fits inside the quoted literal, e.g. a'b becomes
		// 'a''b'.
		fastdeliver_data=fd.findAllByWhere(FastdeliveryGoodsData.class, "catid = '"+catid.replace("'", "''")+"'");
		if(fastdeliver_data!=null && fastdeliver_data.size()>0)
			try {
				refreshUI(new JSONObject(fastdeliver_data.get(0).getData()));
			} catch (Exception e) {
				e.printStackTrace();
				showErrortoast();
			}

	}
	/**
	 * 获取商品
	 */
	public void getGoods(){
		showprocessdialog(false);
		VolleyRequestManager.cancelAll(this);
		// Page is sent as a string and the community code gets an "F" prefix.
		WizardAPI.getFestDeliveryType(this, mSession.getRegisterMobile2(), "F"+mSession.getSmallCommunityCode(), catid, ""+page, sort, "2", this);
	}
	

	private void refreshUI(JSONObject result) {
		// Only a reply with result "0" and a list counts as success; anything else hides the list
		// and shows the server message, or a generic error when there is none.
		if (result.has("result") && "0".equals(result.optString("result")) && result.has("list")) {
			pull_goods.onRefreshComplete();
			pull_goods.setMode(PullToRefreshBase.Mode.BOTH);
			if (result.length() > 0 && "0".equals(result.optString("result"))) {
				if (result.toString().length() != 0 && result.optJSONArray("list").length() != 0) {
					pull_goods.setVisibility(View.VISIBLE);
					// pageNums "3" on page 3 leaves pull-down as the only gesture, since no page 4
					// exists.
					totalpage=Integer.parseInt(result.optString("pageNums"));
					if(!result.isNull("userid")) {
						mSession.setUserId(result.optString("userid"));
						UidBean.getInstant().setUid(result.optString("userid"));
					}
					if(totalpage<=page) {
						pull_goods.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
					}
					JSONArray arr = result.optJSONArray("list");
					for (int i=0 ; i<arr.length() ;i++){
						Map<String, Object> map=new HashMap<>();
						JSONObject mJsonObject=arr.optJSONObject(i);
						Iterator<String> it = mJsonObject.keys();
						String key = null;
						while(it.hasNext()) {
							key = it.next();
							// JSON nulls become "", so {"name":"milk","img":null} maps name to
							// "milk" and img to "".
							map.put(key, arr.optJSONObject(i).isNull(key) ? "" : mJsonObject.optString(key));
						}
						list.add(map);
					}
					// The first page gets a new adapter over list and this page's array, which
					// later pages extend (arr_cache); a later page only redraws it.
					if (isFirst) {
						myadapter = new FastDeliveryAdapter(mContext, list,
								(LinearLayout) findViewById(R.id.ll_settlement), tv_cart_num, arr, pull_goods);
						pull_goods.setAdapter(myadapter);
					} else {
						myadapter.notifyDataSetChanged();
					}
				} else {
					pull_goods.setVisibility(View.GONE);
				}
			} else {
				pull_goods.setVisibility(View.GONE);
				if ( result.has("message") && result.optString("message").length() > 0) {
					ToastUtils.showToast(mContext, result.optString("message"));
				} else {
					showErrortoast();
				}
			}
		}else{
			pull_goods.setVisibility(View.GONE);
			if ( result.has("message") && result.optString("message").length() > 0) {
				ToastUtils.showToast(mContext, result.optString("message"));
			} else {
				showErrortoast();
			}
		}
		// Runs for every reply, failed ones included, so isFirst ends up false either way.
		if (isFirst) {
			arr_cache = result.optJSONArray("list");
			isFirst = false;
			if (list != null && list.size() > 0) {
				// The old row is deleted first so that each catid keeps at most one cached reply.
				fd.deleteByWhere(FastdeliveryGoodsData.class, "catid = '"+catid.replace("'", "''")+"'");
				FastdeliveryGoodsData queryQustions = new FastdeliveryGoodsData();
				queryQustions.setData(result.toString());
				queryQustions.setCatid(catid);
				List<FastdeliveryGoodsData> list_qustion = fd.findAllByWhere(FastdeliveryGoodsData.class,
						"catid = '"+catid.replace("'", "''")+"'");
				if (list_qustion == null || list_qustion.size() == 0) {
					fd.save(queryQustions);
				}

			}
		} else {
			// A later page adds its objects to arr_cache.
			for (int m = 0; result.optJSONArray("list") != null && m < result.optJSONArray("list").length(); m++) {
				arr_cache.put(result.optJSONArray("list").optJSONObject(m));
			}
		}
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

			case R.id.actionbar_rightButton:
				break;
		}
	}
	
	@Override
	public void requestSuccess(JSONObject result, int method) throws JSONException {
		super.requestSuccess(result, method);
		// Ends the pull animation before the reply is parsed.
		pull_goods.onRefreshComplete();
		dismissdialog();
		LogUtils.d("便利店商品 result is "+result);
		// Replies with any other method code are logged here and not shown.
		if (method == 45) {
			refreshUI(result);
		} 
	}

	@Override
	public void requestError(VolleyError error, int method) {
		super.requestError(error, method);
		pull_goods.onRefreshComplete();
	}
	
	
}
