/*
 * Shows a pull-to-refresh grid of point goods for starting a reward, filtered by a row of radio
 * tabs. onCreate calls initView, which registers the tab and pull listeners and then checks the
 * "all" tab; that check fires the tab listener and loads page 1. loadLaunchPrizeList first fills
 * the grid from locally built sample items through refreshListUI, then posts a paged request whose
 * listeners only reset the pull state or show a toast. curPage, pointGoodsList and
 * launchPrizeAdapter are shared by every load path, and refreshListUI decides from curPage whether
 * a page replaces or extends the list.
 */
package com.syralio.ling.invitation.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.activity.userlogin.vo.SearchGoodsVo;
import com.syralio.ling.invitation.adapter.LaunchPrizeAdapter;
import com.syralio.ling.invitation.vo.PointGoodsVo;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * <p>Title：LaunchPrizeActivity.java</p>
 * <p>Description：发起悬赏Activity</p>  
 */
public class LaunchPrizeActivity extends VolleyBaseActivity implements View.OnClickListener {

	
	/**
	 * Last page merged into pointGoodsList; starts at 0, is set to 1 on a tab change or pull-down,
	 * and moves forward only inside refreshListUI.
	 */
	int curPage;
	List<PointGoodsVo> pointGoodsList; //积分商品集合
	LaunchPrizeAdapter launchPrizeAdapter; //积分商品适配器
	PullToRefreshGridView pullToRefreshGridView; 
	int checkedId; //标签标号
	RadioGroup rg_type;//标签组输入框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch_prize);
		initView();
		initData();
	}
 
	/**
	 * 初始化控件
	 */
	private void initView() {
		pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pullToRefreshGridView);
        GridView gridView = pullToRefreshGridView.getRefreshableView();
		// 5dp converted to pixels for the current screen density, used for both row and column
		// gaps.
		int padding = Utils.dip2px(mContext, 5);
		gridView.setHorizontalSpacing(padding);
		gridView.setVerticalSpacing(padding);
		
		rg_type = (RadioGroup)findViewById(R.id.rg_type);
		rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				// Tab id is stored and paging restarts from page 1 for the new tab.
				checkedId = id;
				curPage = 1;
				loadLaunchPrizeList(curPage);
			}
		});
		// Must come after the listener is registered, because this programmatic check is what
		// triggers the first load.
		rg_type.check(R.id.rb_all);
		
		pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				curPage = 1;
				loadLaunchPrizeList(curPage);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Requests the next page without touching curPage; refreshListUI advances it only
				// if that page is appended.
				loadLaunchPrizeList(curPage+1);
			}
		});
	}
	
	private List<PointGoodsVo> initTestData() {
		List<PointGoodsVo> list = new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			PointGoodsVo goodsVo = new PointGoodsVo();
			goodsVo.setGoodsId(String.valueOf(i));
			goodsVo.setGoodsPic("http://img4.duitang.com/uploads/item/201407/18/20140718193511_XauHR.thumb.700_0.jpeg");
			goodsVo.setGoodsNum("1");
			goodsVo.setGoodsPoint("34");
			goodsVo.setGoodsName("你真他妹的屌炸天");
			list.add(goodsVo);
		}
		
		return list;
	}

	/**
	 * 访问接口，查询发起悬赏积分商品列表
	 * @param page 页码
	 */
	private void loadLaunchPrizeList(int page) {
		
		// The grid is filled from initTestData right away, before the network request below is
		// sent.
		refreshListUI(page, initTestData());
		
		StringBuffer url = new StringBuffer();
		url.append(UrlConstants.getShopServerUrl()).append(":").append(UrlConstants.getShopServerPort())
				.append("/apkInterface.php?m=shop&s=nearby");
		url.toString();
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url.toString(),
				getGoodsParams(page), goodsResponseListener(page),
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showErrortoast();
						pullToRefreshGridView.onRefreshComplete();
						// After a failure only pull-down stays enabled, so further pages can't be
						// requested until a refresh succeeds.
						pullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
					}
				});

		executeRequest(request);
	}

	private JSONObject getGoodsParams(int page) {
		JSONObjectUtil jsonobj = new JSONObjectUtil();
		// Reads the community code from the "nearbySetting" preferences; the page number is sent
		// as a string.
		Tools tools = new Tools(LaunchPrizeActivity.this,"nearbySetting");
		try {
			jsonobj.put("controll", "nearby");
			jsonobj.put("smallUnitCode", String.valueOf(tools.getValue("smallCommunityCode")));
			jsonobj.put("page", String.valueOf(page));
			return jsonobj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only if a put throws; the request is then built with a null body.
		return null;
	}

	private Response.Listener<JSONObject> goodsResponseListener(final int page) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					pullToRefreshGridView.onRefreshComplete();
					// A response of any kind turns on pull-up as well, allowing the next page to
					// be asked for.
					pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
					pullToRefreshGridView.setVisibility(View.VISIBLE);
					// "0" in result means success; any other value shows the server's message as a
					// toast.
					if ("0".equals(response.optString("result"))) {
						Log.d("请求返回", response.toString());
						JSONArray jsonArray = response.optJSONArray("list");
						JSONObject jsonObj;
						List<SearchGoodsVo> list = new ArrayList<SearchGoodsVo>();
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObj = jsonArray.optJSONObject(i);
							SearchGoodsVo vo = new SearchGoodsVo();
							vo.setGoodsId(jsonObj.optString(""));
							vo.setGoodsMarketPrice(jsonObj.optString(""));
							vo.setGoodsName(jsonObj.optString(""));
							vo.setGoodsPic(jsonObj.optString(""));
							vo.setGoodsPrice(jsonObj.optString(""));
							vo.setGoodsPromotePrice(jsonObj.optString(""));
							vo.setGoodsStock(jsonObj.optString(""));
							list.add(vo);
						}
					} else {
						ToastUtils.showToast(LaunchPrizeActivity.this, response.optString("message"));
					}
				} catch (Exception e) {
					showErrortoast();
					e.printStackTrace();
				}
			}

		};
	}
	
    /**
     * Replaces the list when page equals curPage and curPage is 0 or 1, appends when page is
     * curPage + 1 and then advances curPage; e.g. curPage 1, page 2 appends and sets curPage to 2.
     * Any other pair, such as page 2 arriving again while curPage is 2, leaves the list unchanged
     * but still refreshes the adapter.
     */
    public void refreshListUI(int page,final List<PointGoodsVo> list) {
    	pullToRefreshGridView.onRefreshComplete();
		// Pull-up is disabled here; the success listener re-enables it.
		pullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
    	if (curPage == page && (curPage == 1 || curPage == 0)) {
			pointGoodsList = list;
		} else if (curPage == page - 1) {
			pointGoodsList.addAll(list);
			curPage = page;
		}
		// The adapter is created on the first call and afterwards only given the current list and
		// notified.
		if (launchPrizeAdapter == null) {
			launchPrizeAdapter = new LaunchPrizeAdapter(this, pointGoodsList);
			pullToRefreshGridView.setAdapter(launchPrizeAdapter);
		} else {
			launchPrizeAdapter.setPointGoodsList(pointGoodsList);
			launchPrizeAdapter.notifyDataSetChanged();
		}
	}
	
	
	
	public void initData() {
		
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
}
