/*
 * Shows a paged list of rental houses and lets the user narrow it by location, district, rent,
 * room count and source. Two request paths feed the list: initBdLocationData asks for houses by
 * position, and initOrderData asks by an area id once the user has picked one, with areaMethod
 * recording which path is active. Every answer comes back through requestSuccess, where the flag
 * picks the handler, and flags 12 and 13 go to processData, which either replaces orderList with a
 * first page or appends a later page depending on isLoadData. Other flags fill the province, city
 * and district lists used by the pick dialogs and the district popup. Paging and filter state
 * (page, totalnum, searchKey, roomNum, price, createSource) are shared fields that every reload
 * reads.
 */
package com.syralio.ling.custom.fragment.house;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.RequestListener;
import com.syralio.ling.abcommon.VolleyBaseFragment;
import com.syralio.ling.abutil.LogUtils;
import com.syralio.ling.abutil.NetWorkUtils;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.housekeeeping.activity.view.SharedPreferencesUtil;
import com.syralio.ling.renthouse.HouseRentListAdapter;
import com.syralio.ling.renthouse.PopWindowAdapter2;
import com.syralio.ling.util.JSONObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//租房

public class RentalFragment extends VolleyBaseFragment implements RequestListener<JSONObject>, View.OnClickListener {
    /**
     * Rebuilt in processData for each first page; later pages are handed to it through setlist, so
     * the append path expects a first page to have been handled already.
     */
    HouseRentListAdapter mAdapter;
    Context mContext;
    private ListView mListView;
    /**
     * orderList holds one map per house; pList, cList and aList hold the province, city and
     * district choices for the pick dialogs; CAList holds the districts offered by the district
     * popup.
     */
    List<Map<String, Object>> orderList, pList, cList, aList, CAList;
    private LinearLayout ll_tips;
    private TextView tv_tips;
    LinearLayout ll_parent;
    TextView tv_type_area, tv_type_pay, tv_type_room, tv_type_origin, tv_location;
    PullToRefreshListView mPullRefreshListView;
    /**
     * Page most recently requested, 1 for a first page; compared with totalnum to decide whether
     * pull-up may load more.
     */
    public int page = 0;
    /**
     * Total page count from the last response's totalPage field. Example: totalPage 3 with page 2
     * keeps pull-up enabled, while page 3 switches the list to pull-down only.
     */
    private int totalnum = 0;
    Dialog dialog;
    /**
     * Only read in processData: when set, a first-page response whose result is "1" shows a
     * failure toast, and it is cleared right after.
     */
    boolean isSearch = false;
    /**
     * Cleared once the first first-page response is written to the HouseRentList cache, so later
     * responses do not overwrite it.
     */
    boolean isStart = true;
    /**
     * True means the next list response is a first page that replaces orderList and rebuilds the
     * adapter; false means it is appended. processData clears it after a first page, and callers
     * set it again before reloading from page one.
     */
    private boolean isLoadData = true;
    String searchKey = "";
    View view;
    /**
     * Steps of the province, city, district dialog chain; a click in one dialog opens the dialog
     * for step next + 1.
     */
    private static final int ACTION_PROVINEC = 0;
    private static final int ACTION_CITY = 1;
    private static final int ACTION_AREA = 2;
    LinearLayout ll_area;
    /**
     * "1" once the user has chosen an area, which routes reloads through initOrderData; otherwise
     * reloads go through initBdLocationData.
     */
    String areaMethod = "0";
    /**
     * Filter values sent with each list request, where an empty string means no filter; they are
     * set from the popup row index in showPopWindow2.
     */
    String roomNum = "";
    String price = "";
    String createSource = "";
    /**
     * Debounce for onCreateView: the cache is reloaded only when more than timeLong milliseconds
     * have passed since the last reload on this instance.
     */
    private long firstMillis = 0;
    private long timeLong = 600;
    /**
     * Names and ids picked in the location dialogs; areaId is also overwritten by the district
     * popup with an areaPath value.
     */
    String provinceId = "";
    String provinceName = "";
    String cityId = "";
    String cityName = "";
    String areaName = "";
    String areaId = "";
    /**
     * Which filter button opened a popup: "1" district, "2" rent, "3" room count, "4" source; the
     * click handler in showPopWindow2 reads it to decide which filter to set.
     */
    String popType = "";
    /**
     * Row last chosen in each popup, passed to PopWindowAdapter2 when that popup is opened again.
     */
    int areaChooseIndex = 0;
    int rentPriceChooseIndex = 0;
    int roomChooseIndex = 0;
    int soureChooseIndex = 0;
    /**
     * Set when the user opened the location row before pList was loaded; the next province answer
     * then opens the dialog, and a failed province request shows a toast.
     */
    private boolean isArea = false;
    PopWindowAdapter2 pAdapter2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //避免重复加载主界面
        view = inflater.inflate(R.layout.fragment_rental, null);
        mContext = getActivity();
        initView(view);
        // firstMillis starts at 0, so the first call loads the cache. Example: a reload at 5000 ms
        // stores 5000, and recreating the view at 5300 ms gives 300, which is not above 600, so
        // the cache is skipped.
        long secondMillis = SystemClock.uptimeMillis();
        if ((secondMillis - firstMillis) > timeLong) {
            //两次间隔大于600ms，认为有效点击
            firstMillis = secondMillis;

            // Shows the last cached first page straight away, before any network answer;
            // processData runs with isLoadData still true, so the cached page replaces the list
            // and isLoadData is then cleared.
            getDataFromCache();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume while online, page one is reloaded by position, and the visible rows are
        // cleared first so stale houses are not shown while the request runs. This path is taken
        // whatever areaMethod holds.
        if (NetWorkUtils.isConnect(mContext)) {
            page = 1;
            orderList.removeAll(orderList);
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
            initBdLocationData(page);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void initView(View view) {

        // Provinces are requested at once so the location dialog can usually open without waiting;
        // the answer lands in pList through requestSuccess.
        WizardAPI.getHouserentProvince(mContext, this);
        tv_type_area = (TextView) view.findViewById(R.id.tv_type_area);
        tv_type_pay = (TextView) view.findViewById(R.id.tv_type_pay);
        tv_type_room = (TextView) view.findViewById(R.id.tv_type_room);
        tv_type_origin = (TextView) view.findViewById(R.id.tv_type_origin);
        tv_location = (TextView) view.findViewById(R.id.tv_location);
        ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);
        tv_type_area.setOnClickListener(this);
        tv_type_pay.setOnClickListener(this);
        tv_type_room.setOnClickListener(this);
        tv_type_origin.setOnClickListener(this);
        ll_area = (LinearLayout) view.findViewById(R.id.ll_area);
        ll_area.setOnClickListener(this);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.ptrl_list_house);
        TextView tx_message = (TextView) view.findViewById(R.id.tx_message);
        orderList = new ArrayList<Map<String, Object>>();

        // mAdapter is still null here; processData attaches a real adapter when the first page is
        // parsed.
        mPullRefreshListView.setAdapter(mAdapter);
        // mSession comes from the base class; when a city is known the current location is shown
        // and a district request is made with a null city name, the same call initCityFindArea
        // uses for the district popup.
        if (!TextUtils.isEmpty(mSession.getCity())) {
            WizardAPI.getCityFindArea(mContext,null,this);
            tv_location.setText(mSession.getProvince() + mSession.getCity() + mSession.getDistrict());
        }
    }

    /**
     * 获取缓存的HouseRentByPosition
     */
    public void getDataFromCache() {
        // Reads the raw JSON of the first page saved by processData; a missing or empty value
        // skips the cache, and unparsable text is only logged.
        String cache = SharedPreferencesUtil.getString(mContext, "HouseRentList", null);
        if (!TextUtils.isEmpty(cache)) {
            try {
                JSONObject responseObject = new JSONObject(cache);
                processData(responseObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Parses a list response into orderList maps and refreshes the list view. With isLoadData true
     * it starts a new orderList, attaches a new adapter and clears isLoadData; otherwise it
     * appends the items and hands the grown list to the existing adapter. Both branches re-install
     * the pull listeners and limit the pull mode by totalPage. A JSON problem is caught and
     * logged, leaving whatever was built up to that point.
     */
    private void processData(JSONObject response) {
        if (response == null)
            return;
        try {
            // Stops the refresh indicator and re-enables both pull directions before deciding
            // whether more pages remain.
            mPullRefreshListView.onRefreshComplete();

            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            if (isLoadData) {
                orderList = new ArrayList<Map<String, Object>>();
                if (response.toString().length() != 0) {
                    // A result of "1" on a first page shows an empty adapter, and parsing then
                    // continues with whatever list the response carries.
                    if (response.getString("result").equals("1")) {
                        if (isSearch)
                            Toast.makeText(mContext, getString(R.string.tip_fail), Toast.LENGTH_SHORT).show();
                        isSearch = false;
                        mAdapter = new HouseRentListAdapter(mContext, orderList);
                        mPullRefreshListView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }
                    //缓存到本地
                    if (isStart) {
                        // Only the first first-page response this instance handles is saved, since
                        // isStart is cleared right after.
                        SharedPreferencesUtil.saveString(mContext, "HouseRentList", response.toString());
                        isStart = false;
                    }

                    JSONArray mJsonArray = response.getJSONArray("list");

                    // Each house becomes a map of every field as a string, plus a "plist" list of
                    // its pictures. Pictures whose picturePath is missing or at most one character
                    // long are dropped, so an entry with path "x" is skipped.
                    for (int j = 0; j < mJsonArray.length(); j++) {
                        List<Map<String, Object>> plist = new ArrayList<Map<String, Object>>();
                        JSONObject json = mJsonArray.getJSONObject(j);
                        Iterator<String> it = json.keys();
                        if (json.has("picturePathList")) {
                            JSONArray itemsArray = json.getJSONArray("picturePathList");
                            for (int k = 0; k < itemsArray.length(); k++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                JSONObject jsonItem = itemsArray.getJSONObject(k);
                                if (jsonItem.has("picturePath") && jsonItem.getString("picturePath").length() > 1) {
                                    map.put("picturePath", jsonItem.getString("picturePath"));
                                    map.put("samllPicturePath", jsonItem.getString("samllPicturePath"));
                                    plist.add(map);
                                }
                            }
                        }
                        Map<String, Object> map = new HashMap<String, Object>();
                        while (it.hasNext()) {
                            String key = it.next();
                            map.put(key, json.getString(key));
                        }
                        map.put("plist", plist);
                        orderList.add(map);
                    }
                    // totalPage is read as an Object and parsed from its text, so a number or a
                    // numeric string both work. If it is at or below the current page, pull-up is
                    // turned off.
                    totalnum = Integer.parseInt(response.get("totalPage").toString());
                    if (totalnum <= page) {
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    }
                    mAdapter = new HouseRentListAdapter(mContext, orderList);
                    mPullRefreshListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    // Installed again on each first page. Pull-down resets paging, search and the
                    // rows and reloads page one on the active path; pull-up asks for the next page
                    // only while pages remain, for example totalnum 4 with page 2 loads page 3.
                    mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
                        @Override
                        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                            //下拉刷新
                            page = 1;
                            isLoadData = true;
                            totalnum = 0;
                            searchKey = "";
                            orderList.removeAll(orderList);
                            mAdapter.notifyDataSetChanged();
                            if (areaMethod.equals("1")) {
                                initOrderData(page);
                            } else {
                                initBdLocationData(page);
                            }
                        }

                        @Override
                        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                            if (totalnum > page) {
                                page++;
                                if (areaMethod.equals("1")) {
                                    initOrderData(page);
                                } else {
                                    initBdLocationData(page);
                                }
                            }
                        }
                    });
                }
                // Later responses are appended until a caller sets isLoadData again.
                isLoadData = false;
            } else {
                // 加载数据
                if (response.toString().length() == 0) {
                    LogUtils.i("2222", "" + response.getJSONArray("list"));
                } else {
                    // On later pages a result of "1" shows the server message and leaves the
                    // current rows untouched.
                    if (response.getString("result").equals("1")) {
                        Toast.makeText(mContext, response.getString("message").toString(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONArray mJsonArray = response.getJSONArray("list");

                    for (int j = 0; j < mJsonArray.length(); j++) {
                        List<Map<String, Object>> plist = new ArrayList<Map<String, Object>>();
                        JSONObject json = mJsonArray.getJSONObject(j);
                        Iterator<String> it = json.keys();
                        if (json.has("picturePathList")) {
                            JSONArray itemsArray = json.getJSONArray("picturePathList");
                            for (int k = 0; k < itemsArray.length(); k++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                JSONObject jsonItem = itemsArray.getJSONObject(k);
                                if (jsonItem.has("picturePath") && jsonItem.getString("picturePath").length() > 1) {
                                    map.put("picturePath", jsonItem.getString("picturePath"));
                                    map.put("samllPicturePath", jsonItem.getString("samllPicturePath"));
                                    plist.add(map);
                                }
                            }
                        }
                        Map<String, Object> map = new HashMap<String, Object>();
                        while (it.hasNext()) {
                            String key = it.next();
                            map.put(key, json.getString(key));
                        }
                        map.put("plist", plist);
                        orderList.add(map);
                    }
                    totalnum = Integer.parseInt(response.get("totalPage").toString());
                    if (totalnum <= page) {
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    }
                    // Unlike the first-page path, no new adapter is created; the existing one is
                    // given the grown orderList.
                    mAdapter.setlist(orderList);
                    mAdapter.notifyDataSetChanged();
                    mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
                        @Override
                        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                            //下拉刷新
                            page = 1;
                            isLoadData = true;
                            totalnum = 0;
                            searchKey = "";
                            // This pull-down swaps in a fresh orderList instead of emptying the
                            // old one, so the rows already shown stay until the first-page
                            // response replaces the adapter.
                            orderList = new ArrayList<Map<String, Object>>();
                            if (areaMethod.equals("1")) {
                                initOrderData(page);
                            } else {
                                initBdLocationData(page);
                            }
                        }

                        @Override
                        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                            if (totalnum > page) {
                                page++;
                                if (areaMethod.equals("1")) {
                                    initOrderData(page);
                                } else {
                                    initBdLocationData(page);
                                }
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initOrderData(int pageSize) {
        // A request for page one marks the coming response as a fresh first page, so processData
        // replaces orderList; later pages are appended.
        isLoadData = pageSize <= 1;
        WizardAPI.getHouseRentByAreaPath(mContext, areaId, pageSize, roomNum, price, searchKey, createSource, this);
    }

    /**
     * 首页列表
     */
    public void initBdLocationData(int pageSize) {
        // Shows the progress dialog that flags 12 and 13 dismiss in requestSuccess. Unlike
        // initOrderData it leaves isLoadData as callers set it, and it sends the page as a string.
        showprocessdialog();
        WizardAPI.getHouseRentByPosition(mContext, String.valueOf(pageSize), roomNum, price, searchKey, this);
    }

    @Override
    public void onClick(View v) {
        // The location row opens the province dialog at once when pList is loaded, otherwise it
        // re-requests provinces and lets requestSuccess open the dialog when they arrive. The four
        // filter buttons record popType and open a popup under ll_parent.
        switch (v.getId()) {
            case R.id.ll_area:
                if (pList != null && pList.size() > 0) {
                    showSelectDialog(R.string.tip_choose_province, ACTION_PROVINEC, pList);
                } else {
                    isArea = true;
                    WizardAPI.getHouserentProvince(mContext, this);
                    showprocessdialog();
                }

                break;
            case R.id.tv_type_area:
                popType = "1";
                showPopWindow(mContext, ll_parent);
                break;
            case R.id.tv_type_pay:
                popType = "2";
                showPopWindow2(mContext, ll_parent);
                break;
            case R.id.tv_type_room:
                popType = "3";
                showPopWindow2(mContext, ll_parent);
                break;
            case R.id.tv_type_origin:
                popType = "4";
                showPopWindow2(mContext, ll_parent);
                break;

        }
    }

    /**
     * 弹出列表选择
     *
     * @param title
     * @param next
     * @param data
     */
    public void showSelectDialog(int title, final int next, final List<Map<String, Object>> data) {
        // Builds one step of the location chain. Each call inflates a new dialog and repoints
        // mListView, ll_tips and tv_tips at it, so requestSuccess updates the dialog shown last.
        // For province and city, a pick stores its id and name, starts loading the next level and
        // opens the next dialog on a still-empty list that fills as the answer arrives.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_item, null);
        mListView = (ListView) view.findViewById(R.id.dialoglist);
        mListView.setAdapter(new CityAdapter(data, getActivity()));
        ll_tips = (LinearLayout) view.findViewById(R.id.ll_tips);
        tv_tips = (TextView) view.findViewById(R.id.tv_tips);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // next is fixed per dialog, so the step comes from which dialog was clicked;
                // position indexes the list that dialog was built on.
                switch (next) {
                    case ACTION_PROVINEC:
                        dialog.dismiss();
                        provinceId = pList.get(position).get("id") + "";
                        provinceName = pList.get(position).get("name") + "";
                        // initCity allocates the new empty cList before the city dialog is built
                        // from it, so the answer appended under flag 15 goes into the list that
                        // dialog shows.
                        initCity();
                        showSelectDialog(R.string.tip_choose_city, next + 1, cList);
                        break;
                    case ACTION_CITY:
                        cityId = cList.get(position).get("id") + "";
                        cityName = cList.get(position).get("name") + "";
                        initArea();
                        dialog.dismiss();
                        showSelectDialog(R.string.tip_choose_area, next + 1, aList);
                        break;
                    case ACTION_AREA:
                        areaId = aList.get(position).get("id") + "";
                        areaName = aList.get(position).get("name") + "";
                        // Choosing a district switches to area mode from page one and clears the
                        // rent, room and source filters; the chosen popup rows are left as they
                        // were.
                        isLoadData = true;
                        page = 1;
                        areaMethod = "1";
                        roomNum = "";
                        price = "";
                        createSource = "";
                        tv_location.setText(provinceName + cityName + areaName);
                        // Refreshes CAList for the district popup from the chosen city name while
                        // the house list for the district loads.
                        initCityFindArea(cityName);
                        initOrderData(page);
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
    }

    private void initCityFindArea(String cityName) {
        // Emptied before the request so the district popup does not offer the previous city's
        // districts while waiting.
        CAList = new ArrayList<>();
        WizardAPI.getCityFindArea(getActivity(), cityName, this);
    }

    public void initCity() {
        // Shows the loading tip in the dialog referenced last, then asks for the cities of
        // provinceId; the answer is appended to the new cList.
        if (ll_tips != null)
            ll_tips.setVisibility(View.VISIBLE);
        cList = new ArrayList<>();
        WizardAPI.getProinceIdFindCity(getActivity(), provinceId, this);
    }

    public void initArea() {
        if (ll_tips != null)
            ll_tips.setVisibility(View.VISIBLE);
        aList = new ArrayList<>();
        WizardAPI.getCityIdFindArea(getActivity(), cityId, this);
    }

    @Override
    public void requestSuccess(JSONObject json, int flag) {
        // flag tells which request answered: 10 replaces pList, 15 and 16 append to cList and
        // aList, 11 replaces CAList from "data", and 12 and 13 are house-list pages.
        switch (flag) {
            case 10:
            case 15:
            case 16:
                try {
                    List<Map<String, Object>> list = JSONObjectUtil.jsonArrayToList(json, "list");
                    if (list != null) {
                        LogUtils.e("list  is not null");
                        if (flag == 10) {
                            pList = new ArrayList<>();
                            pList.addAll(list);
                            // Opens the province dialog only if the user clicked the location row
                            // while provinces were missing, then clears that request.
                            if (isArea) {
                                dismissdialog();
                                showSelectDialog(R.string.tip_choose_province, ACTION_PROVINEC, pList);
                                isArea = false;
                            }
                        } else if (flag == 15) {
                            cList.addAll(list);
                        } else if (flag == 16) {
                            aList.addAll(list);
                        }

                        ((CityAdapter) mListView.getAdapter()).notifyDataSetChanged();
                        if (ll_tips != null)
                            ll_tips.setVisibility(View.GONE);
                    } else {
                        // A null list leaves the tip visible with a failure message in the open
                        // dialog.
                        if (ll_tips != null)
                            ll_tips.setVisibility(View.VISIBLE);
                        if (tv_tips != null)
                            tv_tips.setText("获取数据失败...");
                        LogUtils.e("list  is null -- " + json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 11:
                try {
                    LogUtils.d("area is " + json.get("data"));
                    List<Map<String, Object>> CAList2 = JSONObjectUtil.jsonArrayToList(json, "data");
                    if (CAList2 != null) {
                        // CAList may still be null when this answer comes from the request made in
                        // initView; it is created then, and its contents are replaced, not
                        // appended.
                        if (CAList == null)
                            CAList = new ArrayList<>();
                        CAList.clear();
                        CAList.addAll(CAList2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 12:
            case 13:
                // House pages dismiss the progress dialog shown by initBdLocationData before
                // parsing.
                dismissdialog();
                processData(json);
                break;

            default:
                break;
        }
    }

    @Override
    public void requestError(VolleyError error, int flag) {
        // A failed province request gets its own toast only when the user is waiting on it; every
        // other failure goes to errorListener2.
        if (isArea && flag == 10) {
            Toast.makeText(getActivity(), "网络不给力,获取区域失败.", Toast.LENGTH_SHORT).show();
            dismissdialog();
        } else
            errorListener2();
    }

    //区域
    private void showPopWindow(Context context, View parent) {
        // Lists district names from CAList in a popup as wide as ll_parent, shown 10 pixels below
        // it. Picking a row switches to area mode and loads page one for that district's areaPath.
        int weight = parent.getWidth();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popView = inflater.inflate(R.layout.view_popwindow, null, true);
        PopupWindow popWindow2 = new PopupWindow(popView, weight, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow2.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popWindow2.setFocusable(true);
        popWindow2.setOutsideTouchable(true);
        //以下拉的方式显示，并且可以设置显示的位置
        popWindow2.showAsDropDown(parent, 0, 10);
        ListView listview = (ListView) popView.findViewById(R.id.poplist);
        List<String> areaNames = new ArrayList<>();
        // CAList stays null until a city's districts have been asked for
        for (int i = 0; CAList != null && i < CAList.size(); i++) {
            areaNames.add(CAList.get(i).get("name") + "");
        }
        listview.setAdapter(new PopWindowAdapter2(mContext, areaNames, areaChooseIndex));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // The clicked index maps straight into CAList, so it matches only while CAList
                // holds the same districts the popup was built from.
                areaId = CAList.get(arg2).get("areaPath") + "";
                areaMethod = "1";
                areaChooseIndex = arg2;

                page = 1;
                // initOrderData marks page one as a fresh first page, so the response replaces the
                // list.
                initOrderData(page);

                popWindow2.dismiss();

            }
        });
    }

    //租金、户型、来源筛选
    private void showPopWindow2(Context context, View parent) {
        // Builds the adapter for the rent, room or source popup, passing that filter's last chosen
        // row.
        if (popType.equals("2")) {
            pAdapter2 = new PopWindowAdapter2(mContext, getPriceList(), rentPriceChooseIndex);
        } else if (popType.equals("3")) {
            pAdapter2 = new PopWindowAdapter2(mContext, getroomList(), roomChooseIndex);
        } else if (popType.equals("4")) {
            pAdapter2 = new PopWindowAdapter2(mContext, getCreateSourceList(), soureChooseIndex);
        }
        int weight = parent.getWidth();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popView = inflater.inflate(R.layout.view_popwindow, null, true);
        PopupWindow popWindow = new PopupWindow(popView, weight, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        //以下拉的方式显示，并且可以设置显示的位置
        popWindow.showAsDropDown(parent, 0, 10);
        final ListView listview = (ListView) popView.findViewById(R.id.poplist);
        listview.setAdapter(pAdapter2);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Row 0 is "不限" and clears the filter. Otherwise rent and room send the row index
                // itself, for example rent row 3 (1000-1500元) sends "3" and room row 2 sends "2";
                // source sends the index minus one, so 个人 at row 1 sends "0" and 物业 at row 2 sends
                // "1".
                if (popType.equals("2")) {
                    if (arg2 == 0) {
                        price = "";
                        rentPriceChooseIndex = arg2;
                    } else {
                        price = "" + arg2;
                        rentPriceChooseIndex = arg2;
                    }
                } else if (popType.equals("3")) {
                    if (arg2 == 0) {
                        roomNum = "";
                        roomChooseIndex = arg2;
                    } else {
                        roomNum = "" + arg2;
                        roomChooseIndex = arg2;
                    }
                } else if (popType.equals("4")) {
                    if (arg2 == 0) {
                        createSource = "";
                        soureChooseIndex = arg2;
                    } else {
                        createSource = "" + (arg2 - 1);
                        soureChooseIndex = arg2;
                    }
                }
                popWindow.dismiss();
                // Both paths restart from page one as a fresh first page; the position path also
                // empties the visible rows while the request runs.
                if(areaMethod.equals("1")){
                    isLoadData = true;
                    page = 1;
                    totalnum =0;
                    initOrderData(page);
                }else {
                    isLoadData = true;
                    page = 1;
                    totalnum = 0;
                    orderList.removeAll(orderList);
                    if (mAdapter != null)
                        mAdapter.notifyDataSetChanged();
                    initBdLocationData(page);
                }

            }
        });
    }

    //获取租金
    public List<String> getPriceList() {
        // The row index is sent as the price filter, so inserting a row here shifts the code of
        // every row after it.
        List<String> list = new ArrayList<>();
        list.add("不限");
        list.add("小于600元");
        list.add("600-1000元");
        list.add("1000-1500元");
        list.add("1500-2000元");
        list.add("2000-3000元");
        list.add("3000-5000元");
        list.add("5000-8000元");
        list.add("8000元以上");
        return list;
    }

    //获取户型
    public List<String> getroomList() {
        // The row index doubles as the room-count code, so "四室以上" at index 5 is sent as "5".
        List<String> list = new ArrayList<>();
        list.add("不限");
        list.add("一室");
        list.add("二室");
        list.add("三室");
        list.add("四室");
        list.add("四室以上");

        return list;
    }

    //获取来源
    public List<String> getCreateSourceList() {
        // The source code is the row index minus one, so this order fixes 个人 as "0" and 物业 as "1".
        List<String> list = new ArrayList<>();
        list.add("不限");
        list.add("个人");
        list.add("物业");
        return list;
    }

    /**
     * Keyword search keeps the current mode and filters and restarts from page one with the
     * visible rows cleared; a later pull-down clears searchKey again.
     */
    public void search(String keyword){
        searchKey = keyword;
        if(areaMethod.equals("1")){
            page = 1;
            totalnum =0;
            orderList.removeAll(orderList);
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
            initOrderData(page);
        }else {
            page = 1;
            totalnum = 0;
            orderList.removeAll(orderList);
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
            initBdLocationData(page);
        }
    }

}
