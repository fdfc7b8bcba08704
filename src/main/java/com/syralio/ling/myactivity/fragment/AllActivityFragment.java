/*
 * Shows the full list of community activities in a pull-to-refresh list. On creation it first
 * shows rows cached in a local FinalDb table under activityMode '1', then requests page 1 from the
 * server; pulling down reloads page 1 and pulling up asks for curPage+1. Each successful response
 * is parsed into ActivityVo objects and passed to refreshListUI, which replaces the list for page
 * 1 (caching it when no type filter is set) or appends a page only if it directly follows curPage.
 * A type search or returning OK from the details screen reloads page 1.
 */
package com.syralio.ling.myactivity.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseFragment;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.myactivity.activity.ActivityDetailsActivity;
import com.syralio.ling.myactivity.adapter.ActivityAdapter;
import com.syralio.ling.myactivity.vo.ActivityVo;
import com.syralio.ling.passport.PassportActivity;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description: 全部活动
 */
public class AllActivityFragment extends VolleyBaseFragment implements AdapterView.OnItemClickListener,View.OnClickListener {
	/**
	 * Root view kept across onCreateView calls so the layout is inflated and wired only once.
	 */
	private View view;
	private LayoutInflater inflater;
	/**
	 * Type filter sent with each request; empty or "0" means no filter, and only unfiltered page-1
	 * results are cached.
	 */
	public String activityTypeId;  //搜索查询条件
	public int listViewHeight;
	private LinearLayout ll_list;
	private PullToRefreshListView pullToRefreshListView;
	
	Dialog propertyDialog;
	ActivityAdapter activityAdapter;
	List<ActivityVo> activityList;
	FinalDb finalDb;
	/**
	 * Last page merged into activityList; a page is appended only when it equals curPage+1.
	 */
	private int curPage;  //当前页

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_activity, null);
			initView();
		}
		// A reused view may still sit in its previous parent, and a view with a parent can't be
		// added to a new container, so that parent is emptied first.
		ViewGroup localViewGroup = (ViewGroup) view.getParent();
		if (localViewGroup != null) localViewGroup.removeAllViewsInLayout();

		// Runs on every onCreateView, so each recreation shows the cache and requests page 1
		// again.
		initData();
		return this.view;
	}
	
	/**
	 * 初始化界面
	 */
	public void initView () {
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
		pullToRefreshListView.setOnItemClickListener(this);
		View parent = (View) pullToRefreshListView.getParent();
		// Posted so the height is applied after the parent has been laid out.
		parent.post(new Runnable() {
			@Override
			public void run() {
				ViewGroup.LayoutParams params = pullToRefreshListView.getLayoutParams();
				parent.getHeight();
				params.height = listViewHeight;
				pullToRefreshListView.setLayoutParams(params); 
			}
		});
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pulling down resets curPage to 1 before asking for page 1.
				loadActivityList(curPage = 1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// curPage is not changed here; refreshListUI advances it only when this page
				// arrives.
				loadActivityList(curPage + 1);
			}
		});
	}

	
	/**
	 * 初始化数据
	 */
	public void initData () {
		// The upgrade callback does nothing.
		finalDb = FinalDb.create(getActivity(), "CloudCity.db", true, 20, new FinalDb.DbUpdateListener() {
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
		});
		// Rows saved by the last unfiltered page-1 load, shown at once before the network reply.
		List<ActivityVo> aList = finalDb.findAllByWhere(ActivityVo.class, "activityMode = '1'");
		curPage = 1;
		// Page 1 replaces the list, and when unfiltered these cached rows are deleted and saved
		// again.
		this.refreshListUI(1,aList);
		curPage = 1;
		loadActivityList(1);
	}
	
	@Override
	public void onClick(View v) {
		PassportActivity passportActivity= (PassportActivity) getActivity();
		switch (v.getId()) {
		}
	}
	
	public List<ActivityVo> initTestData () {
		List<ActivityVo> aList = new ArrayList<ActivityVo>();
		for (int i = 0; i < 10; i++) {
			ActivityVo activityVo = new ActivityVo();
			activityVo.setActivityId(String.valueOf(i));
			activityVo.setActivityAddr("宝安区体育馆");
			activityVo.setActivityContent("打乒乓球或篮球");
			activityVo.setActivityDate("2015-0103 13:30");
			activityVo.setActivityInitiator("张三");
			activityVo.setActivityIsJoin("1");
			activityVo.setActivityJoinNum("30");
			activityVo.setActivityName("打球");
			activityVo.setActivityPic("http://news.xinhuanet.com/photo/2011-06/25/121584236_241n.jpg");
			activityVo.setActivityStatus("1");
			activityVo.setActivityTotalNum("60");
			aList.add(activityVo);
		}
		return aList;
	}
	/**
	 * 列表查询参数
	 */
	public JSONObject getHouseAdress(int page) {
		// Request body: filter, user id and community code from the "nearbySetting" store, page
		// number and a fixed page size of 10, all as strings.
		JSONObjectUtil object=new JSONObjectUtil();
		Tools mTools=new Tools(getActivity(), "nearbySetting");				
		try {
			object.put("activityTypeId", activityTypeId);
			object.put("phoneUserId", mTools.getValue("userId"));
			object.put("smallCommunityCode", mTools.getValue("smallCommunityCode"));
			object.put("indexPage", String.valueOf(page));
			object.put("pageSize", "10");
			return object;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	//活动搜索
	public void activityTypeSearch(String p) {
		// A new filter restarts from page 1; results for a filter other than "0" are not cached.
		this.activityTypeId = p;
		curPage = 1;
		loadActivityList(1);
	}

	public void keywordSearch() {
	}
	
	/**
	 * POSTs the query for one page; the success listener keeps the same page number so its rows
	 * land in the right place.
	 */
	public void loadActivityList(int page) {
		String url = UrlConstants.getPropertyPrefixAndPortUrl() + "/mobileInterface/activity/activityinfo/listActivityInfo";
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, getHouseAdress(page),
				activityListener(page), new Response.ErrorListener() {
					@Override
				public void onErrorResponse(VolleyError error) {
					// On failure the spinner stops and both pull directions are re-enabled; the
					// list itself is left as it was.
					pullToRefreshListView.onRefreshComplete();
					pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					showErrortoast();
					dismissdialog();
				}
			});
		executeRequest(jsonRequest);
	}
	
	private Response.Listener<JSONObject> activityListener(final int page) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				pullToRefreshListView.onRefreshComplete();
				pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				// "0" in result marks success; otherwise the server's message is shown as a toast.
				if ("0".equals(response.optString("result"))) {
					try {
					JSONArray jsonArray = response.optJSONArray("list");
					List<ActivityVo> aList = new ArrayList<ActivityVo>();
					// An empty page 1 clears the list and shows the empty message; an empty later
					// page is ignored and curPage stays the same.
					if(jsonArray == null || jsonArray.length()<=0){
						if(page==1){
							refreshListUI(page,aList);
						}
						return;
					}else{
						JSONObject jsonItem;
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonItem = jsonArray.optJSONObject(i);
							ActivityVo activityVo = new ActivityVo();
							activityVo.setActivityId(jsonItem.optString("id"));
							// Mode "1" marks rows of this full list and is the key the cache table
							// is filtered and cleared by.
							activityVo.setActivityMode("1");
							activityVo.setActivityName(jsonItem.optString("activityTypeName"));
							activityVo.setActivityInitiator(jsonItem.optString("phoneUserName"));
							activityVo.setActivityTotalNum(jsonItem.optString("activityNumber"));
							activityVo.setActivityDate(jsonItem.optString("activityTime"));
							activityVo.setActivityAddr(jsonItem.optString("activityAdress"));
							activityVo.setActivityJoinNum(jsonItem.optString("joinUserNum"));
							activityVo.setActivityStatus(jsonItem.optString("activityState"));
							activityVo.setActivityPic(jsonItem.optString("smallHeadPicPath"));
							aList.add(activityVo);
						}
						refreshListUI(page,aList);
					}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					ToastUtils.showToast(getActivity(), response.optString("message"));
				}
			}
		};
	}
	
	public void refreshListUI(int page,List<ActivityVo> aList){
		// Page 0 or 1 replaces the list. Example: page 1 with 10 items sets curPage to 1 and, when
		// unfiltered, deletes the cached mode-'1' rows and saves these 10.
		if(page==0||page==1){
			curPage = page;
			activityList = aList;
			if(AbStrUtil.isEmpty(activityTypeId)||"0".equals(activityTypeId)){ //搜索不保存
				this.activityList = aList;
				finalDb.deleteByWhere(ActivityVo.class, "activityMode = '1'");
				for (int i = 0; i < aList.size(); i++) {
					finalDb.save(aList.get(i));
				}
			}
		}else{ //取下一页数据
			// Example: with curPage 2, page 3 is appended and curPage becomes 3; a repeated page 3
			// arriving later is dropped.
			if(curPage == page-1){
				curPage = page;
				activityList.addAll(aList);
			}
		}
		// The first call creates the adapter and removes dividers; later calls swap in the list
		// and notify.
		if (activityAdapter == null) {
			ListView listView = pullToRefreshListView.getRefreshableView();
			listView.setDivider(null);
			listView.setDividerHeight(0);
			activityAdapter = new ActivityAdapter(getActivity(),activityList);
			pullToRefreshListView.setAdapter(activityAdapter);
		}else {
			activityAdapter.setActivityList(activityList);
			activityAdapter.notifyDataSetChanged();
		}
		
		TextView tv = (TextView) view.findViewById(R.id.tv_community_no_activity);
		// An empty or null list hides the list view and shows a message that depends on whether a
		// filter is set.
		if((activityList == null || activityList.size()==0)){
			if(AbStrUtil.isEmpty(activityTypeId)||"0".equals(activityTypeId)){ 
				tv.setText("本小区暂无活动");
			}else{
				tv.setText("本小区暂无该活动");
			}
			view.findViewById(R.id.tv_community_no_activity).setVisibility(View.VISIBLE);
			pullToRefreshListView.setVisibility(View.GONE);
		}else{
			view.findViewById(R.id.tv_community_no_activity).setVisibility(View.GONE);
			pullToRefreshListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ActivityVo activityVo = null;
		parent.getAdapter();
		if (activityAdapter != null) {
			// the pull-to-refresh header occupies the first position
			Object obj = activityAdapter.getItem(position-1);
			if (obj != null && obj instanceof ActivityVo) {
				activityVo = (ActivityVo) obj;
				Intent intent = new Intent(getActivity(), ActivityDetailsActivity.class);
				intent.putExtra("activityId", activityVo.getActivityId());
				// Request code 10001 is the one onActivityResult checks to reload.
				startActivityForResult(intent, 10001);
		    }
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result for request 10001 that returns RESULT_OK reloads page 1.
		if (requestCode == 10001) {
			if (resultCode == getActivity().RESULT_OK) {
				curPage = 1;
				loadActivityList(1);
			}
		}
	}
}
