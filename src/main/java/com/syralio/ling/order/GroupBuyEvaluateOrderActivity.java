/*
 * Lets the user rate a group-buy order and write a review. On creation it posts the order_id extra
 * to getOrderInfo. When the result is "0", it shows the turnover time and inflates one product
 * row, filled from the first entry of the returned list, into the container. OK reads the radio
 * choice and the text from that row, maps good, middle and bad to "1", "0" and "-1", and posts
 * them with the order id to group_comment; success shows the message and closes the screen.
 * Network failures show an error toast and close the loading dialog.
 */
package com.syralio.ling.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 团购评价界面
 */
public class GroupBuyEvaluateOrderActivity extends VolleyBaseActivity implements
        View.OnClickListener {
    private LayoutInflater layoutInflater;
    //返回
    private ImageView backImg;
    //确定
    private TextView okTv;
    /**
     * Container for the inflated product row; initEvaluateInfo reads the rating and review text
     * from its child 0.
     */
    private LinearLayout orderGoodLv;
    //商品预览图
    private ImageView goodsPicImg;
    //商品标题
    private TextView nameTv;
    //输入评语
    private EditText evaluateContent;
    //评论的评价
    private String sellerpoints = "";
    //下单商品列表
    private JSONArray jsonarr;
    // 转账时间
    private TextView timeTv;
    private Tools tools;
    // 评价内容
    private String evaluateDetail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupbuy_evaluate_order);
        initView();
        // The request is sent after initView because the response handler writes into the views
        // found there.
        RequestServer();
    }

    private void initView() {
        layoutInflater = LayoutInflater.from(mContext);
        tools = new Tools(getApplicationContext(), "nearbySetting");
        orderGoodLv = (LinearLayout) findViewById(R.id.lv_order_good);
        timeTv = (TextView) findViewById(R.id.tv_time);
        backImg = (ImageView) findViewById(R.id.img_back);
        backImg.setOnClickListener(this);
        okTv = (TextView) findViewById(R.id.tv_ok);
        okTv.setOnClickListener(this);
    }

    /**
     * 获取订单列表数据
     */
    private void RequestServer() {
        StringBuffer URL = new StringBuffer();
        URL.append(UrlConstants.getShopServerUrl());
        URL.append(":");
        URL.append(UrlConstants.getShopServerPort());
        URL.append("/appInterface.php?m=order&s=getOrderInfo&version=3.0");
        executeRequest(new JsonObjectRequest(Request.Method.POST, URL.toString(), getOrderListInfo(), responseOrderListener(), errorListener()));

    }

    private JSONObject getOrderListInfo() {
        JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
        try {
            jsonObjectUtil.put("orderId", getIntent().getStringExtra("order_id"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObjectUtil;
    }

    @Override
    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                showErrortoast();
                dismissdialog();
            }
        };
    }

    private Response.Listener<JSONObject> responseOrderListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                System.out.println("-------评价订单------" + response);
                //解析数据
                try {
                    // On a non-"0" result only the message is shown and no row is added, so OK
                    // later returns early on the empty container.
                    if (response.has("result") && "0".equals(response.optString("result"))) {
                        timeTv.setText(getResources().getString(R.string.turnover_time) + response.optString("time"));
                        jsonarr = response.optJSONArray("list");

                        View view = layoutInflater.inflate(R.layout.evaluateproductdetaildata,
                                null);
                        // Each successful reply adds one row; the rating code always reads child
                        // 0, the first row added.
                        orderGoodLv.addView(view);
                        initLinearLayout(view);
                    } else {
                        ToastUtils.showToast(mContext, response.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private void initLinearLayout(View view) {
        goodsPicImg = (ImageView) view.findViewById(R.id.iv_goods_picture);
        nameTv = (TextView) view.findViewById(R.id.tv_goods_title);

        // Only the first product of the order is displayed and rated.
        JSONObject object = jsonarr.optJSONObject(0);

        // Empty picture or name values keep the layout's defaults.
        if (!AbStrUtil.isEmpty(object.optString("pic"))) {
            PictureHelper.showPictureWithSquare(mContext, goodsPicImg, object.optString("pic"));
        }
        if (!AbStrUtil.isEmpty(object.optString("name"))) {
            nameTv.setText(object.optString("name"));
        }
    }
    /**
     * @method 点击事件
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                initEvaluateInfo();
                break;
            case R.id.img_back:
                finish();
                break;
        }

    }

    /**
     * 获取提交的评价详情
     */
    private void initEvaluateInfo() {
        //eg: 商品评价
        if (orderGoodLv.getChildCount() == 0) {
            // No product row has been loaded yet, so there are no rating controls to read.
            return;
        }
        RadioGroup group = (RadioGroup) orderGoodLv.getChildAt(0).findViewById(R.id.rg_evaluate);
        // The lookup goes through the activity by the checked id. With nothing checked, the id is
        // -1 and the result is null, which the next check catches.
        RadioButton radioButton = (RadioButton) mContext.findViewById(group
                .getCheckedRadioButtonId());
        //未选择评价
        if (radioButton == null) {
            ToastUtils.showToast(this, getResources().getString(R.string.please_select_a_product_evaluation));
            return;
        }

        //根据文本判断是好评，中评还是差评
        if (radioButton.getText() != null && getResources().getString(R.string.good_reputation).equals(radioButton.getText())) {
            sellerpoints = "1";
        } else if (radioButton.getText() != null && getResources().getString(R.string.middle_reputation).equals(radioButton.getText())) {
            sellerpoints = "0";
        } else if (radioButton.getText() != null && getResources().getString(R.string.bad_reputation).equals(radioButton.getText())) {
            sellerpoints = "-1";
        } else {
            // A checked button whose label matches none of the three strings is treated the same
            // as no choice.
            ToastUtils.showToast(this, getResources().getString(R.string.please_select_a_product_evaluation));
            return;
        }
        evaluateContent = (EditText) orderGoodLv.getChildAt(0).findViewById(R.id.edt_evaluate_content);
        // Only the trimmed length is checked, but the untrimmed text is sent, so surrounding
        // spaces reach the server.
        if (evaluateContent.getText().toString().trim().length() > 0) {
            evaluateDetail = evaluateContent.getText().toString();
            SubmitEvaluateServer();
        } else {
            ToastUtils.showToast(this, getResources().getString(R.string.please_fill_out_the_evaluation_content));
        }
    }

    /**
     * 提交评价详情
     */
    private void SubmitEvaluateServer() {
        StringBuffer URL = new StringBuffer();
        URL.append(UrlConstants.getShopServerUrl());
        URL.append(":");
        URL.append(UrlConstants.getShopServerPort());
        URL.append("/appInterface.php?m=order&s=group_comment&version=3.0");
        executeRequest(new JsonObjectRequest(Request.Method.POST, URL.toString(), getEvaluateListInfo(), responseEvaluateListener(), errorListener()));

    }

    private JSONObject getEvaluateListInfo() {
        JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
        try {
            // The body carries the order id again, plus the rating code and review text that
            // initEvaluateInfo has just set.
            jsonObjectUtil.put("orderId", getIntent().getStringExtra("order_id"));
            jsonObjectUtil.put("sellerpoints", sellerpoints);
            jsonObjectUtil.put("content", evaluateDetail);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObjectUtil;
    }

    private Response.Listener<JSONObject> responseEvaluateListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                //解析数据
                try {
                    // A result of "0" closes the screen after the toast; any other result keeps it
                    // open so the user can retry.
                    if (response.has("result") && "0".equals(response.optString("result"))) {
                        ToastUtils.showToast(mContext, response.optString("message"));
                        finish();
                    } else {
                        ToastUtils.showToast(mContext, response.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

}
