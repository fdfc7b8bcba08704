/*
 * Runs the home screen of a smart-home app: a paged grid of home devices, a list of scenes, and a
 * weather panel that the user taps to switch between outdoor weather and indoor temperature and
 * humidity. Device, weather and scene changes arrive as broadcasts, which rebuild the device pages
 * through setGridViewData and updateUI or refresh the scene adapters. If the fragment is not
 * running when a broadcast arrives, a flag defers the rebuild to onResume. Buttons in the dialogs
 * and popups route to the single onClick dispatcher, which first dismisses any open popup and then
 * opens another dialog or sends a keyed request map through XlinkAgent. Each request's listener
 * updates ScenesManage and the adapters only when the parsed reply's ret is 0, and the static
 * itemScene and scene_id fields tell those callbacks which scene to act on.
 */
package com.syralio.ling.home.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.activity.MainActivity;
import com.syralio.ling.home.adapter.DeviceGrideviewAdapter;
import com.syralio.ling.home.adapter.DeviceViewPagerAdapter;
import com.syralio.ling.home.adapter.NumericWheelAdapter;
import com.syralio.ling.home.adapter.PopuserListAdapter;
import com.syralio.ling.home.adapter.RoomDeviceListAdapter;
import com.syralio.ling.home.adapter.RoomListViewAdapter;
import com.syralio.ling.home.adapter.SceneAddDevAdapter;
import com.syralio.ling.home.adapter.SceneDeviceAdapter;
import com.syralio.ling.home.adapter.SceneListViewAdapter;
import com.syralio.ling.home.control.AddNewDevice;
import com.syralio.ling.home.control.Control;
import com.syralio.ling.home.control.RFSwitchControl;
import com.syralio.ling.home.control.SceneSelect;
import com.syralio.ling.home.control.TimingControl;
import com.syralio.ling.home.entity.Device;
import com.syralio.ling.home.entity.Endpoint;
import com.syralio.ling.home.entity.Room;
import com.syralio.ling.home.entity.Scene;
import com.syralio.ling.home.entity.SceneDevice;
import com.syralio.ling.home.icon.DeviceIcon;
import com.syralio.ling.home.icon.SceneIcon;
import com.syralio.ling.home.listener.IBtnCallListener;
import com.syralio.ling.home.listener.OnWheelChangedListener;
import com.syralio.ling.home.listener.OnWheelScrollListener;
import com.syralio.ling.home.listener.SceneListener;
import com.syralio.ling.home.listener.WeatherListener;
import com.syralio.ling.home.manage.DeviceManage;
import com.syralio.ling.home.manage.HomeListManage;
import com.syralio.ling.home.manage.NetWorkManage;
import com.syralio.ling.home.manage.PermissionManage;
import com.syralio.ling.home.manage.RoomManage;
import com.syralio.ling.home.manage.ScenesManage;
import com.syralio.ling.home.model.Constant;
import com.syralio.ling.home.parse.JSONScene;
import com.syralio.ling.home.parse.JsonPut;
import com.syralio.ling.home.parse.PacketParse;
import com.syralio.ling.home.util.SharedPreferencesUtil;
import com.syralio.ling.home.util.ToastUtil;
import com.syralio.ling.home.view.HorizontalListView;
import com.syralio.ling.home.view.WheelView;
import com.syralio.ling.home.view.dialog.CustomDialog;
import com.syralio.ling.home.view.dialog.DialogManage;
import com.syralio.ling.smartappliances.R;

import io.xlink.net.SendTask;
import io.xlink.net.XlinkAgent;
import io.xlink.net.listener.XlinkPacketListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * Implements the click, item-click, weather, button-callback and scene callbacks itself, so views
 * spread across many dialogs can all register this one instance as their listener; getWeather,
 * getPM and transfermsg have empty bodies here.
 */
public class HomeFramgent extends BaseFragment implements OnClickListener,
		 WeatherListener, IBtnCallListener,
		SceneListener,OnItemClickListener 
{
	
	/**
	 * Holds the scene device picked for the custom delay option in showUserListPop until the
	 * delay_sure button sends its new delay.
	 */
	private SceneDevice tempSceneDevice;//自定义延时用到
	/**
	 * Delay-choice popup, built anew on each showUserListPop call and dismissed as soon as an
	 * option is tapped.
	 */
	PopupWindow selectPop;
	
	ImageView icon;
	/*------------场景--------------*/
	ListView sceneListView;
	/**
	 * List inside the edit-scene dialog, assigned in EditScene; sceneListener attaches a new
	 * adapter to it only when scenedeAdapter does not exist yet.
	 */
	private static ListView scenelv;//场景 设备列表
	private TextView scene_add;
	private CustomDialog dialog_add_scene,dialog_editScene;
	private EditText et_add_scenename;

	private CustomDialog editDevice;

	/* 悬浮窗口 */
	public static int poph;
	/**
	 * Measured in onPreDraw, then used to centre the scene popup: x = itemLeft + itemWidth/2 -
	 * popw1/2, so an item at x 100 with width 80 and a popw1 of 120 gives a popup x of 80.
	 */
	public static int popw1;// 场景编辑弹窗宽
	/**
	 * Measured in onPreDraw from poplayout2 and used in the same centring formula for the device
	 * popup.
	 */
	public static int popw2;// 设备编辑弹窗宽
	public static int arrowh;
	private static ImageView shirt_sign;
	
	private static TextView w_temp1;
	private static TextView w_temp2;
	private static TextView pmtv;
	/**
	 * Large temperature text, written by both setWeather and getWeatherInfo depending on which
	 * mode roomsigntag selects.
	 */
	public static TextView ptemp;
	
	private static TextView shirt_signtv;
	private static TextView w_address;
	private static ImageView w_ico;

	// 适配器
	private SceneListViewAdapter adapter;
	private RoomDeviceListAdapter roomDeviceListAdapter;
	private View view;
	/**
	 * Set when a device broadcast arrives while the fragment is not running, in onCreate, or when
	 * the portrait flag changed; onResume rebuilds the pages and clears it.
	 */
	private boolean isUpdataUI;
	/**
	 * Reloaded from RoomManage each time the add or edit dialog opens; editDevice reads rooms by
	 * position from this array, so it must match the adapter it backs.
	 */
	private SparseArray<Room> rooms;
	/**
	 * Scenes shown in the scene list; a clicked position at or past its size is treated as the
	 * add-scene entry.
	 */
	private SparseArray<Scene> scenes;//所有场景
	/**
	 * Scene currently selected, edited or just created; set by click, long press and a successful
	 * add, cleared by add_but, and compared by id in the broadcast receiver.
	 */
	public static Scene itemScene;//单个场景
	/**
	 * Device last tapped or long-pressed in the grid; the edit, move and edit-confirm branches of
	 * onClick all act on it.
	 */
	private Device onClickDevice;

	private ViewPager viewPager; // android-support-v4中的滑动组件
	/**
	 * One dot per page, rebuilt in setGridViewData and indexed by page position in
	 * myPageChangeListener.
	 */
	private ImageView[] imgViews; // 保存点的引用

	/** 保存每页的 GridView */
	private ArrayList<GridView> gridArray;
	/**
	 * Container for the page dots; hidden when there are fewer than two pages.
	 */
	private LinearLayout mViewPoints;

	ImageView fill_dialog_back;

	// 天气
	private Typeface mFace;
	private SpannableString msp = null;// 温度
	HorizontalListView hsceneListView;
	/**
	 * Each flag turns true once its popup layout reports a non-zero size, after which its pre-draw
	 * listener stops reading sizes.
	 */
	boolean hasMeasured1 = false;
	boolean hasMeasured2 = false;
	
	/**
	 * True while the panel shows outdoor weather and false while it shows indoor readings;
	 * setWeather works only when it is true and getWeatherInfo only when it is false.
	 */
	public static  boolean roomsigntag=true;	
	private ImageView roomsign ;
	public static TextView humi ;
	
	// 注册意图接收器
	private void registerBoradcastReceiver() {
		// The receiver tells these three actions apart by exact string comparison, so a new action
		// must be added both here and in onReceive.
		IntentFilter filter = new IntentFilter("io.xlink.home.receiver.device");
		filter.addAction("io.xlink.home.receiver.weather");
		filter.addAction("io.xlink.home.receiver.scene");
		getActivity().registerReceiver(receiver, filter);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// While the fragment is not running, every broadcast only sets isUpdataUI, so weather
			// and scene changes are dropped and only a page rebuild happens on the next onResume.
			if (HomeFramgent.this.getIsRun()) {
				String action = intent.getAction();
				
				if (action.equals("io.xlink.home.receiver.device")) {// 设备变化
					updateUI();
				} else if (action.equals("io.xlink.home.receiver.weather")) {// 天气

					if(w_ico!=null){
						// A type extra of "outdoor" redraws outdoor weather and any other value
						// refreshes the indoor readings; each method returns at once when the
						// panel is in the other mode.
						if(intent.getStringExtra("type").equals("outdoor")){// 天气消息
							setWeather();
						}else{// 温湿度
							getWeatherInfo(false);
						}
					}
				} else if (action.equals("io.xlink.home.receiver.scene")) {// 场景变化

					String type = intent.getStringExtra("type");
					// "scenedevice." never starts with "scene." because its sixth character is
					// 'd', so the two branches never overlap.
					if (type.startsWith("scene.")) {// 场景非场景设备变化
						scenes = ScenesManage.getInstance().getScenes();
						if (adapter != null) {
							adapter.setData(scenes);
							adapter.notifyDataSetChanged();
						}

					} else if (type.startsWith("scenedevice.")) {// 场景设备变化
						// The content extra carries the changed scene's id, defaulting to 0; the
						// list is refreshed only if it matches itemScene and the edit dialog
						// exists and is showing.
						int sceneid = intent.getIntExtra("content", 0);
						if (itemScene == null || itemScene.getId() != sceneid) {
							return;
						}

						if (dialog_editScene == null) {
							return;
						}

						if (dialog_editScene.isShowing()) {
							if (scenedeAdapter != null) {
								scenedeAdapter.setData(ScenesManage
										.getInstance()
										.getSceneDevs(
												HomeFramgent.itemScene.getId()));
								scenedeAdapter.notifyDataSetChanged();
							}
						}

					}
				}
			}else{
				isUpdataUI = true;
			}
		}
	};

	/**
	 * A position at or past scenes.size() is the add-scene entry: with 3 scenes, position 3 opens
	 * addScene, while position 1 selects the second scene, highlights it and sends the scene-run
	 * request through NetWorkSceneKz, which happens only when the adapter exists.
	 */
	OnItemClickListener sceneClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (position >= scenes.size()) {
				HomeFramgent.this.addScene();
			} else {
				HomeFramgent.itemScene = scenes.valueAt(position);
				scene_id = itemScene.getId();
				if (HomeFramgent.this.adapter != null) {
					HomeFramgent.this.adapter.setSelectedPosition(position);
					HomeFramgent.this.adapter.notifyDataSetChanged();
					NetWorkManage
							.NetWorkSceneKz(HomeFramgent.itemScene);
				}
			}
		}
	};

	/**
	 * Returns true so the long press is consumed and no click follows; the add-scene entry is
	 * ignored.
	 */
	OnItemLongClickListener scaneItemcLonglickListener = new OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			if (position >= scenes.size()) {
				return true;
			}
			HomeFramgent.itemScene = HomeFramgent.this.scenes.valueAt(position);
			scene_id = itemScene.getId();

			int[] location = new int[2];
			view.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
			// The edit popup is built once, on the first long press, using the popw1 and poph
			// values measured at that moment, and is reused afterwards.
			if (HomeFramgent.this.popupWindow == null) {
				HomeFramgent.this.popupEditScene();
			}

			int pX = location[0] + view.getWidth() / 2 - HomeFramgent.popw1 / 2;
			int pY = location[1] - HomeFramgent.poph;

			HomeFramgent.this.popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, pX, pY);

			return true;
		}
	};
	private CustomDialog addDeviceDialog;
	PopupWindow popupWindow; // 场景编辑弹框
	private static SceneDeviceAdapter scenedeAdapter;
	public static TextView dialog_title;
	private EditText edit_scene_name;
	private EditText edit_device_name; // 输入设备名
	private EditText addSceneName_edit; 
	private String addSceneName;
	public static TextView num;
	/**
	 * Id of the current scene, -1 until one is chosen; delete and rename requests send this value
	 * rather than itemScene's id.
	 */
	private int scene_id = -1;
	boolean pd = false;
	ListView add_device_lstview;
	GridView appPage;
	int p = -1;
	/**
	 * Number of grid pages, computed in setGridViewData and used to size imgViews.
	 */
	int page;
	/**
	 * Labels for the delay chooser, built once on first use.
	 */
	ArrayList<String> as;//延时选项
	ArrayList<Device> homeDes;
	/**
	 * Devices that are not yet in the current scene; recomputed each time the add-scene-device
	 * dialog opens and after a scene device is reported through sceneListener.
	 */
	public static ArrayList<Device> notDev;
	private static ListView scenedevice_listview;
	private FrameLayout fl;
	private static SceneAddDevAdapter devadapter;
	TextView add_scenedev_title;
	private TextView edit_scene_title;
	/**
	 * Fallback context for building devadapter inside sceneListener, taken from Session when it is
	 * still null.
	 */
	private static Context context;
	private static CustomDialog addSceme_dev,delayDialog;//场景编辑界面添加设备

	TextView fill_dialog_title2;
	private TextView fill_dialog_title1,fill_dialog_title3;
	private CheckBox cb_timer;
	TextView no_sdtxt;//场景添加设备界面无设备的提示
	private ImageView fill_dialog_back1,delay_back;
	/**
	 * Mirrors the timer checkbox in the add-scene dialog; when true, the confirm branch prefixes
	 * the new scene's name with the timer-scene string.
	 */
	private boolean isTimerScene;
	/**
	 * 收到消息 2 时刷新设备 GridView
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				setGridViewData();
				break;
			}
		}
	};

	/**
	 * 设置 GridView 要显示的视图
	 */
	private void setGridViewData() {
		// Rebuilds every page from scratch and replaces gridArray; callers then hand the new list
		// to the pager adapter.
		Log.i("HomeFragment", "setGridViewData");
		// 将每一页要显示的视图，保存到list中
		gridArray = new ArrayList<GridView>();

		homeDes = HomeListManage.getInstance().getHomeDevice();
		Log.i("HomeFragment", "homeDes.size()="+ homeDes.size());
		// Page count is the ceiling of size over page size: 13 devices give 13/8 + 1 = 2 pages in
		// portrait and 13/10 + 1 = 2 in landscape, 16 give exactly 2 in portrait, and 0 give 0
		// pages, so no grids and no dots.
		if(MainActivity.isPort) {
			if (homeDes.size() % 8 == 0) {
               page = homeDes.size() / 8;
			} else {
               page = homeDes.size() / 8 + 1;
			}
		} else {
			if (homeDes.size() % 10 == 0) {
               page = homeDes.size() / 10;
			} else {
               page = homeDes.size() / 10 + 1;
			}
		}
		// Each page gets its own GridView whose adapter receives the whole list together with the
		// page index j and the page size.
		for (int j = 0; j < page; j++) {
			 appPage = new GridView(getActivity());
			appPage.setSelector(new ColorDrawable(Color.TRANSPARENT));//设置GridView 点击背景色透明
			
			appPage.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
                    if(p == position) {
                        return;
                    }
                    
					// The position is relative to this page's adapter, so the device is read from
					// that adapter's list rather than from homeDes.
					itemad = (DeviceGrideviewAdapter) parent.getAdapter();
                    onClickDevice = itemad.getmList().get(position);
					// An entry with id "-1" opens the timing screen instead of controlling a
					// device; the long-press handler does the same, and the add-device confirm
					// skips that id when saving.
					if (onClickDevice.getId().equals("-1")) {
						TimingControl.getInstance().show(getActivity());
						return;
					}
					// 判断操作权限
					if (PermissionManage.getInstance().isPeDe(onClickDevice.getId())) {
						ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.NO_AUTHORITY));
						return;
					}

					Control.onClickListener(getActivity(), onClickDevice, 0);
				}
			});
			appPage.setOnItemLongClickListener(new OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					itemad = (DeviceGrideviewAdapter) parent.getAdapter();
                    onClickDevice = itemad.getmList().get(position);
					if (onClickDevice.getId().equals("-1")) {
						TimingControl.getInstance().show(getActivity());
						return true;
					}
					// The device popup is rebuilt on every long press, so mPopupWindow always
					// belongs to the latest press.
					initPopupWindow();

					int[] location = new int[2];
					view.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
                    
					int pX = location[0] + view.getWidth() / 2 - popw2 / 2;
					int pY = location[1] - poph;

					// Anchored to the fragment's root view with NO_GRAVITY, so pX and pY are used
					// as window coordinates taken from getLocationInWindow.
					mPopupWindow.showAtLocation(HomeFramgent.this.view, Gravity.NO_GRAVITY, pX, pY);

					return true;
				}
			});
			// Portrait pages hold 8 devices in 4 columns and landscape pages hold 10 in 5, giving
			// two rows each; these sizes must match the divisors used for the page count above.
			if(MainActivity.isPort) {
				appPage.setAdapter(new DeviceGrideviewAdapter(getActivity(), homeDes, j, 8));
			    appPage.setNumColumns(4);
			} else {
			    appPage.setAdapter(new DeviceGrideviewAdapter(getActivity(), homeDes, j, 10));
			    appPage.setNumColumns(5);
			}
			gridArray.add(appPage);
			appPage.setGravity(Gravity.CENTER_HORIZONTAL);
		}
		imgViews = new ImageView[page]; // 定义一个长度为page的ImageView数组
		mViewPoints = (LinearLayout) view.findViewById(R.id.viewGroup);

		// Dots are shown only for two or more pages; removeAllViews runs first so repeated
		// rebuilds do not add extra dots.
		if (page >= 2) {  // 当 基本页面 只有一页 ，就不会显示圆点 其他情况都显示
			mViewPoints.setVisibility(View.VISIBLE);
			mViewPoints.removeAllViews();

			for (int i = 0; i < page; i++) {
				imageView = new ImageView(getActivity()); // 将要动态添加的小圆点添加到imageView当中
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(5, 0, 5, 0); // 使控件靠近
				imageView.setLayoutParams(params);

				imgViews[i] = imageView; // 给数组赋值

				// 选中当前页
				if (i == posit) {
					imgViews[i]
							.setBackgroundResource(R.drawable.dot_deep);
				} else {
					imgViews[i].setBackgroundResource(R.drawable.dot_tint);
				}
				mViewPoints.addView(imgViews[i]);
			}
		} else {
			mViewPoints.setVisibility(View.GONE);
		}

	}

	DeviceGrideviewAdapter itemad;
	private static DeviceViewPagerAdapter myadapterPA;
	private int posit = 0;
	private ImageView imageView;// 小圆点
	TextView back;

	@Override
	public void onResume() {
		super.onResume();
		// The condition is true when the current portrait flag differs from the stored "isPort"
		// value, forcing a rebuild after an orientation change.
		if(!MainActivity.isPort == SharedPreferencesUtil.queryBooleanValue("isPort")){
			isUpdataUI = true;
		}
		if(isUpdataUI){
			updateUI();
			isUpdataUI = false;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MoreFramgment.isMoreFg = false;
		// onCreateView clears this flag after building the pages, so the first onResume does not
		// rebuild them a second time.
		isUpdataUI = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log("onCreateView");
		view = inflater.inflate(R.layout.test_home_fragment, container, false);
		view.findViewById(R.id.add_device).setOnClickListener(this);
		
		view.findViewById(R.id.weather_rl).setOnClickListener(this);
		roomsign = (ImageView) view.findViewById(R.id.room_signId);
		humi= (TextView) view.findViewById(R.id.humidityId);
		viewPager = (ViewPager) view.findViewById(R.id.myviewpager);
		// setUpView branches on MainActivity.isPort, so the layout it expects must match that
		// orientation.
		setUpView(view);
		mFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Helvetica.ttf");
		pmtv = (TextView) view.findViewById(R.id.pmtv);
		w_address = (TextView) view.findViewById(R.id.w_address);
		w_temp1 = (TextView) view.findViewById(R.id.w_temp1);
		w_temp2 = (TextView) view.findViewById(R.id.w_temp2);
		ptemp = (TextView) view.findViewById(R.id.temp_num);
		shirt_sign = (ImageView) view.findViewById(R.id.shirt_sign);
		shirt_signtv = (TextView) view.findViewById(R.id.shirt_signtv);
		w_ico = (ImageView) view.findViewById(R.id.w_ico);
		// Both calls are made, but roomsigntag lets only one of them change the panel.
		setWeather();
		getWeatherInfo(false);

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// These listeners keep firing on every frame but read sizes only until a non-zero
		// measurement arrives; returning true lets drawing continue.
		view.findViewById(R.id.poplayout1).getViewTreeObserver()
				.addOnPreDrawListener(new OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						if (!hasMeasured1) {
							popw1 = view.findViewById(R.id.poplayout1)
									.getWidth();
							poph = view.findViewById(R.id.poplayout1)
									.getHeight();
							if ((popw1 != 0) && (poph != 0)) {
								hasMeasured1 = true;
							}

						}

						return true;
					}
				});
		view.findViewById(R.id.poplayout2).getViewTreeObserver()
				.addOnPreDrawListener(new OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						if (!hasMeasured2) {
							popw2 = view.findViewById(R.id.poplayout2)
									.getWidth();
							if (popw2 != 0) {
								hasMeasured2 = true;
							}

						}

						return true;
					}
				});

		// 注册意图接收器
		registerBoradcastReceiver();

		// The grids must exist before the pager adapter is built from gridArray just below.
		setGridViewData();

		myadapterPA = new DeviceViewPagerAdapter(getActivity(), gridArray);

		viewPager.setAdapter(myadapterPA); // 设置 ViewPager 的 适配器。
		// 页面变化时的监听器
		viewPager.setOnPageChangeListener(new myPageChangeListener());
		isUpdataUI = false;
		return view;
	}


	/**
	 * 初始化视图中的控件
	 * 
	 * @param view
	 */
	private void setUpView(View view) {
		
		((TextView) view.findViewById(R.id.home_secenmode)).setText(Session.getInstance().getCurrentActivity().getString(R.string.T_SCENE_MODEL));
		// Portrait uses a horizontal list with a separate add button, while landscape uses a
		// ListView whose footer holds the add button, so a click on the footer arrives at position
		// scenes.size().
		if(MainActivity.isPort) {
			hsceneListView = (HorizontalListView) view.findViewById(R.id.home_listview_model_horiz);
			port_smarttime_rl = (RelativeLayout) view.findViewById(R.id.port_smattime_rl);
			port_smarttime_rl.setOnClickListener(this);
			view.findViewById(R.id.add_but).setOnClickListener(this);
			hsceneListView.setOnItemClickListener(sceneClickListener);
			hsceneListView.setOnItemLongClickListener(scaneItemcLonglickListener);
			scenes = ScenesManage.getInstance().getHomeScenes();
			adapter = new SceneListViewAdapter(getActivity(), scenes);
			adapter.setData(scenes);
			hsceneListView.setAdapter(adapter);
		} else {
			sceneListView = (ListView) view.findViewById(R.id.home_listview_model);
			View footerView = getActivity().getLayoutInflater().inflate(R.layout.listview_footer, sceneListView, false);
			footerView.findViewById(R.id.add_but).setOnClickListener(this);
			sceneListView.addFooterView(footerView);
			sceneListView.setOnItemClickListener(sceneClickListener);
			sceneListView.setOnItemLongClickListener(scaneItemcLonglickListener);
			sceneListView.setSelector(new ColorDrawable(Color.TRANSPARENT));//设置点击背景色透明
			
			scenes = ScenesManage.getInstance().getHomeScenes();
			adapter = new SceneListViewAdapter(getActivity(), scenes);
			adapter.setData(scenes);
			sceneListView.setAdapter(adapter);
		}
	}

	private void initPopupWindow() {
		// Inflated with no parent, so the size the popup is created with comes from
		// setWindowLayoutMode rather than from the view.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.roompop2, null);

		arrowh = ((ImageView) view.findViewById(R.id.arrowimg))
				.getMeasuredHeight();
		view.findViewById(R.id.edit).setOnClickListener(this);
		((Button)view.findViewById(R.id.movetofirst)).setVisibility(View.GONE);
		((Button)view.findViewById(R.id.move)).setText(Session.getInstance().getCurrentActivity().getString(R.string.REMOVE));
		// Both the edit and move buttons go to onClick, which reads onClickDevice set by the long
		// press.
		view.findViewById(R.id.move).setOnClickListener(this);

		// The view has not been laid out yet, so its width and height are zero here;
		// setWindowLayoutMode then makes the window wrap its content.
		mPopupWindow = new PopupWindow(view, view.getWidth(), view.getHeight());
		mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches can dismiss the popup together with
		// setOutsideTouchable.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setTouchable(true); // 设置popupwindow可点击
	}

	/** 编辑设备（名称，选图标，所属房间） */
	private void editDevice() {
		// Builds a new edit dialog each time, filled from onClickDevice; the changes are written
		// back only when dialog_edit_device_qd is pressed.
		editDevice = DialogManage.editDevice(getActivity());
		GridView rgv = (GridView) editDevice.findViewById(R.id.room_gridview);
		icon = (ImageView) editDevice.findViewById(R.id.dev_edit_ico);
		icon.setOnClickListener(this);
		icon.setImageDrawable(onClickDevice.getSelectImag());
		editDevice.findViewById(R.id.dialog_edit_device_qd).setOnClickListener(this);// 确定
		
		edit_device_name = (EditText) editDevice.findViewById(R.id.edit_device_name); // 设备名称
		edit_device_name.setText(onClickDevice.getName()); // 默认设备名称
		rooms = RoomManage.getInstance().getRooms();

		final RoomListViewAdapter adapter = new RoomListViewAdapter(getActivity(), rooms,1);
		// A group id of 0 means the device has no room and nothing is highlighted; otherwise the
		// highlighted position is that of the key equal to the group id, and a missing key gives a
		// negative index.
		seleroomid = onClickDevice.getGroupid();
		if(seleroomid == 0) {
			adapter.setSelectedPosition(-1);
		} else {
			adapter.setSelectedPosition(rooms.indexOfKey(seleroomid));

		}
		rgv.setAdapter(adapter);
		rgv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the tapped room's id for the confirm handler and moves the highlight to
				// it.
				seleroomid = rooms.valueAt(position).getId();
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetInvalidated();
			}

		});
	}
	int seleroomid;
	RelativeLayout port_smarttime_rl;

	/** 添加首页设备 弹框 */
	private void addDevice() {
		// Builds the dialog for choosing which devices appear on the home screen; its confirm and
		// add-new buttons are handled in onClick.
		rooms = RoomManage.getInstance().getRooms();
		addDeviceDialog = DialogManage.addDevice(getActivity());
					
		if(MainActivity.isPort) {
			fill_dialog_back = (ImageView) addDeviceDialog.findViewById(R.id.fill_dialog_back);
			dialog_title = (TextView) addDeviceDialog.findViewById(R.id.fill_dialog_title);
			num = (TextView) addDeviceDialog.findViewById(R.id.fill_dialog_num);
			num.setVisibility(View.VISIBLE);
			
			fill_dialog_back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					HomeFramgent.this.addDeviceDialog.dismiss();
				}
			});
			// Portrait shows the full home list size, while landscape shows one less than that
			// size.
			num.setText(""+HomeListManage.getInstance().getHomeDevice().size());
		} else {
			dialog_title = (TextView) addDeviceDialog.findViewById(R.id.add_device_title_tv);
			fl = (FrameLayout) addDeviceDialog.findViewById(R.id.fl);
			num = (TextView) addDeviceDialog.findViewById(R.id.num);
			addDeviceDialog.findViewById(R.id.add_device_inclu).setVisibility(View.GONE);
			fl.setVisibility(View.VISIBLE);
			num.setVisibility(View.VISIBLE);
			num.setText(""+(HomeListManage.getInstance().getHomeDevice().size() - 1));
		}
		
        dialog_title.setText(Session.getInstance().getCurrentActivity().getString(R.string.MOVE_TO_HOME));
		
		addDeviceDialog.findViewById(R.id.dialog_add_device_qd).setOnClickListener(this);

		add_device_lstview = (ListView) addDeviceDialog.findViewById(R.id.add_device_listview);
		addDeviceDialog.findViewById(R.id.add_newDevice).setOnClickListener(this);
		
		// The adapter is seeded with the current home devices; the confirm branch reads the edited
		// selection back through getNotHome.
		roomDeviceListAdapter = new RoomDeviceListAdapter(1,getActivity(), rooms);
		roomDeviceListAdapter.setNotHome(HomeListManage.getInstance().getHomeDevice());
		add_device_lstview.setAdapter(roomDeviceListAdapter);
	}
	

	private PopupWindow mPopupWindow;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (receiver != null) {
			// Pairs with the registration made in onCreateView.
			getActivity().unregisterReceiver(receiver);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void transfermsg(String from, Object msg) {
	}

	/** 返回消息 */
	@Override
	public void sceneListener(Object msg, Context context) {
		// With a SceneDevice message it refreshes the scene device list from itemScene and the
		// remaining-device list from notDev; a null message only reloads the scene list, and any
		// other message is ignored.
		if (msg!=null && msg instanceof SceneDevice){
			scenes = ScenesManage.getInstance().getScenes();
			if(scenedeAdapter == null){
				scenedeAdapter = new SceneDeviceAdapter(getActivity(), itemScene.getDevice());
				scenelv.setAdapter(scenedeAdapter);
			}else{
				scenedeAdapter.setData(itemScene.getDevice());
				scenedeAdapter.notifyDataSetChanged();
				
			}
			ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.set_wifi_success));
			
			// Recomputed after each addition so the add dialog no longer offers devices already in
			// the scene.
			notDev = DeviceManage.getInstance().onDevicetoNotDev(itemScene.getDevice());
			if(devadapter == null){
				
				if (HomeFramgent.context == null)
					HomeFramgent.context = Session.getInstance().getCurrentActivity();
				devadapter= new SceneAddDevAdapter(HomeFramgent.context, DeviceManage.getInstance().getSceneDeviceRoom(
						notDev));
				if(scenedevice_listview != null){
					scenedevice_listview.setAdapter(devadapter);
				}
			}
			// Runs both for a new adapter and for an existing one, so the list shows the fresh
			// notDev grouping either way.
			if(devadapter!= null && scenedevice_listview != null){
				devadapter.setData(DeviceManage.getInstance().getSceneDeviceRoom(
						notDev));
				devadapter.notifyDataSetChanged();
			}
		}else if(msg==null){
			onlistview();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Same selection logic as sceneClickListener, used where this fragment itself is
		// registered as the item-click listener.
		if (position >= scenes.size()) {
			addScene();
		} else {
			HomeFramgent.itemScene = scenes.valueAt(position);
			scene_id = itemScene.getId();
			if (this.adapter != null) {
				this.adapter.setSelectedPosition(position);
				this.adapter.notifyDataSetChanged();
				NetWorkManage
						.NetWorkSceneKz(HomeFramgent.itemScene);
			}
		}
	}
	//场景设备长按删除
	private SceneDevice itemSd;
	/**
	 * The button labelled with str_ok is set as the negative button and is the one that calls
	 * deleteSceneDev; the str_cancel button only closes the dialog.
	 */
	private void showDialog() {   
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(Session.getInstance().getCurrentActivity().getString(R.string.CONFIRM_DELETE_SCENE))
               .setTitle(Session.getInstance().getCurrentActivity().getString(R.string.TIPS))
               .setPositiveButton(Session.getInstance().getCurrentActivity().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   dialog.dismiss();
                   }
               })
               .setNegativeButton(Session.getInstance().getCurrentActivity().getString(R.string.str_ok), new DialogInterface.OnClickListener() {
            	   public void onClick(DialogInterface dialog, int id) {
            		   dialog.dismiss();
            		   deleteSceneDev();
            	   }
               });
        builder.create().show();
	}
	
	private void deleteSceneDev (){
		// The device to remove comes from itemSd, set by the long press in the edit-scene list,
		// and the scene from itemScene.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("type", "scenedevice.del");
		map.put("sceneid", itemScene.getId());
		map.put("deviceid",itemSd.getId());
		
        XlinkAgent.sendTask(new SendTask(map, new XlinkPacketListener() {
			
			@Override
			public void onTimeout() {
				ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.DEL_SCEDCVICE_OVERTIME));
			}
			
			@Override
			public void onReceive(String result) {
				try {
					PacketParse pp = new PacketParse(result);
					Log.d("SceneDevice", "删除情景成功！+"+pp.getInfo());
					// Only a ret of 0 removes the device from the cache and refreshes the list;
					// other replies change nothing but the log line.
					if(pp.getRet() ==0){
						ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.DEL_SCEDCVICE_SUCCESSFULLY));
						ScenesManage.getInstance().deleSceneDev(itemScene.getId(),itemSd);
						scenes = ScenesManage.getInstance().getScenes();
						if(scenedeAdapter != null){
							scenedeAdapter.setData(itemScene.getDevice());
							scenedeAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}));
	}

	private void addScene() {
		/* 创建一个新的对话框:创建情景 */
		if(MainActivity.isPort) {
			dialog_add_scene = new CustomDialog(getActivity(), Constant.sw1, Constant.sh1, R.layout.add_scene, R.style.Theme_dialogw);
			dialog_add_scene.findViewById(R.id.fill_dialog_back).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog_add_scene.dismiss();
				}
			});
			fill_dialog_title = (TextView) dialog_add_scene.findViewById(R.id.fill_dialog_title);
			fill_dialog_title.setText(Session.getInstance().getCurrentActivity().getString(R.string.ADD_SCENE));
		} else {
	        dialog_add_scene = new CustomDialog(getActivity(), -2, -2, R.layout.add_scene, R.style.Theme_dialog);
	        add_scene_title = (TextView) dialog_add_scene.findViewById(R.id.add_scene_title);
	        add_scene_title.setText(Session.getInstance().getCurrentActivity().getString(R.string.ADD_SCENE));
	        dialog_add_scene.findViewById(R.id.add_scene_inclu).setVisibility(View.GONE);
		}
		dialog_add_scene.show();
		dialog_add_scene.findViewById(R.id.add_scene_icon).setOnClickListener(this);
		cb_timer = (CheckBox) dialog_add_scene.findViewById(R.id.cb_timer);
		cb_timer.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isTimerScene = isChecked;
			}
		});
		et_add_scenename = (EditText) dialog_add_scene.findViewById(R.id.edit_scene_name);
		et_add_scenename.clearFocus();
		((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et_add_scenename.getWindowToken(), 0);
		dialog_add_scene.findViewById(R.id.dialog_add_scene_next).setOnClickListener(this);
	}
	private TextView fill_dialog_title;
	private TextView add_scene_title;
	/** 编辑情景 */
	public void timerEditScene() {
		// A null device list means the scene's devices were never loaded, so they are fetched
		// first and the editor opens from the reply; otherwise it opens at once.
		if (itemScene.getDevice() == null) {
			NetWorkgetSceneDev();
		} else {
			EditScene();
		}
	}
	private void EditScene() {
		// A new dialog is built on every call, and the static fields below then point at its
		// views.
		dialog_editScene = new CustomDialog(getActivity(), Constant.sw1,
				Constant.sh1, R.layout.edit_scene, R.style.Theme_dialog);
		if(MainActivity.isPort) {
			dialog_editScene.findViewById(R.id.fill_dialog_back).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog_editScene.dismiss();
				}
			});
			fill_dialog_title1 = (TextView) dialog_editScene.findViewById(R.id.fill_dialog_title);
			fill_dialog_title1.setText(Session.getInstance().getCurrentActivity().getString(R.string.EDIT_SCENE));
			
		} else {
			dialog_editScene.findViewById(R.id.edit_scene_inclu).setVisibility(View.GONE);
			edit_scene_title = (TextView) dialog_editScene.findViewById(R.id.edit_scene_title);
			edit_scene_title.setText(Session.getInstance().getCurrentActivity().getString(R.string.EDIT_SCENE));
		}
		
		scenelv = (ListView) dialog_editScene.findViewById(R.id.scene_lv);
	
		scenelv.setFocusable(true);
		scenelv.setOnItemClickListener(new OnItemClickListener() {
	
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a device in the scene opens SceneSelect for it.
				new SceneSelect().sceneListener(itemScene.getDevice().get(position), getActivity());
				
			}
		});
		scenelv.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the pressed scene device for deleteSceneDev, which runs only after the
				// user confirms.
				itemSd = HomeFramgent.itemScene.getDevice().get(position);
				showDialog();
				return true;
			}
		});
		
		addSceneName_edit = (EditText) dialog_editScene.findViewById(R.id.edit_scene_name);

		dialog_editScene.findViewById(R.id.edit_scana_qd).setOnClickListener(this);
		/* 取得相关对象 */
		scene_add = (TextView) dialog_editScene.findViewById(R.id.scene_add);
		
		dialog_editScene.show();
		scene_add.setOnClickListener(this);
		ImageView sceneIcon = (ImageView) dialog_editScene
				.findViewById(R.id.scene_edit_ico);
		sceneIcon.setOnClickListener(this);//更换场景图标
		sceneIcon.setImageResource(itemScene.getNotSelectedImage());
		addSceneName_edit.setText(itemScene.getName()+ "");
	
		scenelv.setVisibility(View.VISIBLE);
		scene_add.setVisibility(View.VISIBLE);
	
		// Replaced with each new editor; it is static, so the receiver, sceneListener and
		// UpdateSceneDevice all update the current one.
		scenedeAdapter = new SceneDeviceAdapter(getActivity(), itemScene.getDevice());
		scenelv.setAdapter(scenedeAdapter);
		scenedeAdapter.setOnDelayClickListener(new SceneDeviceAdapter.onDelayItemClickListener() {
			@Override
			public void onImageItemClick(View v, int position) {
				// Tapping a device's delay icon opens the delay chooser for that scene device.
				showUserListPop(v,HomeFramgent.itemScene.getDevice().get(position));
			}
		});
		
	}
	private void showUserListPop(View v, final SceneDevice scened) {
		if(as==null){
			as=new ArrayList<String>();
			as.add("0.5秒");as.add("1.0秒");as.add("2.0秒");as.add("3.0秒");as.add("5.0秒");as.add("自定义");
		}
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.userlist_popwindow, null);
		// The popup is 60 pixels wider than the tapped icon and as tall as its content.
		selectPop = new PopupWindow(view, v.getWidth()+60, ViewGroup.LayoutParams.WRAP_CONTENT);
		ListView userList = (ListView) view.findViewById(R.id.pop_userlist);
		final PopuserListAdapter adapter = new PopuserListAdapter(as,getActivity());
		adapter.setPD();
		userList.setAdapter(adapter);
		selectPop.setAnimationStyle(R.style.AnimationPreview);
		selectPop.setFocusable(true);
		selectPop.setOutsideTouchable(true);
		selectPop.setBackgroundDrawable(new BitmapDrawable());
		selectPop.setTouchable(true);
		// Centred over the view that currently holds focus in the edit-scene dialog.
		selectPop.showAtLocation(dialog_editScene.getCurrentFocus(),Gravity.CENTER, 0, 0);//popupwindow出现位置
		userList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				selectPop.dismiss();
				// Checks run in order and the first match wins: "0.5" is tested before "5.0", so
				// the first option gives 500 and the fifth gives 5000; 500 stays as the default
				// when no check matches.
				int msec=500;
				if(as.get(position).contains("0.5")){
					msec=500;
				}else if(as.get(position).contains("1")){
					msec=1000;
				}else if(as.get(position).contains("2")){
					msec=2000;
				}else if(as.get(position).contains("3")){
					msec=3000;
				}else if(as.get(position).contains("5.0")){
					msec=5000;
				}else if(as.get(position).contains("自定义")){
					delayDialog();
					tempSceneDevice = scened;
					return;
				}
				UpdateSceneDevice(scened,msec);
			}
		});
	}
	private int delay_mins,delay_secs;
	private boolean timeScrolled=false;
	private boolean timeChanged=false;
	private void delayDialog() {
		// The edit dialog is hidden while the delay dialog shows, and its back and confirm
		// handlers show it again.
		dialog_editScene.dismiss();
		delayDialog = new CustomDialog(getActivity(), Constant.sw1,
				Constant.sh1, R.layout.dialog_delay, R.style.Theme_dialog);
		delayDialog.show();
		delay_title = (TextView) delayDialog.findViewById(R.id.delay_title);
		fill_dialog_title3 = (TextView) delayDialog.findViewById(R.id.fill_dialog_title);
		fill_dialog_back1 = (ImageView) delayDialog.findViewById(R.id.fill_dialog_back);
		delay_back = (ImageView) delayDialog.findViewById(R.id.delay_back);
		delayDialog.findViewById(R.id.delay_sure).setOnClickListener(this);
		if(MainActivity.isPort) {
			delay_title.setVisibility(View.GONE);
			delay_back.setVisibility(View.GONE);
			fill_dialog_title3.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_ADD_TIMMER));
			fill_dialog_back1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!dialog_editScene.isShowing()){
						dialog_editScene.show();
					}
					delayDialog.dismiss();
				}
			});
		} else {
		 delayDialog.findViewById(R.id.addsmarttime_title_inclu).setVisibility(View.GONE);
	   }	
			delay_back.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!dialog_editScene.isShowing()){
						dialog_editScene.show();
					}
					delayDialog.dismiss();
				}
			});
		final WheelView min = (WheelView) delayDialog.findViewById(R.id.min);
		// Both wheels offer 0 to 59 shown with two digits; only the seconds wheel wraps around.
		min.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		min.setLabel(Session.getInstance().getCurrentActivity().getString(R.string.T_MIN));
		
		final WheelView sec = (WheelView) delayDialog.findViewById(R.id.sec);
		sec.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		sec.setLabel(Session.getInstance().getCurrentActivity().getString(R.string.T_SEC));
		sec.setCyclic(true);
		
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Values are recorded here only outside a scroll; during a scroll
				// onScrollingFinished records the final values instead.
				if (!timeScrolled) {
					timeChanged = true;
					delay_mins = min.getCurrentItem();
					delay_secs = sec.getCurrentItem();
				}
				timeChanged = false;
				
			}
		};
		min.addChangingListener(listener);
		sec.addChangingListener(listener);
		
		
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				timeScrolled = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				timeScrolled = false;
				delay_mins = min.getCurrentItem();
				delay_secs = sec.getCurrentItem();
				timeChanged = false;
				
			}
		};
		
		min.addScrollingListener(scrollListener);
		sec.addScrollingListener(scrollListener);
	}
	private TextView delay_title;
	
	/**
	 * 从网络获取 场景设备信息
	 */
	public void NetWorkgetSceneDev() {
		// Asks the server for the devices of itemScene and opens the editor only after a
		// successful reply.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("type", "scenedevice.get");
		map.put("sceneid", itemScene.getId());
		ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.WAIT_SCENE_DEVICES));
		XlinkAgent.sendTask(new SendTask(map,new XlinkPacketListener() {
			
			@Override
			public void onTimeout() {
				ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.GET_SCENE_DEVICES_OVERTIME));
			}
			
			@Override
			public void onReceive(String result) {
				try {
					PacketParse pp = new PacketParse(result);
					System.out.println(Session.getInstance().getCurrentActivity().getString(R.string.GET_SCENE_DEVICES)
							+ pp.getInfo());
					if (pp.getRet() == 0) {
						try {
							// The list is set on itemScene and cached in ScenesManage before
							// EditScene runs, so the editor sees a non-null device list.
							itemScene.setDevice(JSONScene.getScenDevs(pp.getValue()));
							ScenesManage.getInstance().addSceneDevs(
									itemScene,
									JSONScene.getScenDevs(pp.getValue()));
							
							
							EditScene();
							
						} catch (JSONException e) {
							Log.d("HomeActivity", "获取情景设备JSON 异常："
									+ pp.getInfo());
							e.printStackTrace();
						}
						
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}));

	}

	@Override
	public void onClick(View v) {
		// Popup buttons route here, so both popups are closed first whatever was clicked.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		if (v.getId() == R.id.remove_erid) {
			if (itemScene.getDevice() == null) {
				NetWorkgetSceneDev();
			} else {
				EditScene();
			}
		} else if (v.getId() == R.id.remove_delete) {
			deleteScene();
		} else if (v.getId() == R.id.add_but) {
			// Clears the selected scene before the add dialog opens; the add reply sets it to the
			// new scene.
			HomeFramgent.itemScene=null;
			HomeFramgent.this.addScene();
		} else if (v.getId() == R.id.edit_scana_qd) {
			// The dialog closes first, and a rename request is sent only if the name actually
			// changed.
			dialog_editScene.dismiss();
			addSceneName = addSceneName_edit.getText().toString();
			if(!addSceneName.equals(itemScene.getName())){
				NetWorkEditScene();
			}
				
		} else if (v.getId() == R.id.scene_add) {
			this.addScemeDeviceDialog();//弹出添加场景设备窗口
			
		} else if (v.getId() == R.id.scene_edit_ico) {
			SceneIcon.getInstance().show(v, itemScene, getActivity());
		}else if (v.getId() == R.id.dialog_add_scene_next) {
			final String sceneName = et_add_scenename.getText().toString()
					.trim();
			// The text is trimmed first, so a name of only spaces counts as empty.
			if (sceneName == null||sceneName.equals("")) {
				ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.SCENE_NAME_EMPTY));
				return;
			}else{
				if(isTimerScene){
					dialog_add_scene.dismiss();
					// 如果是定时场景，加前缀
					NetWorkAddScene(Session.getInstance().getCurrentActivity().getString(R.string.T_TIMER_SCENE)+sceneName);
				}else{
					dialog_add_scene.dismiss();
					NetWorkAddScene(sceneName);
				}
			}
		} else if (v.getId() == R.id.add_scene_icon) {
			SceneIcon.getInstance().showadd(v, getActivity());
		} else if (v.getId() == R.id.edit) {
			// Only a user_role of "1" may edit devices; other roles get a toast.
			if(!SharedPreferencesUtil.queryValue("user_role").equals("1")){
				ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.BYPASS_CANT_EDIT));
				return;
			}

			// Devices with ptype "69" open the RF switch learning screen instead of the edit
			// dialog.
			if (onClickDevice.getPtype().equals("69")) {
				RFSwitchControl.getInstance().showStudy(onClickDevice,
						getActivity());
			} else {
				editDevice();//编辑设备界面
			} 
		} else if (v.getId() == R.id.move) {
			// Removes the device's id from the home list and sends the resulting list, with no
			// dialog to close.
			NetWorkManage.NetWorksetHomeDevice(null ,HomeListManage.getInstance().DeleteHomeID(onClickDevice.getId()));
		} else if (v.getId() == R.id.add_device) {
			/*防止连续点击之后，重复弹出*/
			if (addDeviceDialog != null && addDeviceDialog.isShowing())
				return;
			addDevice();
		} else if (v.getId() == R.id.dialog_add_device_qd) {
			/*关闭弹框*/
			addDeviceDialog.dismiss();

			// The ids are joined with commas and the "-1" entry is skipped: a list "a", "-1", "b"
			// gives "a,b," and then "a,b" after the trailing comma is removed.
			ArrayList<Device> notHome = roomDeviceListAdapter.getNotHome();
			StringBuffer sb = new StringBuffer();
			if(notHome==null){
				return;
			}
			for (int i = 0; i < notHome.size(); i++) {
				if (notHome.get(i).getId().equals("-1")) {
					continue;
				} else {
					sb.append(notHome.get(i).getId());//展示最新首页设备列表
					sb.append(",");
				}
			}
			// Clears the adapter's static selection so the next dialog starts from the home list
			// again.
			RoomDeviceListAdapter.notHome=null;
			if(sb.length() != 0) {
			    sb.delete(sb.length() - 1, sb.length());
			}
			// If the joined ids equal the stored home list, no request is sent.
			if(sb.toString().equals(HomeListManage.getInstance().getInfo())) {
				return;
			}
            NetWorkManage.NetWorksetHomeDevice(addDeviceDialog ,sb);
		} else if (v.getId() == R.id.add_newDevice) {
			if(addDeviceDialog!=null){
				addDeviceDialog.dismiss();
			}
			if(!SharedPreferencesUtil.queryValue("user_role").equals("1")){
				ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.BYPASS_CANT_ADD));
				return;
			}
			AddNewDevice.getInstance().showAddNewsDevice(getActivity());
		} else if (v.getId() == R.id.dialog_edit_device_qd) {
			// The edits are applied to the device object before the request is sent.
			onClickDevice.setName(edit_device_name.getText().toString().trim());
			onClickDevice.setGroupid(seleroomid);
			// 网络请求
			NetWorkManage.NetWorkUpdataDevice(editDevice, onClickDevice,
					handler, 0, null);
			editDevice.dismiss();
		}else if (v.getId() == R.id.dev_edit_ico) {
			DeviceIcon.getInstance().show(v, onClickDevice, getActivity());
		}else if(v.getId() ==R.id.weather_rl ){
			// Each tap flips between modes; the indoor switch passes show=true so a missing
			// thermometer produces a toast.
			if(roomsigntag){
				roomsigntag = false;
				getWeatherInfo(true);
				roomsign.setVisibility(View.VISIBLE);
				humi.setVisibility(View.VISIBLE);
			}else{
				roomsigntag = true;	
				setWeather();
				roomsign.setVisibility(View.GONE);	
				humi.setVisibility(View.GONE);
			}
		} else if( v.getId() == R.id.port_smattime_rl) {
			TimingControl.getInstance().show(getActivity());
		}
			else if(v.getId() == R.id.delay_sure){
			// Minutes and seconds become milliseconds: 1 min 30 s gives (60 + 30) * 1000 = 90000;
			// only 0:00 falls below 1000 and is rejected.
			int delaytime = (delay_mins*60+delay_secs)*1000;
			if(delaytime < 1000) {
				ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.DELAY_ZERO_ERROR));
				return;
			}
			 UpdateSceneDevice(tempSceneDevice,delaytime);
			 if(!dialog_editScene.isShowing()){
			dialog_editScene.show();
			 }
			 delayDialog.dismiss();
		}
	}

	/**
	 * 显示室内温湿度
	 */
	public void getWeatherInfo(boolean show) {
		// Returns at once in outdoor mode, so this method only ever writes indoor readings.
		if(roomsigntag){
			return;
		}
		roomsign.setVisibility(View.VISIBLE);
		humi.setVisibility(View.VISIBLE);
		
		Device weatherDev = DeviceManage.getInstance().getWeatherDevice();
		// When the thermometer device is missing, a user tap gets a toast and leaves the old text,
		// while any other call shows zero humidity and 0°.
		if(weatherDev == null){

			if(show){
				ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.THERMOMETER_OFFLINE));
				return;
			}else {
				humi.setText(Session.getInstance().getCurrentActivity().getString(R.string.HUMIDITY)+": "+0+"%");
				msp = new SpannableString("0" + "°");
				msp.setSpan(new RelativeSizeSpan(3.5f), 0, "0".length() + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				msp.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
						"0".length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Helvetica.ttf");
				ptemp.setText(msp);
				ptemp.setTypeface(mFace);
					
				return;
			}
		}

		String tempStatus = null;
		String humiStatus = null;
		// Endpoint type "1" supplies temperature and "2" humidity; if several match, the last one
		// wins.
		for (Endpoint en : weatherDev.getEndpoints()) {
			if(en.getPointctype().equals("1")){//1:温度, 2:湿度
				tempStatus = en.getStatus();
			}
			if(en.getPointctype().equals("2")){
				humiStatus = en.getStatus();
			}
		}
		String temp = "";
		if(tempStatus != null){
			// The first colon-separated field is read as hexadecimal, so a status of "1A:..."
			// gives 26; a parse failure leaves the text empty, so only "°" or "%" is shown.
			String[] h = tempStatus.split(":");
			if(h.length !=0){
				try{
					temp = Integer.parseInt(h[0], 16)+"";
				}catch (Exception e) {
				}
				
			}
		}
		
		String humidity = "";
		if(humiStatus != null){
			String[] h = humiStatus.split(":");
			if(h.length !=0){
				try{
					humidity = Integer.parseInt(h[0], 16)+"";
				}catch (Exception e) {
				}
				
			}
		}
		humi.setText(Session.getInstance().getCurrentActivity().getString(R.string.HUMIDITY)+":"+humidity+"%");
	
		try{
			// The span covers the number plus the degree sign, making both 3.5 times larger and
			// white.
			msp = new SpannableString(temp + "°");
			msp.setSpan(new RelativeSizeSpan(3.5f), 0, temp.length() + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			msp.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
					temp.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Helvetica.ttf");
	
			ptemp.setText(msp);
			ptemp.setTypeface(mFace);
		}catch (Exception e) {
			ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.TEMP_DATA_ERROR)+tempStatus);
		}
		
	}

	private void setWeather() {
		if(!roomsigntag){
			return;
		}
		
		roomsign.setVisibility(View.GONE);
		humi.setVisibility(View.GONE);
		
		// Values come from preferences with defaults, so before any weather is stored the panel
		// shows 0° and a dashed city.
		String temp1 = SharedPreferencesUtil.queryValue("lasttemp1", "0°");// 温度
		String temp2 = SharedPreferencesUtil.queryValue("lasttemp2", "0°");// 温度
		String temp = SharedPreferencesUtil.queryValue("lasttemp", "0");// 温度
		String city = SharedPreferencesUtil.queryValue("lastcity", "----");
		String weather = SharedPreferencesUtil.queryValue("lastweather", "");
		String pm25 = SharedPreferencesUtil.queryValue("pm25", "");
		// Later matching checks override earlier ones, and when none match the icon keeps its
		// previous image.
		if (weather.contains("雷阵雨"))
			w_ico.setBackgroundResource(R.drawable.weather_cloudandrain6);
		if (weather.equals("晴"))
			w_ico.setBackgroundResource(R.drawable.weather_sun);
		if (weather.contains("雨") && weather.contains("晴"))
			w_ico.setBackgroundResource(R.drawable.weather_cloudandsun);
		// Temperatures above 20 pick the short-sleeve image, below 5 the warm-coat image, and 5 to
		// 20 the long-sleeve image: 22, 3 and 12 land in each branch in turn, and the default "0"
		// lands in the warm branch.
		if (Integer.parseInt(temp) > 20) {
			shirt_sign.setBackgroundResource(R.drawable.shirt_sign);
			shirt_signtv.setText("短袖");
		} else if (Integer.parseInt(temp) < 5) {
			shirt_sign.setBackgroundResource(R.drawable.shirt_warm);
			shirt_signtv.setText("棉袄");
		} else if (Integer.parseInt(temp) >= 5
				&& Integer.parseInt(temp) <= 20) {
			shirt_sign.setBackgroundResource(R.drawable.shirt_long);
			shirt_signtv.setText("长袖");
		}
		
		msp = new SpannableString(temp + "°");
		msp.setSpan(new RelativeSizeSpan(3.5f), 0, temp.length() + 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
				temp.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		w_temp1.setText(temp1);
		w_temp2.setText(temp2);
		ptemp.setText(msp);
		ptemp.setTypeface(mFace);
		w_address.setText(city);
		pmtv.setText(pm25);
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
	    super.setMenuVisibility(menuVisible);
	    if (this.getView() != null) {
	        // The root view follows menu visibility, so it is hidden whenever the hosting pager
	        // marks this fragment as not visible.
	        this.getView().setVisibility(menuVisible? View.VISIBLE: View.GONE);
	    }
	}
	
	/*添加场景设备弹框*/
	private void addScemeDeviceDialog() {
		// Devices not already in itemScene, grouped by room for the adapter below.
		notDev = DeviceManage.getInstance().onDevicetoNotDev(itemScene.getDevice());
		addSceme_dev = new CustomDialog(getActivity(), Constant.sw1, Constant.sh1, R.layout.add_scene_dev, R.style.Theme_dialogw);
		back = (TextView) addSceme_dev.findViewById(R.id.back);
		no_sdtxt = (TextView) addSceme_dev.findViewById(R.id.no_sdtxt);
		if(MainActivity.isPort) {
			back.setVisibility(View.GONE);
			addSceme_dev.findViewById(R.id.fill_dialog_back).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					addSceme_dev.dismiss();
				}
			});
			fill_dialog_title2 = (TextView) addSceme_dev.findViewById(R.id.fill_dialog_title);
			fill_dialog_title2.setText(Session.getInstance().getCurrentActivity().getString(R.string.ADD_SCENE_DEVICES));
		} else {
		addSceme_dev.findViewById(R.id.add_scenedev_inclu).setVisibility(View.GONE);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addSceme_dev.dismiss();
			}
		});
		add_scenedev_title = (TextView) addSceme_dev.findViewById(R.id.add_scenedev_title);
		add_scenedev_title.setText(Session.getInstance().getCurrentActivity().getString(R.string.ADD_SCENE_DEVICES));
		}
		scenedevice_listview = (ListView) addSceme_dev.findViewById(R.id.scenedevice_listview);
		devadapter= new SceneAddDevAdapter(getActivity(), DeviceManage.getInstance().getSceneDeviceRoom(notDev));
		scenedevice_listview.setAdapter(devadapter);
		devadapter.setGridViewOnItemClickListener(new SceneAddDevAdapter.GridViewOnItemClickListener() {
			
			@Override
			public void onGridViewOnItemClickListener(View view, int flag,
					Device device) {
				SceneSelect ss = new SceneSelect();
				ss.sceneListener(device, getActivity());
			}
		});
		// With no devices left to add, a hint replaces the list.
		if(DeviceManage.getInstance().getSceneDeviceRoom(notDev).size() == 0){
			no_sdtxt.setVisibility(View.VISIBLE);
			scenedevice_listview.setVisibility(View.GONE);
		}
		addSceme_dev.show();

	}

	private void popupEditScene() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.roompop1, null);
		view.findViewById(R.id.remove_erid).setOnClickListener(this);
		view.findViewById(R.id.remove_delete).setOnClickListener(this);
		// The popup takes popw1 and poph as measured at creation time.
		popupWindow = new PopupWindow(view, popw1, poph);
		

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置popupwindow可点击
		popupWindow.setTouchable(true);
	}

	public void deleteScene() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setMessage(Session.getInstance().getCurrentActivity().getString(R.string.CONFIRM_DELETE_SCENE));
		builder.setTitle(Session.getInstance().getCurrentActivity().getString(R.string.TIPS));
				builder.setPositiveButton(Session.getInstance().getCurrentActivity().getString(R.string.str_ok),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Here the str_ok button is the positive one and deletes the scene
								// selected by the last long press.
								NetWorkDeleteScene();
							}    
						});

		builder.setNegativeButton(Session.getInstance().getCurrentActivity().getString(R.string.str_cancel),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * 删除场景的网络请求
	 */
	private void NetWorkDeleteScene() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("type", "scene.del");
		map.put("uid", SharedPreferencesUtil.queryValue("user_name"));
		// Uses scene_id, set by the long press that opened the popup.
		map.put("id", scene_id);
		XlinkAgent.sendTask(new SendTask(map, new XlinkPacketListener() {
			
			@Override
			public void onTimeout() {
				ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.DEL_SCENE_OVERLOAD));
			}
			
			@Override
			public void onReceive(String result) {
				try {
					PacketParse pp = new PacketParse(result);
					if(pp.getRet() ==0){
						ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.DEL_SCENE_SUCCESSED));
						// The scene is removed from the cache before the list reloads, so it
						// disappears from the screen at once.
						ScenesManage.getInstance().delectScene(scene_id);
						onlistview();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}));
	}
	
		/**
		 * 更新场景设备延时
		 * @param sd
		 * @param delay
		 */
		private void UpdateSceneDevice(SceneDevice sd,int delay){
			// An unchanged delay sends no request.
			if(delay == sd.getDelay())
				return;
			
			HashMap<String, Object> map = new HashMap<String, Object>();
			HashMap<String, Object> valueMap = new HashMap<String, Object>();
			
			map.put("type", "scenedevice.update");
			map.put("sceneid", itemScene.getId());
			map.put("deviceid",sd.getId());
			// The new delay goes inside a nested value object rather than at the top level of the
			// request.
			valueMap.put("delay", delay);
			
			map.put("value", JsonPut.getObject(valueMap));
			XlinkAgent.sendTask(new SendTask(map, new XlinkPacketListener() {
				
				@Override
				public void onTimeout() {
					ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.UPDATA_SCEDEVICE_OVERLOAD));
				}
				
				@Override
				public void onReceive(String result) {
					try {
						PacketParse pp = new PacketParse(result);
						if(pp.getRet() ==0){
							// The device object and the cache are updated first, then the list is
							// reloaded from the cache.
							sd.setDelay(delay);
							ScenesManage.getInstance().updateSceneDev(itemScene.getId(), sd);
							scenedeAdapter.setData(ScenesManage.getInstance().getSceneDevs(itemScene.getId()));
							scenedeAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}));
		}

	/**
	 * 添加场景的网络请求
	 * @param sceneName  ：输入的场景名
	 */
	private void NetWorkAddScene(String sceneName) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("type", "scene.add");
		map.put("name", sceneName);
		// The icon is included only when SceneIcon holds one, chosen earlier through the add
		// dialog's icon button.
		if(SceneIcon.getInstance().icon!=null) map.put("icon", SceneIcon.getInstance().icon);
		map.put("uid", Session.uid);// 用户id

		ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.ADD_SCEDEVICE_OVERLOAD));
		XlinkAgent.sendTask(new SendTask(map, new XlinkPacketListener() {

			@Override
			public void onTimeout() {
				ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.ADD_SCEDEVICE_OVERLOAD));
			}

			@Override
			public void onReceive(String result) {
				try {
					PacketParse pp = new PacketParse(result);

					if (pp.getRet() == 0) {// 验证通过
						Scene itemScene1 = new Scene();
						// The new scene takes the id returned in the reply.
						itemScene1.setId(pp.getroomId());
						itemScene1.setName(sceneName);
						if(SceneIcon.getInstance().icon!=null) itemScene1.setIcon(SceneIcon.getInstance().icon);
						ScenesManage.getInstance().addScene(itemScene1);
						ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.ADD_SCENE_SUCCESSED));
						onlistview();
						// The new scene becomes the current one with an empty device list, and its
						// editor opens at once so devices can be added.
						HomeFramgent.itemScene = itemScene1;
						/**初始化为空列表*/
						HomeFramgent.itemScene.setDevice(new ArrayList<SceneDevice>());
						scene_id = itemScene1.getId();
						EditScene();
						ScenesManage.getInstance().addSceneDevs(
								HomeFramgent.itemScene,
								new ArrayList<SceneDevice>());
						
					} else {
						ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.ADD_SCENE_FAILED)+ pp.getDesc());
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			}));
	}
	
	private void NetWorkAddTimerScene() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("type", "scene.add");
		map.put("name", Session.getInstance().getCurrentActivity().getString(R.string.T_TIMER_SCENE));
		if(SceneIcon.getInstance().icon!=null) map.put("icon", SceneIcon.getInstance().icon);
		map.put("uid", Session.uid);// 用户id

		ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.ADD_SCEDEVICE_OVERLOAD));
		XlinkAgent.sendTask(new SendTask(map, new XlinkPacketListener() {

			@Override
			public void onTimeout() {
				ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.ADD_SCEDEVICE_OVERLOAD));
			}

			@Override
			public void onReceive(String result) {
				try {
					PacketParse pp = new PacketParse(result);

					if (pp.getRet() == 0) {// 验证通过
						Scene itemScene1 = new Scene();
						itemScene1.setId(pp.getroomId());
						itemScene1.setName(Session.getInstance().getCurrentActivity().getString(R.string.T_TIMER_SCENE));
						if(SceneIcon.getInstance().icon!=null) itemScene1.setIcon(SceneIcon.getInstance().icon);
						ScenesManage.getInstance().addScene(itemScene1);
						ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.ADD_SCENE_SUCCESSED));
						/**
						 * 更新scene列表
						 */
						onlistview();
						HomeFramgent.itemScene = itemScene1;
						/**初始化为空列表*/
						HomeFramgent.itemScene.setDevice(new ArrayList<SceneDevice>());
						ScenesManage.getInstance().addSceneDevs(
								HomeFramgent.itemScene,
								new ArrayList<SceneDevice>());
						
					} else {
						ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.ADD_SCENE_FAILED)+ pp.getDesc());
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			}));
	}

	/**
	 * 更新情景名称
	 */
	private void NetWorkEditScene() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		HashMap<String, Object> valueMap = new HashMap<String, Object>();
		map.put("type", "scene.update");
		// The rename applies to scene_id, and the new name goes inside a nested value object.
		map.put("id", scene_id);
		
		valueMap.put("name", addSceneName);
		map.put("value",JsonPut.getObject(valueMap));
		XlinkAgent.sendTask(new SendTask(map, new XlinkPacketListener() {
			
			@Override
			public void onTimeout() {
				ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.EDIT_SCENE_OVERLOAD));
			}
			
			@Override
			public void onReceive(String result) {
				try {
					PacketParse pp = new PacketParse(result);
					if(pp.getRet() ==0){
						ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.EDIT_SCENE_SUCCESSED));
						// The name is changed locally only after the server accepts it.
						HomeFramgent.itemScene.setName(addSceneName);
						ScenesManage.getInstance().updateScene(itemScene);
						onlistview();
						dialog_editScene.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}));
	}

	/**
	 * 场景发生变化至UI进行改变
	 */
	private void onlistview() {
		// Reloads from getScenes, whereas setUpView first filled the list from getHomeScenes.
		scenes = ScenesManage.getInstance().getScenes();
		if (adapter != null) {
			adapter.setData(scenes);
			adapter.notifyDataSetChanged();
		}
	}

	private void updateUI() {
		// Reuses the existing pager adapter with the new grids when there is one; otherwise it
		// builds a new one, unless the fragment has no activity.
		setGridViewData();
		if (myadapterPA != null) {
			myadapterPA.setDate(gridArray);
			myadapterPA.notifyDataSetChanged();
		} else {
			if(getActivity() == null){
				return;
			}
			myadapterPA = new DeviceViewPagerAdapter(getActivity(), gridArray);
			viewPager.setAdapter(myadapterPA);
			viewPager.setOnPageChangeListener(new myPageChangeListener());
		}
	}

	@Override
	public void getWeather(Object msg) {
	}

	@Override
	public void getPM(Object obj) {
	}

	/** 页面切换时更新小圆点 */
	private class myPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Records the page for later rebuilds and darkens its dot while lightening the rest;
			// the try block lets the loop continue when an entry was never filled, as when fewer
			// than two pages exist.
			for (int i = 0; i < imgViews.length; i++) {
				try {
					posit = position;
					imgViews[position].setBackgroundResource(R.drawable.dot_deep);
					if (position != i) {
						imgViews[i].setBackgroundResource(R.drawable.dot_tint);
					}
				} catch (Exception e) {
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	}

}
