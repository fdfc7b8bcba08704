/*
 * Shows the detail of one refund request and lets the buyer act on it. Every onResume posts a
 * detail query, and the success listener parses the reply into the shared refundDetailVo field. It
 * then calls initRefundDetailUI, which picks one status-specific layout method and afterwards
 * fills the common fields through initReturnProtocolInformation. Buttons wired on the way send a
 * cancel or customer-service request to one shared endpoint; on success either request calls
 * RequestServer again, so the screen redraws for the new status. The cancel, service and edit
 * actions and the picture adapter all read refundDetailVo, so they work only after a detail reply
 * has been parsed.
 */
package com.syralio.ling.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.syralio.ling.order.Vo.RefundDetailVo;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.AnalysisOrderUtil;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.view.CustomGridView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network calls go through executeRequest and the progress dialog helpers, which this activity
 * inherits from VolleyBaseActivity.
 */
public class NewRefundDetailActivity extends VolleyBaseActivity {

    /**
     * View references looked up once in initView. The status methods only toggle their visibility,
     * text and style; they never re-create them.
     */
    private TextView orderIdTv, applyserviceTv, returnHomeTv, choiceEvaluate1, cancelRequest1, refundIdTv, createTimeTv, returnTypeTv, returnStatusTv, returnMoneyTv, returnReasonTv, returnInfoTv, autoCompleteTv, againRequestTv, cancelRequestTv, selectOrderTv, autoFinishAgreeTv, cancelApplyTv, statusTv, noReturnInfoTv;

    private TextView tv_title;

    private View viewLine, viewLine2, lineTv, casseUnlineLl, refuseLayoutSpace;

    private ImageView returnInfoImg;

    private LinearLayout llCancelRequest, otherActionLl, statusStyleLl, applyStyleLl,
            choiceEvaluateLl, choiceNextLl;

    private LinearLayout payInfomationLl;//付款信息ll

    private RelativeLayout llReturnImg;

    /**
     * Kept in a field because the yes and no listeners are built before the popup exists. They run
     * only after showAtLocation, by which time the field has been assigned, so they can dismiss
     * it.
     */
    private PopupWindow exitPopWindow;

    /**
     * The last parsed detail reply, replaced by each successful refresh. It is null until the
     * first reply arrives; getCancelInfo, getCustomeInfo, applyForRefunds and MyAdapter all read
     * it.
     */
    private RefundDetailVo refundDetailVo;

    private LinearLayout goodsStyleLl;

    private CustomGridView gv;

    /**
     * A new adapter is built each time a reply with pictures is shown, so it always holds the
     * latest picture list.
     */
    MyAdapter ImgAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initView, and initView before initData, because initData
        // writes into returnInfoTv and returnInfoImg.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_refund_detail);
        NewStatusBarUtils.setStatusBarColor(this, R.color.app_color);
        // The title passed here reads "退款详情" (refund detail); the header's title view is kept in
        // tv_title.
        HeaderBar headerbar = HeaderBar.createCommomBack(this, "退款详情", "", this);
        setActivityHeaderStyle(headerbar);
        tv_title = headerbar.getTextViewTitle();
        initView();
        initData();
    }

    private void initData() {
        // Both extras come from the launching intent and are shown once, before any server reply.
        // A null info leaves the layout's text unchanged, and a null or empty image URL skips the
        // picture load.
        String returnInfo = this.getIntent().getStringExtra("refund_info");
        String returnImgUrl = this.getIntent().getStringExtra("refund_img");
        if (returnInfo != null) {
            returnInfoTv.setText(returnInfo);
        }
        if (returnImgUrl != null && !returnImgUrl.equals("")) {
            PictureHelper.showPictureWithSquare(mContext, returnInfoImg, returnImgUrl);
        }
    }


    /**
     * 初始化控件
     */
    private void initView() {
        // Every lookup here runs once. The picture grid gv is not bound here; it is looked up
        // later, only when a reply carries pictures.
        autoCompleteTv = (TextView) findViewById(R.id.tv_auto_complete);
        refundIdTv = (TextView) findViewById(R.id.tv_refund_id);
        createTimeTv = (TextView) findViewById(R.id.tv_create_time);
        returnTypeTv = (TextView) findViewById(R.id.tv_return_type);
        returnStatusTv = (TextView) findViewById(R.id.tv_return_status);
        returnMoneyTv = (TextView) findViewById(R.id.tv_return_money);
        returnReasonTv = (TextView) findViewById(R.id.tv_return_reason);
        returnInfoImg = (ImageView) findViewById(R.id.img_return_info);
        returnInfoTv = (TextView) findViewById(R.id.tv_return_info);
        viewLine = findViewById(R.id.layout1);
        viewLine2 = findViewById(R.id.layout2);
        lineTv = findViewById(R.id.tv_line);
        casseUnlineLl = findViewById(R.id.layout_cause_unline);
        refuseLayoutSpace = findViewById(R.id.refuse_layout_space);
        noReturnInfoTv = (TextView) findViewById(R.id.tv_no_return_info);
        otherActionLl = (LinearLayout) findViewById(R.id.ll_other_action);
        selectOrderTv = (TextView) findViewById(R.id.tv_select_order);
        returnHomeTv = (TextView) findViewById(R.id.tv_return_home);
        llCancelRequest = (LinearLayout) findViewById(R.id.ll_cancel_request);
        cancelRequestTv = (TextView) findViewById(R.id.tv_cancel_request);
        againRequestTv = (TextView) findViewById(R.id.tv_again_request);
        statusStyleLl = (LinearLayout) findViewById(R.id.ll_status_style);
        applyStyleLl = (LinearLayout) findViewById(R.id.ll_apply_style);
        llReturnImg = (RelativeLayout) findViewById(R.id.ll_return_img);
        autoFinishAgreeTv = (TextView) findViewById(R.id.tv_auto_finish_agree);
        cancelApplyTv = (TextView) findViewById(R.id.tv_cancel_apply);

        goodsStyleLl = (LinearLayout) findViewById(R.id.ll_goods_style);
        statusTv = (TextView) findViewById(R.id.tv_status);

        orderIdTv = (TextView) findViewById(R.id.tv_order_id);
        payInfomationLl = (LinearLayout) findViewById(R.id.ll_pay_infomation);
        applyserviceTv = (TextView) findViewById(R.id.tv_apply_service);

        choiceEvaluate1 = (TextView) findViewById(R.id.tv_choice_evaluate_1);
        cancelRequest1 = (TextView) findViewById(R.id.tv_cancel_request_1);

        choiceEvaluateLl = (LinearLayout) findViewById(R.id.ll_choice_evaluate);
        choiceNextLl = (LinearLayout) findViewById(R.id.ll_choice_next);
    }


    /**
     * Returns a File for the vicityCache folder under external storage when storage is mounted,
     * and null otherwise. Constructing the File does not create the folder on disk.
     */
    protected File getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);

        if (sdCardExist) {
            sdDir = new File(Environment.getExternalStorageDirectory() + "/vicityCache");
            return sdDir;
        }
        return null;
    }


    @Override
    protected void onResume() {//界面每次显示时都请求  数据加载完全后进行对布局的处理
        // onCreate is followed by onResume, so this request also serves as the first load.
        // Returning from the edit form or any other screen triggers a fresh load, so changes made
        // there appear here.
        super.onResume();
        this.RequestServer();
    }

    /**
     * 初始化页面数据
     */
    private void initRefundDetailUI(RefundDetailVo refundDetailVo) {
        // Nothing is drawn unless both returnStatus and applyTime are non-empty. Status "4" is
        // split by applyTime: "1" gives the first-refusal view and "2" the second; any other
        // applyTime draws nothing. Statuses outside 0, 1, 2, 3, 4 and 6 also draw nothing. In
        // every branch the status method must run before initReturnProtocolInformation, because
        // that method checks for the "投诉" label that the first-refusal method puts on
        // cancelRequestTv.
        if (!AbStrUtil.isEmpty(refundDetailVo.getReturnStatus()) && !AbStrUtil.isEmpty(refundDetailVo.getApplyTime())) {
            if ("1".equals(refundDetailVo.getReturnStatus()))//申请退款阶段
            {
                initRefundStatus(refundDetailVo);
                initReturnProtocolInformation(refundDetailVo, refundDetailVo.getReturnStatus());
            }
            if ("2".equals(refundDetailVo.getReturnStatus()))//同意退款/退货阶段
            {
                initRefundStatusAgree(refundDetailVo);
                initReturnProtocolInformation(refundDetailVo, refundDetailVo.getReturnStatus());

            }
            if ("3".equals(refundDetailVo.getReturnStatus()))//退款成功/退货完成
            {
                initRefundStatusRefund(refundDetailVo);
                initReturnProtocolInformation(refundDetailVo, refundDetailVo.getReturnStatus());
            }
            // Example: returnStatus "4" with applyTime "2" fails this test and falls to the else
            // branch, which shows the second refusal.
            if ("4".equals(refundDetailVo.getReturnStatus()) && "1".equals(refundDetailVo.getApplyTime()))//第一次拒绝
            {
                initRefundStatusFirstRepulse(refundDetailVo);
                initReturnProtocolInformation(refundDetailVo, refundDetailVo.getReturnStatus());
            } else if ("4".equals(refundDetailVo.getReturnStatus()) && "2".equals(refundDetailVo.getApplyTime()))//售后第二次拒绝
            {
                initRefundStatusSecondRepulse(refundDetailVo);
                initReturnProtocolInformation(refundDetailVo, refundDetailVo.getReturnStatus());
            }
            if ("6".equals(refundDetailVo.getReturnStatus()))//申请客服阶段
            {
                initRefundStatusApplyService(refundDetailVo);
                initReturnProtocolInformation(refundDetailVo, refundDetailVo.getReturnStatus());
            }
            if ("0".equals(refundDetailVo.getReturnStatus()))//已撤销
            {
                initRefundStatusCancel(refundDetailVo);
                initReturnProtocolInformation(refundDetailVo, refundDetailVo.getReturnStatus());
            }
        }
    }


    //1申请退款阶段
    private void initRefundStatus(final RefundDetailVo refundDetailVo) {
        // The apply block is shown and the status block hidden, so only the auto-complete notice
        // and the edit and cancel buttons stand out.
        applyStyleLl.setVisibility(View.VISIBLE);
        statusStyleLl.setVisibility(View.GONE);

        goodsStyleLl.setVisibility(View.VISIBLE);
        cancelRequestTv.setVisibility(View.VISIBLE);
        refuseLayoutSpace.setVisibility(View.GONE);
        llCancelRequest.setVisibility(View.VISIBLE);

        // Types "1" and "2" produce the same red and orange HTML notice with the remaining time
        // inserted. Any other type, or an empty auto-finish time, leaves autoCompleteTv as it was.
        // Because isEmpty counts "0" as empty, a type of "0" matches neither branch.
        if (!isEmpty(refundDetailVo.getType()) && "1".equals(refundDetailVo.getType())) {
            if (!AbStrUtil.isEmpty(refundDetailVo.getAutoFinishTime())) {
                autoCompleteTv.setText(Html.fromHtml("<font color=\"#FF0000\">[申请已提交，等待商家处理退款申请]\t\t\t</font>"
                        + "<font color=\"#FD9E44\">卖家还有" + refundDetailVo.getAutoFinishTime() + "来对本次退款进行处理，如果买家还未在该期限处理，系统将自动完成本次退款。</font>"));
            }
        } else if (!isEmpty(refundDetailVo.getType()) && "2".equals(refundDetailVo.getType())) {
            if (!AbStrUtil.isEmpty(refundDetailVo.getAutoFinishTime())) {
                autoCompleteTv.setText(Html.fromHtml("<font color=\"#FF0000\">[申请已提交，等待商家处理退款申请]\t\t\t</font>"
                        + "<font color=\"#FD9E44\">卖家还有" + refundDetailVo.getAutoFinishTime() + "来对本次退款进行处理，如果买家还未在该期限处理，系统将自动完成本次退款。</font>"));
            }
        }
        //修改
        againRequestTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the request form in edit mode with the current detail.
                applyForRefunds();
            }
        });
        cancelRequestTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelPop();
            }
        });
    }

    //判断是否为空
    public boolean isEmpty(String string) {
        // Returns true for null, "", "null", "NULL", whitespace only, "[]" and "0" (after trim).
        // TextUtils.isEmpty runs first, so trim is never called on null. Example: " 0 " trims to
        // "0" and counts as empty.
        return TextUtils.isEmpty(string) || "null".equals(string) || "NULL".equals(string)
                || "".equals(string.trim()) || "[]".equals(string) || "0".equals(string.trim());
    }

    //2同意退款/退货阶段
    private void initRefundStatusAgree(final RefundDetailVo refundDetailVo) {
        applyStyleLl.setVisibility(View.GONE);
        statusStyleLl.setVisibility(View.VISIBLE);
        autoFinishAgreeTv.setVisibility(View.VISIBLE);

        goodsStyleLl.setVisibility(View.VISIBLE);
        cancelRequestTv.setVisibility(View.VISIBLE);
        refuseLayoutSpace.setVisibility(View.GONE);
        againRequestTv.setVisibility(View.GONE);
        llCancelRequest.setVisibility(View.VISIBLE);

        // Three cases. When the logistics number and name are both present, the notice gives the
        // seller's deadline. Otherwise, when isRecieveProduct is "1", it also gives the seller's
        // deadline. In any other case it gives the buyer's deadline, after which the request is
        // cancelled. In each case an empty auto-finish time leaves the text unchanged.
        if (!isEmpty(refundDetailVo.getReLogisticsNo()) && !isEmpty(refundDetailVo.getReLogisticsName())) {
            if (!AbStrUtil.isEmpty(refundDetailVo.getAutoFinishTime())) {
                autoFinishAgreeTv.setText("卖家还有" + refundDetailVo.getAutoFinishTime() + "来对本次退款进行处理，如果卖家还未在该期限处理，系统将自动完成本次退货退款。");
            }
        } else if (refundDetailVo.getIsRecieveProduct() != null && "1".equals(refundDetailVo.getIsRecieveProduct())) {
            if (!AbStrUtil.isEmpty(refundDetailVo.getAutoFinishTime())) {
                autoFinishAgreeTv.setText("卖家还有" + refundDetailVo.getAutoFinishTime() + "来对本次退款进行处理，如果卖家还未在该期限处理，系统将自动完成本次退货退款。");
            }
        } else {
            if (!AbStrUtil.isEmpty(refundDetailVo.getAutoFinishTime())) {
                autoFinishAgreeTv.setText("买家还有" + refundDetailVo.getAutoFinishTime() + "来对本次退款进行处理，如果买家还未在该期限处理，系统将自动撤销本次退货退款。");
            }
        }
        // The heading uses the status text sent by the server, centred.
        statusTv.setText(refundDetailVo.getReturnStatusText().toString());
        statusTv.setGravity(Gravity.CENTER);

        cancelRequestTv.setText("取消申请退款");
        // The button is relabelled "取消申请退款" (cancel refund request) and asks for confirmation
        // before the cancel request is sent.
        cancelRequestTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                System.out.println("-------取消退款申请------");
                showCancelPop();//弹出窗口 询问用户是否要撤销申请
            }
        });
    }

    //3退款成功/退货完成
    private void initRefundStatusRefund(RefundDetailVo refundDetailVo) {
        applyStyleLl.setVisibility(View.GONE);
        statusStyleLl.setVisibility(View.VISIBLE);

        goodsStyleLl.setVisibility(View.VISIBLE);
        refuseLayoutSpace.setVisibility(View.GONE);

        // The finished view restyles statusTv as a dark 16sp heading with 50 pixels of bottom
        // padding, and hides the cause line and the auto-finish notice.
        statusTv.setText(refundDetailVo.getReturnStatusText().toString());
        statusTv.setGravity(Gravity.CENTER);

        casseUnlineLl.setVisibility(View.GONE);
        statusTv.setTextSize(16);
        statusTv.setTextColor(Color.parseColor("#1B1B1B"));
        statusTv.setPadding(0, 0, 0, 50);

        autoFinishAgreeTv.setVisibility(View.GONE);

        viewLine.setVisibility(View.VISIBLE);
        // In this state cancelApplyTv asks the server for customer-service intervention.
        cancelApplyTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                System.out.println("-------如果您对本次退款处理不满意，您可以，申请客服介入------");
                applyCustomerServer();
            }
        });
    }

    //4退款被拒/退货被拒
    private void initRefundStatusFirstRepulse(RefundDetailVo refundDetailVo) {
        applyStyleLl.setVisibility(View.GONE);
        statusStyleLl.setVisibility(View.VISIBLE);

        // The refused view shows the no-info hint, the spacer, the divider and the other-actions
        // row.
        noReturnInfoTv.setVisibility(View.VISIBLE);

        refuseLayoutSpace.setVisibility(View.VISIBLE);
        cancelApplyTv.setVisibility(View.VISIBLE);
        lineTv.setVisibility(View.VISIBLE);
        autoFinishAgreeTv.setVisibility(View.VISIBLE);
        otherActionLl.setVisibility(View.VISIBLE);

        // cancelApplyTv is greyed and its click listener cleared, so tapping it does nothing after
        // a first refusal.
        cancelApplyTv.setBackgroundResource(R.drawable.btn_round_e2e2e2);
        cancelApplyTv.setOnClickListener(null);

        goodsStyleLl.setVisibility(View.VISIBLE);
        cancelRequestTv.setVisibility(View.VISIBLE);
        llCancelRequest.setVisibility(View.VISIBLE);
        // The "投诉" (complain) label is the marker initReturnProtocolInformation reads to attach
        // the complaint handler.
        cancelRequestTv.setText("投诉");

        statusTv.setText("您提出的退款申请没有通过卖家同意，原因如下");
        statusTv.setTextColor(Color.parseColor("#FF0000"));

        // autoFinishAgreeTv is reused here to show the seller's refusal reason in place of a
        // deadline.
        autoFinishAgreeTv.setText(refundDetailVo.getRefuseReason());
    }

    //4售后第二次拒绝
    private void initRefundStatusSecondRepulse(RefundDetailVo refundDetailVo) {
        applyStyleLl.setVisibility(View.GONE);
        statusStyleLl.setVisibility(View.VISIBLE);
        // Unlike the first refusal, the second refusal enables cancelApplyTv as the
        // customer-service button and hides the evaluation row.
        cancelApplyTv.setVisibility(View.VISIBLE);
        refuseLayoutSpace.setVisibility(View.VISIBLE);
        choiceEvaluateLl.setVisibility(View.GONE);
        otherActionLl.setVisibility(View.VISIBLE);
        lineTv.setVisibility(View.VISIBLE);
        goodsStyleLl.setVisibility(View.VISIBLE);
        noReturnInfoTv.setVisibility(View.VISIBLE);

        statusTv.setText("您提出的退款申请没有通过卖家同意原因如下");
        statusTv.setTextColor(Color.parseColor("#FF0000"));

        autoFinishAgreeTv.setText(refundDetailVo.getRefuseReason());

        cancelApplyTv.setText("申请客服介入");
        cancelApplyTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                applyCustomerServer();
            }
        });
    }

    //6申请客服阶段
    private void initRefundStatusApplyService(final RefundDetailVo refundDetailVo) {
        // Both the apply and status blocks are hidden, so only the centred "waiting for customer
        // service" message and the goods block remain.
        applyStyleLl.setVisibility(View.GONE);
        statusStyleLl.setVisibility(View.GONE);

        refuseLayoutSpace.setVisibility(View.GONE);

        goodsStyleLl.setVisibility(View.VISIBLE);
        applyserviceTv.setVisibility(View.VISIBLE);
        applyserviceTv.setGravity(Gravity.CENTER);
        applyserviceTv.setText("您已申请客服介入，请等待客服联系！");
    }

    //0退款退货撤销
    private void initRefundStatusCancel(final RefundDetailVo refundDetailVo) {
        // The cancelled view uses the same dark 16sp styling as the finished state, with the text
        // "买家主动撤销了本次申请" (buyer withdrew the request).
        applyStyleLl.setVisibility(View.GONE);
        statusStyleLl.setVisibility(View.VISIBLE);
        refuseLayoutSpace.setVisibility(View.GONE);
        goodsStyleLl.setVisibility(View.VISIBLE);
        applyserviceTv.setVisibility(View.GONE);

        casseUnlineLl.setVisibility(View.GONE);

        statusTv.setVisibility(View.VISIBLE);
        statusTv.setTextSize(16);
        statusTv.setTextColor(Color.parseColor("#1B1B1B"));
        statusTv.setPadding(0, 0, 0, 50);
        statusTv.setText("买家主动撤销了本次申请");
    }

    /**
     * 填充退款信息、凭证图片及底部按钮事件
     *
     * @param refundDetailVo
     * @param action 退款状态
     */
    private void initReturnProtocolInformation(final RefundDetailVo refundDetailVo, final String action) {
        // Each field is filled only when its value is non-empty; otherwise the view keeps its
        // previous text. action is the returnStatus string.
        if (!AbStrUtil.isEmpty(refundDetailVo.getRefundId())) {
            refundIdTv.setText("退款编号：" + refundDetailVo.getRefundId());
        }

        // The order number is hidden only for status "1". Example: action "0" counts as empty
        // under isEmpty, so it takes the else branch and the order number is shown.
        if (!isEmpty(action) && "1".equals(action)) {
            orderIdTv.setVisibility(View.GONE);
        } else {
            orderIdTv.setVisibility(View.VISIBLE);
            if (!AbStrUtil.isEmpty(refundDetailVo.getOrderId())) {
                orderIdTv.setText("订单编号：" + refundDetailVo.getOrderId());
            }
        }

        if (!AbStrUtil.isEmpty(refundDetailVo.getUpTime())) {
            createTimeTv.setText("申请时间：" + refundDetailVo.getUpTime());
        }

        if (!AbStrUtil.isEmpty(refundDetailVo.getReturnType())) {
            returnTypeTv.setText("退款类型：" + refundDetailVo.getReturnType());
        }

        if (!AbStrUtil.isEmpty(refundDetailVo.getReturnStatus())) {
            returnStatusTv.setText(refundDetailVo.getReturnStatusText());
        }

        if (!AbStrUtil.isEmpty(refundDetailVo.getRefundPrice())) {
            returnMoneyTv.setText("￥" + refundDetailVo.getRefundPrice());
        }

        // The reason text is set whenever a status is present, even if the reason itself is empty.
        if (!AbStrUtil.isEmpty(refundDetailVo.getReturnStatus())) {
            returnReasonTv.setText(refundDetailVo.getRefundReason());
        }

        // The divider above the picture area follows the picture count: hidden for a null or empty
        // list, shown otherwise.
        if (refundDetailVo.getRefundPic() == null || refundDetailVo.getRefundPic().size() == 0) {
            viewLine2.setVisibility(View.GONE);
        } else {
            viewLine2.setVisibility(View.VISIBLE);
        }

        // Matching on the button label means only the first-refusal status gets this complaint
        // handler, which opens InformActivity. Other statuses keep the listener their own status
        // method set.
        if (cancelRequestTv.getText().toString().equals("投诉")) {
            cancelRequestTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, InformActivity.class);
                    startActivity(intent);

                }
            });
        }


        //查看其他订单
        selectOrderTv.setOnClickListener(new View.OnClickListener() {

            // Opens the order list with request code 1.
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, NewOrderTypeActivity.class);
                mContext.startActivityForResult(intent, 1);
            }
        });

        //返回主页
        returnHomeTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, RefactorMainActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the current task, so the main screen
                // becomes its only activity and Back cannot return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        });
        if (refundDetailVo.getRefundPic().size() != 0)//显示图片
        {
            // The adapter reads the picture list from refundDetailVo when it is constructed, and
            // that field was set just before the UI was drawn. Disabling the grid stops it from
            // reacting to taps.
            gv = (CustomGridView) findViewById(R.id.gv_img);
            ImgAdapter = new MyAdapter(this);
            gv.setAdapter(ImgAdapter);
            gv.setEnabled(false);
        } else {
            llReturnImg.setVisibility(View.GONE);
        }
    }

    /**
     * 申请退款
     */
    private void applyForRefunds() {
        // Passes the whole detail object as a Serializable together with separate product, price
        // and status extras. The logistics price is forwarded from this activity's own intent. The
        // act "edit" and change_request flags are set, and request code 1 is used; a 360 result
        // from the form is handled in onActivityResult.
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("refundDetailVo", refundDetailVo);
        intent.setClass(NewRefundDetailActivity.this, RequestReturnActivity.class);
        intent.putExtras(mBundle);
        intent.putExtra("pro_id", refundDetailVo.getProId());
        intent.putExtra("productTotalPrice", refundDetailVo.getProductAllPrice());
        intent.putExtra("logistics_price", this.getIntent().getStringExtra("logistics_price"));
        intent.putExtra("status", refundDetailVo.getStatus());
        intent.putExtra("act", "edit");
        intent.putExtra("change_request", true);

        startActivityForResult(intent, 1);
    }

    /**
     * 取消申请弹窗
     */
    private void showCancelPop() {
        // Builds a confirmation popup. Yes dismisses it and sends the cancel request; No only
        // dismisses it.
        View exitView = LayoutInflater.from(this).inflate(R.layout.exit_popupwindow, null);
        TextView msg_tag = (TextView) exitView.findViewById(R.id.tv_msg);
        msg_tag.setText("您确定要取消申请？");
        TextView yesExit = (TextView) exitView.findViewById(R.id.yes_exit);
        TextView notExit = (TextView) exitView.findViewById(R.id.not_exit);

        yesExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPopWindow.dismiss();
                CancelRequestServer();
            }
        });

        notExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPopWindow.dismiss();
            }
        });

        // The popup is 800 pixels wide and wraps its content height, and is centred on the screen.
        // Being focusable and touchable outside lets a tap outside it or Back close it.
        exitPopWindow = new PopupWindow(exitView, 800, ViewGroup.LayoutParams.WRAP_CONTENT);
        exitPopWindow.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.popwindowbg));
        exitPopWindow.setFocusable(true);
        exitPopWindow.setOutsideTouchable(true);
        exitPopWindow.setAnimationStyle(R.style.AnimationPopupCenter);
        exitPopWindow.showAtLocation(cancelRequestTv, Gravity.CENTER, 0, 0);

    }

    /**
     * 请求服务器数据
     */
    public void RequestServer() {
        // Builds shop host plus port plus the order_return_search path and POSTs the JSON body
        // from getOrderListInfo. Both listeners dismiss the progress dialog shown here.
        showprocessdialog(false);
        StringBuffer url = new StringBuffer();
        url.append(UrlConstants.getShopServerUrl()).append(":").append(UrlConstants.getShopServerPort())
                .append("/appInterface.php?m=order&s=order_return_search&version=3.0");
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), getOrderListInfo(),
                responseOrderListener(), errorListener());
        executeRequest(getRequest);
    }

    public JSONObject getOrderListInfo() {
        JSONObjectUtil jsonObject = new JSONObjectUtil();
        try {
            // Sends the act "detail" with the user's mobile and the order and refund ids taken
            // from the launching intent.
            String user = mSession.getRegisterMobile();
            String order_id = this.getIntent().getStringExtra("order_id");
            String refund_id = this.getIntent().getStringExtra("refund_id");

            jsonObject.put("act", "detail");
            jsonObject.put("user", user);
            jsonObject.put("order_id", order_id);
            jsonObject.put("refund_id", refund_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected Response.ErrorListener errorListener() {
        // Shared by the detail, cancel and service requests, so any network failure shows an error
        // toast, closes the dialog and finishes the activity.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showErrortoast();
                dismissdialog();
                NewRefundDetailActivity.this.finish();
            }
        };
    }


    private Response.Listener<JSONObject> responseOrderListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dismissdialog();
                System.out.println("-------退款详情------" + response);
                try {
                    // A reply counts as success only when "result" is present and reads "0".
                    // getString also turns a numeric 0 into "0". On success the reply is parsed,
                    // stored in the field and drawn.
                    if (response.has("result") && "0".equals(response.getString("result"))) {
                        refundDetailVo = AnalysisOrderUtil.analysisRefundDetail(response);
                        //修改UI
                        initRefundDetailUI(refundDetailVo);
                    } else {
                        // On failure the server's message is shown; optString gives "" when the
                        // message is missing.
                        ToastUtils.showToast(NewRefundDetailActivity.this, response.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * 取消申请退款
     */
    private void CancelRequestServer() {
        // Cancel and customer-service requests share the all_apply endpoint and differ only in the
        // action value, "cancel" or "service".
        showprocessdialog(false);
        StringBuffer url = new StringBuffer();
        url.append(UrlConstants.getShopServerUrl()).append(":").append(UrlConstants.getShopServerPort())
                .append("/appInterface.php?m=order&s=all_apply&version=3.0");
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), getCancelInfo(),
                responseCancelListener(), errorListener());
        executeRequest(getRequest);
    }

    private JSONObject getCancelInfo() {
        JSONObjectUtil jsonObject = new JSONObjectUtil();
        try {
            jsonObject.put("action", "cancel");
            // The user is taken from getRegisterMobile2 here, while the detail query uses
            // getRegisterMobile.
            jsonObject.put("user", mSession.getRegisterMobile2());
            jsonObject.put("refund_id", refundDetailVo.getRefundId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private Response.Listener<JSONObject> responseCancelListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                System.out.println("-------撤销申请------" + response);
                dismissdialog();
                try {
                    // On success the message is shown and the detail is reloaded, so the screen
                    // redraws for the new status, for example "0" after a cancel.
                    if (response.has("result") && "0".equals(response.getString("result"))) {
                        ToastUtils.showToast(NewRefundDetailActivity.this, response.optString("message"));
                        RequestServer();
                    } else {
                        ToastUtils.showToast(NewRefundDetailActivity.this, response.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Sends the "service" action for the current refund id. A successful reply reloads the detail,
     * which then shows the waiting-for-customer-service view once the server reports status "6".
     */
    private void applyCustomerServer() {
        showprocessdialog(false);
        StringBuffer url = new StringBuffer();
        url.append(UrlConstants.getShopServerUrl()).append(":").append(UrlConstants.getShopServerPort())
                .append("/appInterface.php?m=order&s=all_apply&version=3.0");
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), getCustomeInfo(),
                responseCustomeListener(), errorListener());
        executeRequest(getRequest);
    }

    private JSONObject getCustomeInfo() {
        JSONObjectUtil jsonObject = new JSONObjectUtil();
        try {
            jsonObject.put("action", "service");
            jsonObject.put("user", mSession.getRegisterMobile2());
            jsonObject.put("refund_id", refundDetailVo.getRefundId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    private Response.Listener<JSONObject> responseCustomeListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("-------申请客服介入------" + response);
                dismissdialog();
                try {
                    if (response.has("result") && "0".equals(response.getString("result"))) {
                        ToastUtils.showToast(NewRefundDetailActivity.this, response.optString("message"));
                        RequestServer();
                    } else {
                        ToastUtils.showToast(NewRefundDetailActivity.this, response.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 360 is handled, whatever the request code. It is passed up to this
        // activity's caller and the activity then finishes.
        if (360 == resultCode) {
            setResult(360);
            this.finish();
        }
    }

    /**
     * Feeds the refund's picture URLs to the grid. The list reference is taken from refundDetailVo
     * when the adapter is built. getItem and getItemId return fixed placeholder values.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        ArrayList<String> img_list = refundDetailVo.getRefundPic();

        public MyAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return img_list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new item view is inflated for every position rather than reusing convertView.
            // PictureHelper then loads the URL at that position as a square image.
            convertView = inflater.inflate(R.layout.common_imageview_item, null);
            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_common);
            PictureHelper.showPictureWithSquare(mContext, iv, img_list.get(position));
            return convertView;
        }

    }
}
