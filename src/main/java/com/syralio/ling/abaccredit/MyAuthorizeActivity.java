/*
 * Shows a paged list of authorization records for the current user. The records come from the
 * server built from UrlConstants.getBcpServerUrl and getBcpServerPort. Each onResume resets the
 * page counter and record list and requests page 1. The response listener turns every record into
 * a string-valued map in list_anthorization. On page 1 it builds a MyAnthorizationMainAdapter2
 * from those maps and the room list from the intent; later pages append to the same list and
 * notify that adapter. Pulling up requests the next page while totalNumber exceeds pages loaded
 * times ten. A non-zero result rolls the page number back and shows the server's message.
 */
package com.syralio.ling.abaccredit;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.invitation.adapter.MyAnthorizationMainAdapter2;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.NewHeaderBar;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAuthorizeActivity extends VolleyBaseActivity {
	/**
	 * Filled from the "roomlist" intent extra in onCreate and handed to the adapter as is; it is
	 * null if the extra was not supplied.
	 */
	private ArrayList<? extends Map<String, Object>>  list_room;
	private PullToRefreshListView list_my_invitation_list;
	private FrameLayout not_data;
	/**
	 * Taken from the response's totalNumber and compared with page * 10, so the paging logic
	 * assumes ten records per page.
	 */
	private int anthorizationtotalnum = 0;
	/**
	 * One-based page index, sent to the server as pageIndex and advanced by the pull-up listeners
	 * before each request.
	 */
	private int anthorizationpage = 1;
	private List<Map<String, Object>> list_anthorization;
	private MyAnthorizationMainAdapter2 myanthorizationadapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_authorize);		
		NewStatusBarUtils.setStatusBarColor(this,R.color.app_color);
		NewHeaderBar.createCommomBack(this, "我的授权", this);
		list_room = getIntent().getParcelableArrayListExtra("roomlist");
		list_my_invitation_list = (PullToRefreshListView) findViewById(R.id.list_my_invitation_list);
		not_data = (FrameLayout) findViewById(R.id.not_data);		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here means that coming back to this screen discards the pages already loaded
		// and starts again from page 1.
		initViewAndData();
	}
	
	public void initViewAndData() {
		anthorizationtotalnum = 0;
		anthorizationpage = 1;
		// A new list is allocated rather than cleared; the page-1 branch of the listener then
		// builds a fresh adapter around it.
		list_anthorization = new ArrayList<Map<String, Object>>();
		initanthorizationdata(anthorizationpage);
	}
	
	
	
	 private void initanthorizationdata(int page){
		 // The progress dialog is shown for every page request and dismissed in the response
		 // listener.
		 showprocessdialog(false);
		 StringBuffer sb = new StringBuffer();
		 sb.append(UrlConstants.getBcpServerUrl()).append(":")
			.append(UrlConstants.getBcpServerPort())
			.append("/mobileInterface/user/authorize/list");
		JsonObjectRequest request = new JsonObjectRequest(
				Method.POST, sb.toString(),
				getanthorizationlistparams(page), anthorizationResponseListener(),
				errorListener());
		executeRequest(request);
	}
	 /**
	  * Builds a body such as {"userId": "...", "pageIndex": "2"}, with both values as strings;
	  * userId is read from the "nearbySetting" store. If put throws, null is returned and Volley
	  * sends the request without a JSON body.
	  */
	 private JSONObject getanthorizationlistparams(int page){
			JSONObject props = new JSONObjectUtil();
			Tools tools = new Tools(this, "nearbySetting");
			try {
				props.put("userId", String.valueOf(tools.getValue("userId")));
				props.put("pageIndex",""+page);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return props;
		}
	 private Response.Listener<JSONObject> anthorizationResponseListener() {
			return new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					dismissdialog();
					try {
						// Success means the key result exists and equals the string "0"; every
						// other response goes to the else branch further down.
						if (response.has("result") && "0".equals(response.getString("result"))) {
							// A total of "0" shows the empty view instead of the list. If
							// totalNumber is missing, getString throws and the outer catch skips
							// the rest.
							if("0".equals(response.getString("totalNumber"))){
								 not_data.setVisibility(View.VISIBLE);
		            	    	 list_my_invitation_list.setVisibility(View.GONE);
							}else{
								list_my_invitation_list.setVisibility(View.VISIBLE);
								not_data.setVisibility(View.GONE);
								
								list_my_invitation_list.onRefreshComplete();
								list_my_invitation_list.setMode(Mode.PULL_FROM_END); // 可以上拉
								// response.length() counts the keys of the whole response, not the
								// records; the branch is really chosen by whether this is page 1.
								if (response.length() > 0 && anthorizationpage ==1) {
	            	            	 try {
	            	            		  anthorizationtotalnum = Integer.parseInt(response.get("totalNumber").toString());
	            	            		  // Example: totalNumber 25 on page 1 gives 25 > 10, so
	            	            		  // pull-up stays enabled. On page 3, 25 <= 30 and pull-up
	            	            		  // is disabled.
	            	            		  if(anthorizationtotalnum <= anthorizationpage*10){
												list_my_invitation_list.setMode(Mode.DISABLED); // 停用
										}
	            	            		  JSONArray array = response.getJSONArray("list");
	            	            		  if (array.length() == 0) {
	            	            			  list_my_invitation_list.setVisibility(View.GONE);
	            	    				 }else{
	            	    					 list_my_invitation_list.setVisibility(View.VISIBLE);
	            	    					 for (int i = 0; i < array.length(); i++) {
	            	    						 Map<String, Object> map = new HashMap<String, Object>();
	       	            	        			JSONObject objData = array.getJSONObject(i);
	       	            	        			Iterator<String> iterator = objData.keys();
	       	            	        			String key = null;
	       	            	        			while (iterator.hasNext()) {
	       	            	        				key = iterator.next();
	       	            	        				// Every value is stored through getString, so
	       	            	        				// numbers and nested objects end up in the map as
	       	            	        				// their string form.
	       	            	        				map.put(key, objData.getString(key));
	       	            	    					}
	       	            	        			list_anthorization.add(map);							
	            	    					}
	            	    					 // The adapter is rebuilt on each page-1 load, so it
	            	    					 // always wraps the list allocated by the latest
	            	    					 // initViewAndData.
	            	    					 myanthorizationadapter = new  MyAnthorizationMainAdapter2(MyAuthorizeActivity.this, list_anthorization,(List) list_room);
	            	    					 list_my_invitation_list.setAdapter(myanthorizationadapter);
	       	                           		 list_my_invitation_list.setOnRefreshListener(new OnRefreshListener2<ListView>() {
	       	                           			 
	       	                           			@Override
	       	                           			 public void onPullDownToRefresh(
	       	                           					 PullToRefreshBase<ListView> refreshView) {
	       	                           			 }
	       	                           			 @Override
	       	                           			public void onPullUpToRefresh(
	       	                           					PullToRefreshBase<ListView> refreshView) {
	       	                           				// This listener only ever moves from page 1 to page
	       	                           				// 2. Paging beyond that uses the listener installed
	       	                           				// in the later-page branch, which replaces this one.
	       	                           				if (anthorizationtotalnum > 10) {
	       	                           					if (anthorizationpage == 1) {
	       	                           						anthorizationpage++;
	       	                           						initanthorizationdata(anthorizationpage);
	       	                           					}
	       	                           				}
	       	                           			}
	       	                           		 });
	            	    					 
	            	    				 }
	            	        		
									} catch (Exception e) {
										e.printStackTrace();
									}
								}else if (response.length()>0 && anthorizationpage>1) {
									try {
										 anthorizationtotalnum = Integer.parseInt(response.get("totalNumber").toString());
				            	    		  if(anthorizationtotalnum <= anthorizationpage*10){
													list_my_invitation_list.setMode(Mode.DISABLED); // 停用
											}
				            	    		  JSONArray array = response.getJSONArray("list");
				            	    		  if (array.length() == 0) {
				            	    					 list_my_invitation_list.setVisibility(View.GONE);
				            	    			 }else{
				            	    					 list_my_invitation_list.setVisibility(View.VISIBLE);
				            	    					 
				            	    					 for (int i = 0; i < array.length(); i++) {
				            	    						 Map<String, Object> map = new HashMap<String, Object>();
				       	            	        			JSONObject objData = array.getJSONObject(i);
				       	            	        			Iterator<String> iterator = objData.keys();
				       	            	        			String key = null;
				       	            	        			while (iterator.hasNext()) {
				       	            	        				key = iterator.next();
				       	            	        				map.put(key, objData.getString(key));
				       	            	    					}
				       	            	        			list_anthorization.add(map);	
				            	    					}
				            	    					 myanthorizationadapter.setlist(list_anthorization);
				            	    					 myanthorizationadapter.notifyDataSetChanged();
				            	    					 list_my_invitation_list.setOnRefreshListener(new OnRefreshListener2<ListView>() {
				       	                           			@Override
				       	                           			 public void onPullDownToRefresh(
				       	                           					 PullToRefreshBase<ListView> refreshView) {
				       	                           			 }
				       	                           			 @Override
				       	                           			public void onPullUpToRefresh(
				       	                           					PullToRefreshBase<ListView> refreshView) {
				       	                           				// Example: with a total of 25, on page 2 the test 25
				       	                           				// > 20 requests page 3. On page 3, 25 > 30 is false
				       	                           				// and nothing more is requested.
				       	                           				if (anthorizationtotalnum > anthorizationpage * 10) {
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
								}
							
						} else {
							// Stops the refresh indicator and undoes the increment made before the
							// request, so the next pull-up asks for the same page again.
							list_my_invitation_list.onRefreshComplete();
							if (anthorizationpage > 1) {
								anthorizationpage--;
							}
							if(response.has("message")){
								Toast.makeText(MyAuthorizeActivity.this,response.getString("message"), Toast.LENGTH_SHORT).show();
							}
							dismissdialog();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}	
				// Runs after success and after caught exceptions alike, so the dialog is dismissed
				// whichever path was taken.
				dismissdialog();
				}
			};
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
		// The header's back area closes the screen.
		case R.id.ll_head_left:
			finish();
			break;

		default:
			break;
		}		
		}

}
