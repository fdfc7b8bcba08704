/*
 * Shows the details of one shop order, identified by the "order_id" intent extra. The order is
 * fetched by POST each time the screen resumes, parsed into orderDetailVo, and its status code
 * from "0" to "4" decides which views are shown. The same endpoint with act "cancel" cancels the
 * order. The pay button hands the parsed order to a payment screen, and a successful return
 * triggers another fetch. Voice message URLs from the order fill radioList, which a dialog lists
 * through VoiceAdapterAdapter. Both back paths report result 8888888, and a child result of 360 is
 * passed on to the caller.
 */
package com.syralio.ling.order;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.order.Vo.OrderDetailVo;
import com.syralio.ling.order.adapter.OrderDetailAdapter;
import com.syralio.ling.pay.PayDemoActivity;
import com.syralio.ling.propertyservices.adapter.VoiceAdapterAdapter;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.AnalysisOrderUtil;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;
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
 * 购物中心->订单详情
 * 
 * */
@SuppressLint("HandlerLeak")
public class OrderDetailActivity extends VolleyBaseActivity {

	/**
	 * Built over the "nearbySetting" store; its "registerMobile" value is sent as the user in both
	 * the detail and the cancel request bodies.
	 */
	private Tools tools;
	/**
	 * Null until the first detail response with result "0"; each later successful fetch replaces
	 * it, and the pay and QR click handlers read whatever it holds at click time.
	 */
	private OrderDetailVo orderDetailVo;
	private TextView orderStatusTv;//订单状态
	private TextView orderBookTimeTv ;//订单预定时间
	private TextView orderDistributionTimeTv;//订单配送时间
	private ScrollViewIncludeListView2 orderGoodLv;//商品列表ListView
	private OrderDetailAdapter adapter;
	private TextView nameTv;//收货人
	private TextView addressTv;//收货人地址
	private TextView mobileTv;//收货人手机号
	private TextView payModeTv;//支付方式
	private TextView orderNumTv;//订单号
	private TextView transactionTimeTv;//成交时间
	private TextView cancelTv;//取消
	private TextView payOkTv;//付款
	private RelativeLayout qrCodeRl;//二维码父容器
	private LinearLayout buttonLl;//"取消"和"付款"按钮的父容器
	private ImageView qrCodeImg;//二维码
	private TextView buyerMsg;//用户留言
	private RelativeLayout invoiceMsgRl;//发票内容Rl
	private TextView invoiceContentTv;//发票内容
	private TextView invoiceTitleTv;//发票抬头
	private LinearLayout voiceMsgLl;//语音消息点击之后显示父容器
	class Holder{
		Timer mTimer;
		TimerTask mTimerTask;
	}
	private Dialog dialog;
	private VoiceAdapterAdapter voiceAdapter;
	/**
	 * Created on the thread that builds the activity and given to VoiceAdapterAdapter; a message's
	 * what field carries the index of the radioList entry to remove, and the adapter is refreshed
	 * afterwards in either case.
	 */
	Handler deleteRadioHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int index = msg.what;
			if(index <= radioList.size()){
				radioList.remove(index);
			}
			voiceAdapter.notifyDataSetChanged();
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		initView();
	}
	
	/**
	 * Looks up every view and routes cancel and pay clicks to onClick; the voice message row gets
	 * its click listener only later, once a response carries audio paths.
	 */
	private void initView() {
		HeaderBar.createCommomBack(this, "订单详情", getString(R.string.back), this);
		tools = new Tools(getApplicationContext(), "nearbySetting");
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
		voiceMsgLl = (LinearLayout) findViewById(R.id.ll_voice_msg);
		invoiceTitleTv = (TextView) findViewById(R.id.tv_invoice_title);
		invoiceMsgRl = (RelativeLayout) findViewById(R.id.rl_invoice_msg);
		invoiceContentTv = (TextView) findViewById(R.id.tv_invoice_content);
	}
	
	/**
	 * Created lazily by the first response that has audio paths, then cleared and refilled on each
	 * such response; it is shared with the dialog adapter and deleteRadioHandler.
	 */
	private List<String> radioList;
	// 显示语音消息弹窗
	public void showPropertyDialog() {
		// Builds a new dialog and adapter on every call over the same radioList, hides the
		// add-voice row, and lets a tap outside dismiss the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View layout = LayoutInflater.from(this).inflate(
				R.layout.layout_voice, null);
		ListView listView = (ListView) layout.findViewById(
				R.id.voice_listView);
		voiceAdapter=new VoiceAdapterAdapter(this,radioList,deleteRadioHandler);
		voiceAdapter.setDelete(false);
		listView.setAdapter(voiceAdapter);
		RelativeLayout addVoice = (RelativeLayout) layout.findViewById(R.id.add_voice_rl);
		addVoice.setVisibility(View.GONE);
		builder.setView(layout);
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			// Sends the cancel request straight away, with no confirmation step.
			RequestServerForCancal();
			break;
		case R.id.tv_ok://付款
			enterPayUI(orderDetailVo);
			break;
		case R.id.ll_voice_msg:
			showPropertyDialog();
			break;
		case R.id.ll_head_left:
			// Same result code as the hardware back key in onKeyDown, so the caller sees one value
			// for either way of leaving.
			setResult(8888888);
			finish();
			break;
		}
	}
	
	private void RequestServerForCancal() {
		StringBuffer urlbf = new StringBuffer();
		// The URL is the shop server address, a colon, the port, then a fixed path whose query
		// names the order module, the order_search action and version 3.0; the detail request uses
		// the identical URL, and only the act field in the body tells them apart.
		urlbf.append(UrlConstants.getShopServerUrl()).append(":").append(UrlConstants.getShopServerPort()).append("/appInterface.php?m=order&s=order_search&version=3.0");
		JsonObjectRequest cancalRequest = new JsonObjectRequest(Method.POST, urlbf.toString(), getCancalInfo(), cancalListener(), errorListener());
		executeRequest(cancalRequest);
	}
	
	/**
	 * Body: act "cancel", order_id from the launching intent, and user from the stored
	 * "registerMobile"; a JSONException is only logged, so a partly filled body is still returned.
	 */
	private JSONObject getCancalInfo(){
		JSONObjectUtil jo = new JSONObjectUtil();
		try {
			String orderId = getIntent().getStringExtra("order_id");
			String userId = tools.getValue("registerMobile");
			jo.put("act", "cancel");
			jo.put("order_id", orderId);
			jo.put("user", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	
	private Response.Listener<JSONObject> cancalListener(){
		return new Response.Listener<JSONObject>(){

			@Override
			public void onResponse(JSONObject response) {
				// Result "0" counts as success. Both branches toast the server's message, but only
				// success closes the screen; a response with no result field is treated as
				// failure.
				if(response.has("result") && "0".equals(response.optString("result"))){
					ToastUtils.showToast(mContext, response.optString("message"));
					OrderDetailActivity.this.finish();
				}else{
					ToastUtils.showToast(mContext, response.optString("message"));
				}
			}
		};
	}
	
	@Override
	protected void onResume() {
		// Fetching here rather than in onCreate reloads the order every time the screen comes back
		// to the foreground, including after returning from payment.
		super.onResume();
		RequestServer();
	}
	
	public void RequestServer() {
		StringBuffer urlbf = new StringBuffer();
		urlbf.append(UrlConstants.getShopServerUrl()).append(":").append(UrlConstants.getShopServerPort()).append("/appInterface.php?m=order&s=order_search&version=3.0");
		JsonObjectRequest orderListRequest = new JsonObjectRequest(Method.POST, urlbf.toString(),
				getOrderListInfo(), responseOrderListener(), errorListener());
		executeRequest(orderListRequest);
	}

	/**
	 * Same shape as the cancel body, but with act "detail".
	 */
	public JSONObject getOrderListInfo() {
		JSONObjectUtil jo = new JSONObjectUtil();
		try {
			String orderId = getIntent().getStringExtra("order_id");
			String userId = tools.getValue("registerMobile");
			jo.put("act", "detail");
			jo.put("order_id", orderId);
			jo.put("user", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	
	/**
	 * 出错代码
	 */
	@Override
	protected Response.ErrorListener errorListener() {
		// Shared by the detail and cancel requests, so a network or server error in either one
		// shows a toast, dismisses the progress dialog and closes the screen.
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showErrortoast();
				dismissdialog();
				OrderDetailActivity.this.finish();
			}
		};
	}
	
	/*
	 * 订单详情请求回调
	 */
	private Response.Listener<JSONObject> responseOrderListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				System.out.println("-------订单详情------"+response);
				// A response whose result is not "0" is ignored: no toast, and the views keep
				// their current content.
				if (response.has("result") && "0".equals(response.optString("result"))) {
					orderDetailVo = AnalysisOrderUtil.analysisJsonForOrderDetail(response);
					// Every text field is set only when its value is non-empty, so on a refresh an
					// empty value leaves the previous text in place.
					if(!AbStrUtil.isEmpty(orderDetailVo.getStatusName())){
						orderStatusTv.setText(orderDetailVo.getStatusName());//订单状态
					}
					if(!AbStrUtil.isEmpty(orderDetailVo.getPaymentText())){
						payModeTv.setText(getResources().getString(R.string.pattern_of_payment) + orderDetailVo.getPaymentText());//支付方式
					}
					// Status 0 (awaiting quote) and 2 (cancelled) hide the dates, the QR code and
					// the buttons. Status 1 (awaiting payment) shows only the cancel and pay
					// buttons. Status 3 adds the delivery time and the QR code. Status 4 also
					// shows the transaction time. Any other code leaves visibility as it was.
					if(!AbStrUtil.isEmpty(orderDetailVo.getStatus())){
						if("0".equals(orderDetailVo.getStatus())){//待报价
							if(!AbStrUtil.isEmpty(orderDetailVo.getOrderId())){
								orderNumTv.setText(getResources().getString(R.string.order_number) + orderDetailVo.getOrderId());//订单号
							}
							if(!AbStrUtil.isEmpty(orderDetailVo.getCreateTime())){
								orderBookTimeTv.setText(getResources().getString(R.string.date_of_the_quotation) + orderDetailVo.getCreateTime());//提交订单日期
							}
							orderDistributionTimeTv.setVisibility(View.GONE);//配送日期
							transactionTimeTv.setVisibility(View.GONE);//成交时间
							qrCodeRl.setVisibility(View.GONE);
							buttonLl.setVisibility(View.GONE);
						}else if("1".equals(orderDetailVo.getStatus())){ //待付款
							if(!AbStrUtil.isEmpty(orderDetailVo.getOrderId())){
								orderNumTv.setText(getResources().getString(R.string.order_number) + orderDetailVo.getOrderId());//订单号
							}
							if(!AbStrUtil.isEmpty(orderDetailVo.getCreateTime())){
								orderBookTimeTv.setText(getResources().getString(R.string.date_of_the_quotation) + orderDetailVo.getCreateTime());//提交订单日期
							}
							orderDistributionTimeTv.setVisibility(View.GONE);//配送日期
							transactionTimeTv.setVisibility(View.GONE);//成交时间
							qrCodeRl.setVisibility(View.GONE);
							buttonLl.setVisibility(View.VISIBLE);
						}else if("2".equals(orderDetailVo.getStatus())){ //已取消
							if(!AbStrUtil.isEmpty(orderDetailVo.getOrderId())){
								orderNumTv.setText(getResources().getString(R.string.order_number) + orderDetailVo.getOrderId());//订单号
							}
							if(!AbStrUtil.isEmpty(orderDetailVo.getCreateTime())){
								orderBookTimeTv.setText(getResources().getString(R.string.date_of_the_quotation) + orderDetailVo.getCreateTime());//提交订单日期
							}
							orderDistributionTimeTv.setVisibility(View.GONE);//配送日期
							transactionTimeTv.setVisibility(View.GONE);//成交时间
							qrCodeRl.setVisibility(View.GONE);
							buttonLl.setVisibility(View.GONE);
						}else if("3".equals(orderDetailVo.getStatus())){ //确认待发货
							if(!AbStrUtil.isEmpty(orderDetailVo.getOrderId())){
								orderNumTv.setText(getResources().getString(R.string.order_number) + orderDetailVo.getOrderId());//订单号
							}
							if(!AbStrUtil.isEmpty(orderDetailVo.getCreateTime())){
								orderBookTimeTv.setText(getResources().getString(R.string.date_of_the_quotation) + orderDetailVo.getCreateTime());//提交订单
							}
							if(!AbStrUtil.isEmpty(orderDetailVo.getDeliverTime())){
								orderDistributionTimeTv.setText(getResources().getString(R.string.delivery_time) + orderDetailVo.getDeliverTime());//配送日期
							}
							orderDistributionTimeTv.setVisibility(View.VISIBLE);//配送日期
							transactionTimeTv.setVisibility(View.GONE);//成交时间
							qrCodeRl.setVisibility(View.VISIBLE);
							buttonLl.setVisibility(View.GONE);
						}else if("4".equals(orderDetailVo.getStatus())){ //已发货
							if(!AbStrUtil.isEmpty(orderDetailVo.getOrderId())){
								orderNumTv.setText(getResources().getString(R.string.order_number) + orderDetailVo.getOrderId());//订单号
							}
							if(!AbStrUtil.isEmpty(orderDetailVo.getCreateTime())){
								orderBookTimeTv.setText(getResources().getString(R.string.date_of_the_quotation) + orderDetailVo.getCreateTime());//提交订单
							}
							if(!AbStrUtil.isEmpty(orderDetailVo.getDeliverTime())){
								orderDistributionTimeTv.setText(getResources().getString(R.string.delivery_time) + orderDetailVo.getDeliverTime());//配送日期
							}
							if(!AbStrUtil.isEmpty(orderDetailVo.getUpTime())){
								transactionTimeTv.setText(getResources().getString(R.string.turnover_time) + orderDetailVo.getUpTime());//成交时间
							}
							orderDistributionTimeTv.setVisibility(View.VISIBLE);//配送日期
							transactionTimeTv.setVisibility(View.VISIBLE);//成交时间
							qrCodeRl.setVisibility(View.VISIBLE);
							buttonLl.setVisibility(View.GONE);
						}
					}
					// Rebuilt from the whole order on every successful fetch.
					adapter = new OrderDetailAdapter(OrderDetailActivity.this, orderDetailVo);
					orderGoodLv.setAdapter(adapter);
					if(!AbStrUtil.isEmpty(orderDetailVo.getConsignee())){
						nameTv.setText(getResources().getString(R.string.consignee) + orderDetailVo.getConsignee());//收货人
					}
					if(!AbStrUtil.isEmpty(orderDetailVo.getConsigneeAddress())){
						addressTv.setText(getResources().getString(R.string.delivery_address) + orderDetailVo.getConsigneeAddress());//收货人地址
					}
					// The buyer message, QR code, voice and invoice sections are handled only when
					// a consignee mobile is present. Otherwise the server message is toasted, and
					// those sections keep their previous state.
					if(!AbStrUtil.isEmpty(orderDetailVo.getConsigneeMobile())){
						mobileTv.setText(getResources().getString(R.string.consignee_number) + orderDetailVo.getConsigneeMobile());//收货人电话
						if(!AbStrUtil.isEmpty(orderDetailVo.getBuyerMsg())){
							buyerMsg.setText(orderDetailVo.getBuyerMsg());//留言
						}
						// An empty QR code hides its container, even for statuses 3 and 4, which
						// made it visible above.
						if(!AbStrUtil.isEmpty(orderDetailVo.getPhpqrcode())){//二维码
							PictureHelper.showPictureWithSquare(mContext, qrCodeImg, orderDetailVo.getPhpqrcode());
							qrCodeImg.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// Reads the orderDetailVo field when clicked, so it shows the
									// code from the latest fetch.
									showTwoDimensionCode(orderDetailVo.getPhpqrcode());
								}
							});
						}else{
							qrCodeRl.setVisibility(View.GONE);
						}
						// The audio path's string form is a JSON array of URLs, and "[]" counts as
						// none; for example, a two-element array gives radioList two strings, in
						// array order.
						if(!AbStrUtil.isEmpty(orderDetailVo.getAudioPath().toString())&&!"[]".equals(orderDetailVo.getAudioPath().toString())){//语音消息地址
							voiceMsgLl.setVisibility(View.VISIBLE);
							if(radioList==null){
								radioList = new ArrayList<>();
							}
							// Clearing first makes a refresh replace the list rather than append
							// duplicates.
							radioList.clear();
							JSONArray radioArray = null;
							try {
								radioArray = new JSONArray(orderDetailVo.getAudioPath());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							for (int i = 0; i < radioArray.length(); i++) {
								radioList.add(radioArray.optString(i));
							}
							// The only place the voice row gets a click listener, so the dialog
							// can be opened only after radioList has been filled.
							voiceMsgLl.setOnClickListener(OrderDetailActivity.this);
						}else{
							voiceMsgLl.setVisibility(View.GONE);
						}
						// The invoice title is shown only together with non-empty invoice content.
						if(!AbStrUtil.isEmpty(orderDetailVo.getInvoiceCon())){//发票内容
							invoiceMsgRl.setVisibility(View.VISIBLE);
							invoiceContentTv.setText(getResources().getString(R.string.invoices_content) + orderDetailVo.getInvoiceCon());
							invoiceTitleTv.setText(getResources().getString(R.string.invoices_title) + orderDetailVo.getInvoiceTitle());
						}else{
							invoiceMsgRl.setVisibility(View.GONE);
						}
					}else{
						ToastUtils.showToast(mContext, response.optString("message"));
					}
				}
			}
		};
	}
	
	/**
	 * 进入Pay的ui
	 */
	protected void enterPayUI(OrderDetailVo orderDetailVo){
		// Sends the order number, the product price and the stored "shopUserId" to the payment
		// screen. Only order type "G" adds isShowDelivery=false; for other types the extra is
		// absent. Request code 1000 is what onActivityResult checks.
		Tools tools=new Tools(mContext,"nearbySetting");
		Intent mIntent = new Intent(mContext,PayDemoActivity.class);
		mIntent.putExtra("orderNo",orderDetailVo.getOrderId());
		mIntent.putExtra("orderPrice",orderDetailVo.getProductPrice());
		mIntent.putExtra("userId",tools.getValue("shopUserId"));
		//G表示团购,团购不能配送
		if(!AbStrUtil.isEmpty(orderDetailVo.getOrderType()) && "G".equals(orderDetailVo.getOrderType())){
			mIntent.putExtra("isShowDelivery", false);
		}
		startActivityForResult(mIntent, 1000);
	}
	
	  //展示二维码大图
		public void showTwoDimensionCode(String url){
			// Converts 200dp to pixels for a square ImageView inside a cancelable dialog styled
			// loading_dialog. The image is loaded after the view is placed in the dialog.
			final int codeSize=Utils.dip2px(this, 200);
			LinearLayout rlayout=new LinearLayout(this);//Dialog的内容布局
			final ImageView bitmap=new ImageView(this);//装载二维码的ImageView
			rlayout.addView(bitmap);//把ImageView加入到Linearlayout
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(codeSize,codeSize);
			bitmap.setLayoutParams(params);
			Dialog dia=new Dialog(this,R.style.loading_dialog);
			dia.setCancelable(true);
			dia.setCanceledOnTouchOutside(true);
			dia.setContentView(rlayout);//让他显示Linearlayout添加到Dialog上
			PictureHelper.showPictureWithSquare(mContext, bitmap, url);
			dia.show();
		}
		
		/**
		 * 捕获返回按钮被点击
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Returning true consumes the back key, so the default finish does not also run; other
			// keys go to the superclass.
			if(KeyEvent.KEYCODE_BACK == keyCode) {
				setResult(8888888);
				finish();
				return true;
			}else{
				return super.onKeyDown(keyCode, event);
			}
			
		}

	  
	    
	    @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
			// Payment success reloads the order. The 360 check is separate and does not look at
			// the request code, so any child screen returning 360 closes this one and passes 360
			// on.
			if(requestCode==1000 && resultCode==RESULT_OK){
				//支付成功，刷新数据
				RequestServer();
			}
			if(resultCode ==360){
				setResult(360);
				finish();
			}

		}
}
