/*
 * Shows the invitation list filtered with isCheck "1" in a pull-up-to-load list, fetched page by
 * page from the server. initViewAndData resets the page counter, the total and the cache list,
 * then requests page 1. The response listener appends each entry as a String map to
 * list_cache_success and binds it through MyInvitationMainAdapter. Page 1 builds a new adapter and
 * later pages refresh it, with pull-up enabled only while page_success * 10 is below the server's
 * totalNumber. Any non-empty response object is treated as data; no result field is checked.
 */
package com.syralio.ling.invitation.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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

/**
 * 通过 Fragment
 */
public class SuccessFragment extends VolleyBaseFragment{

    private View view;// 视图View
    private PullToRefreshListView list_my_invitation_list;// 列表对象
    /**
     * Accumulates the rows of every loaded page; reset only by initViewAndData.
     */
    private List<Map<String,Object>> list_cache_success;// 成功数据缓存
    /**
     * The last totalNumber from the server; decides whether pull-up stays enabled.
     */
    private int totalnum_success = 0;// 总条数
    /**
     * 1-based index of the last page requested. It is incremented before each pull-up request, and
     * the listener uses it to choose the first-page or later-page branch.
     */
    private int page_success = 1;// 页数
    private MyInvitationMainAdapter myadapter;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused. If it is still attached to an old parent, that
        // parent's children are removed so it can be returned again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_success, null);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        return view;
    }
    
    /**
     * Call after onCreateView, since it looks up the list in the kept view.
     */
    public void initViewAndData(){
        this.list_my_invitation_list = (PullToRefreshListView)view.findViewById(R.id.list_my_invitation_list);
        
        this.totalnum_success = 0;
        this.page_success = 1;
        this.list_cache_success = new ArrayList<Map<String, Object>>();
        initdata(this.page_success);
    }
    
    /**
     * POSTs to server URL + ":" + port + the invite list path with the parameters built below.
     */
    private void initdata(int pageIndex){
        // 处理请求URL
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(UrlConstants.getBcpServerUrl());
        urlBuffer.append(":");
        urlBuffer.append(UrlConstants.getBcpServerPort());
        urlBuffer.append("/mobileInterface/user/invite/list");
        // 设置参数
        JSONObject jsonParam = this.getinvitationlistparams(pageIndex);
        // 请求
        JsonObjectRequest myJsonObjRequest = new JsonObjectRequest(Request.Method.POST, urlBuffer.toString(),
                jsonParam, invitationResponseListener(), errorListener());
        executeRequest(myJsonObjRequest);
    }
    
    private JSONObject getinvitationlistparams(int pageIndex){
        // Sends userId, isCheck "1" and pageIndex as strings, with no page size. An exception
        // while filling makes the method return null.
        JSONObjectUtil jsonparams = new JSONObjectUtil();
        Tools tool = new Tools(getActivity(), "nearbySetting");
        try{
             jsonparams.put("userId", String.valueOf(tool.getValue("userId")));
             jsonparams.put("isCheck", "1");
             jsonparams.put("pageIndex", String.valueOf(pageIndex));
        }catch(Exception e){
        	e.printStackTrace();
        	jsonparams = null;
        }
        return jsonparams;
    }
    
    private Response.Listener<JSONObject> invitationResponseListener() {

        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                	// The pull indicator is stopped before parsing, so it clears even if parsing
                	// fails.
                	list_my_invitation_list.onRefreshComplete();
                	list_my_invitation_list.setVisibility(View.VISIBLE);
                	// Page 1 and later pages parse the same way but handle the adapter
                	// differently: page 1 creates and binds a new adapter, and later pages push
                	// the grown list into the existing one. An empty object goes to the message
                	// branch.
                	if(jsonObject.length() > 0 && page_success == 1){
                    	try {
                            JSONArray jsonAry = jsonObject.getJSONArray("list");
                            // 判断是否有数据
                            if (jsonAry.length() == 0) {
                            	list_my_invitation_list.setVisibility(View.GONE);
                            }else{
                            	list_my_invitation_list.setVisibility(View.VISIBLE);
                            	// Disabled first and re-enabled only while rows remain. With
                            	// totalNumber 23, page 1 tests 10 < 23 and page 2 tests 20 < 23,
                            	// so pull stays on; page 3 tests 30 < 23, false, so it stays off.
                            	list_my_invitation_list.setMode(PullToRefreshBase.Mode.DISABLED);
                            	totalnum_success = Integer.parseInt(jsonObject.get("totalNumber").toString());
                            	if(page_success * 10 < totalnum_success)
                            		list_my_invitation_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                            	
                                for (int i = 0; i < jsonAry.length(); i++) {
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    JSONObject jsonGrp = jsonAry.getJSONObject(i);
                                    Iterator<String> iterator = jsonGrp.keys();
                                    while (iterator.hasNext()) {
                                        String key = iterator.next();
                                        String value = jsonGrp.getString(key);
                                        map.put(key, value);
                                    }
                                    list_cache_success.add(map);
                                }
                                myadapter = new MyInvitationMainAdapter(getActivity(), list_cache_success);
                            	list_my_invitation_list.setAdapter(myadapter);
                            	// Pull-down does nothing; pull-up requests the next page only
                            	// while rows remain.
                            	list_my_invitation_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
        							@Override
        							public void onPullDownToRefresh(
        									PullToRefreshBase refreshView) {
        							}
        							@Override
        							public void onPullUpToRefresh(
        									PullToRefreshBase refreshView) {
        								if(page_success * 10 < totalnum_success){
        									page_success++;
        									initdata(page_success);
        								}
        							}
        						});
                            }
                    	}catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else if(jsonObject.length() > 0 && page_success > 1){
                    	try{
                    		// Unlike the page 1 branch, pull is disabled before the list is
                    		// checked, so an empty later page leaves it off and hides the list.
                    		list_my_invitation_list.setMode(PullToRefreshBase.Mode.DISABLED);
                    		JSONArray jsonAry = jsonObject.getJSONArray("list");
                            // 判断是否有数据
                            if (jsonAry.length() == 0) {
                            	list_my_invitation_list.setVisibility(View.GONE);
                            }else{
                            	list_my_invitation_list.setVisibility(View.VISIBLE);
                            	totalnum_success = Integer.parseInt(jsonObject.get("totalNumber").toString());
                            	if(page_success * 10 < totalnum_success)
                            		list_my_invitation_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                            	
                                for (int i = 0; i < jsonAry.length(); i++) {
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    JSONObject jsonGrp = jsonAry.getJSONObject(i);
                                    Iterator<String> iterator = jsonGrp.keys();
                                    while (iterator.hasNext()) {
                                        String key = iterator.next();
                                        String value = jsonGrp.getString(key);
                                        map.put(key, value);
                                    }
                                    list_cache_success.add(map);
                                }
                                // myadapter was set by the page 1 branch; later pages rely on it
                                // already existing.
                                myadapter.setlist(list_cache_success);
                            	myadapter.notifyDataSetChanged();
                            	list_my_invitation_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
        							@Override
        							public void onPullDownToRefresh(
        									PullToRefreshBase refreshView) {
        							}
        							@Override
        							public void onPullUpToRefresh(
        									PullToRefreshBase refreshView) {
        								if(page_success * 10 < totalnum_success){
        									page_success++;
        									initdata(page_success);
        								}
        							}
        						});
                            }
                    	}catch (Exception e){
                    		e.printStackTrace();
                    	}
                    }else{
                    	// 有提示信息
                        if (jsonObject.has("message")) {
                        	Toast.makeText(getActivity(),jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                        // 关闭等待进度条
                        dismissdialog();
                    }
                }catch (Exception e) {
                	// Logs the raw response when parsing throws.
                	Log.i("MyInvitationMainActivity", jsonObject.toString());
                    e.printStackTrace();
                }
                // 关闭等待进度条
                dismissdialog();
            }
        };
    }
}
