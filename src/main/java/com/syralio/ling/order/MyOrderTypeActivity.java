/*
 * Shows a paged list of the user's orders for the status passed in the launching intent, with
 * pull-down refresh and pull-up paging. onCreate builds the views, fills the list from the last
 * reply stored in the local FinalDb table, then posts a request to the shop server. Each reply
 * reaches responseOrderListener, which either builds the adapter from the first page (and stores
 * that reply as the new cache) or appends a later page. The fields page, totalnum and isFirst are
 * shared by the refresh listener and the reply handler: pulling down resets them, and pulling up
 * moves to the next page only while the server's page count exceeds the current page.
 */
package com.syralio.ling.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.NetWorkUtils;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.housekeeeping.activity.view.UIUtils;
import com.syralio.ling.order.Vo.OrderVo;
import com.syralio.ling.order.adapter.TotalOrderAdapter;
import com.syralio.ling.util.AnalysisOrderUtil;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderTypeActivity extends VolleyBaseActivity {

    private PullToRefreshListView orderListView;
    private TextView noDataTv;
    private Tools tools;
    /**
     * 1-based page number sent with every request; set back to 1 whenever the first page is
     * reloaded.
     */
    private int page = 1;
    /**
     * Replaced in initView by the intent extra; the value "5" is expanded by getData into three
     * refund statuses.
     */
    private String orderStatus = "all";
    private TotalOrderAdapter adapter;
    private ArrayList<OrderVo> orderDataList;
    /**
     * Page count read from the reply's "pageNum"; while it stays 0, pull-up never loads another
     * page.
     */
    private int totalnum = 0;
    //是否是第一次加载，后面分页不执行一下代码
    private boolean isFirst = true;
    /**
     * False until the first onResume, so the load already started in onCreate is not sent a second
     * time.
     */
    private boolean resumed = false;
    /**
     * Created in getDataFromCache, which runs before any network reply can reach initAdapter.
     */
    FinalDb finalDb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_order_type);
        // Must run first: the cache load below uses orderListView and adapter, which initView
        // creates.
        initView();
        getDataFromCache();
        getData(orderStatus);
    }


    private void getData(String str) {
        // With no connection, only the refresh animation is stopped and no request is sent; a null
        // or empty status also sends nothing.
        if (!NetWorkUtils.isConnect(this)) {
            orderListView.onRefreshComplete();
        } else {
            if (str != null && !str.equals("")) {
                if (str.equals("5")) {//退货相关状态
                    // The three requests share page, isFirst and the list, so the first reply
                    // handled builds the adapter and the later replies take the paging branch and
                    // append their rows.
                    RequestServer("refunding");//退货中
                    RequestServer("refund_success");//退货成功
                    RequestServer("refund_cancel");//取消退货
                } else {
                    RequestServer(str);
                }
            }
        }
    }

    private void RequestServer(String order_return_list) {
        StringBuffer sbf = new StringBuffer();
        sbf.append(UrlConstants.getShopServerUrl())
                .append(":").append(UrlConstants.getShopServerPort())
                .append("/appInterface.php?m=order&s=order_return_search&version=3.0");
        executeRequest(new JsonObjectRequest(Request.Method.POST, sbf.toString(), getOrderListInfo(order_return_list), responseOrderListener(),
                errorListener()));
    }

    /**
     * The user is read from the "registerMobile" value of the "nearbySetting" store; a
     * JSONException is only printed, so the body may be sent with fewer fields.
     */
    private JSONObject getOrderListInfo(String order_return_list) {
        JSONObjectUtil jsonObject = new JSONObjectUtil();
        try {
            jsonObject.put("act", "list");
            jsonObject.put("user", tools.getValue("registerMobile"));
            jsonObject.put("page", page);
            jsonObject.put("order_status", order_return_list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void initView() {
        String orderType = getIntent().getStringExtra("orderType");
        orderStatus = getIntent().getStringExtra("orderStatus");
        // The header title comes from the "orderType" extra.
        HeaderBar.createCommomBack(this, orderType, getString(R.string.back), null, this);

        orderListView = (PullToRefreshListView) findViewById(R.id.order_type_list);
        noDataTv = (TextView) findViewById(R.id.tv_no_data);
        tools = new Tools(getApplicationContext(), "nearbySetting");
        adapter = new TotalOrderAdapter(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return after the first one reloads from page 1, so the list shows any changes made
        // on other screens.
        if (resumed) {
            initPageData();
            getData(orderStatus);
        }
        resumed = true;
    }

    private void initPageData() {
        isFirst = true;
        page = 1;
        totalnum = 0;
    }

    @Override
    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // page is not rolled back here, so a failed pull-up leaves page one ahead of the
                // rows actually loaded.
                showErrortoast();
                dismissdialog();
                orderListView.onRefreshComplete();
            }
        };
    }

    private Response.Listener<JSONObject> responseOrderListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonobject) {
                System.out.println("-------全部订单列表------" + jsonobject);
                try {
                    orderListView.onRefreshComplete();
                    // A result of "0" means success; any other reply shows the server's message
                    // and switches to the empty view.
                    if (jsonobject.has("result") && "0".equals(jsonobject.getString("result"))) {
                        // Both directions are enabled first, then narrowed to pull-down on the
                        // last page. Example: pageNum 3 with page 1 keeps BOTH; pageNum 3 with
                        // page 3 allows pull-down only.
                        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
                        if (isFirst) {
                            try {
                                // If "pageNum" is missing or not a number, totalnum keeps its last
                                // value, which is 0 after a reset, so 0 <= page turns pull-up off.
                                totalnum = Integer.parseInt(jsonobject.get("pageNum").toString());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            //当前列表的页数大于等于总页数的时候，就不在下滑了
                            if (totalnum <= page) {
                                orderListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                            }
                            initAdapter(jsonobject);
                            isFirst = false;
                        } else {//分页
                            try {
                                // A reply on a later page with no orders shows the empty view
                                // only when no rows are loaded yet.
                                if (jsonobject.toString().length() == 0) {
                                    orderListView.setVisibility(View.GONE);
                                    noDataTv.setVisibility(View.VISIBLE);
                                } else if (jsonobject.getJSONArray("list").length() == 0) {
                                    if (orderDataList == null || orderDataList.isEmpty()) {
                                        orderListView.setVisibility(View.GONE);
                                        noDataTv.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    try {
                                        totalnum = Integer.parseInt(jsonobject.get("pageNum").toString());
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    //当前列表的页数大于等于总页数的时候，就不在下滑了
                                    if (totalnum <= page) {
                                        orderListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                                    }
                                    noDataTv.setVisibility(View.GONE);
                                    orderListView.setVisibility(View.VISIBLE);
                                    ArrayList<OrderVo> orderList = AnalysisOrderUtil.analysisOrder(jsonobject, orderStatus);
                                    // Rows are appended to the same list the adapter was given in
                                    // initAdapter, so notifyDataSetChanged is enough to show them.
                                    orderDataList.addAll(orderList);
                                    adapter.notifyDataSetChanged();
                                    orderListView.setOnRefreshListener(refreshListener);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        ToastUtils.showToast(mContext, jsonobject.optString("message"));
                        //显示没有数据的界面
                        orderListView.setVisibility(View.GONE);
                        noDataTv.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
    }

    /******* 下拉刷新和分页 ********/
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Same reset as initPageData, so the next reply rebuilds the adapter and replaces the
            // list instead of appending.
            isFirst = true;
            page = 1;
            totalnum = 0;
            getData(orderStatus);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Example: totalnum 3 and page 2 requests page 3; at page 3 the condition fails and
            // only the animation stops.
            if (totalnum > page && NetWorkUtils.isConnect(mContext)) {
                page++;
                getData(orderStatus);
            } else {
                orderListView.onRefreshComplete();
            }
        }
    };
    /**
     * 初始化adapter
     *
     * @param jsonobject
     */
    private void initAdapter(JSONObject jsonobject) {
        // Replaces the list object; later pages append to this one, which the adapter shares.
        orderDataList = AnalysisOrderUtil.analysisOrder(jsonobject, orderStatus);
        adapter.setOrderDataList(orderDataList);
        orderListView.setAdapter(adapter);
        if (orderDataList.size() > 0) {
            VisibleUI();
            // The refresh listener is attached only after rows exist, so an empty first page does
            // not start pulling or paging.
            orderListView.setOnRefreshListener(refreshListener);
            adapter.notifyDataSetChanged();
        } else {
            GoneUI();
        }

        // jsonobject is null when the cached text failed to parse; deleting all rows before saving
        // keeps at most one stored reply.
        if(jsonobject != null) {
            //存储数据到本地
            finalDb.deleteAll(OrderTransactJSON.class);
            OrderTransactJSON orderJSON = new OrderTransactJSON();
            orderJSON.setTransactJSON(jsonobject.toString());
            finalDb.save(orderJSON);
        }
    }

    private void VisibleUI(){
        noDataTv.setVisibility(View.GONE);
        orderListView.setVisibility(View.VISIBLE);
    }

    private void GoneUI(){
        orderListView.setVisibility(View.GONE);
        noDataTv.setVisibility(View.VISIBLE);
        noDataTv.setText(getResources().getString(R.string.no_data_for_order));
    }

    @SuppressWarnings("unchecked")
    private void getDataFromCache() {
        finalDb = FinalDb.create(UIUtils.getContext());
        // Runs before the network request, so the last stored reply is shown while the new one
        // loads.
        List<OrderTransactJSON> list = finalDb.findAll(OrderTransactJSON.class);
        if(list != null && list.size() > 0) {
            JSONObject jsonObject = null;
            try {
                // Only the first stored row is read; if it cannot be parsed, jsonObject stays null
                // and initAdapter still runs with it.
                jsonObject = new JSONObject(list.get(0).getTransactJSON().toString());
            } catch (JSONException e) {

            }
            initAdapter(jsonObject);
        }
        // Stops any refresh animation, whether or not cached data was found.
        orderListView.onRefreshComplete();
    }
}
