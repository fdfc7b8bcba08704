/*
 * Loads the user's authorization list into a pull-to-refresh list, ten rows per page.
 * initViewAndData resets the paging state and requests page 1. The response listener fills
 * list_anthorization, creates the adapter on page 1 and extends it on later pages, then installs a
 * pull-up listener that requests the next page. anthorizationpage and anthorizationtotalnum are
 * shared between the request, the response listener and the pull listeners, and pull-down does
 * nothing.
 */
package com.syralio.ling.invitation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseFragment;
import com.syralio.ling.invitation.adapter.MyAnthorizationMainAdapter2;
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

public class AnthorizationFragment extends VolleyBaseFragment{

	
	private List<Map<String,Object>> list_anthorization;
	
	private PullToRefreshListView list_my_invitation_list;
	
	private MyAnthorizationMainAdapter2 myanthorizationadapter;
	
	private View view;
	
	/**
	 * Total reported by the server; it is compared with page times ten to decide whether more
	 * pages exist.
	 */
	private int anthorizationtotalnum = 0;
	/**
	 * 1-based number of the page last requested; the response listener uses it to tell the first
	 * load from later ones.
	 */
	private int anthorizationpage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls, and detaching it from its old parent lets the
		// same instance be returned again.
		if(view==null){
			view = inflater.inflate(R.layout.fragment_anthorization, null);
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if(parent!=null){
			parent.removeAllViewsInLayout();
		}
		return view;
	}

    /**
     * onCreateView must have run first, because this reads from view. Resetting the list drops any
     * earlier rows before page 1 is fetched again.
     */
    public void initViewAndData() {
		list_my_invitation_list = ((PullToRefreshListView)view.findViewById(R.id.list_my_invitation_list));
		anthorizationtotalnum = 0;
		anthorizationpage = 1;
		list_anthorization = new ArrayList<Map<String,Object>>();
		initanthorizationdata(anthorizationpage);
	}
	
	private void initanthorizationdata(int pageIndex){
		StringBuffer sb = new StringBuffer();
		sb.append(UrlConstants.getBcpServerUrl()).append(":")
		.append(UrlConstants.getBcpServerPort())
		.append("/mobileInterface/user/authorize/list");
		final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, sb.toString(), getanthorizationlistparams(pageIndex), anthorizationResponseListener(), new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed page ends the pull, so the next pull-up asks for that page again.
				list_my_invitation_list.onRefreshComplete();
				errorListener().onErrorResponse(error);
			}
		});
		executeRequest(jsonObjectRequest);
	}
	

	/**
	 * Returns null if building the body throws, and the request is then sent without a body.
	 */
	private JSONObject getanthorizationlistparams(int pageIndex){
		JSONObjectUtil json = new JSONObjectUtil();
		Tools t = new Tools(getActivity(), "nearbySetting");
		try {
			json.put("userId", String.valueOf(t.getValue("userId")));
			json.put("pageIndex", String.valueOf(pageIndex));
			return json;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	private Response.Listener<JSONObject> anthorizationResponseListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// Only a result of "0" counts as success; any other result shows the server
					// message as a toast and ends the pull.
					if(response.has("result") && "0".equals(response.getString("result"))){
		                list_my_invitation_list.setVisibility(View.VISIBLE);
		                list_my_invitation_list.onRefreshComplete();
		                // Pull-up is enabled first and then disabled below once the total fits in
		                // the pages loaded. For example, a total of 8 on page 1 gives 8 <= 10 and
		                // disables it.
		                list_my_invitation_list .setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		                // The "result" check above already makes the response non-empty, so the
		                // branch is chosen by page number alone.
		                if (response.length()>0&&anthorizationpage==1) {
							try {
								anthorizationtotalnum = Integer.parseInt(response.get("totalNumber").toString());
								if(anthorizationtotalnum<=(anthorizationpage*10)){
									list_my_invitation_list.setMode(PullToRefreshBase.Mode.DISABLED);
								}
								JSONArray jsonarray = response.getJSONArray("list");
								//jsonarray没有数据时隐藏列表
								if(jsonarray.length()==0){
									list_my_invitation_list.setVisibility(View.GONE);
								}else {
									list_my_invitation_list.setVisibility(View.VISIBLE);
									for(int i = 0;i<jsonarray.length();i++){
										Map<String,Object> map = new HashMap<String, Object>();
										JSONObject json  = jsonarray.getJSONObject(i);
										Iterator<String> keyIterator = json.keys();
										String key = "";
										while(keyIterator.hasNext()){
											key = keyIterator.next();
											map.put(key, json.getString(key));
										}
										list_anthorization.add(map);
									}
									// Creates a new adapter over the shared list; later pages
									// reuse it through setlist.
									myanthorizationadapter = new MyAnthorizationMainAdapter2(getActivity(), list_anthorization,null);
									list_my_invitation_list.setAdapter(myanthorizationadapter);
									list_my_invitation_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

										@Override
										public void onPullDownToRefresh(
												PullToRefreshBase refreshView) {
													//不理他   
										}

										@Override
										public void onPullUpToRefresh(PullToRefreshBase refreshView) {
											//上拉加载数据
											if(anthorizationtotalnum>10){
												if(anthorizationpage==1){
													anthorizationpage++;
												}
												initanthorizationdata(anthorizationpage);
											}
										}
									});
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
		                }else if (response.length()>0&&anthorizationpage>1) {
						try {
							anthorizationtotalnum = Integer.parseInt(response.get("totalNumber").toString());
							// With a total of 25, page 2 gives 25 <= 20, which is false, so
							// pulling stays on. Page 3 gives 25 <= 30 and disables it.
							if(anthorizationtotalnum<=(anthorizationpage*10)){
								list_my_invitation_list.setMode(PullToRefreshBase.Mode.DISABLED);
							}
							JSONArray jsonarray = response.getJSONArray("list");
							//jsonarray没有数据时隐藏列表
							if(jsonarray.length()==0){
								list_my_invitation_list.setVisibility(View.GONE);
							}else {
								list_my_invitation_list.setVisibility(View.VISIBLE);
								for(int i = 0;i<jsonarray.length();i++){
									Map<String,Object> map = new HashMap<String, Object>();
									JSONObject json  = jsonarray.getJSONObject(i);
									Iterator<String> keyIterator = json.keys();
									String key = "";
									while(keyIterator.hasNext()){
										key = keyIterator.next();
										map.put(key, json.getString(key));
									}
									list_anthorization.add(map);
								}
								// The same list object as before is set again before notifying, so
								// the adapter shows the appended rows.
								myanthorizationadapter.setlist(list_anthorization);
								myanthorizationadapter.notifyDataSetChanged();
								// Replaces the page-1 listener. From now on the page advances only
								// while the total exceeds the pages loaded times ten.
								list_my_invitation_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

									@Override
									public void onPullDownToRefresh(
											PullToRefreshBase refreshView) {
												//不理他   
									}

									@Override
									public void onPullUpToRefresh(PullToRefreshBase refreshView) {
										//上拉加载数据
										if(anthorizationtotalnum>anthorizationpage*10){
											anthorizationpage++;
										    initanthorizationdata(anthorizationpage);
										}
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
		                }
					}else{
						list_my_invitation_list.onRefreshComplete();
						if(response.has("message")){
							Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
						}
						dismissdialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after both the success and failure paths, and also when parsing throws.
				dismissdialog();
			}
		};

	}
}
