/*
 * Shows the details of one shop order, which is fetched from the shop server every time the screen
 * resumes. The order id from the launching Intent and the saved registerMobile value are posted to
 * the order_search endpoint, and responseOrderListener parses the reply into orderDetailVo and
 * fills the views according to the order status. The parsed orderDetailVo and the voice list
 * radioList are shared state: the pay button, the QR thumbnail, the voice dialog and the
 * phone-call permission callbacks all read them after a response has arrived. The buttons can
 * cancel the order, open payment, start a new order or jump back to the main screen, and a
 * successful payment triggers a reload.
 */
package com.syralio.ling.order;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abrefactor.RefactorMainActivity;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.order.Vo.OrderDetailVo;
import com.syralio.ling.order.adapter.NewOrderDetailAdapter;
import com.syralio.ling.pay.PayDemoActivity;
import com.syralio.ling.propertyservices.adapter.VoiceAdapterAdapter;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.AnalysisOrderUtil;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.RequestPermissionUtils;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.util.Utils;
import com.syralio.ling.view.ScrollViewIncludeListView2;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新的订单详情
 */
public class NewOrderDetailActivity extends VolleyBaseActivity implements NewOrderDetailAdapter.SetIsOnClickLintener {

    private TextView selectOrderTv; //继续购买
    private TextView returnHomeTv; //返回首页
    private TextView orderStatusTv; //订单状态
    private TextView payModeTv; //付款方式
    private TextView orderNumTv; //订单号
    private TextView orderBookTimeTv; //订货时间
    private TextView orderDistributionTimeTv; //订单发货时间
    private TextView transactionTimeTv; //成交时间
    private TextView nameTv; //收货人姓名
    private TextView addressTv; //收货人地址
    private TextView buyerMsg; //买家留言
    private ScrollViewIncludeListView2 orderGoodLv; //订单商品
    private TextView mobileTv; //收货人手机号
    private TextView cancelTv; //取消订单
    private RelativeLayout qrCodeRl; //二维码布局
    private LinearLayout buttonLl; //按钮布局
    private ImageView qrCodeImg; //二维码图片
    private TextView payOkTv; //进入支付
    private LinearLayout voiceMsgLl; //语音消息
    private TextView invoiceTitleTv; //发票抬头
    private RelativeLayout invoiceMsgRl; //发票信息
    private TextView invoiceContentTv; //发票内容
    /**
     * Voice message entries for the current order. Stays null until a response with audio arrives,
     * is cleared and refilled on each such response, is shown by the voice dialog's adapter, and
     * shrinks through deleteRadioHandler.
     */
    private List<String> radioList;
    /**
     * Last parsed order; null until the first successful detail response. Read by enterPayUI,
     * which checks for null, by the QR click and by both call paths.
     */
    private OrderDetailVo orderDetailVo;
    /**
     * Reads from the "nearbySetting" store; both request bodies take their user field from its
     * registerMobile value.
     */
    private Tools tools;
    private NewOrderDetailAdapter adapter;
    /**
     * Voice list dialog from showPropertyDialog, replaced with a new one on each call; the
     * enlarged QR code uses its own local Dialog instead.
     */
    private Dialog dialog;
    /**
     * Created in showPropertyDialog; deleteRadioHandler calls notifyDataSetChanged on it after
     * removing an entry.
     */
    private VoiceAdapterAdapter voiceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only builds the views here; loading is left to onResume, so the detail is fetched again
        // every time the screen comes back to the foreground.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_order_detail);
        initView();
    }



    /**
     * Looks up all views and registers this activity as click listener for the reorder, home,
     * cancel and pay buttons; the voice row gets its listener only later, once a response shows
     * the order has audio.
     */
    private void initView() {
        //设置状态栏颜色
        NewStatusBarUtils.setStatusBarColor(this, R.color.app_color);
        setActivityHeaderStyle(HeaderBar.createCommomBack(this, "订单详情", "",this));
        tools = new Tools(getApplicationContext(), "nearbySetting");
        selectOrderTv=(TextView) findViewById(R.id.tv_select_order);
        selectOrderTv.setOnClickListener(this);
        returnHomeTv=(TextView) findViewById(R.id.tv_return_home);
        returnHomeTv.setOnClickListener(this);
        orderStatusTv = (TextView) findViewById(R.id.tv_order_status);
        payModeTv = (TextView) findViewById(R.id.tv_pay_mode);
        orderNumTv = (TextView) findViewById(R.id.tv_order_num);
        orderBookTimeTv = (TextView) findViewById(R.id.tv_order_book_time);
        orderDistributionTimeTv = (TextView) findViewById(R.id.tv_order_distribution_time);
        transactionTimeTv = (TextView) findViewById(R.id.tv_transaction_time);
        nameTv = (TextView) findViewById(R.id.tv_name);
        addressTv = (TextView) findViewById(R.id.tv_address);
        buyerMsg = (TextView) findViewById(R.id.tv_buy_message);
        orderGoodLv = (ScrollViewIncludeListView2) findViewById(R.id.lv_order_good);
        mobileTv = (TextView) findViewById(R.id.tv_mobile);
        cancelTv = (TextView) findViewById(R.id.tv_cancel);
        cancelTv.setOnClickListener(this);
        qrCodeRl = (RelativeLayout) findViewById(R.id.rl_qr_code);
        buttonLl = (LinearLayout) findViewById(R.id.ll_button);
        qrCodeImg = (ImageView) findViewById(R.id.iv_qr_code);
        payOkTv = (TextView) findViewById(R.id.tv_ok);
        payOkTv.setOnClickListener(this);
        voiceMsgLl = (LinearLayout)findViewById(R.id.ll_voice_msg);
        invoiceTitleTv = (TextView)findViewById(R.id.tv_invoice_title);
        invoiceMsgRl = (RelativeLayout)findViewById(R.id.rl_invoice_msg);
        invoiceContentTv = (TextView)findViewById(R.id.tv_invoice_content);
    }

    /**
     * Lists the order's voice messages in a dialog that closes on an outside tap. The adapter
     * receives radioList and deleteRadioHandler, setDelete(false) is passed to it, and the
     * add-voice row is hidden. Reached only from the voice row, whose listener is attached after
     * radioList has been filled.
     */
    public void showPropertyDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_voice, null);
        ListView listView = (ListView) view.findViewById(R.id.voice_listView);
        this. voiceAdapter = new VoiceAdapterAdapter(this, radioList, deleteRadioHandler);
        voiceAdapter.setDelete(false);
        listView.setAdapter(voiceAdapter);

        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.add_voice_rl);
        relativeLayout.setVisibility(View.GONE);
        builder.setView(view);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // One Intent is created for every click, but only the reorder and home cases fill it in
        // and start it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_head_left:

                    // Same result code as the hardware back key in onKeyDown, so the caller gets
                    // 8888888 whichever way the user leaves.
                    setResult(8888888);
                    this.finish();

                break;
            case R.id.ll_voice_msg:
                showPropertyDialog();
                break;
            case R.id.tv_cancel: //取消订单
                // A successful cancel closes the screen; a network failure goes through
                // errorListener, which also closes it.
                RequestServerForCancal();
                break;
            case R.id.tv_ok: //进入支付
                enterPayUI(orderDetailVo);
                break;
            case R.id.tv_select_order: //继续购买
                intent.setClass(this, NewOrderTypeActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_return_home://返回首页
                intent.setClass(this, RefactorMainActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the current task, so the main screen
                // becomes the only activity and back cannot return to this order.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            default:
                break;

        }
    }
    //取消订单
    private void RequestServerForCancal() {
        // Same endpoint as the detail request; only the act field of the body, cancel here,
        // differs.
        StringBuffer url = new StringBuffer();
        url.append(UrlConstants.getShopServerUrl()).append(":").append(UrlConstants.getShopServerPort())
                .append("/appInterface.php?m=order&s=order_search&version=3.0");
        JsonObjectRequest json = new JsonObjectRequest(Request.Method.POST, url.toString(), getCancalInfo(), cancalListener(), errorListener());
        executeRequest(json);
    }

    private JSONObject getCancalInfo() {
        JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
        try {
            String order_id = getIntent().getStringExtra("order_id");
            String registerMobile = tools.getValue("registerMobile");
            jsonObjectUtil.put("act", "cancel");
            jsonObjectUtil.put("order_id", order_id);
            jsonObjectUtil.put("user", registerMobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObjectUtil;
    }

    private Response.Listener<JSONObject> cancalListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Success means result equals "0"; a numeric 0 also matches because optString
                // turns it into text. The server message is toasted either way, and only on
                // success does the activity finish.
                if (response.has("result") && "0".equals(response.optString("result"))) {
                    ToastUtils.showToast(mContext, response.optString("message"));
                    finish();
                } else {
                    ToastUtils.showToast(mContext, response.optString("message"));
                }
            }
        };
    }


    @Override
    protected void onResume() {
        // Reloading here also refreshes the page after returning from payment or any other screen.
        // Both the response listener and errorListener call dismissdialog once the request
        // completes.
        super.onResume();
        RequestServer();
        this.showprocessdialog(false);
    }

    /**
     * 请求服务器，获得数据
     */
    public void RequestServer() {
        // URL is the shop server host and port from UrlConstants plus the order_search path; the
        // body from getOrderListInfo carries act "detail".
        StringBuffer url = new StringBuffer();
        url.append(UrlConstants.getShopServerUrl()).append(":").append(UrlConstants.getShopServerPort())
                .append("/appInterface.php?m=order&s=order_search&version=3.0");
        JsonObjectRequest json = new JsonObjectRequest(Request.Method.POST, url.toString(), getOrderListInfo(), responseOrderListener(), errorListener());
        executeRequest(json);
    }

    /**
     * 获取json
     *
     * @return
     */
    public JSONObject getOrderListInfo() {
        JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
        try {
            // order_id comes from the launching Intent and user from registerMobile in the
            // nearbySetting store.
            String order_id = getIntent().getStringExtra("order_id");
            String registerMobile = tools.getValue("registerMobile");
            jsonObjectUtil.put("act", "detail");
            jsonObjectUtil.put("order_id", order_id);
            jsonObjectUtil.put("user", registerMobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObjectUtil;
    }

    @Override
    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NewOrderDetailActivity.this.showErrortoast();
                NewOrderDetailActivity.this.dismissdialog();
                finish();
            }
        };
    }

    /**
     * 订单详情
     *
     * @return
     */
    private Response.Listener<JSONObject> responseOrderListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("-------订单详情------" + response);
                // Dismissed before the result check. When result is missing or not "0", nothing
                // else happens and the views keep their previous contents.
                NewOrderDetailActivity.this.dismissdialog();
                if (response.has("result") && "0".equals(response.optString("result"))) {
                    // Everything below reads from this object, and so do later clicks.
                    orderDetailVo = AnalysisOrderUtil.analysisJsonForOrderDetail(response);
                    if (!AbStrUtil.isEmpty(orderDetailVo.getStatusName())) {
                        orderStatusTv.setText(orderDetailVo.getStatusName());
                    }
                    if (!AbStrUtil.isEmpty(orderDetailVo.getPaymentText())) {
                        payModeTv.setText(getResources().getString(R.string.pattern_of_payment) + orderDetailVo.getPaymentText());
                    }
                    // Status decides which sections show. The order number and order time are
                    // filled for statuses 0 to 4. Statuses 0 and 2 hide both later times, the QR
                    // block and the button row. Status 1 does the same but keeps the button row.
                    // Status 3 shows the delivery time and hides the transaction time and buttons.
                    // Status 4 shows both times and hides the buttons. An empty or other status
                    // leaves all of these views as they were.
                    if (!AbStrUtil.isEmpty(orderDetailVo.getStatus())) {
                        if ("0".equals(orderDetailVo.getStatus())) {
                            if (!AbStrUtil.isEmpty(orderDetailVo.getOrderId())) {
                                orderNumTv.setText(getResources().getString(R.string.order_number) + orderDetailVo.getOrderId());
                            }
                            if (!AbStrUtil.isEmpty(orderDetailVo.getCreateTime())) {
                                orderBookTimeTv.setText(getResources().getString(R.string.date_of_the_quotation) + orderDetailVo.getCreateTime());
                            }
                            orderDistributionTimeTv.setVisibility(View.GONE);
                            transactionTimeTv.setVisibility(View.GONE);
                            qrCodeRl.setVisibility(View.GONE);
                            buttonLl.setVisibility(View.GONE);

                        } else if ("1".equals(orderDetailVo.getStatus())) {
                            if (!AbStrUtil.isEmpty(orderDetailVo.getOrderId())) {
                                orderNumTv.setText(getResources().getString(R.string.order_number) + orderDetailVo.getOrderId());
                            }
                            if (!AbStrUtil.isEmpty(orderDetailVo.getCreateTime())) {
                                orderBookTimeTv.setText(getResources().getString(R.string.date_of_the_quotation) + orderDetailVo.getCreateTime());
                            }
                            orderDistributionTimeTv.setVisibility(View.GONE);
                            transactionTimeTv.setVisibility(View.GONE);
                            qrCodeRl.setVisibility(View.GONE);

                        } else if ("2".equals(orderDetailVo.getStatus())) {
                            if (!AbStrUtil.isEmpty(orderDetailVo.getOrderId())) {
                                orderNumTv.setText(getResources().getString(R.string.order_number) + orderDetailVo.getOrderId());
                            }
                            if (!AbStrUtil.isEmpty(orderDetailVo.getCreateTime())) {
                                orderBookTimeTv.setText(getResources().getString(R.string.date_of_the_quotation) + orderDetailVo.getCreateTime());
                            }
                            orderDistributionTimeTv.setVisibility(View.GONE);
                            transactionTimeTv.setVisibility(View.GONE);
                            qrCodeRl.setVisibility(View.GONE);
                            buttonLl.setVisibility(View.GONE);


                        } else if ("3".equals(orderDetailVo.getStatus())) {
                            if (!AbStrUtil.isEmpty(orderDetailVo.getOrderId())) {
                                orderNumTv.setText(getResources().getString(R.string.order_number) + orderDetailVo.getOrderId());
                            }
                            if (!AbStrUtil.isEmpty(orderDetailVo.getCreateTime())) {
                                orderBookTimeTv.setText(getResources().getString(R.string.date_of_the_quotation) + orderDetailVo.getCreateTime());
                            }
                            if (!AbStrUtil.isEmpty(orderDetailVo.getDeliverTime())) {
                                orderDistributionTimeTv.setText(getResources().getString(R.string.delivery_time) + orderDetailVo.getDeliverTime());
                            }
                            transactionTimeTv.setVisibility(View.GONE);
                            buttonLl.setVisibility(View.GONE);

                        } else if ("4".equals(orderDetailVo.getStatus())) {
                            if (!AbStrUtil.isEmpty(orderDetailVo.getOrderId())) {
                                orderNumTv.setText(getResources().getString(R.string.order_number) + orderDetailVo.getOrderId());
                            }
                            if (!AbStrUtil.isEmpty(orderDetailVo.getCreateTime())) {
                                orderBookTimeTv.setText(getResources().getString(R.string.date_of_the_quotation) + orderDetailVo.getCreateTime());
                            }
                            if (!AbStrUtil.isEmpty(orderDetailVo.getDeliverTime())) {
                                orderDistributionTimeTv.setText(getResources().getString(R.string.delivery_time) + orderDetailVo.getDeliverTime());
                            }
                            if (!AbStrUtil.isEmpty(orderDetailVo.getUpTime())) {
                                transactionTimeTv.setText(getResources().getString(R.string.turnover_time) + orderDetailVo.getUpTime());
                            }
                            buttonLl.setVisibility(View.GONE);

                        }
                    }
                    // A new adapter is built from the whole order on each response. This activity
                    // registers as its listener, so isClick can set the isCallPhone flag that the
                    // permission callback checks.
                    adapter = new NewOrderDetailAdapter(NewOrderDetailActivity.this, orderDetailVo);
                    adapter.setSetIsOnClickLintener(NewOrderDetailActivity.this);
                    orderGoodLv.setAdapter(adapter);
                    if (!AbStrUtil.isEmpty(orderDetailVo.getConsignee())) {
                        nameTv.setText(getResources().getString(R.string.consignee) + orderDetailVo.getConsignee());
                    }
                    if (!AbStrUtil.isEmpty(orderDetailVo.getConsigneeAddress())) {
                        addressTv.setText(getResources().getString(R.string.delivery_address) + orderDetailVo.getConsigneeAddress());
                    }
                    // Buyer message, QR code, voice and invoice sections are handled only inside
                    // this branch. Without a consignee mobile, the server message is toasted and
                    // the listener returns, leaving those sections untouched.
                    if (!AbStrUtil.isEmpty(orderDetailVo.getConsigneeMobile())) {
                        mobileTv.setText(getResources().getString(R.string.consignee_number) + orderDetailVo.getConsigneeMobile());
                        if (!AbStrUtil.isEmpty(orderDetailVo.getBuyerMsg())) {
                            buyerMsg.setText(orderDetailVo.getBuyerMsg());
                        }

                        //二维码
                        if (!AbStrUtil.isEmpty(orderDetailVo.getPhpqrcode())) {
                            PictureHelper.showPictureWithSquare(mContext, qrCodeImg, orderDetailVo.getPhpqrcode());
                            qrCodeImg.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showTwoDimensionCode(orderDetailVo.getPhpqrcode());
                                }
                            });
                        } else {
                            qrCodeRl.setVisibility(View.GONE);
                        }

                        //语音消息
                        if (!AbStrUtil.isEmpty(orderDetailVo.getAudioPath().toString()) && !"[]".equals(orderDetailVo.getAudioPath().toString())) {
                            voiceMsgLl.setVisibility(View.VISIBLE);
                            if (radioList == null) {
                                radioList = new ArrayList<>();
                            }
                            radioList.clear();
                            JSONArray jsonArray = null;
                            try {
                                jsonArray = new JSONArray(orderDetailVo.getAudioPath());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                radioList.add(jsonArray.optString(i));
                            }
                            voiceMsgLl.setOnClickListener(NewOrderDetailActivity.this);
                        } else {
                            voiceMsgLl.setVisibility(View.GONE);
                        }

                        //发票信息
                        if (!AbStrUtil.isEmpty(orderDetailVo.getInvoiceCon())) {
                            invoiceContentTv.setText(getResources().getString(R.string.invoices_content) + orderDetailVo.getInvoiceCon());
                            invoiceTitleTv.setText(getResources().getString(R.string.invoices_title) + orderDetailVo.getInvoiceTitle());
                        } else {
                            invoiceMsgRl.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtils.showToast(mContext, response.optString("message"));
                        return;
                    }


                }

            }
        };
    }

    /**
     * 进入支付页面
     *
     * @param orderDetailVo
     */
    protected void enterPayUI(OrderDetailVo orderDetailVo) {
        // Ignores taps until a detail response has set orderDetailVo.
        if (orderDetailVo == null) {
            return;
        }
        Tools tools = new Tools(mContext, "nearbySetting");
        Intent intent1 = new Intent(mContext, PayDemoActivity.class);
        // orderNo carries the order id and orderPrice the product price; userId is the shopUserId
        // value from the same nearbySetting store.
        intent1.putExtra("orderNo", orderDetailVo.getOrderId());
        intent1.putExtra("orderPrice", orderDetailVo.getProductPrice());
        intent1.putExtra("userId", tools.getValue("shopUserId"));
        // Only order type "G" adds isShowDelivery=false; other types leave the extra out entirely.
        if (!AbStrUtil.isEmpty(orderDetailVo.getOrderType()) && "G".equals(orderDetailVo.getOrderType())) {
            intent1.putExtra("isShowDelivery", false);
        }
        // Request code 1000 lets onActivityResult reload the detail after the payment screen
        // returns RESULT_OK.
        startActivityForResult(intent1, 1000);
    }

    /**
     * 显示二维码大图
     *
     * @param phpPath
     */
    public void showTwoDimensionCode(String phpPath) {

        // The same value is used for width and height, so the enlarged image sits in a square of
        // Utils.dip2px(this, 200) on each side.
        int width = Utils.dip2px(this, 200);
        int height = width;

        LinearLayout view = new LinearLayout(this);

        ImageView image = new ImageView(this);
        view.addView(image);

        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
                width, height);

        image.setLayoutParams(l);

        // A local Dialog, separate from the dialog field, that closes on back or an outside tap.
        Dialog dialog = new Dialog(this, R.style.loading_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        PictureHelper.showPictureWithSquare(mContext, image, phpPath);
        dialog.show();
    }

    // 判断是否能够拨打电话
    private boolean isCallPhone;

    @Override
    public void isClick(boolean isCallPhone) {
        // Callback from NewOrderDetailAdapter; it only stores the flag, and no call is made here.
        this.isCallPhone = isCallPhone;
    }

    // 返回onKeyDown, 监听, 返回键监听(手机物理键)
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so default handling does not also run, and finishes with 8888888
        // like the header back button.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            setResult(8888888);
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Request 1000 with RESULT_OK refetches the order after payment. Request 11111 rechecks
        // CALL_PHONE. If the permission is granted and the order has a non-empty tel, it dials
        // that number; otherwise it toasts that the contact or the permission is missing.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            RequestServer();
        } else if (requestCode == 11111) {
            // 检查电话权限情况
            if (RequestPermissionUtils.checkPermission(this,
                    new String[] { Manifest.permission.CALL_PHONE })) {
                // 权限已被同意
                if (orderDetailVo != null
                        && orderDetailVo.getTel() != null && !orderDetailVo.getTel().equals("")) {
                    // ACTION_CALL dials directly and needs CALL_PHONE granted at runtime; the
                    // check just below returns silently without it.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + orderDetailVo.getTel()));
                    // android6.0 需要动态获取权限
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                } else {
                    Toast.makeText(mContext, "卖家未填写联系方式！", Toast.LENGTH_SHORT)
                            .show();
                }

            } else {
                // 权限未被同意
                Toast.makeText(mContext, "设置电话权限失败！", Toast.LENGTH_SHORT)
                        .show();
            }
        }
        // Checked apart from the request code: any result code 360 is passed on to this activity's
        // own caller and the screen closes.
        if (resultCode==360){
            setResult(360);
            this.finish();
        }
    }

    class Holder{
        Timer mTimer;
        TimerTask mTimerTask;

    }

    /**
     * 引导用户打开电话权限
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 11115 is handled. isNot stays true only if no entry in grantResults is
        // denied; for example, granted then denied gives false. For each denied permission where
        // the system would not show a rationale, showShortCut is called with the message and
        // orderGoodLv.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 11115) {
            boolean isNot = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    isNot = false;
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        RequestPermissionUtils.showShortCut(this, "打电话需要电话权限！",orderGoodLv);
                    }
                }
            }
            if (isNot) {
                // With nothing denied, a call is placed only if the adapter last reported
                // isCallPhone as true. An empty grantResults, which Android delivers when the
                // request is interrupted, also leaves isNot true, so the self-permission check
                // below is what guards the call.
                if(isCallPhone) {
                    // 检查电话权限情况
                    if (orderDetailVo != null && orderDetailVo.getTel() != null && !orderDetailVo.getTel().equals("")) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + orderDetailVo.getTel()));
                        // android6.0 需要动态获取权限
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        startActivity(intent);
                    } else {
                        Toast.makeText(mContext, "卖家未填写联系方式！", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }else{
                Toast.makeText(this, "打电话需要电话权限！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Created with the default constructor during activity construction, so messages run on the
     * main thread's looper. It is only handed to the adapter in showPropertyDialog, after
     * radioList and voiceAdapter both exist.
     */
    Handler deleteRadioHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what carries the row position to delete; for example, 1 with three entries
            // removes the second. Out-of-range positions remove nothing, but the adapter is still
            // refreshed.
            int position = msg.what;
            if (position < radioList.size()) {
                radioList.remove(position);
            }
            voiceAdapter.notifyDataSetChanged();
        }

    };



}
