/*
 * Shows one of three paged lists of the user's activities in a pull-to-refresh list: all,
 * initiated or joined, chosen by activityType "0", "1" or "2". onCreateView builds the view once.
 * initData first shows rows cached in a local FinalDb table, then requests page 1 from the server.
 * Each response is parsed in activityListener and passed to refreshListUI, which replaces the list
 * and rewrites the cache on page 1 or appends a following page, then updates the adapter and the
 * empty-state text. Tapping a row opens the details screen, and a RESULT_OK from it reloads page
 * 1.
 */
package com.syralio.ling.myactivity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseFragment;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.myactivity.activity.ActivityDetailsActivity;
import com.syralio.ling.myactivity.adapter.ActivityAdapter;
import com.syralio.ling.myactivity.vo.ActivityVo;
import com.syralio.ling.passport.PassportActivity;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MyActivityFragment extends VolleyBaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Selects both the server filter, sent as myActivityState, and the local cache partition: "0"
     * maps to activityMode '2', "1" to '3' and "2" to '4'. Any other value matches no branch, so
     * nothing is cached or labelled for it.
     */
    public String activityType = "0";//0全部1组织2参与

    /**
     * Local cache handle opened in initData; refreshListUI deletes and saves through it, so
     * initData must run before any response is shown.
     */
    FinalDb finalDb;
    /**
     * The list currently shown; the adapter is given this same list object, and later pages are
     * appended to it in place.
     */
    List<ActivityVo> activityList;
    ActivityAdapter activityAdapter;
    Dialog propertyDialog;
    /**
     * Number of the last page actually shown, not the last page requested; pull-up asks for
     * curPage + 1, and only refreshListUI advances it.
     */
    private int curPage;
    private LayoutInflater inflater;
    /**
     * 需要刷新的View
     */
    private PullToRefreshListView pullToRefreshListView;
    private LinearLayout ll_list;
    /**
     * Root view, inflated once and kept across onCreateView calls so the list and its adapter
     * survive.
     */
    private View view;

    /**
     * 可显示的高度
     */
    public int listViewHeight;


    public MyActivityFragment() {
        super();
    }

    /**
     * When the system recreates this fragment it calls the no-argument constructor, so a type
     * passed here is lost and activityType goes back to "0".
     */
    public MyActivityFragment(String activityType) {
        super();
        this.activityType = activityType;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;

        // Inflate and wire up only on first creation; later calls reuse the kept view and its
        // listeners.
        if(null == view){
            view = inflater.inflate(R.layout.fragment_activity, null);
            initView();
        }

        //当根布局重新载入时，它就会连同其Fragment一起被移除掉，解决办法就是先在Fragment显示前将它从父布局中移除
        ViewGroup parent = (ViewGroup)view.getParent();
        // removeAllViewsInLayout clears every child of the old parent, not just this view, so the
        // kept view can be returned and attached again, since a view that still has a parent
        // cannot be added elsewhere.
        if(parent!=null) {
            parent.removeAllViewsInLayout();
        }
        // Runs on every onCreateView, so each time the view is shown again the cache is
        // redisplayed and page 1 is fetched anew.
        initData();
        return view;
    }

    public void initView() {
        pullToRefreshListView = view.findViewById(R.id.pullToRefreshListView);
        pullToRefreshListView.setOnItemClickListener(this);

        ((View)pullToRefreshListView.getParent()).post(new Runnable() {
            public void run() {
                ViewGroup.LayoutParams layoutParams = pullToRefreshListView.getLayoutParams();
                layoutParams.height = listViewHeight;
                pullToRefreshListView.setLayoutParams(layoutParams);
            }
        });

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts over at page 1, which refreshListUI uses to replace the list
                // and the cache.
                curPage = 1;
                loadActivityList(curPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page without touching curPage: with curPage 2 it
                // requests 3, and curPage becomes 3 only if refreshListUI accepts that page. An
                // empty page leaves curPage at 2, so the next pull-up asks for 3 again.
                loadActivityList(curPage + 1);
            }
        });
    }


    public void initData() {
        // 先显示本地数据库中缓存的数据
        finalDb = FinalDb.create(getActivity(), "CloudCity.db", true, 20, new FinalDb.DbUpdateListener() {
            @Override
            public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
            }
        });
        // Stays null for an activityType outside "0" to "2".
        List<ActivityVo> tempActivityList = null;
        if ("0".equals(activityType)) { // 全部
           tempActivityList = finalDb.findAllByWhere(ActivityVo.class, "activityMode = '2'");
        } else if ("1".equals(activityType)) { // 我发起的
          tempActivityList = finalDb.findAllByWhere(ActivityVo.class, "activityMode = '3'");
        } else if ("2".equals(activityType)) { // 我参与的
           tempActivityList = finalDb.findAllByWhere(ActivityVo.class, "activityMode = '4'");
        }
        curPage =1;
        // Showing the cached rows as page 1 puts something on screen before the network answers;
        // it also deletes and re-saves those same rows in the cache.
        refreshListUI(curPage, tempActivityList);
        // 处理Db中的数据完成

        curPage = 1;
        // The server's page 1 then replaces whatever the cache showed.
        loadActivityList(curPage);

    }


    @Override
    public void onClick(View v) {
        PassportActivity passportActivity = (PassportActivity) getActivity();
        switch (v.getId()) {
        }
    }



    /**
     * 初始化测试数据
     */
    public List<ActivityVo> initTestData() {
        List<ActivityVo> lis = new ArrayList<ActivityVo>();
        ActivityVo activityVo = null;
        for (int i = 0; i < 10; i++) {
            activityVo = new ActivityVo();
            activityVo.setActivityId(String.valueOf(i));
            activityVo.setActivityAddr("宝安区体育馆");
            activityVo.setActivityContent("打乒乓球或篮球");
            activityVo.setActivityDate("2015-0103 13:30");
            activityVo.setActivityInitiator("张三");
            activityVo.setActivityIsJoin("1");
            activityVo.setActivityJoinNum("30");
            activityVo.setActivityName("打球");
            activityVo.setActivityPic("http://news.xinhuanet.com/photo/2011-06/25/121584236_241n.jpg");
            activityVo.setActivityStatus("1");
            activityVo.setActivityTotalNum("60");
            lis.add(activityVo);
        }
        return lis;
    }

    /**
     * Builds the POST body for loadActivityList. It sends the user id and community code read
     * through Tools from the "nearbySetting" store, the current activityType as myActivityState,
     * the requested page as indexPage and a fixed page size of 10. It returns null if any put
     * throws.
     */
    public JSONObject getHouseAdress(int curPage) {
        JSONObjectUtil params = new JSONObjectUtil();
        Tools tools = new Tools(getActivity(), "nearbySetting");
        try {
            params.put("phoneUserId", tools.getValue("userId"));
            params.put("smallCommunityCode", tools.getValue("smallCommunityCode"));
            params.put("myActivityState",activityType);
            params.put("indexPage", String.valueOf(curPage));
            params.put("pageSize", "10");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return params;
    }

    /**
     * Switches the list to another type and fetches page 1; the old rows stay on screen until that
     * reply arrives, and a reply still in flight for the previous type is dropped by
     * activityListener.
     */
    public void activityTypeSearch(String activityType){
        this.activityType = activityType;
        curPage = 1;
        loadActivityList(curPage);
    }

    /**
     * 加载我的活动列表
     */
    public void loadActivityList(int curPage) {
        String url = UrlConstants.getPropertyPrefixAndPortUrl() + "/mobileInterface/activity/activityinfo/listMyActivityType";
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST, url, getHouseAdress(curPage),
                activityListener(curPage), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Ends the refresh animation and re-enables pulling in both directions so the user
                // can retry; curPage is left unchanged.
                pullToRefreshListView.onRefreshComplete();
                pullToRefreshListView.setMode(Mode.BOTH);
                showErrortoast();
                dismissdialog();
            }
        });
        executeRequest(request);
    }

    /**
     * curPage here is the page that was requested, not the field. A response whose activityType
     * differs from the current one when it arrives is ignored.
     */
    private Response.Listener<JSONObject> activityListener(final int curPage) {
        // Captured when the request is built, so the response can be compared with the type that
        // is current when it arrives.
        final String requestType = activityType;
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Runs before the type check, so even a dropped response stops the refresh
                // animation.
                pullToRefreshListView.onRefreshComplete();
                pullToRefreshListView.setMode(Mode.BOTH);
                if (!TextUtils.equals(requestType, activityType)) {
                    return;
                }
                String result = response.optString("result");
                // "0" counts as success; any other result shows the server's message and leaves
                // the list as it is.
                if ("0".equals(result)) {
                    try {
                        JSONArray JSONArray = response.optJSONArray("list");
                        List<ActivityVo> activityList = new ArrayList<ActivityVo>();
                        if (JSONArray != null && JSONArray.length() > 0) {
                            JSONObject obj = null;
                            ActivityVo activity = null;
                            for (int i = 0; i < JSONArray.length(); i++) {
                                obj = JSONArray.optJSONObject(i);
                                activity = new ActivityVo();
                                // Tags each row with the cache partition of the current type, so
                                // refreshListUI can delete and save by activityMode.
                                if ("0".equals(activityType)) { // 全部
                                    activity.setActivityMode("2");
                                } else if ("1".equals(activityType)) { // 我发起的
                                    activity.setActivityMode("3");
                                } else if ("2".equals(activityType)) { // 我参与的
                                    activity.setActivityMode("4");
                                }
                                activity.setActivityId(obj.optString("id"));
                                activity.setActivityName(obj.optString("activityTypeName"));
                                activity.setActivityInitiator(obj.optString("phoneUserName"));
                                activity.setActivityTotalNum(obj.optString("activityNumber"));
                                activity.setActivityDate(obj.optString("activityTime"));
                                activity.setActivityAddr(obj.optString("activityAdress"));
                                activity.setActivityJoinNum(obj.optString("joinUserNum"));
                                activity.setActivityStatus(obj.optString("activityState"));
                                activity.setActivityPic(obj.optString("smallHeadPicPath"));
                                activityList.add(activity);

                            }
                            refreshListUI(curPage, activityList);
                        } else if (curPage == 1) {
                            refreshListUI(curPage, activityList);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showToast(getActivity(), response.optString("message"));
                }
            }
        };
    }

    private Response.Listener<JSONObject> HouseAdressListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {


            }
        };
    }

    public void refreshListUI(int curPage,List<ActivityVo> activityList) {
        pullToRefreshListView.onRefreshComplete();
        pullToRefreshListView.setMode(Mode.BOTH);
        // Page 0 or 1 replaces the whole list. For type "1", every cached row with activityMode
        // '3' is deleted and each new row is saved, so the cache for that type holds the last page
        // 1 shown.
        if (curPage == 1 || curPage == 0) {
            this.curPage = 1;
            this.activityList = activityList;
            if ("0".equals(activityType)) { // 全部
                finalDb.deleteByWhere(ActivityVo.class, "activityMode = '2'");
                for (int i = 0; i < activityList.size(); i++) {
                    finalDb.save(this.activityList.get(i));
                }
            } else if ("1".equals(activityType)) { // 我发起的
                finalDb.deleteByWhere(ActivityVo.class, "activityMode = '3'");
                for (int i = 0; i < activityList.size(); i++) {
                    finalDb.save(this.activityList.get(i));
                }
            } else if ("2".equals(activityType)) { // 我参与的
                finalDb.deleteByWhere(ActivityVo.class, "activityMode = '4'");
                for (int i = 0; i < activityList.size(); i++) {
                    finalDb.save(this.activityList.get(i));
                }
            }
        } else if (this.curPage == curPage - 1) {
            this.curPage = curPage;
            this.activityList.addAll(activityList);

        }

        // The first call creates the adapter and removes the list dividers; later calls hand it
        // the current list and redraw.
        if (activityAdapter == null) {
            activityAdapter = new ActivityAdapter(getActivity(), this.activityList);
            pullToRefreshListView.setAdapter(activityAdapter);
            ListView listView = pullToRefreshListView.getRefreshableView();
            listView.setDivider(null);
            listView.setDividerHeight(0);
        } else {
            activityAdapter.setActivityList(this.activityList);
            activityAdapter.notifyDataSetChanged();
        }

        // A null or empty list hides the list and shows a type-specific empty message instead.
        if (this.activityList == null || this.activityList.size() == 0) {
            View mTextView = view.findViewById(R.id.tv_my_no_activity);
            TextView text = (TextView)mTextView;
            mTextView.setVisibility(View.VISIBLE);
            if ("0".equals(activityType)) { // 0：全部
                text.setText("暂无活动记录");
            } else if ("1".equals(activityType)) { // 1：发起
                text.setText("暂无发起的活动");
            } else if ("2".equals(activityType)) { // 2：参与
                text.setText("暂无参与的活动");
            }
            pullToRefreshListView.setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.tv_my_no_activity).setVisibility(View.GONE);
            pullToRefreshListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        parent.getAdapter();
        // With no adapter yet, no rows are shown and there is nothing to open.
        if(activityAdapter == null)
            return ;

        // 列表带有下拉刷新头部，位置需减一
        Object obj = activityAdapter.getItem(position-1);
        if(obj!=null && obj instanceof ActivityVo){
            ActivityVo activityVo =  (ActivityVo)obj;
            Intent intent = new Intent(getActivity(), ActivityDetailsActivity.class);
            intent.putExtra("activityId", activityVo.getActivityId());
            // Request code 10001 is matched in onActivityResult.
            startActivityForResult(intent, 10001);
        }
        return ;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10001:
                getActivity();
                // A RESULT_OK from the details screen reloads page 1 so changes made there appear
                // in the list.
                if(resultCode == Activity.RESULT_OK){
                    curPage = 1;
                    loadActivityList(curPage);
                }
                break;
            default:
                break;
        }
    }
}
