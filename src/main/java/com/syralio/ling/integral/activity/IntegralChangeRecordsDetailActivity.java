/*
 * Shows one points-exchange order, looked up by the "orderId" intent extra, and lets the user
 * confirm receipt when the order's status is "20". onCreate binds the views, hides the confirm bar
 * and calls loadIntegralOrderDetails, which posts act "info" to the points_order_detail endpoint.
 * The success listener passes the response's "list" object to refreshPointUI, which fills the text
 * fields, appends a goods row and shows the confirm bar only for status "20". The confirm button
 * opens a reused dialog whose buttons also route to onClick. Confirming posts act "had" to the
 * same endpoint, and a "0" result sets RESULT_OK and finishes.
 */
package com.syralio.ling.integral.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.util.Utils;

import org.json.JSONObject;

/**
 * 积分兑换记录详情
 */
public class IntegralChangeRecordsDetailActivity extends VolleyBaseActivity {
    private ImageView iv_back;
    TextView tx_status;
    TextView tx_paytype;
    TextView tx_ordernum;
    TextView tx_ordertime;
    TextView tx_name;
    TextView tx_address;
    TextView tx_phoennum;
    TextView tx_note;
    LinearLayout ll_goods_list;
    TextView tv_total_point;
    Button btn_confirm;
    /**
     * Created on the first showPropertyDialog call and reused after that, so it stays null until
     * then; closePropertyDialog checks for that.
     */
    Dialog propertyDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integralchangerecordsdetail);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // The activity is the click listener for every clickable view here, and onClick tells them
        // apart by view id.
        iv_back.setOnClickListener(this);
        initView();
        // A missing extra yields null, which is passed on unchanged to the request body builder.
        String orderId = getIntent().getStringExtra("orderId");
        loadIntegralOrderDetails(orderId);
    }

    public void initView() {
        HeaderBar.createCommomBack(IntegralChangeRecordsDetailActivity.this, "订单详情",
                getString(R.string.back), this);
        tx_status = (TextView) findViewById(R.id.tx_status);
        tx_paytype = (TextView) findViewById(R.id.tx_paytype);
        tx_ordernum = (TextView) findViewById(R.id.tx_ordernum);
        tx_ordertime = (TextView) findViewById(R.id.tx_ordertime);
        tx_name = (TextView) findViewById(R.id.tx_name);
        tx_address = (TextView) findViewById(R.id.tx_address);
        tx_phoennum = (TextView) findViewById(R.id.tx_phoennum);
        tx_note = (TextView) findViewById(R.id.tx_note);
        ll_goods_list = (LinearLayout) findViewById(R.id.ll_goods_list);
        tv_total_point = (TextView) findViewById(R.id.tv_total_point);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        // The confirm bar stays hidden until the loaded order's status is known; refreshPointUI
        // decides whether to show it.
        View parent = (View) btn_confirm.getParent();
        parent.setVisibility(View.GONE);
    }


    private void loadIntegralOrderDetails(String orderId) {
        StringBuffer sb = new StringBuffer();
        sb.append(UrlConstants.getShopPrefixAndPortUrl());
        // The progress dialog opened here is dismissed by both the success and the error listener.
        showprocessdialog();
        sb.append("/appInterface.php?m=points&s=points_order_detail&version=3.0");
        String url = sb.toString();
        executeRequest(new JsonObjectRequest(Request.Method.POST, url, getIntegralOrderDetails(orderId),
                goodsResponseListener(), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissdialog();
                showErrortoast();
            }
        }));
    }

    /**
     * Builds the details request body: uname from Tools under "nearbySetting"/"registerMobile",
     * act "info" and the order id. Returns null if any put throws.
     */
    private JSONObject getIntegralOrderDetails(String orderId) {
        JSONObjectUtil json = new JSONObjectUtil();
        Tools tools = new Tools(this, "nearbySetting");
        try {
            json.put("uname", tools.getValue("registerMobile"));
            json.put("act", "info");
            json.put("orderid", orderId);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Response.Listener<JSONObject> goodsResponseListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dismissdialog();
                try {
                    // optString turns a numeric 0 into "0" as well, so either form counts as
                    // success; any other result shows the server's "message" text.
                    if ("0".equals(response.optString("result"))) {

                        Log.d("请求返回", response.toString());
                        // If "list" is missing this is null, refreshPointUI then throws, and the
                        // catch below shows the error toast.
                        JSONObject list_JSONObject = response.optJSONObject("list");
                        refreshPointUI(list_JSONObject);

                    } else {
                        ToastUtils.showToast(IntegralChangeRecordsDetailActivity.this, response.optString("message"));
                    }
                } catch (Exception e) {
                    showErrortoast();
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Only status "20" shows the confirm bar and attaches its click listener; any other status
     * hides it again.
     */
    public void refreshPointUI(JSONObject list_JSONObject) {
        View parent = (View) btn_confirm.getParent();
        if ("20".equals(list_JSONObject.optString("status"))) {
            parent.setVisibility(View.VISIBLE);
            btn_confirm.setOnClickListener(this);
        } else {
            parent.setVisibility(View.GONE);
        }
        tx_status.setText(list_JSONObject.optString("status_txt"));
        tx_paytype.setText(list_JSONObject.optString("paytype"));
        tx_ordernum.setText(list_JSONObject.optString("order_id"));
        tx_ordertime.setText(list_JSONObject.optString("create_time"));
        tx_name.setText(list_JSONObject.optString("contact"));
        tx_address.setText(list_JSONObject.optString("address"));
        tx_phoennum.setText(list_JSONObject.optString("tel"));
        tx_note.setText(list_JSONObject.optString("admin_remark"));
        // The order holds one product, so a single item_integral row is built from top-level
        // fields of the same object and appended; every call appends one more row.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_integral, null);
        ImageView iv_goods_pic = (ImageView) itemView.findViewById(R.id.iv_goods_pic);
        TextView tv_goods_name = (TextView) itemView.findViewById(R.id.tv_goods_name);
        TextView tv_goods_point = (TextView) itemView.findViewById(R.id.tv_goods_point);
        TextView tv_buy_num = (TextView) itemView.findViewById(R.id.tv_buy_num);

        tv_goods_point.setText(list_JSONObject.optString("points"));
        tv_goods_name.setText(list_JSONObject.optString("product_name"));
        // For example, num "2" is shown as "X 2".
        tv_buy_num.setText("X " + list_JSONObject.optString("num"));
        PictureHelper.showPictureWithSquare(this, iv_goods_pic, list_JSONObject.optString("pic"));
        ll_goods_list.addView(itemView);
        ll_goods_list = (LinearLayout) findViewById(R.id.ll_goods_list);

        tv_total_point.setText(list_JSONObject.optString("allpoint"));
    }

    /**
     * 确认收货
     */

    public void confirmDelivery() {
        StringBuffer sb = new StringBuffer();
        sb.append(UrlConstants.getShopPrefixAndPortUrl());
        showprocessdialog();
        // Same endpoint as the details request; the act value in the body selects the operation.
        sb.append("/appInterface.php?m=points&s=points_order_detail&version=3.0");
        String url = sb.toString();
        executeRequest(new JsonObjectRequest(Request.Method.POST, url, confirmDeliveryData(),
                confirmDeliveryListener(), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissdialog();
                showErrortoast();
            }
        }));
    }

    private JSONObject confirmDeliveryData() {
        JSONObjectUtil json = new JSONObjectUtil();
        Tools tools = new Tools(this, "nearbySetting");
        try {
            json.put("uname", tools.getValue("registerMobile"));
            // The order id is read again from the intent, not from a field.
            json.put("orderid", getIntent().getStringExtra("orderId"));
            // Act "had" asks the server to mark the order as received.
            json.put("act", "had");
            return json;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Response.Listener<JSONObject> confirmDeliveryListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dismissdialog();
                try {
                    if ("0".equals(response.optString("result"))) {
                        Log.d("请求返回", response.toString());
                        ToastUtils.showToast(mContext, "收货成功");
                        // RESULT_OK reaches a caller that started this screen for a result before
                        // the activity closes.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showToast(IntegralChangeRecordsDetailActivity.this, response.optString("message"));
                    }
                } catch (Exception e) {
                    showErrortoast();
                    e.printStackTrace();
                }
            }
        };
    }

    public void onClick(View v) {
        // The base handler runs first, then the switch handles only the ids listed here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_confirm://确认收货
                showPropertyDialog("提示", "是否确认收货", true);
                break;
            // These two ids belong to the dialog layout; their clicks arrive here because
            // showPropertyDialog registers this activity as their listener.
            case R.id.btn_msg_confirm:
                closePropertyDialog();
                confirmDelivery();
                break;
            case R.id.btn_msg_cancel:
                closePropertyDialog();
                break;
        }
    }

    /**
     * 消息框确认功能
     */
    public void showPropertyDialog(String title, String content, boolean flag) {
        if (propertyDialog == null) {
            // Dialog width is the session's screen width minus Utils.dip2px of 80; for example, if
            // the width is 1080 and dip2px returns 240, the dialog is 840 pixels wide.
            int dialogWidth = mSession.getWidth() - Utils.dip2px(this, 80);
            View mView = LayoutInflater.from(this).inflate(R.layout.dialog_meg_confirm, null);

            propertyDialog = new Dialog(this, R.style.loading_dialog);
            propertyDialog.setCancelable(true);
            propertyDialog.setCanceledOnTouchOutside(false);
            // A view inflated with a null parent usually has no layout params, so mParams is often
            // null and the width set here is skipped.
            ViewGroup.LayoutParams mParams = mView.getLayoutParams();
            if (mParams != null)
                mParams.width = dialogWidth;

            ViewGroup.LayoutParams params = mParams;
            // Params are chosen by the root view's class, with width dialogWidth and height
            // MATCH_PARENT; if the root is not a ViewGroup, mParams is used as it is.
            if (mView instanceof LinearLayout) {
                params = new LinearLayout.LayoutParams(dialogWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            } else if (mView instanceof RelativeLayout) {
                params = new RelativeLayout.LayoutParams(dialogWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            } else if (mView instanceof TableLayout) {
                params = new TableLayout.LayoutParams(dialogWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            } else if (mView instanceof ViewGroup) {
                params = new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            propertyDialog.setContentView(mView, params);
        }
        // Views are looked up and listeners set on every call, because the dialog is built only
        // once but may be shown many times.
        TextView title_TextView = (TextView) propertyDialog.findViewById(R.id.tv_msg_title);
        TextView content_TextView = (TextView) propertyDialog.findViewById(R.id.tv_msg_content);
        Button btn_cancel = (Button) propertyDialog.findViewById(R.id.btn_msg_cancel);
        title_TextView.setText(title);
        content_TextView.setText(content);
        Button btn_confirm = (Button) propertyDialog.findViewById(R.id.btn_msg_confirm);
        title_TextView.setText(title);
        content_TextView.setText(content);
        //activity里设置监听事件
        btn_cancel.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        btn_confirm.setTag(flag);
        // Calling show again on a dialog that is already visible is avoided, so repeated taps only
        // update its texts.
        if (!propertyDialog.isShowing()) {
            propertyDialog.show();
        }
    }


    /**
     * Does nothing when the dialog was never built or is already closed.
     */
    public void closePropertyDialog() {
        if (propertyDialog != null && propertyDialog.isShowing()) {
            propertyDialog.dismiss();
        }
    }
}
