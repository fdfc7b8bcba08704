/*
 * Shows the user's points exchange orders, filtered by status and loaded page by page. Each radio
 * button sets a search code from "0" to "3" and calls initdata, which posts uname, search and page
 * as JSON. The response listener flattens each order into a map of strings and passes it to
 * refreshUI, which replaces the list for page 0 or 1 and appends a page only if it comes right
 * after curPage. Tapping an order opens its detail screen.
 */
package com.syralio.ling.integral.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.integral.adapter.IntegralChangeRecordsAdapter;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.volley.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 兑换记录
 *
 */
public class IntegralChangeRecordsActivity extends VolleyBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	
	private PullToRefreshListView pull_records;
	private Tools tools;
	/**
	 * Last page merged into list; refreshUI appends a new page only when it is exactly one more
	 * than this value.
	 */
	private int curPage=1;
	private int totalpage=0;
	/**
	 * Status filter sent with every request; onCheckedChanged sets it before any load.
	 */
	String search;
	RadioButton radio_all;
	RadioButton radio_beship;
	RadioButton radio_receivegoods;
	RadioButton radio_complete;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integralchangerecords);
		
		pull_records=(PullToRefreshListView)findViewById(R.id.pull_records);
		pull_records.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                //订单详情
                String orderId=(String)list.get(position-1).get("id");
                Intent intent=new Intent(IntegralChangeRecordsActivity.this, IntegralChangeRecordsDetailActivity.class);
                intent.putExtra("orderId", orderId);
                startActivityForResult(intent, 1001);
            }
        });
	    pull_records.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // refreshUI and the empty-result check treat page 0 like page 1, so pulling down
                // replaces the list instead of appending to it.
                curPage=0;
                initdata(curPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for the page after the last merged one; refreshUI appends it only if
                // curPage has not changed by the time the reply arrives.
                initdata(curPage + 1);
            }
        });
	    
		HeaderBar.createCommomBack(this, "我的兑换", getString(R.string.back), this);
		// The "registerMobile" value read through this Tools instance becomes the uname sent with
		// each request.
		tools=new Tools(mContext, "nearbySetting");
		radio_all=(RadioButton)findViewById(R.id.radio_all);
		radio_beship=(RadioButton)findViewById(R.id.radio_beship);
		radio_receivegoods=(RadioButton)findViewById(R.id.radio_receivegoods);
		radio_complete =(RadioButton)findViewById(R.id.radio_complete);
		
		radio_all.setOnCheckedChangeListener(this);
		radio_beship.setOnCheckedChangeListener(this);
		radio_receivegoods.setOnCheckedChangeListener(this);
		radio_complete.setOnCheckedChangeListener(this);
		// The listeners are attached first, so this call runs onCheckedChanged and triggers the
		// first load with search "0", provided the button was not already checked.
		radio_all.setChecked(true);
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking a button also calls back, but only the newly checked one starts a load.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.radio_all:
				search = "0";
				// Each filter change restarts at page 1 so that pages from the old filter are not
				// mixed with the new one.
				curPage=1;
				initdata(curPage);
				break;
			case R.id.radio_beship:
				search = "1";
				curPage=1;
				initdata(curPage);
				break;
			case R.id.radio_receivegoods:
				search = "2";
				curPage=1;
				initdata(curPage);
				break;
			case R.id.radio_complete:
				search = "3";
				curPage=1;
				initdata(curPage);
				break;
			default:
				break;
			}
		}
		
	}
	
	 private void initdata(final int page){
	        StringBuffer sBuffer = new StringBuffer();
	        sBuffer.append(UrlConstants.getShopPrefixAndPortUrl());
	        sBuffer.append("/appInterface.php?m=points&s=points_order_list&version=3.0");
	        String url=sBuffer.toString();
	        executeRequest(new JsonObjectRequest(Request.Method.POST,url,
	                getSystemMessageParams(page),
	                LawmessageResponseListener(page),
	                new Response.ErrorListener() {
	                    @Override
	                    public void onErrorResponse(VolleyError error) {
	                        // On failure: stop the refresh indicator, re-enable both pull
	                        // directions, toast the message from VolleyErrorHelper, then close the
	                        // dialog.
	                        pull_records.onRefreshComplete();
	                        pull_records.setMode(PullToRefreshBase.Mode.BOTH);
	                        String messaString=VolleyErrorHelper.getMessage(error, mContext);
	                        showErrortoast(messaString);
	                        dismissdialog();
	                    }
	                }));
	    }
	
	 /**
	  * Returns null if any put throws; the request then goes out with no JSON body.
	  */
	 private JSONObject getSystemMessageParams(int page) {
	        JSONObjectUtil jsonObject = new JSONObjectUtil();
	        try {
	            jsonObject.put("uname", String.valueOf(tools.getValue("registerMobile")));
	            jsonObject.put("search",search);
	            jsonObject.put("page", String.valueOf(page));
	        } catch (Exception e) {
	            e.printStackTrace();
	            return null;
	        }
	        return jsonObject;
	    }
	 
	    private Response.Listener<JSONObject> LawmessageResponseListener(final int page) {
	        return new Response.Listener<JSONObject>() {
	            @Override
	            public void onResponse(JSONObject response) {
	                try {
	                    dismissdialog();
	                    // Runs before the result is checked, so the refresh indicator stops and
	                    // both pull directions come back whatever the reply holds.
	                    pull_records.onRefreshComplete();
	                    pull_records.setMode(PullToRefreshBase.Mode.BOTH);
	                    // Only a "result" of "0" counts as success. Any other reply for page 0 or
	                    // 1 hides the list and shows tx_message; on later pages it is ignored and
	                    // the current list stays.
	                    if (response.has("result") && "0".equals(response.getString("result"))) {
	                        pull_records.setVisibility(View.VISIBLE);
	                        // A non-numeric "page" throws NumberFormatException, which the catch
	                        // below handles by hiding the list as if nothing were found.
	                        totalpage=Integer.parseInt(response.get("page").toString());
	                        JSONArray array=response.getJSONArray("list");
	                        final List<Map<String, Object>> lawlist=new ArrayList<Map<String, Object>>();
	                        for (int i = 0; i < array.length(); i++) {
	                            Map<String, Object> map=new HashMap<String, Object>();
	                            JSONObject object=array.getJSONObject(i);
	                            Iterator<String> iterator=object.keys();
	                            while (iterator.hasNext()) {
	                                String key=iterator.next();
	                                // Every field is stored as a string, so a numeric value such
	                                // as 5 reaches the adapter as "5".
	                                map.put(key, object.getString(key));
	                                
	                            }
	                            lawlist.add(map);
	                        }
	                        refreshUI(page, lawlist);
	                    }else if(page==1||page==0){
	                        pull_records.setVisibility(View.GONE);
	                        ((TextView)findViewById(R.id.tx_message)).setVisibility(View.VISIBLE);
	                    }
	                    
	                } catch (Exception e) {
	                    // Any parse failure, on any page, hides the list and shows the empty
	                    // message.
	                    e.printStackTrace();
	                    pull_records.setVisibility(View.GONE);
	                    ((TextView)findViewById(R.id.tx_message)).setVisibility(View.VISIBLE);
	                }
	            }
	        };
	    }
	
	private List<Map<String , Object>> list;
	private IntegralChangeRecordsAdapter myadapter;
	
	/**
	 * Example: with curPage 2, a reply for page 3 is appended and curPage becomes 3. A late reply
	 * for page 2 or 5 matches neither branch and is dropped, but the adapter is still refreshed.
	 */
	public void refreshUI(int page,List<Map<String , Object>> list1){
	    if (page==0||page==1) {
	        curPage=1;
	        if(list==null){
	            list=new ArrayList<Map<String,Object>>();
	            
	        }
	            // list becomes list1 itself, so later pages are appended to the list that the
	            // response listener built.
	            list=list1;
	    }else if(curPage==page-1){
	        curPage=page;
	        list.addAll(list1);
	    }
	    
	    // The adapter is created on the first reply and reused after that; setlist points it at
	    // the current list before it is told to redraw.
	    if (myadapter==null) {
	        myadapter=new IntegralChangeRecordsAdapter(mContext, list);
	        pull_records.setAdapter(myadapter);
	    }else {
            myadapter.setlist(list);
	        myadapter.notifyDataSetChanged();
	    }
	}

	
}
