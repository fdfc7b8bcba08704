/*
 * Lists nearby shops for the current small community, filtered by a category taken from the "tag"
 * extra and sorted by the checked radio button. Pages load through WizardAPI.getNearbyShop: the
 * first load, a pull-down or a sort change fetches page 1 and replaces the list, and a pull-up
 * fetches the next page and appends it. page, totalPage and listAll are shared by the refresh
 * listener, the radio handler and requestSuccess. requestSuccess reads the page count to decide
 * whether pull-up stays enabled, and tapping a row opens the shop detail with that row's bean.
 */
package com.syralio.ling.find.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.find.adapter.DplbAdapter;
import com.syralio.ling.find.model.ShopInfo;
import com.syralio.ling.util.HeaderBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺列表
 */
public class DplbActivity extends VolleyBaseActivity implements RadioGroup.OnCheckedChangeListener {
    private static String TAG = "== DplbActivity";
    private String tag = "";
    private RadioGroup group;
    // 获取店铺列表刷新
    private PullToRefreshListView listView;
    /**
     * Backing list shared with the adapter. It is only cleared or appended in place, each change
     * followed by notifyDataSetChanged, and never replaced, so the adapter keeps seeing it.
     */
    private ArrayList<ShopInfo.ListBean> listAll = new ArrayList<>();;
    private ShopInfo shopInfo = null;
    private DplbAdapter adapter;//列表
    private FrameLayout noData;

    private String category = "";//类型，默认传参为空
    private String sort = "1";//排序方式
    /**
     * Page numbers start at 1. totalPage stays 0 until a reply arrives, which keeps pull-up from
     * loading more before then.
     */
    private int page = 1;//页码(第1页传1)
    private int totalPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag);
        // getBundle must come before the first request because it sets category. initData must
        // come before any reply because requestSuccess notifies the adapter.
        initWidget();
        getBundle();//获取用户传参
        initData();
        requestShop(category, sort);//获取商铺信息

    }

    private void getBundle() {
        tag = getIntent().getStringExtra("tag");
        // Known tags map to fixed category codes, for example "便利店" gives "113"; any other tag
        // sends an empty category. The tag also becomes the header title.
        if (tag.equals("家政")) {
            category = "115";
        } else if (tag.equals("健康")) {
            category = "109";
        } else if (tag.equals("便利店")) {
            category = "113";
        } else if (tag.equals("餐饮")) {
            category = "108";
        } else if (tag.equals("娱乐")) {
            category = "114";
        } else {
            category = "";//默认传值为空
        }
        setActivityHeaderStyle(HeaderBar.createCommomBack(this, tag, "", this));

    }

    private void initWidget() {
        group = (RadioGroup) findViewById(R.id.group);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        noData = (FrameLayout) findViewById(R.id.not_data);
        group.setOnCheckedChangeListener(this);
    }

    private void initData() {
        adapter = new DplbAdapter(this, listAll);
        listView.setAdapter(adapter);
        //店铺详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position is shifted down by one before the lookup, so position 1
                // reads the adapter's item 0.
                ShopInfo.ListBean listBean = (ShopInfo.ListBean) adapter.getItem(i - 1);
                Intent intent = new Intent(mContext, DpxqActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("ListBean", listBean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting totalPage to 0 keeps pull-up inactive until the new first page reports
                // its count.
                page = 0;
                page = 1;
                totalPage = 0;
                requestShop(category, sort);//下拉刷新，重新请求第一页
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载的状态判断 如果总页数超过当前页数就可以上拉加载
                if (totalPage > page) {
                    // With page 2 and totalPage 3, page becomes 3 and that page is requested; at
                    // page 3 nothing is sent.
                    page++;
                    requestShop(category, sort);//上拉加载下一页
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.back) {
            finish();
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.rbQuanbu:
                // Sort codes: all is "1", good rating is "4", sales is "5". An unknown id keeps
                // the previous sort but still reloads.
                sort = "1";
                Log.e(TAG, "全部");
                break;
            case R.id.rbHaoping:
                sort = "4";
                break;
            case R.id.rbXiaoliang:
                sort = "5";
                break;
            default:
                break;
        }
        // page is reset here, so the new sort is requested from the first page.
        page = 1;
        // Clearing here empties the screen at once instead of waiting for the reply.
        listAll.clear();
        adapter.notifyDataSetChanged();
        requestShop(category, sort);//请求店铺列表
    }

    //请求店铺列表
    private void requestShop( String category, String sort) {
        // page and sort are sent as text, with fixed "1" and "" for the remaining arguments. The
        // loading dialog is shown after the call and closed at the start of requestSuccess.
        WizardAPI.getNearbyShop(this, mSession.getSmallCommunityCode(), category, page+"", sort+"", "1", "", this);
        this.showprocessdialog();//显示加载框
    }

    @Override
    public void requestSuccess(JSONObject jsonObject, int requestCode) throws JSONException {
        super.requestSuccess(jsonObject, requestCode);
        this.dismissdialog();//让加载框消失
        switch (requestCode) {
            case 44:
                Log.e(TAG, "店铺列表请求成功" + jsonObject.toString());
                // The list is cleared only for the first page, so a pull-up load appends its
                // rows to the loaded ones.
                if (page == 1) {
                    listAll.clear();
                }
                if ("0".equals(jsonObject.getString("result"))) {
                    listView.onRefreshComplete();
                    shopInfo = new Gson().fromJson(jsonObject.toString(), ShopInfo.class);
                    // The server's pageNum is the total page count. For example, page 1 with
                    // pageNum 1 turns pull-up off, while pageNum 3 keeps both directions.
                    totalPage = shopInfo.getPageNum();
                    // Mode is set back to BOTH while more pages remain, so pull-up is enabled
                    // again after a refresh.
                    if (totalPage <= page) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    List<ShopInfo.ListBean> list = shopInfo.getList();
                    // A null list, or any result other than "0", hides the list and shows the
                    // empty view, even when earlier pages are loaded.
                    if (list != null) {
                        listAll.addAll(list);
                        adapter.notifyDataSetChanged();
                        listView.setVisibility(View.VISIBLE);
                        noData.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);
                    }
                } else {
                    listView.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }
}
