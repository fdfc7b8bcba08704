/*
 * Lets the user search goods or shops by keyword, keep past queries in a local FinalDb table, and
 * page through the results in a pull-to-refresh list. A query starts from the keyboard search
 * action or the search icon, is saved to history, and is sent through WizardAPI with the current
 * page. Replies come back through requestSuccess, which routes them by request id to a goods
 * parser or a shop parser. Each parser appends the page to its own list, uses total_pages to
 * decide whether pulling up may load more, and sets a new result adapter. Every request path reads
 * the shared state in searchStr, currentPage, total_pages and searchInfo. History and finalDb are
 * loaded in onResume, which runs before any search or delete can use them.
 */
package com.syralio.ling.find.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abrefactor.view.CustomRadioGroup;
import com.syralio.ling.abutil.NetWorkUtils;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.find.db.HistoryBean;
import com.syralio.ling.find.model.SearchGoodsBean;
import com.syralio.ling.find.model.SearchShopsBean;
import com.syralio.ling.housekeeeping.activity.view.UIUtils;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.util.Utils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名：商铺搜索
 */

public class ShopSearchActivity extends VolleyBaseActivity {

    private ImageView imgBack;
    private ImageView imgSearch;
    private PullToRefreshListView listSelect;
    private ListView listViewDeleteHistory;
    private EditText etSearch;
    private RelativeLayout rlHistory;
    private Spinner spSearchItem;
    /**
     * Created in initData on each resume; requestData and the history delete popup both write
     * through it.
     */
    private FinalDb finalDb;
    private FrameLayout noData;
    private CheckBox checkBox;

    /**
     * Order matters: index 0 is the goods label and index 1 the shop label, and every dispatch
     * compares searchStr against exactly these two entries.
     */
    private String[] spData = {"商品", "店铺"};
    /**
     * Holds the spinner's current label; until the spinner reports a selection it matches neither
     * entry, so a search would save history but send no request.
     */
    private String searchStr = "";

    private MySelectAdapter mySelectAdapter;//搜索结果列表适配器
    /**
     * Page requested next; a new query or a pull-down resets it to 1, and a pull-up raises it by
     * one only when total_pages is larger.
     */
    private int currentPage = 1;//当前页
    private int total_pages;//总页数
    /**
     * Last submitted query; the paging requests reuse it, so editing the box without submitting
     * does not change what pull-down or pull-up fetches.
     */
    private String searchInfo = "";
    private MyDeleteAdapter myDeleteAdapter;
    /**
     * The same list object is handed to MyDeleteAdapter, which also reads this field directly when
     * building chips.
     */
    private List<HistoryBean> historyList;
    private PopupWindow exitPopWindow;
    private ImageView imgDeleteHistory;
    private TextView tvNoData;

    /**
     * 商品集合
     **/
    List<Object> goodTempList;

    /**
     * 商铺集合
     **/
    List<Object> shopTempList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_search);
        // Only views and listeners are set up here; history and the database handle come from
        // onResume.
        initView();
    }

    /**
     * Runs on every resume: creates the FinalDb handle, reloads all saved queries and builds a
     * fresh history adapter, so queries saved before leaving show up on return.
     */
    private void initData() {
        //查询历史，显示
        finalDb = FinalDb.create(UIUtils.getContext());
        historyList = finalDb.findAll(HistoryBean.class);
        myDeleteAdapter = new MyDeleteAdapter(historyList);
        listViewDeleteHistory.setAdapter(myDeleteAdapter);
    }

    private void initView() {
        //修改状态栏颜色
        NewStatusBarUtils.setStatusBarColor(this, R.color.app_color);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
        imgSearch = (ImageView) findViewById(R.id.img_search);
        imgSearch.setOnClickListener(this);
        rlHistory = (RelativeLayout) findViewById(R.id.rl_history);
        listViewDeleteHistory = (ListView) findViewById(R.id.list_delete_history);
        listSelect = (PullToRefreshListView) findViewById(R.id.list_select);
        listSelect.setOnRefreshListener(refreshListener);
        // The result list stays hidden until a search returns data, so the history area is what
        // shows first.
        listSelect.setVisibility(View.GONE);
        noData = (FrameLayout) findViewById(R.id.not_data);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        etSearch = (EditText) findViewById(R.id.et_search);
        spSearchItem = (Spinner) findViewById(R.id.sp_search_item);
        imgDeleteHistory = (ImageView) findViewById(R.id.img_delete_history);
        imgDeleteHistory.setOnClickListener(this);
        // The spinner shows spData, so the selected position indexes the same array that searchStr
        // is later compared with.
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.custom_spinner, spData);
        adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        spSearchItem.setAdapter(adapter);
        spSearchItem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                searchStr = spData[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action submits; returning true consumes it, and any
                // other action returns false for default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    requestData();
                    return true;
                } else {
                    return false;
                }
            }
        });
        listSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // Picks the detail screen from the spinner label at tap time.
                if (searchStr.equals(spData[0])) {
                    intent.setClass(mContext, SpxqlActivity.class);
                    Bundle bundle = new Bundle();
                    // The click position is one ahead of the adapter index, so position 1 reads
                    // adapter item 0; the goods bean goes in a Bundle as a Parcelable and its id
                    // is also sent separately as pid.
                    SearchGoodsBean.ListBean goodslist = (SearchGoodsBean.ListBean) mySelectAdapter.getItem(i - 1);
                    bundle.putParcelable("goodsBean", goodslist);
                    intent.putExtra("pid", goodslist.getId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (searchStr.equals(spData[1])) {
                    intent.setClass(mContext, DpxqActivity.class);
                    // The shop bean is put straight into the intent under shopsBean, using the
                    // same one-off index.
                    intent.putExtra("shopsBean", (SearchShopsBean.ListBean) mySelectAdapter.getItem(i - 1));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first; then back closes the screen, the search icon submits like the
        // keyboard action, and the trash icon asks before clearing history.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_search:
                requestData();
                break;
            case R.id.img_delete_history:
                showPopWindow();
                break;
            default:
                break;
        }
    }

    private void showPopWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.exit_popupwindow, null);
        TextView tv = (TextView) contentView.findViewById(R.id.tv_msg);
        tv.setText("亲!您确定要删除？");
        TextView yes_exit = (TextView) contentView.findViewById(R.id.yes_exit);
        TextView not_exit = (TextView) contentView.findViewById(R.id.not_exit);
        //设置点击事件
        yes_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored table and the in-memory list; historyList is the same list the
                // adapter wraps, so clearing it empties the adapter too.
                finalDb.deleteAll(HistoryBean.class);
                historyList.clear();
                exitPopWindow.dismiss();
                // Setting the adapter again, rather than only notifying, makes the list build its
                // single row afresh, because chips are only created when a new row is inflated.
                listViewDeleteHistory.setAdapter(myDeleteAdapter);
                myDeleteAdapter.notifyDataSetChanged();
            }
        });
        not_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPopWindow.dismiss();
            }
        });
        // Width is 800 pixels and the height wraps the content.
        int width = 800;
        // 创建PopupWindow对象，参数依次是内容View、宽度和高度，高度为自适应
        exitPopWindow = new PopupWindow(contentView, width,
                WindowManager.LayoutParams.WRAP_CONTENT);
        Drawable background = ContextCompat.getDrawable(getApplicationContext(), R.drawable.popwindowbg);
        exitPopWindow.setBackgroundDrawable(background);

        // Focusable and outside-touchable with a background drawable let a tap outside or the back
        // key close the popup without choosing.
        exitPopWindow.setFocusable(true);
        exitPopWindow.setOutsideTouchable(true);
        // 动画效果 从中心弹出
        exitPopWindow.setAnimationStyle(R.style.AnimationPopupCenter);
        // Anchored to the history list only to reach its window; Gravity.CENTER with zero offsets
        // centres the popup on screen.
        exitPopWindow.showAtLocation(listViewDeleteHistory, Gravity.CENTER, 0, 0);
    }

    /**
     * 根据输入内容加载数据
     */
    private void requestData() {
        // Input is trimmed, so whitespace-only text counts as empty and stops with a toast before
        // anything is saved. Each accepted query is stored as a new history row, repeats included,
        // and paging resets before the request is sent.
        searchInfo = etSearch.getText().toString().trim();
        if (searchInfo == null || searchInfo.equals("")) {
            Toast.makeText(mContext, "搜索内容不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        HistoryBean mHistoryBean = new HistoryBean();
        mHistoryBean.setHistoryContent(searchInfo);
        finalDb.save(mHistoryBean);
        currentPage = 1;
        total_pages = 0;
        if (searchStr.equals(spData[0])) {
            goodsSearch(searchInfo);
        } else if (searchStr.equals(spData[1])) {
            shopsSearch(searchInfo);
        }
    }

    /**
     * 查询商品
     */
    private void goodsSearch(String info) {
        // The progress dialog opens before the network check so that both outcomes close it:
        // offline closes it here, otherwise requestSuccess does. The request carries the keyword
        // and currentPage, and this activity receives the reply.
        showprocessdialog(false);
        StringBuffer builder = new StringBuffer();
        builder.append(UrlConstants.getShopPrefixAndPortUrl())
                .append("/appInterface.php?m=home&s=home_search&version=3.0");
        if (NetWorkUtils.isConnect(this)) {
            WizardAPI.getGoodsSearchResult(mContext, builder.toString(), info, currentPage, this);
        } else {
            dismissdialog();
            Toast.makeText(this, "网络不给力，请稍后再试！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 查询店铺
     */
    private void shopsSearch(String info) {
        // Mirrors goodsSearch with the same URL; only the WizardAPI call differs, and that decides
        // which reply id reaches requestSuccess.
        showprocessdialog(false);
        StringBuffer builder = new StringBuffer();
        builder.append(UrlConstants.getShopPrefixAndPortUrl())
                .append("/appInterface.php?m=home&s=home_search&version=3.0");
        if (NetWorkUtils.isConnect(this)) {
            WizardAPI.getShopsSearchResult(mContext, builder.toString(), info, currentPage, this);
        } else {
            dismissdialog();
            Toast.makeText(this, "网络不给力，请稍后再试！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 刷新时监听
     */
    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
        // Pull-down restarts at page 1 with the saved query, so the parser replaces the list
        // instead of appending to it.
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            //下拉刷新逻辑
            currentPage = 1;
            total_pages = 0;
            if (searchStr.equals(spData[0])) {
                goodsSearch(searchInfo);
            } else if (searchStr.equals(spData[1])) {
                shopsSearch(searchInfo);
            }
        }

        // Loads the next page only while pages remain. Example: total_pages 3 and currentPage 2
        // requests page 3; at page 3 of 3 nothing is requested.
        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            //上拉加载
            if (total_pages > currentPage) {
                currentPage++;
                if (searchStr.equals(spData[0])) {
                    goodsSearch(searchInfo);
                } else if (searchStr.equals(spData[1])) {
                    shopsSearch(searchInfo);
                }
            }
        }
    };

    @Override
    public void requestSuccess(JSONObject obj, int id) throws JSONException {
        // The dialog and the refresh indicator are closed before routing, so both stop for every
        // id. Id 303 goes to the shop parser and 304 to the goods parser; any other id is ignored
        // here.
        super.requestSuccess(obj, id);
        dismissdialog();
        listSelect.onRefreshComplete();
        switch (id) {
            case 303:
                getShopsResult(obj);
                break;
            case 304:
                getGoodsResult(obj);
                break;
            default:
                break;
        }
    }

    /**
     * 获取商品
     *
     * @param obj
     */
    private void getGoodsResult(JSONObject obj) {
        try {
            // Only result "0" counts as success; optString yields an empty string when the key is
            // missing, so such replies also take the no-data path.
            if ("0".equals(obj.optString("result"))) {
                listSelect.setVisibility(View.VISIBLE);
                noData.setVisibility(View.GONE);
                //解析json
                Gson gson = new Gson();
                SearchGoodsBean searchGoodsBean = gson.fromJson(obj.toString(), SearchGoodsBean.class);
                // An empty page shows a toast and leaves the current list and pull mode as they
                // were.
                if (searchGoodsBean.getList().size() > 0) {
                    // A first-page response starts a new list; later pages are appended to it.
                    if (currentPage == 1 || goodTempList == null) {
                        goodTempList = new ArrayList<>();
                    }
                    goodTempList.addAll(searchGoodsBean.getList());
                    //设置是否支持加载
                    total_pages = searchGoodsBean.getTotal_pages();
                    // Pull-up stays enabled only while pages remain: total_pages 3 at page 1 gives
                    // BOTH, and at page 3 gives pull-down only.
                    if (total_pages <= currentPage) {
                        listSelect.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    } else {
                        listSelect.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    //加载列表
                    rlHistory.setVisibility(View.GONE);
                    listViewDeleteHistory.setVisibility(View.GONE);
                    // The new adapter wraps goodTempList itself, which the row binding relies on
                    // to choose the goods layout.
                    mySelectAdapter = new MySelectAdapter(goodTempList);
                    listSelect.setAdapter(mySelectAdapter);
                } else {
                    ToastUtils.showToast(this, "暂无数据");
                }
            } else {
                isShow("主人，暂时没有商品信息");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception while parsing or binding, such as a reply with no list, falls back to
            // the same empty state as a failed result.
            isShow("主人，暂时没有商品信息");
        }
    }

    /**
     * Hides history and results together and shows the no-data frame with the given message; a
     * later successful reply makes the list visible again and hides this frame.
     */
    private void isShow(String str) {
        rlHistory.setVisibility(View.GONE);
        listViewDeleteHistory.setVisibility(View.GONE);
        listSelect.setVisibility(View.GONE);
        tvNoData.setText(str);
        noData.setVisibility(View.VISIBLE);
    }

    /**
     * 获取查询信息
     *
     * @param obj
     */
    public void getShopsResult(JSONObject obj) {
        // Same flow as getGoodsResult, but on shopTempList with the shop bean types: a first page
        // or a missing list starts over, and later pages append.
        try {
            if ("0".equals(obj.optString("result"))) {
                listSelect.setVisibility(View.VISIBLE);
                noData.setVisibility(View.GONE);
                //解析json
                Gson gson = new Gson();
                SearchShopsBean searchShopsBean = gson.fromJson(obj.toString(), SearchShopsBean.class);
                if (searchShopsBean.getList().size() > 0) {
                    if (currentPage == 1 || shopTempList == null) {
                        shopTempList = new ArrayList<>();
                    }
                    shopTempList.addAll(searchShopsBean.getList());
                    //设置是否支持加载
                    total_pages = searchShopsBean.getTotal_pages();
                    if (total_pages <= currentPage) {
                        listSelect.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    } else {
                        listSelect.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    //加载列表
                    rlHistory.setVisibility(View.GONE);
                    listViewDeleteHistory.setVisibility(View.GONE);
                    // Wrapping shopTempList itself is what makes the row binding pick the shop
                    // layout.
                    mySelectAdapter = new MySelectAdapter(shopTempList);
                    listSelect.setAdapter(mySelectAdapter);
                } else {
                    ToastUtils.showToast(this, "暂无数据");
                }
            } else {
                isShow("主人，暂时没有店铺信息");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            isShow("主人，暂时没有店铺信息");
        }
    }

    /**
     * Presents all history as a single row of tappable chips rather than one row per query.
     */
    class MyDeleteAdapter extends BaseAdapter {
        private List<HistoryBean> historyBeanList;

        public MyDeleteAdapter(List<HistoryBean> list) {
            this.historyBeanList = list;
        }

        @Override
        public int getCount() {
            // Always one row; the chips inside it come from the history list.
            return 1;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Chips are only built when a new row is inflated; a recycled row is returned
            // unchanged.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.delete_history, null);
                CustomRadioGroup rgHistoryInfo = (CustomRadioGroup) convertView.findViewById(R.id.rg_history_info);
                if (historyBeanList != null && historyBeanList.size() != 0) {
                    int padding = Utils.dip2px(ShopSearchActivity.this, 6);
                    // Loops over the activity's historyList, which is the list this adapter was
                    // given in initData.
                    for (int j = 0; j < historyList.size(); j++) {
                        // Each chip is a CheckBox with a transparent button drawable, so only its
                        // text and grey background show.
                        checkBox = new CheckBox(ShopSearchActivity.this);
                        //去掉button图标
                        checkBox.setButtonDrawable(new ColorDrawable(0x00000000));
                        checkBox.setBackground(getResources().getDrawable(R.color.light_gray));
                        checkBox.setText(historyList.get(j).getHistoryContent());
                        checkBox.setTextColor(Color.parseColor("#666666"));
                        rgHistoryInfo.addView(checkBox);
                        // addView gave the chip RadioGroup layout params; they are copied so that
                        // a 7-pixel margin can be added on the copy.
                        LinearLayout.LayoutParams oldParams = (RadioGroup.LayoutParams) checkBox.getLayoutParams();
                        LinearLayout.LayoutParams params = new RadioGroup.LayoutParams(oldParams);
                        params.setMargins(7, 7, 7, 7);
                        checkBox.setLayoutParams(params);
                        checkBox.setGravity(Gravity.CENTER);
                        checkBox.setTextSize(14);
                        int top = padding;
                        int left = padding;
                        int right = padding;
                        int bottom = padding;
                        // All four sides use the same 6dp value converted to pixels, so the order
                        // of the arguments makes no difference.
                        checkBox.setPadding(top, left, right, bottom);//内部文字距离CheckBox的边框距离

                        // Fetches the chip just added by its index j, giving the click listener a
                        // final reference to it.
                        final CheckBox checkBox = (CheckBox) rgHistoryInfo.getChildAt(j);
                        checkBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Tapping a chip only fills the search box; the user still has to
                                // submit to search.
                                etSearch.setText(checkBox.getText().toString());
                            }
                        });

                    }
                }
            }
            return convertView;
        }
    }

    /**
     * Adapter over one page-accumulated result list; each row is bound from either a goods bean or
     * a shop bean.
     */
    class MySelectAdapter extends BaseAdapter {
        private List<Object> listData;

        public MySelectAdapter(List<Object> list) {
            this.listData = list;
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int i) {
            return listData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder mViewHolder;
            // Inflates a row only when none is recycled and caches its child views in the tag for
            // reuse.
            if (view == null) {
                view = View.inflate(mContext, R.layout.select_item, null);
                mViewHolder = new ViewHolder();
                mViewHolder.imgRepair = (ImageView) view.findViewById(R.id.img_repair);
                mViewHolder.tvName = (TextView) view.findViewById(R.id.tv_store_name);
                mViewHolder.tvTime = (TextView) view.findViewById(R.id.tv_time);
                mViewHolder.tvSell = (TextView) view.findViewById(R.id.tv_main_sell);
                mViewHolder.tvAddress = (TextView) view.findViewById(R.id.tv_store_address);
                mViewHolder.tvAttention = (TextView) view.findViewById(R.id.tv_attention);
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }
            // The row type is chosen by list identity, not by item class. This holds because each
            // response builds a new adapter around exactly the current goods or shops list.
            if (listData == goodTempList) {
                SearchGoodsBean.ListBean itemInfo = (SearchGoodsBean.ListBean) listData.get(i);
                PictureHelper.showPictureWithSquare(mContext, mViewHolder.imgRepair, itemInfo.getPic());
                mViewHolder.tvName.setText(itemInfo.getName());
                mViewHolder.tvTime.setText("现价：" + itemInfo.getPrice());
                mViewHolder.tvSell.setText("原价：" + itemInfo.getMarket_price());
                mViewHolder.tvAddress.setText("库存：" + itemInfo.getStock());
            } else if (listData == shopTempList) {
                SearchShopsBean.ListBean itemInfo = (SearchShopsBean.ListBean) listData.get(i);
                Log.e("====", "getView: logo =  " + itemInfo.getLogo());
                PictureHelper.showPictureWithSquare(mContext, mViewHolder.imgRepair, itemInfo.getLogo());
                mViewHolder.tvName.setText(itemInfo.getCompany());
                // Business hours show only when both start and end are non-empty; otherwise a
                // fixed closed label is shown. tvAttention is set only for shop rows.
                if (itemInfo.getStart_time() != null && !itemInfo.getStart_time().equals("") && itemInfo.getEnd_time() != null && !itemInfo.getEnd_time().equals("")) {
                    mViewHolder.tvTime.setText("营业时间：" + itemInfo.getStart_time() + "-" + itemInfo.getEnd_time());
                } else {
                    mViewHolder.tvTime.setText("营业时间：暂不营业");
                }
                mViewHolder.tvAttention.setText("关注：" + itemInfo.getView_times());
                mViewHolder.tvSell.setText("主营：" + itemInfo.getMain_pro());
                mViewHolder.tvAddress.setText("地址：" + itemInfo.getAddr());
            }
            return view;
        }
    }

    /**
     * Caches the six row views of select_item; the same fields carry goods text or shop text
     * depending on the row.
     */
    class ViewHolder {
        ImageView imgRepair;
        TextView tvName;
        TextView tvTime;
        TextView tvSell;
        TextView tvAddress;
        TextView tvAttention;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here keeps history current whenever the screen returns to the front, and sets
        // finalDb before any user action can reach a search.
        initData();
    }
}
