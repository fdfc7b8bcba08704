/*
 * Shows one shop's header details and a paged grid of its products, sorted by sales or by price.
 * The shop comes from a "ListBean" or "shopsBean" parcelable extra, which also supplies shopCode.
 * Every product request goes through requestComm, which reads the shared page field, and its reply
 * is handled in requestSuccess under request code 67. Pull-down and the sort tabs restart at page
 * 1, while pull-up moves to the next page only while totalPage allows. requestSuccess replaces or
 * appends to list, then sets the grid's pull mode from the page count, and tapping a product opens
 * SpxqlActivity.
 */
package com.syralio.ling.find.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.find.adapter.DpxqAdapter;
import com.syralio.ling.find.model.CommInfo;
import com.syralio.ling.find.model.SearchShopsBean;
import com.syralio.ling.find.model.ShopInfo;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.view.MRadioButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺详情
 */
public class DpxqActivity extends VolleyBaseActivity {

    private static String TAG = "== DpxqActivity ";
    private MRadioButton rbSales, rbPrice;

    private PullToRefreshGridView gridView;
    private FrameLayout noData;
    private ImageView logo, jg_up, jg_down;
    private TextView company, duration, content, address;

    private DpxqAdapter adapter;
    private RelativeLayout sales, price;

    /**
     * Only sent while the price tab is checked; a sales request always sends 2 instead.
     */
    private int priceSort = 0;       // 价格排序方式，在 0 和 1 之间切换
    private ShopInfo.ListBean listBean = null;
    private String shopCode = "";  //userID
    /**
     * Page sent by the next requestComm; requestSuccess treats page 1 as a fresh load and clears
     * list.
     */
    private int page = 1;
    /**
     * Page count from the last successful reply; pull-up fetches only while it exceeds page, so 0
     * keeps pull-up idle until a reply arrives.
     */
    private int totalPage = 0;
    /**
     * Backing rows handed to the adapter; every change to them is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<CommInfo.ProductListBean> list = new ArrayList<>();

    private SearchShopsBean.ListBean shopsBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dpxq);
        // initWidget has to run first because getBundle writes into the views it looks up, and
        // getBundle has to run before the first request because it sets shopCode.
        initWidget();
        getBundle();
        initData();
        requestComm(shopCode, 2);   // 按销量排序

    }

    private void initWidget() {
        NewStatusBarUtils.setStatusBarColor(this, R.color.app_color);
        sales = findViewById(R.id.sales);
        price = findViewById(R.id.price);
        rbSales = findViewById(R.id.rb_xl);
        rbPrice = findViewById(R.id.rb_jg);
        jg_up = findViewById(R.id.jg_up);
        jg_down = findViewById(R.id.jg_down);
        gridView = findViewById(R.id.gridView);
        noData = findViewById(R.id.not_data);
        logo = findViewById(R.id.ic);
        company = findViewById(R.id.company);
        duration = findViewById(R.id.duration);
        content = findViewById(R.id.content);
        address = findViewById(R.id.address);
        sales.setOnClickListener(this);
        price.setOnClickListener(this);
    }

    private void getBundle() {
        Intent intent = getIntent();
        listBean = intent.getParcelableExtra("ListBean");
        shopsBean = intent.getParcelableExtra("shopsBean");

        if (listBean != null) {
            shopCode = listBean.getUserid();
            Glide.with(this).load(listBean.getLogo()).into(logo);
            company.setText(listBean.getCompany());
            duration.setText("营业时间:  " + listBean.getStart_time() + " - " + listBean.getEnd_time());
            content.setText("主营:  " + listBean.getMain_pro());
            address.setText("地址  " + listBean.getArea());
        }

        // When both extras are present this block runs last, so shopsBean's shop code and header
        // text win.
        if (shopsBean != null) {
            shopCode = shopsBean.getUserid();
            Glide.with(this).load(shopsBean.getLogo()).into(logo);
            company.setText(shopsBean.getCompany());
            duration.setText("营业时间:  " + shopsBean.getStart_time() + " - " + shopsBean.getEnd_time());
            content.setText("主营:  " + shopsBean.getMain_pro());
            address.setText("地址  " + shopsBean.getArea());
        }

        HeaderBar bar = HeaderBar.createCommomBack(this, "商店", "", this);
        setActivityHeaderStyle(bar);
    }

    private void initData() {

        adapter = new DpxqAdapter(this, list);
        gridView.setAdapter(adapter);
        // Both pull directions start enabled; requestSuccess narrows this to pull-down once the
        // last page is loaded.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommInfo.ProductListBean item = (CommInfo.ProductListBean) adapter.getItem(position);
                Intent intent = new Intent(DpxqActivity.this, SpxqlActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("product", item);
                // The shop code and product id travel as separate extras next to the parcelled
                // product.
                intent.putExtra("shopCode", shopCode);
                intent.putExtra("pid", item.getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Resetting totalPage to 0 keeps pull-up idle until the refreshed first page
                // reports its count.
                page = 1;
                totalPage = 0;

                // The checked tab decides the sort: sales always sends 2, price sends the current
                // priceSort.
                if(rbSales.isChecked()){  // 销量
                    requestComm(shopCode, 2);
                }else {      // 价格
                    requestComm(shopCode, priceSort);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Example: with totalPage 3 and page 2, pull-up moves to page 3 and fetches it;
                // once page is 3, nothing is requested.
                if (totalPage > page) {
                    page++;
                    if(rbSales.isChecked()){  // 销量
                        requestComm(shopCode, 2);
                    }else {      // 价格
                        requestComm(shopCode, priceSort);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sales:
                rbSales.setChecked(true);
                rbPrice.setChecked(false);
                jg_up.setImageResource(R.drawable.dpxq_sq);
                jg_down.setImageResource(R.drawable.dpxq_zk_);
                // Leaving the price tab resets priceSort to 0, so the next price tap sends 1.
                priceSort = 0;
                page = 1;
                requestComm(shopCode, 2);
                break;
            case R.id.price:
                rbSales.setChecked(false);
                rbPrice.setChecked(true);
                // Each price tap flips priceSort and swaps the two arrow icons: starting from 0,
                // the first tap requests sort 1, the second sort 0, and so on.
                if (priceSort == 1) {
                    jg_up.setImageResource(R.drawable.dpxq_sq_);
                    jg_down.setImageResource(R.drawable.dpxq_zk_);
                    priceSort = 0;
                } else {
                    jg_up.setImageResource(R.drawable.dpxq_sq);
                    jg_down.setImageResource(R.drawable.dpxq_zk);
                    priceSort = 1;
                }
                page = 1;
                requestComm(shopCode, priceSort);
                break;
        }
    }

    /**
     * 获取产品信息
     */
    private void requestComm(String shopCode, int sort) {
        // The progress dialog opened here is closed in requestSuccess.
        showprocessdialog(true);
        JSONObjectUtil util = new JSONObjectUtil();
        try {
            util.put("shopCode", shopCode);
            // Every value, numbers included, is sent as a string; search_type is always 2 and
            // keywords is always empty.
            util.put("sort", String.valueOf(sort));
            util.put("page", String.valueOf(page));
            util.put("search_type", "2");
            util.put("keywords", "");
            util.put("phone", mSession.getRegisterMobile());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 67 is the request code that requestSuccess matches to pick out this reply.
        WizardAPI.getComm(this, util, 67, this);
    }

    @Override
    public void requestSuccess(JSONObject data, int requestCode) throws JSONException {
        super.requestSuccess(data, requestCode);
        dismissdialog();
        Log.e(TAG, "  获取店铺详情 = " + data.toString());
        if (requestCode == 67) {
            // Page 1 clears list before the result is checked, so a failed first-page reply leaves
            // the grid empty.
            if (page == 1) {
                list.clear();
                adapter.notifyDataSetChanged();
            }
            gridView.onRefreshComplete();
            // A reply without a result key makes getString throw JSONException, which leaves this
            // method before either toast.
            if ("0".equals(data.getString("result"))) {
                Gson gson = new Gson();
                CommInfo commInfo = gson.fromJson(data.toString(), CommInfo.class);
                if (data.has("product_list")) {
                    List<CommInfo.ProductListBean> product_list = commInfo.getProduct_list();
                    // The empty check looks only at this reply's list, so an empty later page also
                    // swaps the grid for the no-data view.
                    if (product_list == null || product_list.size() == 0) {
                        gridView.setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);
                    } else {
                        gridView.setVisibility(View.VISIBLE);
                        noData.setVisibility(View.GONE);
                        totalPage = commInfo.getTotal_pages();
                        // Example: total_pages 3 while on page 3 leaves only pull-down enabled; on
                        // page 1 both directions stay on.
                        if (totalPage <= page) {
                            gridView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                        } else {
                            gridView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        list.addAll(product_list);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // A successful reply without a product_list key shows the reply's message
                    // instead.
                    Toast.makeText(mContext, commInfo.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, "参数错误", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
