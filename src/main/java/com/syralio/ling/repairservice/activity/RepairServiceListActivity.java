/*
 * Shows the current user's repair service orders as a paged pull-to-refresh list and opens
 * RepairServiceDetailActivity for a tapped row. initdata posts userId and smallCommunityCode from
 * the nearbySetting store, plus a 1-based page index, to the list endpoint, and one response
 * listener handles every page. isFirst splits that listener: the first reply builds list, the
 * adapter and the click and pull-up listeners, while later replies append to list and register
 * them again. Paging assumes ten rows per page and compares totalNumber with 10 × page to decide
 * when pulling stops.
 */
package com.syralio.ling.repairservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.repairservice.adapter.RepairServiceListAdapter;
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

public class RepairServiceListActivity extends VolleyBaseActivity implements View.OnClickListener{

    /**
     * Rows as key-to-string maps, created on the first non-empty reply and appended to by later
     * pages; the adapter and the click handler both read it.
     */
    private List<Map<String,Object>> list;
    private PullToRefreshListView mListView;
    private RepairServiceListAdapter myadapter;
    /**
     * totalnum is the server's totalNumber, page is the last page requested starting at 1, and
     * isFirst stays true until the first reply has been handled.
     */
    private int totalnum=0;
    private int page=1;
    private boolean isFirst=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_service_list);
        findViewById(R.id.img_back).setOnClickListener(this);
        mListView=(PullToRefreshListView)findViewById(R.id.list_repair_service);
        initdata(page);
    }

    /**
     * 初始化加载数据
     */
    private void initdata(int i) {
        StringBuffer url = new StringBuffer();
        url.append(UrlConstants.getBcpServerUrl());
        url.append(":");
        url.append(UrlConstants.getBcpServerPort());
        url.append("/mobileInterface/service/special/list");
        url.toString();

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url.toString(),
                getRepairserviceParams(i),
                RepairserviceResponseListener(),
                errorListener());
        executeRequest(request);
    }

    /**
     * userId and smallCommunityCode are read from the nearbySetting store and sent as strings;
     * pageIndex is the page number, e.g. "2" for the second page. Returns null if building the
     * object throws.
     */
    private JSONObject getRepairserviceParams(int i) {
        JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
        Tools tools = new Tools(mContext, "nearbySetting");
        try {
            jsonObjectUtil.put("userId", String.valueOf(tools.getValue("userId")));
            jsonObjectUtil.put("smallCommunityCode", String.valueOf(tools.getValue("smallCommunityCode")));
            jsonObjectUtil.put("pageIndex", String.valueOf(i));
            return jsonObjectUtil;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private Response.Listener<JSONObject> RepairserviceResponseListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Every reply closes the loading dialog and the refresh indicator and turns
                    // pull-up back on before the page count is checked.
                    dismissdialog();
                    mListView.onRefreshComplete();
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    if(isFirst)
                    {
                        // An empty first page hides the list and shows the tx_message view
                        // instead.
                        if(response.toString().length() == 0||response.getJSONArray("list").length()==0){
                            mListView.setVisibility(View.GONE);
                            TextView tx_message=(TextView)findViewById(R.id.tx_message);
                            tx_message.setVisibility(View.VISIBLE);
                        }else {
                             list = new ArrayList<Map<String, Object>>();
                            totalnum = Integer.parseInt(response.get("totalNumber").toString());
                            // Pull-up is disabled once every row fits in the pages loaded: with
                            // totalNumber 23, pages 1 and 2 keep it on (23 > 10, 23 > 20) and page
                            // 3 turns it off (23 ≤ 30).
                            if (totalnum <= 10 * page) {
                                mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                            }
                            JSONArray jsonArrary = response.  getJSONArray("list");
                            JSONObject jsonObj;
                            for (int i = 0; i < jsonArrary.length(); i++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                jsonObj = jsonArrary.getJSONObject(i);
                                Iterator<String> it = jsonObj.keys();
                                while (it.hasNext()) {
                                    String key = it.next();
                                    // On the first page a JSON null becomes the string "null";
                                    // later pages store an empty string instead.
                                    if (jsonArrary.getJSONObject(i).isNull(key)) {
                                        map.put(key, "null");
                                    } else {
                                        map.put(key, jsonObj.getString(key));
                                    }
                                }
                                list.add(map);
                            }
                            myadapter=new RepairServiceListAdapter(mContext,list);
                            mListView.setAdapter(myadapter);
                            mListView.setOnItemClickListener(new AdapterView.
                                    OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    try {
                                        Intent intent = new Intent(mContext, RepairServiceDetailActivity.class);
                                        // position - 1 maps the tapped row onto list, treating the
                                        // view's first position as outside the data; a failure
                                        // such as a missing formCode shows an error toast instead
                                        // of opening the detail.
                                        intent.putExtra("formCode", list.get(position - 1).get("formCode").toString());
                                        enterAtivityNotFinish(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showErrortoast();
                                    }
                                }
                            });
                            mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
                                @Override
                                public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                                }

                                @Override
                                public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                                    // This first listener can only request page 2, and only when
                                    // there are more than ten rows; the second reply replaces it
                                    // with the general listener below.
                                    if (totalnum > 10) {
                                        if (page == 1) {
                                            page += 1;
                                            initdata(page);
                                        }
                                    }
                                }
                            });
                        }
                        // Set even when the first page was empty, so any later reply takes the
                        // append branch.
                        isFirst=false;
                    }else//查询后续数据
                    {
                        // An empty later page also hides the list, rows already loaded included,
                        // and shows the message.
                        if(response.toString().length() == 0||response.getJSONArray("list").length()==0){
                            mListView.setVisibility(View.GONE);
                            TextView tx_message=(TextView)findViewById(R.id.tx_message);
                            tx_message.setVisibility(View.VISIBLE);
                        }else {
                            totalnum = Integer.parseInt(response.get("totalNumber").toString());
                            if (totalnum <= 10 * page) {
                                mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                            }
                            JSONArray jsonArrary = response.  getJSONArray("list");
                            JSONObject jsonObj;
                            for (int i = 0; i < jsonArrary.length(); i++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                jsonObj = jsonArrary.getJSONObject(i);
                                Iterator<String> it = jsonObj.keys();
                                while (it.hasNext()) {
                                    String key = it.next();
                                    if (jsonArrary.getJSONObject(i).isNull(key)) {
                                        map.put(key, "");
                                    } else {
                                        map.put(key, jsonObj.getString(key));
                                    }
                                }
                                list.add(map);
                            }
                            // The grown list is handed back to the adapter and redrawn; the click
                            // listener is registered again with the same behaviour.
                            myadapter.setlist(list);
                            myadapter.notifyDataSetChanged();
                            mListView.setOnItemClickListener(new AdapterView.
                                    OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    try {
                                        Intent intent = new Intent(mContext, RepairServiceDetailActivity.class);
                                        intent.putExtra("formCode", list.get(position - 1).get("formCode").toString());
                                        enterAtivityNotFinish(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showErrortoast();
                                    }
                                }
                            });
                            mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
                                @Override
                                public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                                }

                                @Override
                                public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                                    // Loads the next page while rows remain: with totalNumber 23
                                    // at page 2, 23 > 20 requests page 3.
                                    if (totalnum > 10 * page) {
                                        page += 1;
                                        initdata(page);
                                    }
                                }
                            });
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
    @Override
    public void onClick(View v) {
        // The back icon closes the screen through the base class.
        if (v.getId()==R.id.img_back)
        {
            exitActivity();
        }
    }
}
