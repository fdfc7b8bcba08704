/*
 * Shows the user's points records as a paged list, first from a cached copy of an earlier
 * first-page response and then from the server when the device is online. onCreate opens the
 * FinalDb store, renders the cache through refreshUI, then resets list and isFirst and calls
 * initdata, which posts page and uname to points_record. refreshUI turns each "list" item into a
 * string map and appends it to the shared list. The first render creates the adapter and replaces
 * the cache, and later renders only notify the adapter. Mode2Listener requests the next page on
 * pull-up until page reaches the total the server reports.
 */
package com.syralio.ling.integral.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.NetWorkUtils;
import com.syralio.ling.db.FinalDBHelper;
import com.syralio.ling.integral.adapter.IntegralDetailListAdapter;
import com.syralio.ling.integral.vo.IntegralDetailListBean;
import com.syralio.ling.util.HeaderBar;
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
 * 我的积分界面
 */
public class IntegralDetailListActivity extends VolleyBaseActivity {

    private PullToRefreshListView mListView;
    private IntegralDetailListAdapter myadapter;
    /**
     * Total page count from the server's "page" field; page is the 1-based page sent with the next
     * request.
     */
    private int totalpage = 0;
    private int page = 1;
    private FinalDb fd;
    private List<Map<String, Object>> list;
    /**
     * While true, the next refreshUI call builds a new adapter over list and rewrites the cache.
     */
    private boolean isFirst = true;
    private List<IntegralDetailListBean> cache_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_detail_list);
        fd = FinalDBHelper.createFinalDb(this);
        HeaderBar.createCommomBack(this, "积分记录",
                getString(R.string.back), this);
        mListView = (PullToRefreshListView) findViewById(R.id.list_integral_detail);
        mListView.setItemClickAble(false);
        totalpage = 0;
        page = 1;
        isFirst = true;
        list = new ArrayList<Map<String, Object>>();
        initCacheData();
        if (NetWorkUtils.isConnect(mContext)) {
            // A fresh list drops the cached rows, so network rows do not add to them. The first
            // response gets a new adapter and refreshes the cache.
            list = new ArrayList<Map<String, Object>>();
            isFirst = true;
            initdata();
        }

    }

    /**
     * 获取缓存数据
     */
    private void initCacheData() {
        // Only the first stored bean is rendered; it holds the raw JSON of an earlier first-page
        // response.
        cache_data = fd.findAll(IntegralDetailListBean.class);
        if (cache_data != null && cache_data.size() > 0) {
            try {
                refreshUI(new JSONObject(cache_data.get(0).getData()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取积分记录列表
     */
    private void initdata() {
        StringBuffer sb = new StringBuffer();
        sb.append(UrlConstants.getShopPrefixAndPortUrl());
        sb.append("/appInterface.php?m=points&s=points_record&version=3.0");
        String url = sb.toString();
        executeRequest(new JsonObjectRequest(Request.Method.POST, url, getSystemMessageParams(),
                LawmessageResponseListener(), errorListener()));
    }

    //获取页面参数
    private JSONObject getSystemMessageParams() {
        JSONObjectUtil json = new JSONObjectUtil();
        Tools tools = new Tools(mContext, "nearbySetting");

        try {
            // The page number is sent as a string, e.g. "2" for the second pull-up load.
            json.put("page", String.valueOf(page));
            json.put("uname", tools.getValue("registerMobile"));
            return json;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 服务器返回消息
     */
    private Response.Listener<JSONObject> LawmessageResponseListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                refreshUI(jsonObject);
            }
        };
    }

    private void refreshUI(JSONObject jsonObject) {
        dismissdialog();
        // Ends any running pull animation and allows pull-up loading only; the mode may be
        // disabled below.
        mListView.onRefreshComplete();
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // An empty or missing "list" hides the list and shows tx_message instead, with no page
        // count parsed.
        if (jsonObject.toString().length() == 0 || jsonObject.optJSONArray("list") == null || jsonObject.optJSONArray("list").length() == 0) {
            mListView.setVisibility(View.GONE);
            TextView tx_message = (TextView) findViewById(R.id.tx_message);
            tx_message.setVisibility(View.VISIBLE);
        } else {
            // For example, with "page" "3": page 1 and page 2 keep pull-up on, and once page
            // reaches 3 the list stops loading more.
            totalpage = Integer.parseInt(jsonObject.optString("page"));
            if (totalpage == page) {
                mListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            JSONArray array = jsonObject.optJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject item = array.optJSONObject(i);
                // Every value is stored with optString, so numbers and nested objects end up as
                // strings in the map.
                Iterator<String> it = item.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    map.put(key, item.optString(key));
                }
                list.add(map);
            }
            mListView.setOnRefreshListener(new Mode2Listener());
        }
        if (isFirst) {
            myadapter = new IntegralDetailListAdapter(mContext, list);
            mListView.setAdapter(myadapter);
            isFirst = false;
            // The cache is rewritten only when there are rows: delete all, then save one bean, so
            // at most one cached response remains.
            if (list.size() > 0) {
                fd.deleteAll(IntegralDetailListBean.class);
                IntegralDetailListBean bean = new IntegralDetailListBean();
                bean.setData(jsonObject.toString());
                if (fd.findAll(IntegralDetailListBean.class) == null || fd.findAll(IntegralDetailListBean.class).size() == 0) {
                    fd.save(bean);
                }
            }
        } else {
            // Later pages append to the same list object, and the adapter is refreshed with it.
            myadapter.setlist(list);
            myadapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载事件
     */
    private class Mode2Listener implements PullToRefreshBase.OnRefreshListener2 {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Each pull-up requests one page past the current one, and none once page has reached
            // totalpage.
            if (totalpage > page) {
                page++;
                initdata();
            }
        }
    }

}
