/*
 * Shows one category's staff for a shop as a pull-to-refresh list whose pages are fetched by POST
 * and parsed into HouseCompanyListBean. getData first replays the cached first-page reply for the
 * category, then requests the current page; both paths end in processData, which either replaces
 * the list or appends a page. The fields page, currentPager and isFirst are shared by the refresh
 * listeners, the request builder and processData, and together they decide which path is taken.
 * Tapping a row opens the detail screen with that row's id.
 */
package com.syralio.ling.housekeeeping.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseFragment;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.housekeeeping.activity.HousekeepingDetailActivity;
import com.syralio.ling.housekeeeping.activity.view.SharedPreferencesUtil;
import com.syralio.ling.housekeeeping.bean.HouseCompanyListBean;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.UrlConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CompanyClassListFragment extends VolleyBaseFragment {

    private View view;
    private String catid;
    private LayoutInflater inflater;
    private TextView txEmptyMessage;
    private PullToRefreshListView myListView;
    private MyListViewAdapter listViewAdapter;
    private List<HouseCompanyListBean.PersonData> personList;
    /**
     * page is the number sent with the next request, currentPager the highest page already shown,
     * and totalpage the server's page count from the last reply.
     */
    private int
            page = 1,
            totalpage = 0,
            currentPager = 1;
    //加载数据标识
    private boolean isFirst = true;
    //上拉刷新标识
    private boolean isPullUpToRefresh = false;

    private String shopid ;
    private String searchKey ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments must be set before creation, since a null bundle would throw here; catid keys
        // both the cache entry and the request. shopId is stored with putSerializable by the
        // parent, but its value is a String, so getString reads it.
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        catid = bundle.getString("catid");
        shopid =  bundle.getString("shopId");
        searchKey = bundle.getString("searchKey");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // The inflated view is kept in a field, so it is inflated only once per fragment instance
        // even when the view is recreated.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_house_keeping, null);
        }
        //缓存的view需要判断是否已经被加载过parent,如果有parent需要从parent删除，要不然会发生这个view已经有parent的错误
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        // The order matters: initData resets paging and the list before initView attaches
        // listeners and getData loads, so each view creation starts again from page 1.
        initData();
        initView();
        getData();
        return view;
    }

    public void setSearchKey(String searchKey){
        this.searchKey = searchKey;
    }

    /**
     * 获取数据
     */
    public void getData() {
        //加载默认缓存
        getDataFromCache();
        //加载网络数据
        getDataFromNet();
    }

    private void getDataFromCache() {
        // The cache key is "housecompany" plus catid. It is written only by a successful,
        // non-empty first load in processData, so null or empty means nothing is cached yet.
        String cityInfoCache = SharedPreferencesUtil.getString(getActivity(), "housecompany" + catid,null);
        if(!TextUtils.isEmpty(cityInfoCache)){
            processData(cityInfoCache);
        }
    }
    /**
     * 初始化数据
     */
    private void initData() {
        personList = new ArrayList<>();
        page = 1;
        totalpage = 0;
        currentPager = 1;
        isFirst = true;
    }

    private void initView() {
        txEmptyMessage = (TextView) view.findViewById(R.id.tx_empty_message);
        myListView = (PullToRefreshListView) view.findViewById(R.id.listview_housekeeping);
        //item点击
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the pull-to-refresh header row, so position 1 maps to index 0 of
                // personList.
                HouseCompanyListBean.PersonData item = personList.get(position - 1);
                Intent intent = new Intent(getActivity(), HousekeepingDetailActivity.class);
                intent.putExtra("personId",personList.get(position-1).id);
                startActivity(intent);
            }
        });
        //上下拉刷新
        myListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Resetting isFirst makes processData replace the list and rewrite the cache,
                // instead of appending to it.
                page = 1;
                totalpage = 0;
                currentPager = 1;
                isFirst = true;
                getDataFromNet();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // page moves one ahead of currentPager, and that gap is how processData tells that
                // the reply should be appended. For example, with currentPager 1, page becomes 2
                // and the reply is added to the end.
                isPullUpToRefresh = true;
                page = page + 1;
                getDataFromNet();
            }
        });
    }

    /**
     * 获取数据
     */
    public void getDataFromNet() {


        // The address is the server host and port plus a fixed query. The body is built by
        // getCommtidata at call time, so it carries the page and searchKey as they stand then.
        StringBuffer url = new StringBuffer();
        url.append(UrlConstants.getShopServerUrl()).append(":").append(UrlConstants.getShopServerPort());
        url.append("/appInterface.php?m=houseservice&s=house_shop_pro&version=3.0");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url.toString(),
                getCommtidata(), CommitResponseListener(), errorListener());
        executeRequest(request);




    }

    private JSONObject getCommtidata() {
        // page is sent as a string. A failure building any field returns null rather than a
        // partial object.
        JSONObjectUtil jsonObject = new JSONObjectUtil();
        try {
            jsonObject.put("page", String.valueOf(page));
            jsonObject.put("shopCode", shopid);
            jsonObject.put("class_id", catid);
            jsonObject.put("keywords", searchKey);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }

    private Response.Listener<JSONObject> CommitResponseListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                processData(response.toString());
            }
        };
    }

    /**
     * Handles both the cached and the network JSON. result "0" is success and "1" a refusal whose
     * message is shown; any other value only ends the refresh animation.
     */
    protected void processData(String result) {

        try {
            HouseCompanyListBean houseCompanyListBean = new Gson().fromJson(result, HouseCompanyListBean.class);
            // The refresh indicator is stopped and both pull directions are re-enabled before the
            // result is checked, so the page limit below can narrow the mode again.
            myListView.onRefreshComplete();
            myListView.setMode(PullToRefreshBase.Mode.BOTH);
            if ("0".equals(houseCompanyListBean.result)) {
                // A first load replaces everything and is cached. A cache replay also takes this
                // branch and clears isFirst, so the network reply that follows it takes the else
                // branch with page equal to currentPager and replaces the list again.
                if (isFirst) {
                    if (houseCompanyListBean.product_list.size() == 0) {
                        myListView.setVisibility(View.GONE);
                    } else {
                        myListView.setVisibility(View.VISIBLE);
                        totalpage =houseCompanyListBean.total_pages ;
                        // When the server has no page beyond the current one, pull-up is turned
                        // off; for example, total_pages 3 with page 3 leaves only pull-down.
                        if (totalpage <= page) {
                            myListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                        }
                        personList = houseCompanyListBean.product_list;
                        listViewAdapter = new MyListViewAdapter();
                        myListView.setAdapter(listViewAdapter);
                        SharedPreferencesUtil.saveString(getActivity(), "housecompany" + catid, result);
                    }
                    isFirst = false;
                } else {
                    if (houseCompanyListBean.product_list.size() == 0) {
                        myListView.setVisibility(View.GONE);
                    } else {
                        myListView.setVisibility(View.VISIBLE);
                        totalpage = houseCompanyListBean.total_pages ;
                        if (totalpage <= page) {
                            myListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                        }
                        // If page is ahead of currentPager, this is a pull-up reply: it is
                        // appended in place and currentPager catches up. If they are equal, as
                        // after a cache replay or a pull-down, the list is replaced and given a
                        // fresh adapter.
                        if (page > currentPager) {
                            currentPager = currentPager + 1;
                            personList.addAll(houseCompanyListBean.product_list);
                            listViewAdapter.notifyDataSetChanged();
                        } else {
                            personList = houseCompanyListBean.product_list;
                            listViewAdapter = new MyListViewAdapter();
                            myListView.setAdapter(listViewAdapter);
                        }
                    }
                }
            } else if ("1".equals(houseCompanyListBean.result)) {
                myListView.setVisibility(View.GONE);
                Toast.makeText(getActivity(), houseCompanyListBean.message, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            // Any failure here hides the list. This includes a null bean or a missing
            // product_list, which throws on size().
            e.printStackTrace();
            myListView.setVisibility(View.GONE);
        }

    }

    @Override
    protected Response.ErrorListener errorListener() {

        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A failed pull-up undoes its page increment, so the next pull-up asks for the
                // same page and page stays in step with currentPager.
                if (isPullUpToRefresh) {
                    page = page - 1;
                    isPullUpToRefresh = false;
                }
                myListView.onRefreshComplete();
                showErrortoast();
                dismissdialog();
            }
        };
    }

    /**
     * Reads personList directly, so processData must assign a new list before creating a new
     * adapter, and may change the list in place only when it then calls notifyDataSetChanged.
     */
    class MyListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return personList == null ? 0 : personList.size();
        }

        @Override
        public Object getItem(int position) {
            return personList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: a new row is inflated and its views are looked up only when there
            // is no convertView to reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_listview_housekeeping, null);
                holder.itemImage = (ImageView) convertView.findViewById(R.id.img_item);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.age = (TextView) convertView.findViewById(R.id.tv_age);
                holder.place = (TextView) convertView.findViewById(R.id.tv_place);
                holder.workTime = (TextView) convertView.findViewById(R.id.tv_work_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(personList.get(position).name);
            // Age is shown with the years suffix appended.
            holder.age.setText(personList.get(position).age + "岁");
            holder.place.setText(personList.get(position).area);
            holder.price.setText(personList.get(position).price);
            holder.workTime.setText(personList.get(position).worktime);
            PictureHelper.showPictureWithRectangular(getActivity(), holder.itemImage, personList.get(position).pic);
            return convertView;
        }
    }

    /**
     * Kept in the row's tag, so each inflated row looks up its views only once.
     */
    class ViewHolder {
        ImageView itemImage;
        TextView name;
        TextView price;
        TextView age;
        TextView place;
        TextView workTime;
    }

}
