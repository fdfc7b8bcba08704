/*
 * Loads an order's goods from the shop server, shows one row per item, collects three store
 * ratings plus a reputation choice and text per item, and posts them back. initView wires the
 * header and rating listeners, then calls RequestServer, whose response fills jsonarr and inflates
 * one row per entry into orderGoodLv. Tapping the ok view runs initEvaluateInfo, which reads each
 * row and builds ctnArr, then SubmitEvaluateServer. Row i and jsonarr entry i must stay in step,
 * because item ids are read from jsonarr by row index. On a successful submit the activity returns
 * EVALUATE_RESULT and closes.
 */
package com.syralio.ling.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.order.adapter.EvaluateOrderAdapter;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.view.CustomRatingBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewEvaluateOrderActivity extends VolleyBaseActivity implements View.OnClickListener {

    private CustomRatingBar speedRb;
    private CustomRatingBar describeRb;
    private CustomRatingBar attitudeRb;
    private TextView timeTv;
    private TextView okTv;

    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Holds one object per item row with content, sellerpoints and id, and is sent as the "ctnArr"
     * field of the submit body.
     */
    private JSONArray ctnArr;

    /**
     * depict, manner and delivery stay empty until the user changes the matching rating bar, and
     * an empty value blocks submission in initEvaluateInfo.
     */
    private String depict = "";
    private String manner = "";
    private String delivery = "";
    /**
     * Holds "1", "0" or "-1" for the row currently being read, depending on which reputation
     * button is checked.
     */
    private String sellerpoints = "";
    private String evaluateDetail = "";
    private LinearLayout orderGoodLv;
    /**
     * Item list from the order info response; its index i matches the i-th child of orderGoodLv,
     * because rows are added in list order.
     */
    private JSONArray jsonarr;
    private EvaluateOrderAdapter adapter;
    private ImageView goodsPicImg;
    private TextView nameTv;
    private EditText evaluateContent;
    private RadioGroup evaluateRg;
    private RadioButton evaluate_good;
    private Tools tools;

    private static NewEvaluateOrderActivity eoa;

    /**
     * Result code passed to setResult after a successful submit, so the caller can tell that an
     * evaluation was sent.
     */
    public static int EVALUATE_RESULT = 820;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_evaluate_order);
        initView();
    }



    /**
     * Creates an instance with the constructor on the first call and returns that same object
     * afterwards; onCreate never assigns eoa.
     */
    public static NewEvaluateOrderActivity getInstance() {
        if (eoa == null) {
            eoa = new NewEvaluateOrderActivity();
        }
        return eoa;
    }

    private void initView() {
        NewStatusBarUtils.setStatusBarColor(this, R.color.app_color);
        HeaderBar mHeadBar = HeaderBar.createCommomBack(this, "评价", "", "取消",
                null);
        // The left header area is disabled and the back image hidden, so the right-hand text is
        // the only header control; its click reaches onClick, whose tv_right case finishes.
        mHeadBar.getHeaderLeft().setEnabled(false);
        ImageView back = mHeadBar.getImageViewBack();
        back.setOnClickListener(null);
        back.setVisibility(View.GONE);
        mHeadBar.getTextViewRight().setOnClickListener(this);

        setActivityHeaderStyle(mHeadBar);

        mContext = this;

        layoutInflater = LayoutInflater.from(mContext);

        ctnArr = new JSONArray();

        timeTv = (TextView)findViewById(R.id.tv_time);
        describeRb = (CustomRatingBar)findViewById(R.id.rb_describe);
        describeRb.setOnRatingChangeListener(orbcl);

        attitudeRb = (CustomRatingBar)findViewById(R.id.rb_attitude);
        attitudeRb.setOnRatingChangeListener(orbcl);

        speedRb = (CustomRatingBar)findViewById(R.id.rb_speed);
        speedRb.setOnRatingChangeListener(orbcl);

        okTv = (TextView)findViewById(R.id.tv_ok);
        okTv.setOnClickListener(this);
        // The stored "registerMobile" value from this settings store is sent later as "uname".
        tools = new Tools(getApplicationContext(), "nearbySetting");
        orderGoodLv = (LinearLayout)findViewById(R.id.lv_order_good);

        // Runs last, after layoutInflater and orderGoodLv are set, because the response handler
        // uses both.
        RequestServer();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                initEvaluateInfo();
                break;
            case R.id.tv_right:
                finish();
                break;
        }
    }

    /**
     * Ignores the count argument and reads the selected count back from the bar itself, storing it
     * as a string; for example, four stars on rb_describe sets depict to "4".
     */
    CustomRatingBar.OnRatingChangeListener orbcl = new CustomRatingBar.OnRatingChangeListener() {
        @Override
        public void onChange(int count, CustomRatingBar c) {
            switch (c.getId()) {
                case R.id.rb_describe:
                    depict = describeRb.getCountSelected() + "";
                    break;
                case R.id.rb_attitude:
                    manner = attitudeRb.getCountSelected() + "";
                    break;
                case R.id.rb_speed:
                    delivery = speedRb.getCountSelected() + "";
                    break;

            }
        }
    };

    // 设置星星状态为给定的已选个数、
    public void setRatingBarStyle(CustomRatingBar rb, int width, int selectCount, int countNum, int height) {

        //获取原始的图片文件，用来生成到时候的空的和加载到的星星
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.pj_xjbl);
        // The first image is used for both the background and secondary layers, and this second
        // image only for the filled progress layer.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.pj_xjl);
        //生成规定大小的正方形Bitmap
        Bitmap resetbm = ThumbnailUtils.extractThumbnail(bm, height, height);

        //然后用这些图片构造空的和加载到的星星
        buildRatingBarDrawables(new Bitmap[]{resetbm, resetbm, ThumbnailUtils.extractThumbnail(bmp, height, height)});
        //然后设置宽度和高度，宽度为五颗星星的宽度。
        ViewGroup.LayoutParams layoutParams = rb.getLayoutParams();
        // Width is always five star heights, whatever countNum is; a height of 40 gives a width of
        // 200.
        layoutParams.width = height * 5;
        layoutParams.height = height;
        rb.setLayoutParams(layoutParams);
        rb.setCountNum(countNum);
        rb.setCountSelected(selectCount);
    }

    /**
     * 用LayerDrawable把图片封装一下，变成可用的对象。
     *
     * @param bitmaps
     * @return
     */
    private Drawable buildRatingBarDrawables(Bitmap[] bitmaps) {
        // Layer ids follow ProgressBar's background, secondary and progress order, and bitmaps is
        // read by the same index, so it must hold at least three images.
        int[] mPro2Draw = {android.R.id.background
                , android.R.id.secondaryProgress
                , android.R.id.progress};
        // Eight values give an x and a y radius of 5 for each of the four corners.
        float[] roundedRadius = {5, 5, 5, 5, 5, 5, 5, 5};
        Drawable[] progressDrawables = new Drawable[mPro2Draw.length];
        // Each layer fills a rounded rectangle with its bitmap tiled horizontally, so one star
        // image repeats across the width.
        for (int i = 0; i < mPro2Draw.length; i++) {
            //首先创建一个长方体
            ShapeDrawable dp = new ShapeDrawable(new RoundRectShape(roundedRadius, null, null));
            //然后根据图片创建着色器
            Shader shader = new BitmapShader(bitmaps[i], Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            //将着色器赋给背景
            dp.getPaint().setShader(shader);
            //然后再创建一个可裁剪的drawable
            ClipDrawable clip = new ClipDrawable(dp, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            //背景层用原图形，其余层用裁剪后的drawable
            if (i != 0) {
                // The secondary and progress layers are clipped from the left by the drawable's
                // level, so only part of their width shows.
                progressDrawables[i] = clip;
            } else {
                // The background layer is left unclipped, so the full row of stars always shows
                // beneath the others.
                progressDrawables[i] = dp;
            }
        }
//将创建的三个drawable封装成一个LayerDrawable
        LayerDrawable layerdrawable = new LayerDrawable(progressDrawables);
//给所有的drawable添加一个对应id名称
        for (int i = 0; i < progressDrawables.length; i++) {
            // setId works by layer index, which matches the order used to fill progressDrawables.
            layerdrawable.setId(i, mPro2Draw[ i ]);
        }
        return layerdrawable;
    }


    //订单信息接口
    private void RequestServer() {
        // The URL is the shop server address, a colon, the port, then the getOrderInfo path; the
        // body carries only the order id.
        StringBuffer urlSbBuffer = new StringBuffer();
        urlSbBuffer.append(UrlConstants.getShopServerUrl());
        urlSbBuffer.append(":" + UrlConstants.getShopServerPort());
        urlSbBuffer.append("/appInterface.php?m=order&s=getOrderInfo&version=3.0");
        JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, urlSbBuffer.toString(), getOrderListInfo(), responseOrderListener(),
                errorListener());
        executeRequest(jr);
    }

    private JSONObject getOrderListInfo(){
        JSONObjectUtil body = new JSONObjectUtil();

        try {
            // The order id comes from the "order_id" extra of the launching intent and is sent
            // again in the submit body.
            body.put("orderId", getIntent().getStringExtra("order_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    @Override
    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
                try {
                    // Only a "result" of "0" counts as success; anything else shows the server's
                    // message and adds no rows.
                    if (response.has("result") && "0".equals(response.optString("result"))) {
                        jsonarr = response.optJSONArray("list");
                        // The server's time is appended to the turnover_time label text.
                        timeTv.setText(getResources().getString(R.string.turnover_time) + response.optString("time"));
                        // If "list" is missing, jsonarr is null and the exception thrown here is
                        // caught below, so no rows are shown.
                        for (int i = 0; i < jsonarr.length(); i++) {
                            View eval_order_st = layoutInflater.inflate(R.layout.new_evaluate_detail_data, null);
                            // Each row is added before it is filled, so child index i matches
                            // jsonarr index i.
                            orderGoodLv.addView(eval_order_st);
                            initLinearLayout(eval_order_st, i);
                        }
                    } else {
                        ToastUtils.showToast(mContext, response.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Blank "pic" or "name" values leave the row's layout defaults in place; goodsPicImg and
     * nameTv end up pointing at the last row filled.
     */
    private void initLinearLayout(View eval_order_st, final int i) {
        goodsPicImg = (ImageView)eval_order_st.findViewById(R.id.iv_goods_picture);
        nameTv = (TextView)eval_order_st.findViewById(R.id.tv_goods_title);
        JSONObject jsono = jsonarr.optJSONObject(i);
        if (!AbStrUtil.isEmpty(jsono.optString("pic"))) {
            PictureHelper.showPictureWithSquare(mContext, goodsPicImg, jsono.optString("pic"));
        }
        if (!AbStrUtil.isEmpty(jsono.optString("name"))) {
            nameTv.setText(jsono.optString("name"));
        }
    }

    /**
     * Rows are checked in order, and the first one with no reputation choice or blank text shows a
     * toast and returns without sending anything.
     */
    private void initEvaluateInfo() {
        // 每次提交都重新收集各商品的评价
        ctnArr = new JSONArray();
        for (int i = 0; i < orderGoodLv.getChildCount(); i++) {
            JSONObjectUtil returnDatas = new JSONObjectUtil();
            RadioGroup evaluateRg = (RadioGroup) orderGoodLv.getChildAt(i).findViewById(R.id.rg_evaluate);
            // With nothing checked, getCheckedRadioButtonId returns -1, findViewById returns null,
            // and the row falls to the final else branch.
            RadioButton evl_rb = (RadioButton) ((Activity) mContext).findViewById(evaluateRg.getCheckedRadioButtonId());
            // The score is chosen by comparing the button's text with the good, middle and bad
            // reputation strings, giving "1", "0" or "-1".
            if (evl_rb != null && evl_rb.getText() != null && getResources().getString(R.string.good_reputation).equals(evl_rb.getText())) {
                sellerpoints = "1";
            } else if (evl_rb != null && evl_rb.getText() != null && getResources().getString(R.string.middle_reputation).equals(evl_rb.getText())) {
                sellerpoints = "0";
            } else if (evl_rb != null && evl_rb.getText() != null && getResources().getString(R.string.bad_reputation).equals(evl_rb.getText())) {
                sellerpoints = "-1";
            } else {
                ToastUtils.showToast(this, getResources().getString(R.string.please_select_a_product_evaluation));
                return;
            }
            evaluateContent = (EditText) orderGoodLv.getChildAt(i).findViewById(R.id.edt_evaluate_content);
            // The check uses trimmed text, but the untrimmed text is sent; "  fine " is sent with
            // its spaces.
            if (evaluateContent.getText().toString().trim().length() > 0) {
                evaluateDetail = evaluateContent.getText().toString();
                try {
                    returnDatas.put("content", evaluateDetail);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    returnDatas.put("sellerpoints", sellerpoints);
                    // The item id is taken from jsonarr at the same index as the row.
                    returnDatas.put("id", jsonarr.getJSONObject(i).optString("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ctnArr.put(returnDatas);
                // The store rating check sits inside the loop after the row is appended, so a
                // missing rating stops submission at the first row.
                if ("".equals(depict) || "".equals(delivery) || "".equals(manner)) {
                    ToastUtils.showToast(this, getResources().getString(R.string.please_give_the_store));

                    return;
                }
            } else {
                ToastUtils.showToast(this, getResources().getString(R.string.please_fill_out_the_evaluation_content));
                return;
            }
        }
        // Reached only when every row passed; with zero rows the loop is skipped and the request
        // is sent with an empty ctnArr and unchecked ratings.
        SubmitEvaluateServer();
    }

    //提交评价接口
    private void SubmitEvaluateServer() {
        StringBuffer urlSbBuffer = new StringBuffer();
        urlSbBuffer.append(UrlConstants.getShopServerUrl());
        urlSbBuffer.append(":" + UrlConstants.getShopServerPort());
        // Same base address as the order info request, but with the comment path.
        urlSbBuffer.append("/appInterface.php?m=order&s=comment&version=3.0");
        JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, urlSbBuffer.toString(), getEvaluateListInfo(), responseEvaluateListener(),
                errorListener());
        executeRequest(jr);
    }

    private JSONObject getEvaluateListInfo(){
        JSONObjectUtil body = new JSONObjectUtil();

        try {
            body.put("orderId", getIntent().getStringExtra("order_id"));
            body.put("uname", tools.getValue("registerMobile"));
            body.put("ctnArr", ctnArr);
            body.put("depict", depict);
            body.put("manner", manner);
            body.put("delivery", delivery);
            // Logistics is always sent as "5"; no control on this screen sets it.
            body.put("logistics", "5");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    private Response.Listener<JSONObject> responseEvaluateListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("-------提交评价订单------" + response);

                try {
                    // On success the message is shown, the launching intent is returned with
                    // EVALUATE_RESULT and the screen closes; on failure it stays open so the user
                    // can submit again.
                    if (response.has("result") && "0".equals(response.optString("result"))) {
                        ToastUtils.showToast(mContext, response.optString("message"));

                        Intent it = getIntent();
                        setResult(EVALUATE_RESULT, it);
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
