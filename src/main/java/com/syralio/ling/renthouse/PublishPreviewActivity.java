/*
 * Shows a read-only preview of a rent or sale listing built from Intent extras, and posts it to
 * the server when the send button is pressed. InitView copies the extras into fields and views and
 * sets up the image flipper. onClick runs the field checks and then calls initPublishInfo, which
 * builds the JSON body in postPublishInfo from those same fields plus session values read through
 * Tools. A response with result "0" shows the non-cancelable success dialog and starts a timer
 * that closes the screen with result code 10; any other result shows the server's message.
 */
package com.syralio.ling.renthouse;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.view.HouslistDetailViewflipper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @category 租售详情
 */
public class PublishPreviewActivity extends VolleyBaseActivity implements View.OnClickListener {

	/**
	 * 0、租 1、售 <br/>
	 */
	String rentType = "";
	int index2 = 0;
	String roomFace = "";
	Dialog dialog;
	ImageView img_back;
	Context mContext;
	ImageView back;
	TextView publishtime;
	Button btn_send;
	TextView tv_type;
	TextView tv_type2;
	/**
	 * Image addresses shown in the flipper; InitView replaces this list with the "imgList" extra
	 * before initAdvFlipper reads it.
	 */
	List<String> img_list = new ArrayList<String>();
	/**
	 * Uploaded picture ids; InitView replaces this list with the "imgIdList" extra, and
	 * postPublishInfo sends it as a comma-joined string.
	 */
	List<String> imgIdList = new ArrayList<String>();
	String provinceId = "";
	String provinceName = "";
	String CityId = "";
	String cityName = "";
	String city = "";
	String province = "";
	String bdArea = "";
	String AreaName = "";
	String AreaId = "";
	public int page = 0;
	/**
	 * Room, hall and toilet counts from the extras; they are shown together in num1 and sent to
	 * the server as they are.
	 */
	String num = "";
	String num2 = "";
	String num3 = "";
	String phone = "";
	String areaMethod = "";
	TextView danwei;
	RadioGroup rg_option;
	Dialog successDialog;
	private Timer timer_Reciprocal;
	/**
	 * Counts the timer ticks in StartTimer; the screen closes when the count reaches 3.
	 */
	private int secounds = 0;
	TextView tv_title;
	TextView tv_area;
	private LayoutInflater inflater;
	TextView num1;
	TextView tv_space;
	TextView tv_rent_price;
	TextView tv_orientations;
	TextView tv_floor;
	TextView tv_describe;
	TextView tv_contacts_name;
	TextView tv_detail_location;
	public static final int REQUEST_ADD_PHOTO = 1;
	RelativeLayout rl_viewpager;
	private HouslistDetailViewflipper viewFlipper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publishhousepreviewl);
		mContext = this;
		InitView();
	}

	public void InitView() {
		// The dialog is created here but only shown after a successful publish; because it is not
		// cancelable, the back key cannot dismiss it and the timer closes it.
		successDialog = new MySuccess(mContext);
		successDialog.setCancelable(false);
		
		back = (ImageView)findViewById(R.id.img_back);
		back.setOnClickListener(this);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_area = (TextView)findViewById(R.id.tv_area);
		areaMethod = getIntent().getStringExtra("areaMethod");
		city = getIntent().getStringExtra("city");
		province = getIntent().getStringExtra("province");
		bdArea = getIntent().getStringExtra("bdArea");
		AreaId = getIntent().getStringExtra("AreaId");
		AreaName = getIntent().getStringExtra("AreaName");
		
		areaMethod.endsWith("0");
		
		ImageView img_tel = (ImageView)findViewById(R.id.img_tel);
		
		//发布时间
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy年MM月dd日 HH:mm:ss ");    
		Date curDate = new Date(System.currentTimeMillis());
		// The publish time shown is the device time when the preview is built, not a time from the
		// server.
		String date = formatter.format(curDate);
		img_tel.setVisibility(View.VISIBLE);
		
		publishtime = (TextView)findViewById(R.id.publishtime);
		publishtime.setText("发布时间："+date);
		
		//详细地址
		tv_detail_location = (TextView)findViewById(R.id.tv_detail_location);
		
		//类型
		tv_type = (TextView)findViewById(R.id.tv_type);
		tv_type.setOnClickListener(this);
		
		//室
		num1 = (TextView)findViewById(R.id.roomnum);
		
		//面积
		tv_space = (TextView)findViewById(R.id.tv_space);
		
		//价格
		tv_rent_price = (TextView)findViewById(R.id.tv_rent_price);
		
		//方位
		tv_orientations = (TextView)findViewById(R.id.tv_orientation);
		danwei = (TextView)findViewById(R.id.danwei);
		
		//楼层
		tv_floor = (TextView)findViewById(R.id.tv_floor);
		
		//房屋说明
		tv_describe = (TextView)findViewById(R.id.tv_describe);
	
		//联系人
		tv_contacts_name = (TextView)findViewById(R.id.tv_contacts_name);
		
		// Both lists are read as Serializable extras; initAdvFlipper below uses img_list
		// immediately, so this assignment must come first.
		img_list=(List<String>) this.getIntent().getExtras()
				.getSerializable("imgList");
		imgIdList=(List<String>) this.getIntent().getExtras()
				.getSerializable("imgIdList");

		initAdvFlipper();
		
		tv_describe.setText(this.getIntent().getStringExtra("content"));
		tv_detail_location.setText(this.getIntent().getStringExtra("address"));
		tv_contacts_name.setText("发布人："+this.getIntent().getStringExtra("owner"));
		tv_title.setText(this.getIntent().getStringExtra("infoTitle"));
		tv_space.setText(this.getIntent().getStringExtra("roomArea"));
		phone = this.getIntent().getStringExtra("phone");
		
		img_tel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// Opens the dialer with the number filled in instead of calling; if starting
					// it throws, the catch shows a toast saying the device cannot make calls.
					Intent intent = new Intent("android.intent.action.DIAL",Uri.parse("tel:" + phone));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext, "该设备不支持通话功能", Toast.LENGTH_SHORT).show();
				}					
				
			}
		});
		
		num = this.getIntent().getStringExtra("room");
		num2 = this.getIntent().getStringExtra("hall");
		num3 = this.getIntent().getStringExtra("toilet");
		// Joins the three counts, e.g. room 2, hall 1 and toilet 1 give 2室1厅1卫.
		num1.setText(num+"室"+num2+"厅"+num3+"卫");
		
		tv_floor.setText(this.getIntent().getStringExtra("floor"));
		tv_orientations.setText(this.getIntent().getStringExtra("roomFace"));
		
		roomFace = this.getIntent().getStringExtra("roomFace");
		
		rentType = this.getIntent().getStringExtra("rentType");
		// Only the last character decides. A value ending in 0 is rent, priced per month, e.g.
		// price 3000 shows 3000元/月; anything else is sale, priced per square metre.
		if(rentType.endsWith("0")){
			tv_type.setText("出租");
			tv_rent_price.setText(this.getIntent().getStringExtra("price")+"元/月");
		}	else {
			tv_type.setText("出售");
			tv_rent_price.setText(this.getIntent().getStringExtra("price")+"元/㎡");
		}
		
		// Maps the last digit of the orientation code to a direction label, e.g. 3 gives 南; for
		// any other ending the raw extra text set just above stays.
		if(roomFace.endsWith("1")){
			tv_orientations.setText("东");
		}	else if(roomFace.endsWith("2")){
			tv_orientations.setText("西");
		}	else if(roomFace.endsWith("3")){
			tv_orientations.setText("南");
		}	else if(roomFace.endsWith("4")){
			tv_orientations.setText("北");
		}	else if(roomFace.endsWith("5")){
			tv_orientations.setText("东南");
		}	else if(roomFace.endsWith("6")){
			tv_orientations.setText("东北");
		}	else if(roomFace.endsWith("7")){
			tv_orientations.setText("西北");
		}	else if(roomFace.endsWith("8")){
			tv_orientations.setText("西南");
		}
		
		btn_send = (Button)findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		danwei = (TextView)findViewById(R.id.danwei);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_send:
			// Each check runs in turn and can only show a toast, so several empty fields queue
			// several toasts.
			checkIsEmperty(tv_title.getText().toString(), "标题");
			checkIsEmperty(tv_detail_location.getText().toString(), "详细位置");
			checkIsEmperty(rentType, "类型");
			checkIsEmperty(tv_rent_price.getText().toString(), "价格");
			checkIsEmperty(tv_space.getText().toString(), "面积");
			checkIsEmperty(num1.getText().toString(), "室");
			checkIsEmperty(roomFace, "朝向");
			checkIsEmperty(tv_describe.getText().toString(), "描述");
			checkIsEmperty(tv_contacts_name.getText().toString(), "联系人");
			
			initPublishInfo();
			break;
		default:
			break;
		}
		
	}

	/**
	 * Toasts only when data is exactly the empty string; null and whitespace-only values produce
	 * no message.
	 */
	public void checkIsEmperty(String data,String msg){
		if(data != null){
			if(data.equals("")){
				Toast.makeText(mContext, msg+"不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
		}
	}
	
	/**
	 * 发布租售信息
	 */
	public void initPublishInfo() {
		// The endpoint is the configured server address, a colon, the port and the publish path.
		String url = UrlConstants.getBcpServerUrl() + ":"
				+ UrlConstants.getBcpServerPort()
				+ "/mobileInterface/service/houserent/publishHouseRent";
		Log.i("111111", url);
		// Posts the body from postPublishInfo; replies go to PublishInfoistener and failures go to
		// errorListener from the base class.
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Method.POST, url,
				postPublishInfo(), PublishInfoistener(), errorListener());
		executeRequest(jsonRequest);
	}

	//发布租售
	private Response.Listener<JSONObject> PublishInfoistener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jo) {
				try {
					Log.i("11111", jo + "");
					// A result of "0" means success; any other value shows the server's "message".
					// A missing key throws, and the exception is only printed.
					if (jo.getString("result").equals("0")) {
						successDialog.show();
						StartTimer();
					}	else {
						Toast.makeText(mContext,jo.getString("message"), Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		};
	}
	
	private JSONObjectUtil postPublishInfo() {
		JSONObjectUtil jo = new JSONObjectUtil();
		try {
			// Session values are read through Tools under the "nearbySetting" name; all but
			// roomCode are joined to an empty string, so a null value becomes the text null.
			Tools tools = new Tools(getApplicationContext(), "nearbySetting");
			jo.put("roomCode", tools.getValue("newRoomCode"));
			jo.put("smallCommunityCode", "" + tools.getValue("smallCommunityCode"));
			jo.put("userType", "" + tools.getValue("userType"));
			jo.put("token", "" + tools.getValue("key_tone"));
			jo.put("userId", "" + tools.getValue("userId"));
			jo.put("version", "3.0");
			
			// The price comes from the extra, not from tv_rent_price, so the unit suffix added for
			// display is not sent.
			jo.put("price", this.getIntent().getStringExtra("price"));
			jo.put("content", tv_describe.getText().toString());
			jo.put("rentType", rentType);
			jo.put("address", tv_detail_location.getText().toString());
			jo.put("owner", this.getIntent().getStringExtra("owner"));
			jo.put("phone", phone);
			jo.put("infoTitle", tv_title.getText().toString());
			jo.put("roomArea", tv_space.getText().toString());
			jo.put("room", num); 
			jo.put("hall", num2);
			jo.put("toilet", num3);
			jo.put("floor", tv_floor.getText().toString());
			jo.put("areaPathType", areaMethod);
			
			// An area path type ending in 0 sends province, city and area names; otherwise only
			// AreaId is sent, as areaPath.
			if(areaMethod.endsWith("0")){
				jo.put("provinceName", province);
				jo.put("cityName", city);
				jo.put("areaName", bdArea);
			}	else{
				jo.put("areaPath", AreaId);
			}
			
			jo.put("roomFace", roomFace);
			JSONArray jsonArray = new JSONArray();
			if (imgIdList.size() >= 1) {
				for (int i = 0; i < imgIdList.size(); i++) {
					JSONObjectUtil jo2 = new JSONObjectUtil();
					jo2.put("pictrueId", imgIdList.get(i));
					jsonArray.put(i,jo2);
				}
			}
			
			// Builds the ids with a trailing comma, e.g. ids 12 and 15 give 12,15, and the
			// substring below drops the last comma. Both picture fields are added only when at
			// least one id exists, so the substring never runs on an empty string.
			String ids = "";
			for (int i = 0; i < imgIdList.size(); i++) {
				ids+= imgIdList.get(i)+",";
			}
			
			if (imgIdList.size() >= 1) {
				jo.put("pricturesIds",  ids.substring(0,ids.length()-1));
				jo.put("firstPicId", imgIdList.get(0));
			}
			
			return jo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when building the body throws; initPublishInfo then passes null as the
		// request body.
		return null;
	}


	/**
	 * A plain dialog whose content comes from the dialog_publish layout; StartTimer is what
	 * dismisses it.
	 */
	public class MySuccess extends Dialog {

		public MySuccess(Context context) {
			super(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_publish);
		}

	};
	
	private void StartTimer() {

		TimerTask task = new TimerTask() {
			// Runs on the Timer's daemon thread every 800 ms after a first delay of 800 ms. The
			// third tick lands at about 2400 ms, when the dialog is dismissed and the activity
			// finishes with result code 10.
			public void run() {
				secounds++;
				if (secounds == 3) {
					successDialog.dismiss();
					Intent intent = new Intent(mContext,PublishHouseAvtivity.class);
					setResult(10, intent);
					finish();
				}
			}
		};

		timer_Reciprocal = new Timer(true);
		timer_Reciprocal.schedule(task, 800, 800);
	}

	private void initAdvFlipper() {
		rl_viewpager=(RelativeLayout) this.findViewById(R.id.rl_viewpager);
		
		// With no images the whole banner area is hidden, but the flipper is still sized and
		// filled below.
		if (img_list.size()<1) {
			rl_viewpager.setVisibility(View.GONE);
		}
		viewFlipper = (HouslistDetailViewflipper) this.findViewById(R.id.viewflipper);
		ViewGroup.LayoutParams
				param = viewFlipper.getLayoutParams();
		// Keeps a 4:3 frame at the full session width, e.g. a width of 1080 gives a height of 810.
		param.height = mSession.getWidth() * 3 / 4;
		param.width = mSession.getWidth();
		viewFlipper.setLayoutParams(param);
		viewFlipper.setData2(img_list, inflater);
		final ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);
		group.removeAllViews();
		// Adds one 15 by 15 indicator dot per image; the first dot starts focused to match the
		// first image shown.
		for (int i = 0; i < img_list.size(); i++) {
			ImageView imageView = new ImageView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					15,
					15);
			params.setMargins(10, 10, 10, 10);
			imageView.setLayoutParams(params);
			imageView.setPadding(5, 5, 5, 5);
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.banner_focus);
			} else {
				imageView.setBackgroundResource(R.drawable.banner_normal);
			}
			group.addView(imageView);
		}
		viewFlipper.getOutAnimation().setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// After each slide, the displayed child index modulo the image count picks the
				// focused dot, e.g. child 4 of 3 images focuses dot 1, and every other dot is
				// reset to normal.
				for (int i = 0; i < group.getChildCount(); i++) {
					group.getChildAt(viewFlipper.getDisplayedChild()%img_list.size()).setBackgroundResource(
							R.drawable.banner_focus);
					if (viewFlipper.getDisplayedChild()%img_list.size() != i) {
						group.getChildAt(i).setBackgroundResource(
								R.drawable.banner_normal);
					}
				}
			}
		});
		
	}
}
