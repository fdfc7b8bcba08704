/*
 * Shows the confirmation screen for a fast-delivery order: it parses the order preview JSON passed
 * in the launching intent, fills in the consignee, goods list and total, and lets the user pick a
 * delivery mode, a time, an invoice, a text note and recorded voice notes. Voice notes are
 * uploaded on a background thread that reports to the shared Handler by message code (1 for a
 * recorded file path, 17 for upload success, 2 for failure or cancel, 8008 to re-read the dialog's
 * list). The handler keeps audioList and the badge on the record button in step. Submitting turns
 * the screen state and audioList into a JSON payload and posts it with Volley. On success the
 * bought goods are removed from the local cart database and the payment activity starts. Address
 * and invoice choices come back through onActivityResult under request codes 1001 and 9045.
 */
package com.syralio.ling.fastdelivery.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.widget.time.ScreenInfo;
import com.widget.time.WheelMain;
import com.syralio.ling.Constants;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.LogUtils;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.address.activity.AddressManagerActivity;
import com.syralio.ling.address.bean.AddressDetail;
import com.syralio.ling.audio.AudioRecorder2Mp3Util;
import com.syralio.ling.common.activity.InvoiceActivity;
import com.syralio.ling.fastdelivery.adapter.FastDeliveryOrderGoodsAdapter;
import com.syralio.ling.fastdelivery.vo.GoodsCartVo;
import com.syralio.ling.fastdelivery.vo.OrderGoodsVo;
import com.syralio.ling.pay.PayDemoActivity;
import com.syralio.ling.propertyservices.adapter.VoiceManagerDialog;
import com.syralio.ling.util.AbViewUtil;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.HttpUtil;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.view.CustomListView;
import com.syralio.ling.view.NumberProgressBar;
import com.syralio.ling.volley.VolleyErrorHelper;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认快速送货信息
 * 
 */
public class FastDeliveryConfirmOrderActivity extends VolleyBaseActivity {
	
	/**标示从购物车进来，购买*/
	public static final String FROM_CART = "cart";
	/**标示从商铺界面直接进来,购买*/
	public static final String FROM_PRODUCT = "product";
	
	/**
	 * Intent extra key for the purchase origin, which is FROM_CART or FROM_PRODUCT.
	 */
	public static final String FROM_MODE = "fromMode";
	
	/**
	 * Intent extra key for the server's order preview JSON string, which initData parses.
	 */
	public static final String FAST_DELIVERY_LIST = "fast_delivery_list";

	LinearLayout ll_consignee_info;

	TextView tv_order_amount;

	TextView tv_consignee;

	TextView tv_reciever_address;

	TextView tv_contact_numbers;

	CustomListView lv_order_goods_list;

	/**
	 * Starts as an empty object and is replaced by the JSON returned from InvoiceActivity; its
	 * invoiceTitle and invoiceContent go into the order payload.
	 */
	JSONObject invoiceInfo = new JSONObject();

	RadioGroup rgDeliverMode;

	RelativeLayout rlInvoiceInfo;

	TextView tv_invoice_info;

	TextView tv_delivery_prompt;

	TextView tv_delivery_time;

	TextView tv_shop_addr;

	TextView tv_delivery_time_lable;

	Button btn_confirm_submit;

	/**
	 * Stays null until an address arrives from the preview or from the address picker; checkData
	 * refuses to submit while it is null.
	 */
	AddressDetail consigneeVo;

	/**
	 * Goods parsed from the first shop entry; they are used for the list adapter, the productid
	 * payload and the cart cleanup after a successful order.
	 */
	ArrayList<OrderGoodsVo> goodsVoList;

	LinearLayout recordLyout;

	TextView tv_text_msg;

	String curShopShopId;

	int endyear = 0, endmonth = 0, endday = 0, endhour = 0, endminute = 0;

	/**
	 * The preview's "info" object; its sumprice is shown on screen and passed to payment again
	 * once the order succeeds.
	 */
	JSONObject orderInfo;
	NumberProgressBar radioProgressBar;
	Button radioBtn;

	/**
	 * Path of the most recently recorded audio file; the upload thread sends it, and the cancel
	 * and failure paths delete it.
	 */
	private String NewAudioName = "";

	private int counter = 0;

	private View layout;

	private Dialog dialog_audio_recording;

	private Timer timer;

	private ProgressDialog tipsdialog;

	private AlertDialog.Builder builder_showtips_record, builder_audio_recording;

	private boolean canClean = false;

	private Thread thread_record;

	private AudioRecorder2Mp3Util util = null;

	private String s = "";

	private String fromMode;
	/**
	 * 购物车数据
	 */
	public String shopCartData;
	/**
	 * First entry of info.list, the only shop this screen orders from; its seller_id is written
	 * into both buyerMsg and sMethod.
	 */
	public JSONObject shopOrderData;
	String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fast_delivery_confirm_order);
		LogUtils.e("FastDeliveryConfirmOrderActivity 确认订单");
		// Registers this instance in the payment flow's shared map under its class name, so code
		// holding that map can reach this activity.
		PayDemoActivity.payProcessMap.put(FastDeliveryConfirmOrderActivity.class.getName(), this);

		// Views and listeners must exist before initData, because initData writes into the text
		// views and the goods list.
		initUIAndEvent();

		initData();

	}

	public void initUIAndEvent() {

		HeaderBar.createCommomBack(this, "确认订单", getString(R.string.back), this);

		ll_consignee_info = (LinearLayout) findViewById(R.id.ll_consignee_info);
		tv_consignee = (TextView) findViewById(R.id.tv_consignee);
		// 收货地址
		tv_reciever_address = (TextView) findViewById(R.id.tv_reciever_address);

		// 联系方式
		tv_contact_numbers = (TextView) findViewById(R.id.tv_contact_numbers);
		// 订单金额
		tv_order_amount = (TextView) findViewById(R.id.tv_order_amount);

		lv_order_goods_list = (CustomListView) findViewById(R.id.lv_order_goods_list);

		rgDeliverMode = (RadioGroup) findViewById(R.id.rg_deliver_mode);
		tv_delivery_time_lable = (TextView) findViewById(R.id.tv_delivery_time_lable);
		// 发票信息
		rlInvoiceInfo = (RelativeLayout) findViewById(R.id.rl_invoice_info);

		tv_invoice_info = (TextView) findViewById(R.id.tv_invoice_info);

		// 温馨提示
		tv_delivery_prompt = (TextView) findViewById(R.id.tv_delivery_prompt);
		// 店铺地址
		tv_shop_addr = (TextView) findViewById(R.id.tv_shop_addr);

		// 送货时间
		tv_delivery_time = (TextView) findViewById(R.id.tv_delivery_time);
		recordLyout = (LinearLayout) findViewById(R.id.radioRl);
		// 留言
		tv_text_msg = (TextView) findViewById(R.id.tv_text_msg);
		// 提交按钮
		btn_confirm_submit = (Button) findViewById(R.id.btn_confirm_submit);

		tv_delivery_time.setOnClickListener(this);
		ll_consignee_info.setOnClickListener(this);
		rlInvoiceInfo.setOnClickListener(this);
		btn_confirm_submit.setOnClickListener(this);
		recordLyout.setOnClickListener(this);
		// The listener is attached before check() so that the initial check fires it and sets the
		// home-delivery labels and hides the shop address.
		rgDeliverMode.setOnCheckedChangeListener(radioGroupChangeListener);
		rgDeliverMode.check(R.id.rb_home_delivery);

	}

	/**
	 * Parses the order preview JSON from the intent. A result other than "0" shows the server
	 * message and closes the screen. Otherwise it reads the optional address, takes the first shop
	 * entry of info.list, and turns each prolist item into an OrderGoodsVo. Missing fields come
	 * back from optString and optInt as empty strings or 0 instead of throwing.
	 */
	public void initData() {

		userId = getIntent().getStringExtra("userId");

		goodsVoList = new ArrayList<OrderGoodsVo>();

		fromMode = getIntent().getStringExtra("fromMode");
		shopCartData = getIntent().getStringExtra("shopCartData");
		fromMode=FROM_PRODUCT;
		if(TextUtils.isEmpty(fromMode)){
			fromMode=FROM_PRODUCT;
		}
		
		String data = getIntent().getStringExtra(FAST_DELIVERY_LIST);

		try {
			JSONObject responseJson = new JSONObject(data);

			// Any value other than "0", including a missing field, counts as a failure.
			if (!"0".equals(responseJson.optString("result"))) {
				ToastUtils.showToast(mContext, responseJson.optString("message"));
				finish();
				return;
			}

			JSONObject addressJS = responseJson.optJSONObject("address_info");
			if (addressJS != null) {
				consigneeVo = new AddressDetail();
				consigneeVo.setId(addressJS.optString("id"));
				consigneeVo.setHouseNo(addressJS.optString("houseNo"));
				consigneeVo.setAddress(addressJS.optString("address"));
				consigneeVo.setName(addressJS.optString("name"));
				consigneeVo.setArea(addressJS.optString("area"));
				consigneeVo.setMobile(addressJS.optString("mobile"));
				refreshConsigneeUI(consigneeVo);
			}

			orderInfo = responseJson.optJSONObject("info");

			if (orderInfo != null) {
				JSONArray orderJsonInfoList = orderInfo.optJSONArray("list");

				if (orderJsonInfoList != null && orderJsonInfoList.length() > 0) {
					// Only the first shop entry is read, so an order covers a single seller.
					shopOrderData = orderJsonInfoList.optJSONObject(0);

					JSONArray orderDetailList = shopOrderData.optJSONArray("prolist");

					for (int index = 0; index < orderDetailList.length(); index++) {

						JSONObject goodsDetail = orderDetailList.optJSONObject(index);
						OrderGoodsVo orderGoodsVo = new OrderGoodsVo();
						orderGoodsVo.setGoodsPrice(goodsDetail.optString("price"));
						orderGoodsVo.setGoodsId(goodsDetail.optString("product_id"));
						orderGoodsVo.setSubhead(goodsDetail.optString("subhead"));
						orderGoodsVo.setGoodsName(goodsDetail.optString("pname"));
						orderGoodsVo.setGoodsStandardId(goodsDetail.optString("spec_id"));
						orderGoodsVo.setGoodsStandardName(goodsDetail.optString("setmealname"));
						orderGoodsVo.setGoodsBuyNum(goodsDetail.optInt("quantity"));
						orderGoodsVo.setGoodsPic(goodsDetail.optString("pic"));
						goodsVoList.add(orderGoodsVo);

					}

					FastDeliveryOrderGoodsAdapter cartAdapter = new FastDeliveryOrderGoodsAdapter(mContext, goodsVoList);

					lv_order_goods_list.setAdapter(cartAdapter);
				}

				tv_shop_addr.setText("店铺地址:　" + shopOrderData.optString("shop_address"));

				// The total is shown exactly as the server gave it, with only a yuan sign in
				// front.
				tv_order_amount.setText("￥" + orderInfo.optString("sumprice"));
			}

		} catch (JSONException e) {
			// A malformed preview is only logged, and the screen stays open with whatever was
			// filled in before the error.
			e.printStackTrace();
		}

	}

	/**
	 * 选择时间弹出框
	 * 
	 * @param parent
	 */
	public void initPopuptWindow(View parent, final TextView tv) {

		// Opens a wheel date-time picker centred on the parent, starting at the current time.
		// While it is open the window is dimmed to 0.4 alpha, and the chosen text is written into
		// tv when OK is pressed.
		View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		final WheelMain wheelMain = new WheelMain(popupWindow_view, true);
		wheelMain.screenheight = screenInfo.getHeight();
		Time time = new Time();
		time.setToNow();
		int year = time.year;
		// android.text.format.Time gives a zero-based month (0 for January), and it is passed on
		// unchanged.
		int month = time.month;
		int day = time.monthDay;
		int hour = time.hour;
		int minute = time.minute;

		final PopupWindow mPopupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.4f;
		getWindow().setAttributes(params);

		wheelMain.initDateTimePicker(year, month, day, hour, minute);

		// A background drawable together with focusable and outside-touchable lets a tap outside
		// the popup dismiss it.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);

		mPopupWindow.setAnimationStyle(R.style.AnimationPreview);

		mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

		popupWindow_view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				tv.setText(wheelMain.getTime());
				mPopupWindow.dismiss();

				// Restores full opacity. The dismiss listener below sets it again, which covers
				// dismissal by an outside tap where OK was never pressed.
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);

			}
		});

		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// 在dismiss中恢复透明度
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});
	}

	private void showUploadFaildDialog() {
		mAlertDialog.show();
	}

	@Override
	protected void startUploadAudio() {
		// 创建对话框
		mProgressDialog = ProgressDialog.show(this, "录音上传", "录音上传中..", true, true);
		initAlertDialog();
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				Message messag = new Message();
				messag.what = 2;
				handler.sendMessage(messag);
			}
		});
		if (null != NewAudioName && !"".equals(NewAudioName)) {
			new UploadThread().start();
		}

	}

	@Override
	public ProgressDialog getUploadProcessdialog() {

		if (null != mProgressDialog) {
			return mProgressDialog;
		}
		return null;
	}

	/**
	 * Builds the failure dialog. Retry shows the same progress dialog again and starts a new
	 * upload thread. Cancel deletes the recorded file and clears mAudioPath. It is not cancelable,
	 * so the user must choose one of the two.
	 */
	private void initAlertDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("录音上传");
		builder.setMessage("录音上传失败！");
		builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				mProgressDialog.show();
				new UploadThread().start();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

				File file_normal = new File(NewAudioName);
				file_normal.delete();
				mAudioPath = null;
			}
		});
		// 此处设置为false，点击对话框之外对话框不会消息。
		builder.setCancelable(false);
		mAlertDialog = builder.create();
	}

	/**
	 * Posts the recorded file to the shop server's upload_order_audio endpoint with a 60-second
	 * timeout. An empty or null response, or a bad URL, is reported as message 2, and a non-empty
	 * response is sent as message 17 carrying the server's reply.
	 */
	class UploadThread extends Thread {
		public UploadThread() {
		}

		@Override
		public void run() {

			HttpUtil httpUrl;
			try {
				StringBuffer sb = new StringBuffer();
				// The URL is server + ":" + port + query string, so the server value must not
				// already end in a port or a path.
				String newUrl2 = sb.append(UrlConstants.getShopServerUrl()).append(":").append(UrlConstants.getShopServerPort())
						.append("?m=product&s=upload_order_audio").toString();
				httpUrl = new HttpUtil(newUrl2, 60 * 1000);
				String response = httpUrl.executeShopAudioPost(audioPath, new File(NewAudioName));
				if (null == response || "".equals(response)) {
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
				} else {
					Message message = new Message();
					message.what = 17;
					message.obj = response;
					handler.sendMessage(message);
				}
			} catch (URISyntaxException e) {
				e.printStackTrace();

				Message messag = new Message();
				messag.what = 2;
				handler.sendMessage(messag);
			}
		}
	}

	/**
	 * Returns the ".cache" folder under Constants.APPSDPATH only when external storage is mounted,
	 * and null otherwise. The directory is not created here.
	 */
	protected File getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = new File(Constants.APPSDPATH + "/.cache");
		} else {
			return null;
		}

		return sdDir;
	}

	/**
	 * Runs on the main thread and owns all UI updates for recording and uploading. The order of
	 * the branches matters: message 2 goes to cleanup when no progress dialog is showing (for
	 * example after the user cancels), and to the retry dialog only while an upload is in
	 * progress.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);

			if (message.what == 1) {
				// A null obj becomes an empty path, so the exists() check below fails and no
				// upload starts.
				NewAudioName = message.obj != null ? message.obj.toString() : "";

				File file = new File(NewAudioName);
				if (file.exists()) {
					audioPath = NewAudioName;
					startUploadAudio();
				}
			} else if (message.what == 2 && (null == mProgressDialog || !mProgressDialog.isShowing())) {
				if (null != tipsdialog) {
					tipsdialog.dismiss();
				}
				thread_record = null;
				File file = new File(NewAudioName);
				if (file.exists()) {
					file.delete();
				}
			} else if (17 == message.what) {

				mProgressDialog.dismiss();
				// The server's reply string is stored as the audio reference that confirmOrder
				// later turns into the audio_path field.
				audioList.add(message.obj.toString());
				voiceManagerDialog.refreshVoiceUI(audioList);

				TextView num = (TextView) recordLyout.findViewById(R.id.radio_num);
				// Badge rule: with zero recordings the button gets the plain background and the
				// count is hidden. Otherwise it gets the highlighted background and shows the
				// count, for example "2" after two successful uploads.
				if (audioList.size() == 0) {
					recordLyout.setBackgroundResource(R.drawable.button_law_commit);
					num.setText("0");
					num.setVisibility(View.GONE);
				} else {
					recordLyout.setBackgroundResource(R.drawable.roundbg_f78071);
					num.setText("" + audioList.size());
					num.setVisibility(View.VISIBLE);
				}
			} else if (2 == message.what) {
				// 上传失败
				mProgressDialog.dismiss();
				showUploadFaildDialog();
			} else if (message.what == 8008) {
				// The voice dialog's own list becomes the source of truth here, so entries changed
				// inside the dialog are reflected before the badge is redrawn.
				audioList = voiceManagerDialog.getAudioList();

				TextView num = (TextView) recordLyout.findViewById(R.id.radio_num);
				if (audioList.size() == 0) {
					recordLyout.setBackgroundResource(R.drawable.button_law_commit);
					num.setText("0");
					num.setVisibility(View.GONE);
				} else {
					recordLyout.setBackgroundResource(R.drawable.roundbg_f78071);
					num.setText("" + audioList.size());
					num.setVisibility(View.VISIBLE);
				}
			}
		};
	};
	/**
	 * Switches the time label, the reminder text and the shop address row between home delivery
	 * and pick-up; confirmOrder reads the same checked id to choose method_type.
	 */
	RadioGroup.OnCheckedChangeListener radioGroupChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			if (checkedId == R.id.rb_home_delivery) {
				tv_delivery_time_lable.setText("送货时间:");
				tv_delivery_prompt.setText("温馨提示:实际送货在所选时间的前后3小时之内");
				tv_shop_addr.setVisibility(View.GONE);
			} else {
				tv_delivery_time_lable.setText("提货时间:");
				tv_delivery_prompt.setText("温馨提示:请在您所选时间的前后3小时之内提货");
				tv_shop_addr.setVisibility(View.VISIBLE);
			}

		}
	};

	/**
	 * Uploaded audio references, shared by reference with VoiceManagerDialog until a message 8008
	 * replaces it with the dialog's list.
	 */
	private List<String> audioList = new ArrayList<String>();

	Map<String, List<String>> shopVoiceMsg = new HashMap<String, List<String>>();

	VoiceManagerDialog voiceManagerDialog;

	/**
	 * The address line is the area and the street address joined by one space; a null argument
	 * leaves the views unchanged.
	 */
	public void refreshConsigneeUI(AddressDetail consigneeVo) {

		if (consigneeVo == null) {
			return;
		}
		tv_consignee.setText(consigneeVo.getName());
		tv_contact_numbers.setText(consigneeVo.getMobile());
		tv_reciever_address.setText(consigneeVo.getArea() + " " + consigneeVo.getAddress());
	}

	public boolean checkData() {

		if (consigneeVo == null) {
			ToastUtils.showToast(mContext, "请填写收货信息");
			return false;
		}

		return true;
	}

	/**
	 * Builds and posts the confirm_order request. The submit button is disabled until the success
	 * or error listener turns it back on, which blocks double submission. The payload carries the
	 * user and community values from the "nearbySetting" preferences, the address id, one buyerMsg
	 * and one sMethod entry for the single seller, and either the cart ids or a pid/num/spec_id
	 * list depending on fromMode.
	 */
	public void confirmOrder() {

		if (!checkData()) {
			return;
		}

		btn_confirm_submit.setEnabled(false);

		String url = new StringBuffer(UrlConstants.getShopPrefixAndPortUrl()).append("/appInterface.php?m=order&s=confirm_order&version=3.0")
				.toString();

		JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
		try {
			jsonObjectUtil.put("action", "order");

			Tools tools = new Tools(mContext, "nearbySetting");
			jsonObjectUtil.put("user", tools.getValue("registerMobile"));
			jsonObjectUtil.put("smallUnitCode", tools.getValue("smallCommunityCode"));
			jsonObjectUtil.put("houseNo", tools.getValue("newRoomCode"));

			jsonObjectUtil.put("photo_path", "");

			jsonObjectUtil.put("address_id", consigneeVo.getId());

			// Audio references are joined as "0;path" entries separated by "|". For example, with
			// domain D, the list [D+"/a.mp3", "/b.mp3"] gives "0;/a.mp3|0;/b.mp3".
			StringBuffer audioSpBuffer = new StringBuffer();
			JSONArray buyMsgJsonArray = new JSONArray();

			JSONObject buyMsgJsonObj = new JSONObject();
			buyMsgJsonObj.put("seller", shopOrderData.optString("seller_id"));
			buyMsgJsonObj.put("msg_con", tv_text_msg.getText().toString());

			buyMsgJsonObj.put("photo_path", "");

			buyMsgJsonObj.put("service_time", tv_delivery_time.getText().toString());

			for (int i = 0; i < audioList.size(); i++) {

				String audioPath = audioList.get(i);

				String domain = UrlConstants.getShopPrefixAndPortUrl();
				// Removing the server prefix sends a path relative to the shop server instead of a
				// full address.
				if (audioList.get(i).startsWith(domain)) {
					audioPath = audioList.get(i).substring(domain.length(), audioPath.length());
				}

				if (i == 0) {
					audioSpBuffer.append("0;");
					audioSpBuffer.append(audioPath);
				} else {
					audioSpBuffer.append("|0;");
					audioSpBuffer.append(audioPath);
				}
			}

			buyMsgJsonObj.put("audio_path", audioSpBuffer.toString());

			if (invoiceInfo != null) {
				buyMsgJsonObj.put("invoice_title", invoiceInfo.optString("invoiceTitle"));
				buyMsgJsonObj.put("invoice_con", invoiceInfo.optString("invoiceContent"));
			}

			buyMsgJsonArray.put(buyMsgJsonObj);
			jsonObjectUtil.put("buyerMsg", buyMsgJsonArray);

			JSONArray sMethodArray = new JSONArray();
			JSONObject sMethodObj = new JSONObject();
			sMethodObj.put("seller", shopOrderData.optString("seller_id"));

			// Home delivery is sent as method_type "1" and every other choice as "0".
			if (R.id.rb_home_delivery == rgDeliverMode.getCheckedRadioButtonId()) {
				sMethodObj.put("method_type", "1");
			} else {
				sMethodObj.put("method_type", "0");
			}

			sMethodArray.put(sMethodObj);

			jsonObjectUtil.put("sMethod", sMethodArray);

			jsonObjectUtil.put("from", fromMode);

			if (FROM_CART.equals(fromMode)) {
				// The cart data extra must be a JSON array string, or the JSONException stops the
				// payload from being built further.
				jsonObjectUtil.put("cartid", new JSONArray(shopCartData));
			} else {
				JSONArray productid = new JSONArray();

				for (int index = 0; index < goodsVoList.size(); index++) {
					OrderGoodsVo orderGoodsVo = goodsVoList.get(index);
					JSONObject productObj = new JSONObject();
					productObj.put("pid", orderGoodsVo.getGoodsId());
					productObj.put("num", orderGoodsVo.getGoodsBuyNum());
					productObj.put("spec_id", orderGoodsVo.getGoodsStandardId());
					productid.put(productObj);
				}
				jsonObjectUtil.put("productid", productid);
			}
		} catch (JSONException e) {
			// After a JSON error the request is still sent, carrying the fields that were added
			// before the failure.
			e.printStackTrace();
		}

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObjectUtil, successResponseListener(1), errorListener());

		executeRequest(request);
	}

	@Override
	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				btn_confirm_submit.setEnabled(true);

				String errorMsg = VolleyErrorHelper.getMessage(error, mContext);
				showErrortoast(errorMsg);
				dismissdialog();
			}
		};
	}

	/**
	 * The flag argument is not read. On result "0" the purchased goods are removed from the local
	 * "CloudCity.db" cart table by goods id, and payment opens with the new order id and the
	 * preview total before this screen closes; any other result only shows the server message.
	 */
	private Response.Listener<JSONObject> successResponseListener(final int flag) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject responseJson) {
				btn_confirm_submit.setEnabled(true);

				if ("0".equals(responseJson.optString("result"))) {
					/**
					 * 数据库实例
					 */
					FinalDb fd;
					// Opens the cart database at version 20 with an upgrade callback that does
					// nothing.
					fd = FinalDb.create(mContext, "CloudCity.db", true, 20, new FinalDb.DbUpdateListener() {

						@Override
						public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
						}
					});

					OrderGoodsVo orderGoodsVo;
					for (int index = 0; index < goodsVoList.size(); index++) {
						orderGoodsVo = goodsVoList.get(index);
						String id = orderGoodsVo.getGoodsId();
						// 转义单引号，避免拼接 SQL 出错
						fd.deleteByWhere(GoodsCartVo.class, "id = '" + id.replace("'", "''") + "'");
					}

					Intent intent = new Intent(FastDeliveryConfirmOrderActivity.this, PayDemoActivity.class);
					intent.putExtra("orderNo", responseJson.optString("order_id"));
					intent.putExtra("orderPrice", orderInfo.optString("sumprice"));
					startActivity(intent);
					finish();

				} else {
					ToastUtils.showToast(mContext, responseJson.optString("message"));
				}

			}

		};
	}

	/**
	 * 创建规格单选按钮
	 * 
	 * @param label
	 * @param id
	 * @return RadioButton
	 */
	public RadioButton createStandardRadio(String label, int id, Object obj) {

		// Inflates one radio button from R.layout.radio_standard and attaches the caller's id,
		// label and tag object, so a checked-change handler can get the object back through
		// getTag().
		RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.radio_standard, null);

		radioButton.setId(id);
		radioButton.setText(label);
		radioButton.setTag(obj);

		return radioButton;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Request codes 1001 (address) and 9045 (invoice) must match the checks in
		// onActivityResult.
		switch (v.getId()) {

		// 送货时间
		case R.id.tv_delivery_time:
			initPopuptWindow(v, tv_delivery_time);
			break;

		// 选择收货信息
		case R.id.ll_consignee_info:

			Intent intent_address = new Intent(this, AddressManagerActivity.class);
			intent_address.putExtra("changeAddress", "changeAddress");
			startActivityForResult(intent_address, 1001);

			break;

		case R.id.rl_invoice_info: // 发票信息
			Intent intent = new Intent(this, InvoiceActivity.class);
			// The current invoice JSON is passed along so the invoice screen can start from the
			// previous choice.
			intent.putExtra("invoiceInfo", invoiceInfo.toString());
			startActivityForResult(intent, 9045);

			break;

		case R.id.btn_confirm_submit: // 提交按钮

			confirmOrder();
			break;

		case R.id.radioRl:
			// Hides the soft keyboard before the voice dialog opens. The dialog is created once
			// and gets this handler, which is how it sends messages such as 8008 back.
			AbViewUtil.colseVirtualKeyboard(FastDeliveryConfirmOrderActivity.this);
			if (voiceManagerDialog == null) {
				voiceManagerDialog = new VoiceManagerDialog(mContext, audioList, null, handler, true);
			}
			voiceManagerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// Stops any playback in the dialog whenever it closes.
					voiceManagerDialog.stopRadio(2);

				}
			});

			voiceManagerDialog.show();

			break;

		}

	}

	/**
	 * 设置星级样式
	 * 
	 * @param ratingBar
	 * @param rating 步长
	 * @param stangth 评分
	 * @param max
	 * @param starCoutainerWidth 单个星星的边长
	 */
	public void setRatingBarStyle(RatingBar ratingBar, float rating, float stangth, int max, int starCoutainerWidth) {

		// Both star images are scaled to a square of starCoutainerWidth. The bar is sized for five
		// stars, so a width of 40 gives a 200 x 40 bar. stangth becomes the rating and rating
		// becomes the step size.
		Bitmap starEmpty = BitmapFactory.decodeResource(getResources(), R.drawable.star_empty);

		Bitmap starSolid = BitmapFactory.decodeResource(getResources(), R.drawable.star_full);

		Bitmap starInThumbnail = ThumbnailUtils.extractThumbnail(starEmpty, starCoutainerWidth, starCoutainerWidth);

		Bitmap starSolidThumbnail = ThumbnailUtils.extractThumbnail(starSolid, starCoutainerWidth, starCoutainerWidth);

		Drawable drawables = buildRatingBarDrawables(new Bitmap[] { starInThumbnail, starInThumbnail, starSolidThumbnail });
		ratingBar.setLayoutParams(new LinearLayout.LayoutParams(starCoutainerWidth * 5, starCoutainerWidth));
		ratingBar.setProgressDrawable(drawables);
		ratingBar.setMax(max);
		ratingBar.setRating(stangth);
		ratingBar.setStepSize(rating);
	}

	/**
	 * 创建选项的样式
	 */
	private Drawable buildRatingBarDrawables(Bitmap[] bitmaps) {

		// Builds a three-layer progress drawable for background, secondary progress and progress.
		// Each layer is a rounded rectangle of radius 5 painted with its bitmap tiled across and
		// clamped vertically. Layers 1 and 2 are wrapped in left-gravity horizontal ClipDrawables,
		// so the bar's level reveals only part of the solid stars.
		final int pos[] = { android.R.id.background, android.R.id.secondaryProgress, android.R.id.progress };

		float[] roundPoints = { 5, 5, 5, 5, 5, 5, 5, 5 };

		Drawable[] res = new Drawable[pos.length];

		for (int i = 0; i < pos.length; i++) {
			final ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(roundPoints, null, null));
			final BitmapShader bitmapShader = new BitmapShader(bitmaps[i], Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);

			shapeDrawable.getPaint().setShader(bitmapShader);

			boolean postOnZero = (i != 0);
			ClipDrawable clipDrawable = new ClipDrawable(shapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
			res[i] = postOnZero ? clipDrawable : shapeDrawable;
		}

		final LayerDrawable layerDrawable = new LayerDrawable(res);
		// Layer ids must match the ids that ProgressBar looks up, or the rating bar cannot find
		// its progress layers.
		for (int i = 0; i < pos.length; i++) {
			layerDrawable.setId(i, pos[i]);
		}
		return layerDrawable;
	}

	/**
	 * 处理activity返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// An invoice result needs both invoiceTitle and invoiceContent, because getString throws
		// when either is missing; the error is only logged and the label is left as it was.
		if (requestCode == 9045 && resultCode == RESULT_OK && data != null) {
			// 获取发票信息
			String invoiceInfoJsonStr = data.getStringExtra("invoiceInfo");
			try {
				this.invoiceInfo = new JSONObject(invoiceInfoJsonStr);
				tv_invoice_info.setText(invoiceInfo.getString("invoiceTitle") + " " + invoiceInfo.getString("invoiceContent"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (null != data && 1 == resultCode) {
			String path = data.getStringExtra("path");
			audioList.add(path);
			voiceManagerDialog.refreshVoiceUI(audioList);
		} else if (requestCode == 1001 && resultCode == RESULT_OK) {
			consigneeVo = (AddressDetail) data.getSerializableExtra("data");
			refreshConsigneeUI(consigneeVo);
		}
		// Checked apart from the branches above: a result of 8888888 from any child screen is
		// passed up to this screen's caller, and this screen closes.
		if (8888888 == resultCode) {
			setResult(8888888, data);
			finish();
		}
	}
}
