/*
 * Lists nearby shops in a pull-to-refresh list, with five category entries and a search button
 * above it. Requests go through WizardAPI.getNearbyShop with this fragment as the callback, and
 * requestSuccess fills the ArrayList the adapter was built over, so page, totalPage and list are
 * shared between the refresh listener and the response handler. Pulling down restarts at page 1
 * and replaces the rows; pulling up asks for the next page only while the server's page count
 * exceeds the current page.
 */
package com.syralio.ling.abrefactor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseFragment;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.find.activitys.DplbActivity;
import com.syralio.ling.find.activitys.DpxqActivity;
import com.syralio.ling.find.activitys.ShopSearchActivity;
import com.syralio.ling.find.adapter.DplbAdapter;
import com.syralio.ling.find.model.ShopInfo;
import com.syralio.ling.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindFragmentNew extends VolleyBaseFragment {
    private static String TAG = "=== FindFragmentNew";
    private PullToRefreshListView listView;
    private DplbAdapter adapter;
    /**
     * The same instance is handed to the adapter, so it is changed in place and never reassigned.
     */
    private ArrayList<ShopInfo.ListBean> list = new ArrayList<>();
    private ShopInfo info = null; //获取数据中先获取info数据 再通过info.getList();获取到ListBean数据
    private LinearLayout jiazheng, jiankang, bianlidian, canyin, yule;
    /**
     * Page number of the latest request, starting at 1; totalPage holds the page count from the
     * last successful response, 0 until one arrives.
     */
    private int page = 1;
    private ImageView search;
    private int sort = 1;
    private int totalPage = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ab_fragment_find_new, container, false);
        initWidget(rootView);
        initData();
        // The first page is requested as soon as the view is built; its result arrives later in
        // requestSuccess.
        requestHot(page);
        return rootView;
    }

    private void initWidget(View rootView) {
        search = (ImageView) rootView.findViewById(R.id.search);
        jiazheng = (LinearLayout) rootView.findViewById(R.id.jiazheng);
        jiankang = (LinearLayout) rootView.findViewById(R.id.jiankang);
        bianlidian = (LinearLayout) rootView.findViewById(R.id.bianlidian);
        canyin = (LinearLayout) rootView.findViewById(R.id.canyin);
        yule = (LinearLayout) rootView.findViewById(R.id.yule);

        search.setOnClickListener(this);
        // search() installs another listener on the same view, replacing the one just set, so a
        // tap on search opens the search screen and never reaches onClick.
        search();

        jiazheng.setOnClickListener(this);
        jiankang.setOnClickListener(this);
        bianlidian.setOnClickListener(this);
        canyin.setOnClickListener(this);
        yule.setOnClickListener(this);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listView);
        // BOTH enables pull-down and pull-up; requestSuccess narrows this to pull-down only once
        // the last page is loaded.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void initData() {

        adapter = new DplbAdapter(getContext(), list);
        listView.setAdapter(adapter);
        //设置item的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the list's header row, so one is subtracted to index the
                // adapter; the chosen shop travels to the detail screen as a Parcelable under
                // ListBean.
                ShopInfo.ListBean listBean = (ShopInfo.ListBean) adapter.getItem(position - 1);
                Intent intent = new Intent(mContext, DpxqActivity.class);

                Bundle bundle = new Bundle();
                bundle.putParcelable("ListBean", listBean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        //设置上提下拉刷新的回调事件
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//表示的是下拉刷新
                //重新为加载数据重新赋值并更新页面
                page = 1;
                // Resetting page to 1 makes requestSuccess clear the old rows before adding the
                // new ones.
                totalPage = 0;
                requestHot(page);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//这是上提加载更多
                // Example: with totalPage 3 and page 1, two pulls load pages 2 and 3; at page 3 no
                // request is made.
                if (totalPage > page) {
                    page++;
                    requestHot(page);
                }
            }
        });
    }

    private void search() {
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ShopSearchActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // One intent serves every category entry; each case only adds its tag extra before the
        // shared startActivity below.
        Intent intent = new Intent(mContext, DplbActivity.class);
        switch (v.getId()) {
            case R.id.jiazheng:
                Map<String, String> map = new HashMap<>();
                map.put("type", "jiazeng");
                // Only this entry also records an analytics event, with a type attribute and the
                // value 1000.
                MobclickAgent.onEventValue(getContext(), "jiazheng", map, 1000);
                intent.putExtra("tag", "家政");
                break;
            case R.id.jiankang:
                intent.putExtra("tag", "健康");
                break;
            case R.id.bianlidian:
                intent.putExtra("tag", "便利店");
                break;
            case R.id.canyin:
                intent.putExtra("tag", "餐饮");
                break;
            case R.id.yule:
                intent.putExtra("tag", "娱乐");
                break;

        }
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 获取附近的店铺
    private void requestHot(int allpage) {
        // Passes the community code from the session, the page number as a string and the sort
        // order; the other arguments are fixed values.
        WizardAPI.getNearbyShop(mContext, mSession.getSmallCommunityCode(),
                "", String.valueOf(allpage), sort + "", "1", "",
                this);
        showprocessdialog();
    }

    @Override
    public void requestSuccess(JSONObject object, int requestCode) {
        super.requestSuccess(object, requestCode);
        dismissdialog();
        listView.onRefreshComplete();
        // A page-1 response replaces the rows; later pages append to them.
        if (page == 1) {
            list.clear();
            adapter.notifyDataSetChanged();
        }
        try {
            // Only result 0 is processed; any other result leaves the list as it is, already
            // emptied if this was page 1.
            if ("0".equals(object.getString("result"))) {
                Log.e(TAG, "requestSuccess: " + object.toString());
                info = GsonUtil.getBean(object.toString(), ShopInfo.class);
                totalPage = info.getPageNum();
                // Example: pageNum 2 after loading page 2 gives totalPage <= page, so pull-up is
                // switched off; a later response with more pages than page switches it back on.
                if (totalPage <= page) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                List<ShopInfo.ListBean> list1 = info.getList();
                if (list1 != null) {
                    list.addAll(list1);
                    adapter.notifyDataSetChanged();
                } else {
                    // A null list shows the response's message instead of changing the rows.
                    Toast.makeText(mContext, info.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
