/*
 * Runs a nearby POI search for a keyword around a location given by the caller, and shows the
 * results as a list that loads more pages on pull-up. onCreate sends the search for page 0 and
 * starts a one-second Timer. onGetPoiResult, the PoiSearch callback, cancels that timer, turns
 * each PoiInfo into a row map appended to list, and advances pageNum. It also installs the pull-up
 * listener, which requests the next page, and the item-click listener, which opens
 * PoiWebViewActivity with the row's uid. If no result arrives before the countdown in task reaches
 * zero, the dialog closes and the empty message is shown.
 */
package com.syralio.ling.abnearby;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abnearby.adapter.PoiListAdapter;
import com.syralio.ling.abutil.LogUtils;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.base.NormalWebViewActivity;
import com.syralio.ling.util.NewHeaderBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PoiListAcitivity extends VolleyBaseActivity implements OnGetPoiSearchResultListener, View.OnClickListener {
    /**
     * Rows loaded so far across all pages; the adapter and the item-click listeners read this same
     * list, and the shown code only ever appends to it.
     */
    private List<Map<String, Object>> list;
    private PullToRefreshListView list_poi;
    private PoiListAdapter myAdapter;
    private List<PoiInfo> list_poiinfo;
    private LatLng latLng;
    /**
     * Guards the single search sent from onCreate; later pages are requested only by the pull-up
     * listener.
     */
    private boolean TheFirsTtime = true;
    private PoiSearch mPoiSearch = null;
    private TextView tx_message;
    /**
     * Index of the next page to request: 0 for the first search, and incremented once per
     * successful result.
     */
    private int pageNum = 0;
    private int totalnum = 0;
    /**
     * Cancelled either by task when the countdown ends or by the first onGetPoiResult, which also
     * sets it to null.
     */
    private Timer timer = new Timer();
    /**
     * Ticks left before the no-result timeout; task takes one off per tick.
     */
    private int time = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_list);
        NewStatusBarUtils.setStatusBarColor(this, R.color.app_color);
        // The progress dialog stays up until onGetPoiResult or the timeout in task dismisses it.
        showprocessdialog();
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        NewHeaderBar.createCommomBack(this, getIntent().getStringExtra("name"), this);
        // Null when the previous screen had no fix yet; then no search is sent, and only the
        // timeout ends the wait.
        latLng = getIntent().getParcelableExtra("latlng");
        tx_message = (TextView) findViewById(R.id.tx_message);
        list = new ArrayList<>();
        list_poi = (PullToRefreshListView) findViewById(R.id.list_poi);
        // Only pulling up from the end is enabled, because that gesture loads the next page.
        list_poi.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        if (TheFirsTtime && latLng != null) {
            // The first request asks for page 0 with the passed keyword and a radius of 2000
            // around latLng; each pull-up rebuilds the same option with the current pageNum.
            mPoiSearch.searchNearby(new PoiNearbySearchOption().pageNum(pageNum).keyword(getIntent().getStringExtra("name")).location(latLng)
                    .radius(2000));
            TheFirsTtime = false;
        }
        // The first tick runs at once and then one follows every 1000 ms. With time starting at
        // 10, the tenth tick, about nine seconds in, brings it to 0 and ends the wait.
        timer.schedule(task, 0, 1000);
    }

    TimerTask task = new TimerTask() {//定时器计时出来，判断页面有无数据返回，没有弹toast

        @Override
        public void run() {
            // A Timer runs its tasks on its own thread, so the countdown and the view changes are
            // posted to the UI thread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    time--;
                    if (time == 0) {
                        timer.cancel();
                        dismissdialog();
                        showErrortoast();
                        tx_message.setVisibility(View.VISIBLE);
                        list_poi.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        mPoiSearch.destroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult arg0) {
        // A null result, a not-found error or a missing detail URL falls back to a fixed page;
        // otherwise the POI's own detail URL opens in the web view.
        if (arg0 == null || arg0.error == SearchResult.ERRORNO.RESULT_NOT_FOUND || arg0.getDetailUrl() == null) {
            TarnslateToWebViewActivity("http://m.baidu.com");
            return;
        } else {
//          跳转页面
            TarnslateToWebViewActivity(arg0.getDetailUrl());
        }
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult arg0) {

    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        dismissdialog();
        // Any result, found or not, stops the countdown so the timeout cannot later hide a list
        // that did load; setting timer to null makes later results skip this step.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Shows the empty message and hides the list, even if earlier pages had already loaded
        // rows.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(mContext, "未能找到数据", Toast.LENGTH_SHORT).show();
            tx_message.setVisibility(View.VISIBLE);
            list_poi.setVisibility(View.GONE);
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // After this, pageNum equals the number of pages received, which is also the index the
            // next pull-up requests.
            pageNum++;
            dismissdialog();
            tx_message.setVisibility(View.GONE);
            list_poi.setVisibility(View.VISIBLE);
            list_poi.onRefreshComplete();
            totalnum = result.getTotalPoiNum();
            // Each page is taken to hold 10 POIs. With 25 in total, pull-up stays on after page 1
            // (10) and page 2 (20), and is disabled after page 3, since 25 <= 30.
            if (totalnum <= pageNum * 10) {
                list_poi.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            list_poiinfo = result.getAllPoi();
            for (int i = 0; i < list_poiinfo.size(); i++) {
                PoiInfo poiinfo = list_poiinfo.get(i);
                Map<String, Object> map = new HashMap<String, Object>();
                // A missing address or phoneNum is stored as empty text. A null name, uid or
                // location throws here. The catch then drops that POI from the list, and the rest
                // still load.
                try {
                    map.put("address", poiinfo.address == null ? "" : poiinfo.address);
                    map.put("name", poiinfo.name.toString());
                    map.put("phonenum", poiinfo.phoneNum == null ? "" : poiinfo.phoneNum);
                    // Distance in meters from the caller's location, truncated to an int.
                    int distance = (int) DistanceUtil.getDistance(latLng, poiinfo.location);
                    // Above 999, the first two digits become "d.d" plus "km" with no rounding, so
                    // 1534 gives "1.5km" and 1999 gives "1.9km"; otherwise the value is whole
                    // meters, so 856 gives "856m".
                    String str_distance = new StringBuffer().append(distance > 999 ? new StringBuffer().append(String.valueOf(distance).subSequence(0, 1)).append(".").append(String.valueOf(distance).subSequence(1, 2)).append("km").toString() : new StringBuffer().append(String.valueOf(distance)).append("m").toString()).toString();
                    map.put("distance", str_distance);
                    map.put("uid", poiinfo.uid.toString());
                    list.add(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Counts every row so far, not just this page's rows.
            if (list.size() > 0) {
                // The first page creates the adapter and both listeners. Later pages give the
                // grown list to the existing adapter and install listeners that behave the same
                // way.
                if (pageNum == 1) {
                    myAdapter = new PoiListAdapter(PoiListAcitivity.this, list);
                    list_poi.setAdapter(myAdapter);
                    list_poi.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                        @Override
                        public void onPullDownToRefresh(
                                PullToRefreshBase<ListView> refreshView) {

                        }

                        @Override
                        public void onPullUpToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            // pageNum advances when the result arrives
                            mPoiSearch.searchNearby(new PoiNearbySearchOption().pageNum(pageNum).keyword(getIntent().getStringExtra("name")).location(latLng)
                                    .radius(2000));
                        }

                    });
                    list_poi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                                long arg3) {
                            Intent intent = new Intent(PoiListAcitivity.this, PoiWebViewActivity.class);
                            // Clicked positions run one ahead of list here: position 1 opens entry
                            // 0.
                            intent.putExtra("uid", list.get(arg2 - 1).get("uid").toString());
                            startActivity(intent);
                        }

                    });
                } else {
                    myAdapter.setList(list);
                    myAdapter.notifyDataSetChanged();
                    list_poi.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                        @Override
                        public void onPullDownToRefresh(
                                PullToRefreshBase<ListView> refreshView) {

                        }

                        @Override
                        public void onPullUpToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            // pageNum advances when the result arrives
                            mPoiSearch.searchNearby(new PoiNearbySearchOption().pageNum(pageNum).keyword(getIntent().getStringExtra("name")).location(latLng)
                                    .radius(2000));
                        }

                    });
                    list_poi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                                long arg3) {
                            LogUtils.e("跳转到PoiWebViewActivity");
                            Intent intent = new Intent(PoiListAcitivity.this, PoiWebViewActivity.class);
                            intent.putExtra("uid", list.get(arg2 - 1).get("uid").toString());
                            startActivity(intent);
                        }

                    });
                }
            } else {
                // Reached only when no POI on any page so far became a row.
                tx_message.setVisibility(View.VISIBLE);
                list_poi.setVisibility(View.GONE);
            }
        } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
            String strInfo = "在";
            // This branch leaves pageNum, list and the refresh state as they were.
            for (CityInfo cityInfo : result.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到结果";
            Toast.makeText(this, strInfo, Toast.LENGTH_LONG).show();
        } else {
            // Any other error ends the pull-up refresh and keeps the rows already shown.
            list_poi.onRefreshComplete();
            showErrortoast();
        }
    }

    /**
     * 跳转页面
     *
     * @param url 需要访问的url
     */
    private void TarnslateToWebViewActivity(String url) {
        Intent intent = new Intent(mContext, NormalWebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Header back control, which reaches here because the header bar was created with this
            // activity as its listener.
            case R.id.ll_head_left:
                finish();
                break;
        }
    }
}
