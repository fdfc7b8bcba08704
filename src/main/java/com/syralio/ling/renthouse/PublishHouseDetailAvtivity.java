/*
 * Shows a read-only preview of a house listing for rent or sale and publishes it to the server
 * when the user confirms. InitView copies every value from the launching Intent into text views
 * and fields, and the picture grid shows the URLs from img_list. Pressing send checks the fields
 * in order, then postPublishInfo builds the JSON body from the view texts and stored settings, and
 * initPublishInfo posts it with Volley. A result of "0" shows a dialog the user cannot dismiss,
 * and StartTimer closes it and finishes with result code 10 after three ticks.
 */
package com.syralio.ling.renthouse;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.image.ShowNetWorkImageActivity;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.view.ScrollViewIncludeListView2;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布出租/出售房屋详单Activity 
 */
public class PublishHouseDetailAvtivity extends VolleyBaseActivity implements View.OnClickListener {
	ImageView img_back;// 返回按钮
	Button btn_send;// 发布按钮

	ScrollViewIncludeListView2 gv;
	MyAdapter ImgAdapter;
	public static final int REQUEST_ADD_PHOTO = 1;
    /**
     * Type code from the Intent. A value ending in "0" is shown as rent priced per month, anything
     * else as sale priced per square metre, and the code is sent unchanged.
     */
    String rentType = "";
    String[] mItems;
    MyAdapter2 sexAdapter;
    int index2=0;
    Context mContext;
	Dialog successDialog;//成功Dialog
	/**
	 * Orientation code from the Intent, sent as received. Endings 1 to 8 choose the direction text
	 * shown on screen.
	 */
	String roomFace = "";
	/**
	 * Picture URLs from the Intent. They set the grid's row count and are handed to the
	 * full-screen viewer.
	 */
	List<String> img_list = new ArrayList<String>();
	/**
	 * Picture ids from the Intent, which become the pricturesIds and firstPicId request fields.
	 */
	List<String> imgIdList = new ArrayList<String>();
	ImageView back;
	String provinceId = "";
	String provinceName = "";
	String CityId = "";
	String cityName = "";
	String city = "";//市
	String province = "";//省
	String bdArea = "";//百度地图返回的区
	String AreaName="";//小区池获得的小区名字
	String AreaId="";//小区池获得的居委会ID
	String areaMethod = "";//区域获取方式  1表示 小区池  0表示百度获得
	public int page = 0;
	private int totalnum = 0;    //通过计算判断是否可以下一页
	private boolean isFirst = true;
	
	/*********************
	 * 相关的控件属性
	 **********************/
	TextView tv_title;//标题
	TextView tv_area;//小区名字
	TextView tv_detail_location;//  详细地址
	TextView tv_type,tv_type2;;//出租 出售
	TextView tv_space;//面积
	TextView tv_rent_price;//价格
	TextView tv_orientations;//房屋朝向
	TextView danwei;//单位
	TextView tv_floor;//几楼楼层
	TextView tv_describe;//描述
	TextView tv_contacts_name;//联系人姓名
	TextView tv_contacts_phone;//联系人手机
	TextView num1,num2,num3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publishhousedetail);
		mContext = PublishHouseDetailAvtivity.this;
		// Must run after setContentView, or findViewById cannot find the layout's views.
		InitView();
	}
	
	/**
	 * Fills every view from the Intent so the screen shows exactly what will be sent, because
	 * postPublishInfo later reads the values back from these views.
	 */
	public void InitView() {
		ImgAdapter = new MyAdapter();
		successDialog = new MySuccess(mContext);
		successDialog.setCancelable(false);//不让点空白处返回
		back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(this);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_area = (TextView)findViewById(R.id.tv_area);
		
		//从Intent获取传递过来的值
		areaMethod = getIntent().getStringExtra("areaMethod");
		city = getIntent().getStringExtra("city");
		province = getIntent().getStringExtra("province");
		bdArea = getIntent().getStringExtra("bdArea");
		AreaId = getIntent().getStringExtra("AreaId");
		AreaName = getIntent().getStringExtra("AreaName");
		
		// An areaMethod ending in "0" joins the map's province, city and district, so P, C and D
		// show as "PCD". Any other value shows only the community name.
		if(areaMethod.endsWith("0")){
			tv_area.setText(province+city+bdArea);
		}else{
			tv_area.setText(AreaName);
		}

		tv_detail_location = (TextView)findViewById(R.id.tv_detail_location);
		tv_type = (TextView)findViewById(R.id.tv_type);
		tv_type.setOnClickListener(this);
	    num1 = (TextView)findViewById(R.id.num1);
	    num2 = (TextView)findViewById(R.id.num2);
	    num3 = (TextView)findViewById(R.id.num3);
		tv_space = (TextView)findViewById(R.id.tv_space);
		tv_rent_price = (TextView)findViewById(R.id.tv_rent_price);
		tv_orientations = (TextView)findViewById(R.id.tv_orientations);
		danwei = (TextView)findViewById(R.id.danwei);
		tv_floor = (TextView)findViewById(R.id.tv_floor);
		tv_describe = (TextView)findViewById(R.id.tv_describe);
		tv_contacts_name = (TextView)findViewById(R.id.tv_contacts_name);
		tv_contacts_phone = (TextView)findViewById(R.id.tv_contacts_phone);
		roomFace = getIntent().getStringExtra("roomFace");
		img_list = (List<String>)getIntent().getExtras().getSerializable("imgList");
		imgIdList = (List<String>)getIntent().getExtras().getSerializable("imgIdList");
		tv_rent_price.setText(getIntent().getStringExtra("price"));
		tv_describe.setText(getIntent().getStringExtra("content"));
		tv_detail_location.setText(getIntent().getStringExtra("address"));
		tv_contacts_name.setText(getIntent().getStringExtra("owner"));
		tv_contacts_phone.setText(getIntent().getStringExtra("phone"));
		tv_title.setText(getIntent().getStringExtra("infoTitle"));
		tv_space.setText(getIntent().getStringExtra("roomArea"));
		num1.setText(getIntent().getStringExtra("room"));
		num2.setText(getIntent().getStringExtra("hall"));
		num3.setText(getIntent().getStringExtra("toilet"));
		tv_floor.setText(getIntent().getStringExtra("floor"));
		tv_orientations.setText(getIntent().getStringExtra("roomFace"));
		
		roomFace = getIntent().getStringExtra("roomFace");
		rentType = getIntent().getStringExtra("rentType");
		// Chooses both the label and the price unit, so the unit always follows the type.
		if(rentType.endsWith("0")){
			tv_type.setText("出租");
			danwei.setText("元/月");
		}else{
			tv_type.setText("出售");
			danwei.setText("元/㎡");
		}
		
		
		// Replaces the raw code set above with a direction name for endings 1 to 8, so "5" shows
		// 东南. Any other code stays shown as received.
		if(roomFace.endsWith("1")){
			tv_orientations.setText("东");
		}else if(roomFace.endsWith("2")){
			tv_orientations.setText("西");
		}else if(roomFace.endsWith("3")){
			tv_orientations.setText("南");
		}else if(roomFace.endsWith("4")){
			tv_orientations.setText("北");
		}else if(roomFace.endsWith("5")){
			tv_orientations.setText("东南");
		}else if(roomFace.endsWith("6")){
			tv_orientations.setText("东北");
		}else if(roomFace.endsWith("7")){
			tv_orientations.setText("西北");
		}else if(roomFace.endsWith("8")){
			tv_orientations.setText("西南");
		}
		btn_send = (Button)findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		danwei = (TextView)findViewById(R.id.danwei);
		
		
		sexAdapter = new MyAdapter2();
		mItems = getResources().getStringArray(R.array.spinnerRentType);
		
		gv = (ScrollViewIncludeListView2) findViewById(R.id.gv_img);
		gv.setAdapter(ImgAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Copies every URL into an array so the viewer can page through all pictures,
				// opening at the tapped one.
				Intent intent = new Intent(mContext, ShowNetWorkImageActivity.class);
				String[] urls = new String[img_list.size()];
				int listLength = img_list.size();
				for (int i = 0; i < listLength; i++) {
					urls[i] = img_list.get(i);
				}
				intent.putExtra("urls", urls);
				intent.putExtra("nowImage", img_list.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			// Checks run in screen order and the first empty value stops the send, so each press
			// shows at most one toast.
			if (isEmptyField(tv_title.getText().toString(), "标题")) break;
			if (isEmptyField(tv_detail_location.getText().toString(), "详细位置")) break;
			if (isEmptyField(rentType, "类型")) break;
			if (isEmptyField(tv_rent_price.getText().toString(), "价格")) break;
			if (isEmptyField(tv_space.getText().toString(), "面积")) break;
			if (isEmptyField(num1.getText().toString(), "室")) break;
			if (isEmptyField(num2.getText().toString(), "厅")) break;
			if (isEmptyField(num3.getText().toString(), "卫")) break;
			if (isEmptyField(roomFace,"朝向")) break;
			if (isEmptyField(tv_describe.getText().toString(), "描述")) break;
			if (isEmptyField(tv_contacts_name.getText().toString(), "联系人")) break;
			if (isEmptyField(tv_contacts_phone.getText().toString(), "联系方式")) break;
			initPublishInfo();
			break;
		case R.id.img_back:
			finish();
			break;
		}
	}
	/**
	 * Shows a "cannot be empty" toast only for the empty string. A null value gets no message.
	 */
	public void checkIsEmperty(String str, String name) {
		if (str != null) {
			if (str.equals("")) {
				Toast.makeText(mContext, name + "不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
		}
	}

	/**
	 * Returns true only for the empty string, so a null value passes the check and the send
	 * continues.
	 */
	private boolean isEmptyField(String str, String name) {
		checkIsEmperty(str, name);
		return str != null && str.equals("");
	}


	/*************************
	 * 发布房屋出租信息
	 **************************/
	public void initPublishInfo() {
		// Joins the server address, a colon, the port and the publishHouseRent path.
		String url = UrlConstants.getBcpServerUrl() + ":" + UrlConstants.getBcpServerPort() + "/mobileInterface/service/houserent/" + "publishHouseRent";
		Log.i("111111",url);
		// The body is built when the request is created, so it holds the view texts at the moment
		// send is pressed. Volley routes the reply to PublishInfoistener or errorListener.
		JsonObjectRequest json = new JsonObjectRequest(Request.Method.POST, url, postPublishInfo(), PublishInfoistener(), errorListener());
		executeRequest(json);
	}

	private Response.Listener<JSONObject> PublishInfoistener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					Log.i("11111", response + "");
					// "0" means success. Any other result shows the server's message field as a
					// toast, and a missing key throws and is only logged below.
					if (response.getString("result").equals("0")) {
						successDialog.show();//弹框并启动倒计时
						StartTimer();
					} else {
						Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}


	/*************************
	 * 组装post请求数据
	 **************************/
	public JSONObjectUtil postPublishInfo() {
		// Builds the body from the current view texts rather than the raw Intent extras.
		JSONObjectUtil temp = new JSONObjectUtil();
		try {

			// Room code, community code and user id come from the "nearbySetting" store rather
			// than from this screen.
			Tools tool = new Tools(getApplicationContext(), "nearbySetting");
			temp.put("roomCode", tool.getValue("newRoomCode"));
			temp.put("smallCommunityCode", tool.getValue("smallCommunityCode") + "");
			temp.put("userId", tool.getValue("userId") + "");
			temp.put("price", tv_rent_price.getText().toString());
			temp.put("content", tv_describe.getText().toString());
			temp.put("rentType", rentType);
			temp.put("address", tv_detail_location.getText().toString());// 详细地址
			temp.put("owner", tv_contacts_name.getText().toString());
			temp.put("phone", tv_contacts_phone.getText().toString());
			temp.put("infoTitle", tv_title.getText().toString());
			temp.put("roomArea", tv_space.getText().toString());
			temp.put("room",num1.getText().toString());
			temp.put("hall", num2.getText().toString());
			temp.put("toilet", num3.getText().toString());
			temp.put("floor", tv_floor.getText().toString());
			temp.put("areaPathType",areaMethod);//设置 百度还是小区池的类别
			// Uses the same check as the area display. Map-based areas send province, city and
			// district names, while community areas send only AreaId as areaPath.
			if(areaMethod.endsWith("0")){
			temp.put("provinceName", province);
			temp.put("cityName", city);
			temp.put("areaName", bdArea);
			}else{
				temp.put("areaPath", AreaId);
			}
			temp.put("roomFace", roomFace);
			JSONArray array = new JSONArray();

			if (imgIdList.size() >= 1) {
				for (int i = 0; i < imgIdList.size(); i++) {
					JSONObjectUtil temp1 = new JSONObjectUtil();
					temp1.put("pictrueId", imgIdList.get(i));
					array.put(i, temp1);
				}
			}
			String imgIds = "";
			for (int i = 0; i < imgIdList.size(); i++) {
				imgIds += imgIdList.get(i) + ",";
			}
			// Drops the trailing comma, so ids "12" and "34" become "12,34," and then "12,34".
			// The first id in imgIdList is sent as the cover picture. Without pictures neither
			// field is sent.
			if (imgIdList.size() >= 1) {
				temp.put("pricturesIds", imgIds.substring(0, imgIds.length() - 1));
				temp.put("firstPicId", imgIdList.get(0));
			}
			Log.i("111111","" + temp);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while building the body hands null to the request as its body.
			return null;
		}
		return temp;
	}
	


	/**
	 * Lists the strings of the spinnerRentType array, one row each. getCount returns 0 while the
	 * array is not yet loaded.
	 */
	public class MyAdapter2 extends BaseAdapter {

		public int getCount() {
			return mItems == null ? 0 : mItems.length;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates a new row on every call and ignores convertView.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item, null);
			TextView tv = (TextView) convertView.findViewById(R.id.listtext);
			tv.setText(mItems[position]);

			return convertView;
		}
	}

	/**
	 * Feeds the picture grid from img_list, one row per URL, so its count changes whenever that
	 * list changes.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MyAdapter() {
			this.inflater = LayoutInflater.from(mContext);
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
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = inflater.inflate(R.layout.item_imgview, null);
			ImageView imgView = (ImageView) convertView.findViewById(R.id.img_pic);
			LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.layout);
			LinearLayout ll_add = (LinearLayout) convertView.findViewById(R.id.ll_picparent);
			ImageView img_delete = (ImageView) convertView.findViewById(R.id.img_delete);

			// Each row inside the list hides the add placeholder and loads its URL as a square
			// picture.
			if (img_list.size() >= 1) {
				if (position <= img_list.size() - 1) {
					ll_add.setVisibility(View.GONE);
					imgView.setVisibility(View.VISIBLE);
					PictureHelper.showPictureWithSquare(PublishHouseDetailAvtivity.this,imgView,img_list.get(position));
				} else if (position == 6) {
					ll.setVisibility(View.GONE);// 根据正方形“+”号消失
				}
			}
			return convertView;
		}
	}
	/**
	 * Created in StartTimer and cancelled by its own task on the third tick.
	 */
	private Timer timer_Reciprocal;//计时器
	private int secounds = 0;
	
	/**
	 * 计时三次后自动关闭弹框并返回
	 */
	private void StartTimer() {
		// Runs on the timer's thread and adds one tick per call.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				secounds += 1;
				if(secounds==3){
					timer_Reciprocal.cancel();
					successDialog.dismiss();//弹框消失
					// Reports result code 10 to the screen that started this one, and then closes.
					Intent intent = new Intent(PublishHouseDetailAvtivity.this, PublishHouseAvtivity.class);
				    setResult(10, intent);
					finish();
				}
				
			}
		};
		timer_Reciprocal = new Timer(true);
		// The first tick fires at 800 ms, so the count reaches 3 at 800 + 800 + 800 = 2400 ms. The
		// daemon flag keeps the timer thread from holding the process alive.
		timer_Reciprocal.schedule(task, 800, 800); // 800ms后执行，之后每隔800ms执行一次
	}
	

	/**自定义dialog
	 */
	public class MySuccess extends Dialog {// 自定义dialog
		public MySuccess(Context context) {
			super(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			 // requestWindowFeature has to come before setContentView, or the window feature
			 // request fails.
			 requestWindowFeature(Window.FEATURE_NO_TITLE);
			 setContentView(R.layout.dialog_publish);
		}
	}
}
