/*
 * Shows the shipping details of one order. The courier name, waybill number, logo, product list
 * and order all come from intent extras, and the status line is picked from the order's state
 * code. After the views are built, a POST to the shop server's show_logistics endpoint sends the
 * courier code and waybill number. The reply is parsed into tracking entries and bound to the
 * tracking list, and the courier logo is loaded at that point. A failed request shows an error
 * toast and closes the loading dialog.
 */
package com.syralio.ling.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.order.Vo.LogisticsDetailVo;
import com.syralio.ling.order.Vo.OrderVo;
import com.syralio.ling.order.Vo.ProductVo;
import com.syralio.ling.order.adapter.LogisticsTrackingAdapter;
import com.syralio.ling.order.adapter.ProductDetailAdapter;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.AnalysisOrderUtil;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.view.CustomListView;
import com.syralio.ling.view.ScrollViewIncludeListView2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 查看物流
 */
public class CheckLogisticsActivity extends VolleyBaseActivity implements View.OnClickListener {
    //头部
    private ImageView backImg;
    //物流公司
    private TextView goodsTitleTv;
    //运单号
    private TextView waybillNumberTv;
    //物流状态
    private TextView goodsStatusTv;
    //商品详情
    private ScrollViewIncludeListView2 orderGoodLv;
    //物流跟踪
    private CustomListView TrackingLogisticsLv;
    //订单号
    private String orderId = "";
    //订单列表数据源
    private OrderVo orderData;
    //商品列表数据源
    private ArrayList<ProductVo> productData;
    //商品预览图
    private ImageView goodsPictureImg;
    //物流跟踪List
    private List<Map<String, String>> logisticsList;
    //物流跟踪适配器
    private LogisticsTrackingAdapter ltadapter;
    //订单商品详情适配器
    private ProductDetailAdapter odadapter;

    /**
     * Tracking entries from the latest server reply; each response replaces this list instead of
     * adding to it.
     */
    private ArrayList<LogisticsDetailVo> LogistaicsDetailList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_logistics);
        // initView looks up views, so it must run after setContentView; it also sends the tracking
        // request, so every creation of the screen queries the server again.
        initView();
    }

    /**
     * @method 初始化控件
     */
    private void initView() {
        //商品数据源
        productData = (ArrayList<ProductVo>) getIntent().getSerializableExtra("productData");
        //订单数据源
        orderData = (OrderVo) getIntent().getSerializableExtra("orderData");

        backImg = (ImageView) findViewById(R.id.img_back);
        backImg.setOnClickListener(this);

        goodsTitleTv = (TextView) findViewById(R.id.tv_goods_title);
        waybillNumberTv = (TextView) findViewById(R.id.tv_waybill_number);
        goodsStatusTv = (TextView) findViewById(R.id.tv_goods_intr);

        logisticsList = new ArrayList<Map<String, String>>();

        orderGoodLv = (ScrollViewIncludeListView2) findViewById(R.id.lv_order_good);
        // The goods list shows the product list exactly as the caller serialized it into the
        // "productData" extra; nothing here reloads it from the server.
        odadapter = new ProductDetailAdapter(this, productData, null);
        orderGoodLv.setAdapter(odadapter);

        TrackingLogisticsLv = (CustomListView) findViewById(R.id.lv_tracking_logistics);
        orderId = getIntent().getStringExtra("order_id");

        goodsPictureImg = (ImageView) findViewById(R.id.iv_goods_picture);

        // Expects the launching intent to carry "logistics_name", because toString() is called on
        // the extra; an empty value keeps the layout's own text.
        if (!AbStrUtil.isEmpty(getIntent().getStringExtra("logistics_name").toString())) {
            goodsTitleTv.setText(getIntent().getStringExtra("logistics_name").toString());
        }
        if (!AbStrUtil.isEmpty(getIntent().getStringExtra("invoice_no").toString())) {
            // The label is the waybill_number string with the invoice number appended directly and
            // no separator.
            waybillNumberTv.setText(getResources().getString(R.string.waybill_number) + getIntent().getStringExtra("invoice_no").toString());
        }

        // The status comes from the OrderVo already passed in, so it appears without waiting for
        // the network reply.
        showLogisticStatus();
        RequestServer();
    }

    /**
     * @method 根据状态值显示的不同的文字
     */
    private void showLogisticStatus() {
        // orderData and its state must be non-null here; the state is compared as a string code,
        // not a number.
        String state = orderData.getState().toString();
        // An empty state means no shipping record yet and shows waiting_process. Codes "0" to "7"
        // each have their own label, and any other non-empty code, such as "9", falls through to
        // unknown.
        if (!AbStrUtil.isEmpty(state)) {
            if ("0".equals(state)) {
                goodsStatusTv.setText(getResources().getString(R.string.deliverStatus) + getResources().getString(R.string.on_the_way));
            } else if ("1".equals(state)) {
                goodsStatusTv.setText(getResources().getString(R.string.deliverStatus) + getResources().getString(R.string.has_received));
            } else if ("2".equals(state)) {
                goodsStatusTv.setText(getResources().getString(R.string.deliverStatus) + getResources().getString(R.string.difficult));
            } else if ("3".equals(state)) {
                goodsStatusTv.setText(getResources().getString(R.string.deliverStatus) + getResources().getString(R.string.has_qianshou));
            } else if ("4".equals(state)) {
                goodsStatusTv.setText(getResources().getString(R.string.deliverStatus) + getResources().getString(R.string.sign_out));
            } else if ("5".equals(state)) {
                goodsStatusTv.setText(getResources().getString(R.string.deliverStatus) + getResources().getString(R.string.in_the_city_to_send));
            } else if ("6".equals(state)) {
                goodsStatusTv.setText(getResources().getString(R.string.deliverStatus) + getResources().getString(R.string.send_back));
            } else if ("7".equals(state)) {
                goodsStatusTv.setText(getResources().getString(R.string.deliverStatus) + getResources().getString(R.string.turn_logistics));
            } else {
                goodsStatusTv.setText(getResources().getString(R.string.deliverStatus) + getResources().getString(R.string.unknown));
            }
        } else {
            goodsStatusTv.setText(getResources().getString(R.string.deliverStatus) + getResources().getString(R.string.waiting_process));
        }
    }

    /**
     * @method 点击事件
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    public void RequestServer() {
        StringBuffer URL = new StringBuffer();
        URL.append(UrlConstants.getShopServerUrl());
        URL.append(":");
        URL.append(UrlConstants.getShopServerPort());
        URL.append("/apkInterface.php?m=product&s=show_logistics");
        // The body is built from intent extras at the moment of sending; Volley calls the response
        // listener or errorListener when the reply arrives.
        executeRequest(new JsonObjectRequest(Request.Method.POST, URL.toString(), getOrderListInfo(),
                responseOrderListener(),
                errorListener()));
    }

    public JSONObject getOrderListInfo() {
        JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
        try {
            // The courier is sent from the "logistics_lowercase" extra, which is a separate extra
            // from the "logistics_name" shown in the title.
            jsonObjectUtil.put("logistics_name", getIntent().getStringExtra("logistics_lowercase").toString());
            jsonObjectUtil.put("logistics_no", getIntent().getStringExtra("invoice_no").toString());
        } catch (JSONException e) {
            // On a JSONException the partly filled object is still returned and sent.
            e.printStackTrace();
        }
        return jsonObjectUtil;
    }

    @Override
    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // The error toast is shown first, then the loading dialog is dismissed, so the
                // spinner does not stay up after a failure.
                showErrortoast();
                dismissdialog();
            }
        };
    }

    private Response.Listener<JSONObject> responseOrderListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                System.out.println("-------查看物流------" + response);
                // AnalysisOrderUtil does the parsing of the reply into LogisticsDetailVo entries.
                LogistaicsDetailList = AnalysisOrderUtil.analysisLogisticsDetail(response);
                // The logo extra is read only when a reply arrives, so the picture appears
                // together with the tracking list; it must be present because toString() is called
                // on it.
                String logistics_logo = getIntent().getStringExtra("logisticsLogo").toString();
                if (!AbStrUtil.isEmpty(logistics_logo)) {
                    PictureHelper.showPictureWithSquare(mContext, goodsPictureImg, logistics_logo);
                }
                // A new adapter is created for each reply instead of refreshing an existing one.
                ltadapter = new LogisticsTrackingAdapter(CheckLogisticsActivity.this,
                        LogistaicsDetailList);
                TrackingLogisticsLv.setAdapter(ltadapter);
            }
        };
    }
}
