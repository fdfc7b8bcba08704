/*
 * Shows the user's own authorization applications in a pull-up-to-load list, first from rows
 * cached in a local FinalDb table and then from the server. initViewAndData fills the list from
 * the cache through initDbData and then requests page 1. processResponseData turns each returned
 * entry into a String map for the adapter and, for page 1 only, replaces the cached rows with
 * fresh beans. Further pages are fetched by pull-up gestures, which raise the shared
 * anthorizationpage counter before each request, and processResponseData reads that counter to
 * decide between resetting and appending. Cached rows are tagged with the userId read from the
 * "nearbySetting" preferences.
 */
package com.syralio.ling.invitation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseFragment;
import com.syralio.ling.invitation.activity.ViewMyApplyAuthorizationActivity;
import com.syralio.ling.invitation.adapter.MyApplyAnthorizationAdapter;
import com.syralio.ling.invitation.vo.MyApplyAnthorizationBean;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的申请授权
 */
public class MyApplyAnthorizationFragment extends VolleyBaseFragment{
    
    private PullToRefreshListView myApplyAnthoriListView;
    private View view;
    /**
     * Rows handed to the adapter; each map holds one entry's fields as strings under the server's
     * key names. Page 1 replaces the list and later pages append to it.
     */
    private List<Map<String,Object>> myApplyAnthorizationList;//我申请的授权list
    /**
     * Sent to the server as pageSize and used by the pull-up check for pages after the first.
     */
    private int pageSize = 10;//分页大小
    /**
     * 1-based index of the last page requested; incremented before each pull-up request.
     */
    private int anthorizationpage = 1;//我申请的授权列表页数
    private MyApplyAnthorizationAdapter myanthorizationadapter;//我申请的授权适配器
    /**
     * Stays true until the first pull-up. While true, a successful non-empty response builds a new
     * adapter instead of refreshing the existing one.
     */
    private boolean isFirst = true;//是否上拉加载第一页
    private FinalDb finalDb;
    /**
     * Filled from the "nearbySetting" preferences by initDbData and getanthorizationlistparams;
     * stamped on saved beans and used to filter cached rows.
     */
    private String userId;//用户id
    /**
     * Only assigned by initTestData.
     */
    JSONObject jsonobject;//返回json对象
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls so a recreated view shows the same list. If it is
        // still attached to a previous parent, that parent's children are removed so the view can
        // be returned again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_my_apply_anthorization, null);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        // Must run before initDbData or processResponseData, which both use finalDb.
        finalDb = FinalDb.create(getActivity());
        return view;
    }
    

    /**
     * Must be called after onCreateView, since it looks up the list inside the kept view. The
     * cached rows appear at once and are replaced when page 1 arrives.
     */
    public void initViewAndData() {
        myApplyAnthoriListView = (PullToRefreshListView)view.findViewById(R.id.list_my_apply_list);//我申请的授权数据列表ListView
        myApplyAnthorizationList = new ArrayList<Map<String,Object>>();
        //初始化查询本地数据，展示
        this.initDbData();
        //初始化pageSize大小
        this.pageSize = 10;
        //初始化页数
        this.anthorizationpage = 1;
        this.initanthorizationdata(anthorizationpage);
    }
    
    
    /**
     * POSTs to server URL + ":" + port + the list path. The response goes to processResponseData
     * and failures go to the base class's errorListener.
     */
    private void initanthorizationdata(int pageIndex){
        // 处理请求URL
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(UrlConstants.getBcpServerUrl());
        urlBuffer.append(":");
        urlBuffer.append(UrlConstants.getBcpServerPort());
        urlBuffer.append("/mobileInterface/authorize/userApplyAuthorize/list");
        // 设置参数
        JSONObject jsonParam = this.getanthorizationlistparams(pageIndex);
        
        JsonObjectRequest myJsonObjRequest = new JsonObjectRequest(Request.Method.POST, urlBuffer.toString(), jsonParam,
        		anthorizationResponseListener(), errorListener());
        executeRequest(myJsonObjRequest);
    }
    
    /**
     * 获取请求参数
     * 
     * @return 返回请求参数
     */
    private JSONObject getanthorizationlistparams(int pagIndex) {
        // Sends mobileNumber, pageIndex and pageSize as strings, and as a side effect refreshes
        // the userId field that later tags saved beans. Any exception makes the method return null
        // instead of a partial parameter object.
        JSONObjectUtil jsonparams = new JSONObjectUtil();
        try{
              Tools tool = new Tools(getActivity(), "nearbySetting");
              userId = tool.getValue("userId");
              jsonparams.put("mobileNumber", String.valueOf(tool.getValue("registerMobile")));
              jsonparams.put("pageIndex", String.valueOf(pagIndex));
              jsonparams.put("pageSize", String.valueOf(pageSize));
        }catch(Exception e){
        	e.printStackTrace();
        	jsonparams = null;
        }
        return jsonparams;
    }
    
    /**
     * Fills the jsonobject field with a fixed response: result "0", totalNumber "3" and a
     * three-entry list of id, authorizeAddress, resodemtName and createTime.
     */
    private void initTestData(){
    	try{
    		jsonobject = new JSONObject();
    		jsonobject.put("result", "0");
    		jsonobject.put("totalNumber", "3");
    		JSONArray jsonary = new JSONArray();
    		JSONObject json1 = new JSONObject();
    		json1.put("id", "1");
    		json1.put("authorizeAddress", "镜湖花园1期1栋1号");
    		json1.put("resodemtName", "张三");
    		json1.put("createTime", "2015-01-01 11:10");
    		JSONObject json2 = new JSONObject();
    		json2.put("id", "2");
    		json2.put("authorizeAddress", "镜湖花园2期2栋2号");
    		json2.put("resodemtName", "张四");
    		json2.put("createTime", "2015-01-01 11:10");
    		JSONObject json3 = new JSONObject();
    		json3.put("id", "3");
    		json3.put("authorizeAddress", "镜湖花园3期4栋4号");
    		json3.put("resodemtName", "张五");
    		json3.put("createTime", "2015-01-01 11:10");
    		jsonary.put(0, json1);
    		jsonary.put(1, json2);
    		jsonary.put(2, json3);
    		jsonobject.put("list", jsonary);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

    /**
     * 获取授权列表返回数据监听
     * 
     * @return
     */
    private Response.Listener<JSONObject> anthorizationResponseListener() {

        // Hands each successful Volley response to processResponseData.
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
            	processResponseData(jsonObject);
            }
        };
    }
    
    /**
     * 处理返回JSON数据
     * 
     * @param jsonObject
     */
    private void processResponseData(JSONObject jsonObject){
    	// Only a "result" of "0" is handled. Any other or missing result falls through to the
    	// final refresh-complete and dialog dismissal.
    	try {
    		
    		// 判断返回值
            if (jsonObject.has("result")) {
                if ("0".equals(jsonObject.getString("result"))){
                	
                	// Page 1 starts a fresh list, which discards the rows loaded from the cache by
                	// initDbData.
                	if(anthorizationpage == 1){
                		myApplyAnthorizationList = new ArrayList<Map<String,Object>>();//我申请的列表
                	}
                	myApplyAnthoriListView.setVisibility(View.VISIBLE);//我申请的授权数据列表
                	myApplyAnthoriListView.onRefreshComplete();    
                	// Pull-up is turned on by default and switched off below once the server's
                	// count fits within the pages loaded so far.
                	myApplyAnthoriListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);    
                	
                    if(jsonObject.length() > 0){
                    	try {

                    		// With count 25: page 1 tests 25 <= 10, false, so pull stays on; page
                    		// 2 tests 25 <= 20, also false; page 3 tests 25 <= 30, true, so
                    		// pull-up is disabled. A missing or non-numeric count throws and skips
                    		// the rest of this block, including the list update.
                    		int count = Integer.parseInt(jsonObject.get("count").toString());
                    		if(count <= anthorizationpage*10) {
                    			myApplyAnthoriListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    		}
                    		
	                    	JSONArray jsonAry = jsonObject.getJSONArray("list");
	                    	
	                    	// 判断是否有数据
	                        if (jsonAry.length() == 0) {
	                        	// 没有数据
	                        	myApplyAnthoriListView.setVisibility(View.GONE);
	                        }else{
	                        	// Stored rows are replaced only when page 1 succeeds with data, so
	                        	// the cache holds just the first page.
	                        	if(anthorizationpage == 1){
	                        		//删除本地数据
	                        		finalDb.deleteAll(MyApplyAnthorizationBean.class);
	                        	}
	                        	myApplyAnthoriListView.setVisibility(View.VISIBLE);
	                        	// 有数据
	                            for (int i = 0; i < jsonAry.length(); i++) {
	                            	MyApplyAnthorizationBean myApplyAnthorizationBean = new MyApplyAnthorizationBean();
	                            	myApplyAnthorizationBean.setUserId(userId);
	                                // Every key goes into the map as a string, but only the eight
	                                // known keys are copied to the bean.
	                                Map<String, Object> map = new HashMap<String, Object>();
	                                JSONObject jsonObjAnthorization = jsonAry.getJSONObject(i);
	                                Iterator<String> iterator = jsonObjAnthorization.keys();
	                                while (iterator.hasNext()) {
	                                    String key = iterator.next();
	                                    String value = jsonObjAnthorization.getString(key);
	                                    map.put(key, value);
	                                    if(anthorizationpage == 1){//保存到本地数据库
		                                    if ("id".equals(key)) {
		                                        myApplyAnthorizationBean.setId(value);
		                                    } 
		                                    if ("applyUserName".equals(key)) {
		                                    	myApplyAnthorizationBean.setApplyUserName(value);
		                                    }
		                                    if("applyUserPhone".equals(key)) {
		                                    	myApplyAnthorizationBean.setApplyUserPhone(value);
		                                    }
		                                    if("residentName".equals(key)) {
		                                    	myApplyAnthorizationBean.setResidentName(value);
		                                    }
		                                    if("residentMobileNumber".equals(key)) {
		                                    	myApplyAnthorizationBean.setResidentMobileNumber(value);
		                                    }
		                                    if("authorizeAddress".equals(key)) {
		                                    	myApplyAnthorizationBean.setAuthorizeAddress(value);
		                                    }
		                                    if("applyDesc".equals(key)) {
		                                    	myApplyAnthorizationBean.setApplyDesc(value);
		                                    }
		                                    if("createTime".equals(key)) {
		                                    	myApplyAnthorizationBean.setCreateTime(value);
		                                    }
	                                    }
	                                }
	                                if(anthorizationpage == 1){
	                                	finalDb.save(myApplyAnthorizationBean);
	                                }
	                                myApplyAnthorizationList.add(map);

	                            }
	                            // After the first pull-up the existing adapter is refreshed with
	                            // the grown list. Until then a new adapter is created and set,
	                            // which also replaces the one made by initDbData.
	                            if(!isFirst && myanthorizationadapter !=null){
	                            	myanthorizationadapter.setlist(myApplyAnthorizationList);
	                            	myanthorizationadapter.notifyDataSetChanged();
	                            }else{
	                            	myanthorizationadapter = new MyApplyAnthorizationAdapter(getActivity(), myApplyAnthorizationList);
	                            	myApplyAnthoriListView.setAdapter(myanthorizationadapter);
	                            }
	                            
	                           
	                    		// Re-registered on every successful response; the click reads the
	                    		// current myApplyAnthorizationList.
	                    		myApplyAnthoriListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            					@Override
	            					public void onItemClick(AdapterView<?> parent, View view,
	            							int position, long rowId) {
	            						// 列表带下拉头部,位置需减1
	            						String msgId= myApplyAnthorizationList.get(position-1).get("id").toString();
	            						Intent intent = new Intent(getActivity(), ViewMyApplyAuthorizationActivity.class);
	            						intent.putExtra("id", msgId);
	            						startActivity(intent);
	            					}
	            				});
	                    		// Each registration captures this response's count, so the pull-up
	                    		// check uses the latest total.
	                    		myApplyAnthoriListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
									
									@Override
									public void onPullUpToRefresh(
											PullToRefreshBase refreshView) {
										// With count 25 on page 1, this requests page 2 and sets
										// isFirst to false. On page 2, 25 > 2*10 holds, so page 3
										// is requested. With a count of 10 or less, nothing is
										// requested.
										if(count > 10 && anthorizationpage == 1) { 
											anthorizationpage++;
											initanthorizationdata(anthorizationpage);
											// 第一次点击加载更多
											isFirst= false;
										}else if(count > anthorizationpage * pageSize) {
											anthorizationpage++;
											initanthorizationdata(anthorizationpage);
										}
										
										
									}
									
									@Override
									public void onPullDownToRefresh(
											PullToRefreshBase refreshView) {
									}
								});
	                            
	                        }
	                    	
                    	}catch (Exception e) {
	                        e.printStackTrace();
	                    }
                    }else{
                    	// 有提示信息
                        if (jsonObject.has("message")) {
                        	Toast.makeText(this.getActivity(),jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                        // 关闭等待进度条
                        dismissdialog();
                    }
              
                }
            }
    	}catch (Exception e) {
    		e.printStackTrace();
    	}
        // Runs after every path, including exceptions, so the pull indicator and the wait dialog
        // are cleared.
        myApplyAnthoriListView.onRefreshComplete(); 
        // 关闭等待进度条
        dismissdialog();
    	
    }
    
    /**
     * 初始化查询本地数据库,数据
     */
    private void initDbData(){
    	// A fresh adapter is bound first so the cached rows show before any server response.
    	myanthorizationadapter = new MyApplyAnthorizationAdapter(getActivity(), myApplyAnthorizationList);
    	myApplyAnthoriListView.setAdapter(myanthorizationadapter);
        FinalDb finalDb = this.finalDb;
    	try{
    		// If reading the preference fails, userId keeps its previous value. When that value is
    		// null, the concatenated query matches userId='null'.
    		userId = new Tools(getActivity(), "nearbySetting").getValue("userId");
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	String userid = userId;
    	// Selects rows with a where clause built by string concatenation on the userId column.
    	List<MyApplyAnthorizationBean> list = finalDb.findAllByWhere(MyApplyAnthorizationBean.class, "userId" + "=" + "'" + userid+ "'");
        for(MyApplyAnthorizationBean bean:list){
        	Map<String, Object> map = new HashMap<String,Object>();
        	String id = bean.getId();
        	String applyUserName = bean.getApplyUserName();
        	String applyUserPhone = bean.getApplyUserPhone();
        	String residentName = bean.getResidentName();
        	String residentMobileNumber = bean.getResidentMobileNumber();
        	String authorizeAddress = bean.getAuthorizeAddress();
        	String applyDesc = bean.getApplyDesc();
        	String createTime = bean.getCreateTime();
        	// These are the same key names as the server fields, so the adapter and the item click
        	// read cached and fresh rows alike.
        	map.put("id", id);
        	map.put("applyUserName", applyUserName);
        	map.put("applyUserPhone", applyUserPhone);
        	map.put("residentName", residentName);
        	map.put("residentMobileNumber", residentMobileNumber);
        	map.put("authorizeAddress", authorizeAddress);
        	map.put("applyDesc", applyDesc);
        	map.put("createTime", createTime);
        	myApplyAnthorizationList.add(map);
        }
        myanthorizationadapter.setlist(myApplyAnthorizationList);
        myanthorizationadapter.notifyDataSetChanged();
    }
}
