/*
 * Runs the housekeeping service screen: a main list fragment in the centre and a filter fragment
 * in a right-hand drawer, both filled from server JSON. On start it rebuilds the main fragment
 * from the category response cached in SharedPreferences, if there is one. It then reads the city
 * from the session and posts a category request. A successful reply is cached, then either
 * refreshes the existing fragment or creates it, and also starts the province-list and
 * filter-condition requests. The address bar opens a chain of three dialogs (province, then city,
 * then district). Each dialog fetches the children of the previous pick, and the last pick
 * refreshes both fragments with the chosen ids.
 */
package com.syralio.ling.housekeeeping.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.syralio.ling.R;
import com.syralio.ling.ZHJLApplication;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.housekeeeping.activity.view.SharedPreferencesUtil;
import com.syralio.ling.housekeeeping.bean.CategoryBean;
import com.syralio.ling.housekeeeping.bean.NetSelectDataBean;
import com.syralio.ling.housekeeeping.bean.SelectorBean;
import com.syralio.ling.housekeeeping.fragment.DrawerLayoutRightFragment;
import com.syralio.ling.housekeeeping.fragment.HouseMainListFragment;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.UrlConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseKeepingActivity extends VolleyBaseActivity implements View.OnClickListener {

	/**
	 * The fragments are added and looked up again under these tags, so the tags must match
	 * everywhere they are used.
	 */
	private static final String Main_List_FRAGMENT_TAG = "main_tag";//首页标签名
	private static final String DRAWER_RIGHT_ONE_FRAGMENT_TAG = "first_tag";


	private FragmentManager fm;
	private FrameLayout mainFragment;
	private FrameLayout rightDrawer;
	private RadioGroup rgHouseClass;
	private RadioButton rbBaoMu;
	private RadioButton rbYueSao;
	private RadioButton rbpeiHu;
	private RadioButton rbQingJie;
	private RadioButton rbCuiRu;

	/**
	 * YUESAO is sent as the areaid of the first district request in getTtqcheckinfo, which fills
	 * the province list.
	 */
	private static final String YUESAO = "";
	private static final String BAOMU = "2";

	private static final String PEIHU = "3";
	private static final String QINGJIE = "4";
    private static final String CUIRU = "5";

	private DrawerLayout mDrawerLayout = null;
	private ImageView imgBack;
	private ImageView pullDown;
	private TextView tvSelector;
	private LinearLayout llChangeAddress;
	private TextView tvAddress;
	private List<CategoryBean.CatListInfo> titleList;//顶部分类列表
	private List<CategoryBean.NativeList> nativeList;//籍贯列表
    private List<NetSelectDataBean.AgeData> ageList;//年龄列表
	private List<NetSelectDataBean.WorkTimeData> workTimeList;//工作时间列表
	/**
	 * cityId comes from the cache, then the category response, then the city dialog. It is sent in
	 * the filter and district requests and passed to both fragments.
	 */
	String cityId = "";
	/**
	 * PList holds one map per district object from the province response, with every JSON key
	 * copied as a string. It is created once in initView and only ever appended to.
	 */
	List<Map<String, String>> PList;
	ListView mlistView;
	/**
	 * One dialog field is shared by the province, city and district dialogs. Each item listener
	 * dismisses whatever the field holds when it is clicked, so each show method assigns the field
	 * before its list can be clicked.
	 */
	Dialog dialog;
	/**
	 * This adapter is replaced in showCityDialog and showAreaDialog. City and district responses
	 * call notifyDataSetChanged on whichever adapter was created last.
	 */
	CityAdapter cityAdapter;
	List<Map<String, String>> cList;
	List<Map<String, String>> aList;
    /**
     * province, city and bdArea are copied from the session location; only city is sent to the
     * server, as cityname.
     */
    String province="";
    String city="";
    String bdArea="";
	String provinceId = "";
	String provinceName = "";
	String cityName = "";
	String areaId = "";
	String areaName = "";
	/**
	 * This flag is true once the main fragment has been built from cached data. processData uses
	 * it to refresh that fragment instead of replacing it, and resets it on the first successful
	 * response.
	 */
	private boolean isFromNetGetData = false;

	private ZHJLApplication va;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_housekeeping_main);
		// fm must be set before getLocationInfo, because the cached path calls initData, which
		// begins a transaction on fm.
		fm = getSupportFragmentManager();
		initView();
		getLocationInfo();

	}

	private void initView() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// LOCK_MODE_LOCKED_CLOSED stops swipe gestures from opening the drawer. onClick opens it
		// directly with openDrawer.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		mainFragment = (FrameLayout) findViewById(R.id.fl_main_fragment);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgBack.setOnClickListener(this);
		pullDown = (ImageView) findViewById(R.id.img_pull_down);
		pullDown.setOnClickListener(this);
		tvSelector = (TextView) findViewById(R.id.tv_selector);
		tvSelector.setOnClickListener(this);
		tvAddress = (TextView) findViewById(R.id.tv_changeAddress);
		llChangeAddress = (LinearLayout) findViewById(R.id.ll_change_address);
		llChangeAddress.setOnClickListener(this);
		// PList is created here, before any request, so the province response listener always has
		// a list to append to.
		PList = new ArrayList<Map<String, String>>();
	}

	private void getLocationInfo() {
		//取缓存数据
		String jsonAll = SharedPreferencesUtil.getString(mContext, "HouseKeepingFirstData", null);
		if (!TextUtils.isEmpty(jsonAll)) {
			CategoryBean bean = new Gson().fromJson(jsonAll, CategoryBean.class);
			titleList = bean.list;
			nativeList = bean.native_list;
			cityId = bean.city_id;
			isFromNetGetData = true;
			// The cached categories are shown at once. The network request started below then
			// replaces or refreshes them.
			initData(cityId, titleList);

		}
		// This runs even when cached data was shown, so a cached screen is still refreshed from
		// the server.
		initGPSLocation();//最后定位
	}

	private void initGPSLocation() {
        String city=mSession.getCity();
        // The city is missing when it is null or the literal text "null". In that case no request
        // is sent, so the province list and the filter drawer are never loaded.
        if (city ==null||city.equals("null")){
			tvAddress.setText("获取位置信息失败");
        }else{
        	province=mSession.getProvince();
			this.city=city;
			bdArea=mSession.getDistrict();
			tvAddress.setText(city+" "+bdArea);
			getDataListingFromNet();

        }
	}

	// 获取家政服务数据列表
	private void getDataListingFromNet() {
		// The URL is built as host:port/appInterface.php?query, with the host and port taken from
		// UrlConstants.
		StringBuffer url = new StringBuffer();
		url.append(UrlConstants.getShopServerUrl()).append(":")
				.append(UrlConstants.getShopServerPort())
				.append("/appInterface.php?")
				.append("m=houseservice&s=house_pro_cat&version=3.0");
		String requesturl = url.toString();
        // POSTs the JSON body from getCommtidata. Replies go to CommitResponseListener and
        // failures to the base class errorListener().
        executeRequest(new JsonObjectRequest(Request.Method.POST, requesturl, getCommtidata(), CommitResponseListener(),
                errorListener()));
	}

	/**
	 * The body is control=house plus the located city name. If a put fails, it returns null.
	 */
	private JSONObject getCommtidata() {
		JSONObjectUtil jsonObject = new JSONObjectUtil();
		try {
			jsonObject.put("control", "house");
			jsonObject.put("cityname", city);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private Response.Listener<JSONObject> CommitResponseListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The response is turned back into a string so it can be cached exactly as
				// received and parsed by Gson in processData.
				processData(response.toString());
			}
		};
	}

	protected void processData(String jsonAll) {
		CategoryBean bean = new Gson().fromJson(jsonAll, CategoryBean.class);
		try {
			// A result of "0" is success and "1" shows the server message. Any other value, or a
			// missing one, does nothing.
			if ("0".equals(bean.result)) {
				// The raw response overwrites the cache, so the next launch starts from this data.
				SharedPreferencesUtil.saveString(mContext, "HouseKeepingFirstData", jsonAll);
				titleList = bean.list;
				nativeList = bean.native_list;
				cityId = bean.city_id;
				// In the cached case the fragment already exists under its tag, so it is refreshed
				// with the new cityId and a SelectorBean of five empty strings instead of being
				// rebuilt.
				if (isFromNetGetData) {
					isFromNetGetData = false;
					//缓存数据更新首页Tab主界面
					SelectorBean selectorBean = new SelectorBean("", "", "", "", "");
					//刷新主界面
					((HouseMainListFragment)fm.findFragmentByTag(Main_List_FRAGMENT_TAG)).updata(cityId, selectorBean);
				} else {//非缓存数据到主界面
					initData(cityId, titleList);
				}
				// The province and filter requests start only after a successful category reply,
				// so the filter request sends the cityId just received.
				initProvince();
				getSelectDataFromNet();
			} else if ("1".equals(bean.result)) {
				Toast.makeText(HouseKeepingActivity.this, bean.message, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//到首页主界面
	private void initData(String cityId, List<CategoryBean.CatListInfo> titleList) {
		FragmentTransaction ft = fm.beginTransaction();
		Bundle bundle = new Bundle();
		// The cast requires the list to be Serializable at runtime; otherwise it throws
		// ClassCastException.
		bundle.putSerializable("titleList", (Serializable) titleList);
		bundle.putString("cityid", cityId);
		HouseMainListFragment houseMainFragment = new HouseMainListFragment();
		houseMainFragment.setArguments(bundle);
		// replace removes any earlier main fragment, and the tag lets processData, the district
		// dialog and getHouseMainListFragment find this one.
		ft.replace(R.id.fl_main_fragment, houseMainFragment, Main_List_FRAGMENT_TAG);
		ft.commit();
	}

	// 获取筛选条件数据
    private void getSelectDataFromNet(){
		StringBuffer url = new StringBuffer();
		url.append(UrlConstants.getShopServerUrl()).append(":")
				.append(UrlConstants.getShopServerPort())
				.append("/appInterface.php?")
				.append("m=houseservice&s=search_condition&version=3.0");
		String requesturl = url.toString();
        executeRequest(new JsonObjectRequest(Request.Method.POST, requesturl, getSelectCommtidata(), SelectCommitResponseListener(),
                errorListener()));
    }
    /**
     * The body sends the current cityId and a fixed provinceid of "19".
     */
    private JSONObject getSelectCommtidata() {
        JSONObjectUtil jsonObject = new JSONObjectUtil();
        try {
            jsonObject.put("cityid", cityId);
            jsonObject.put("provinceid", "19");
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    private Response.Listener<JSONObject> SelectCommitResponseListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	try {
                     // getString throws JSONException if result is missing; the catch below
                     // swallows it, so nothing changes.
                     if ("0".equals(response.getString("result"))){
						 NetSelectDataBean bean = new Gson().fromJson(response.toString(),NetSelectDataBean.class);
						 ageList=bean.select_age;
						 workTimeList=bean.work_time;
						 // Each successful reply rebuilds the drawer fragment with the
						 // native-place, age and work-time lists and the cityId.
						 FragmentTransaction ft = fm.beginTransaction();
						 Bundle bundle = new Bundle();
						 bundle.putSerializable("nativeList", (Serializable) nativeList);
						 bundle.putString("cityId",cityId);
						 bundle.putSerializable("ageList", (Serializable) ageList);
						 bundle.putSerializable("workTimeList", (Serializable) workTimeList);
						 DrawerLayoutRightFragment drawerLayoutRightFragment = new DrawerLayoutRightFragment();
						 drawerLayoutRightFragment.setArguments(bundle);
						 ft.replace(R.id.right_drawer, drawerLayoutRightFragment, DRAWER_RIGHT_ONE_FRAGMENT_TAG);
						 ft.commit();
				    }else if ("1".equals(response.getString("result"))){
						Toast.makeText(HouseKeepingActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
					}
             	} catch (JSONException e) {
                e.printStackTrace();
            }
            }
        };
    }

	//筛选、更换位置事件
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.img_back:

				finish();
				break;
			case R.id.tv_selector:
				// The selector toggles the drawer. Opening it also passes the current cityId to
				// the drawer fragment.
				if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
					mDrawerLayout.closeDrawer(Gravity.RIGHT);
				} else {
					mDrawerLayout.openDrawer(Gravity.RIGHT);
					// If the filter reply has not arrived, no fragment exists under the tag, and
					// the drawer opens without the setNetData call.
					DrawerLayoutRightFragment drawerLayoutRightFragment = (DrawerLayoutRightFragment) fm.findFragmentByTag(DRAWER_RIGHT_ONE_FRAGMENT_TAG);
                    if (drawerLayoutRightFragment!=null){
						drawerLayoutRightFragment.setNetData(cityId);
					}
				}
				break;
			case R.id.ll_change_address:
				showPropertyDialog();
				break;
		}
	}

	//供Frgment调用
	public void closeDrawerLayout() {
		// Closes the right drawer; used by fragments.
		mDrawerLayout.closeDrawer(Gravity.RIGHT);
	}

	//初始化省份
	private void initProvince() {
		StringBuffer url = new StringBuffer();
		url.append(UrlConstants.getShopServerUrl()).append(":")
				.append(UrlConstants.getShopServerPort())
				.append("/appInterface.php?")
				.append("m=product&s=district&version=3.0");
		String requesturl = url.toString();
        executeRequest(new JsonObjectRequest(Request.Method.POST, requesturl, getTtqcheckinfo(), TtqcheckinfoResponseListener(),
                errorListener()));
	}

	private JSONObject getTtqcheckinfo() {
		JSONObjectUtil jsonObject = new JSONObjectUtil();
		try {
			// Sends the district query with YUESAO as the parent areaid; the reply fills the
			// province list.
			jsonObject.put("controll", "district");
			jsonObject.put("areaid", YUESAO);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private Response.Listener<JSONObject> TtqcheckinfoResponseListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// Without a "district" key nothing is added. Each object becomes a map of all
					// its keys, e.g. {"id":"12","name":"A"} becomes a map with id→12 and name→A.
					// The dialogs read "id" and "name".
					if (response.has("district")) {
						JSONArray array = response.getJSONArray("district");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							Iterator<String> iterator = obj.keys();
							Map<String, String> map = new HashMap<String, String>();
							while (iterator.hasNext()) {
								String key = iterator.next();
								String value = obj.getString(key);
								map.put(key, value);
							}
							PList.add(map);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	public void showPropertyDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择省份");
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_item, null);
		mlistView = (ListView) view.findViewById(R.id.dialoglist);
		// This adapter wraps PList itself. If the province reply has not arrived, getCount is 0
		// and the dialog shows an empty list.
		CityAdapter cityAdapter = new CityAdapter(PList);
		mlistView.setAdapter(cityAdapter);
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position indexes PList directly, because the adapter shows that same
				// list in order.
				provinceId = PList.get(position).get("id");
				provinceName = PList.get(position).get("name");
				// The province dialog is dismissed before showCityDialog reassigns the shared
				// field.
				dialog.dismiss();
				showCityDialog();
			}
		});
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
	}

	public void showCityDialog() {
		// A fresh list and adapter are made before the request goes out, so the reply fills
		// exactly the list this dialog shows.
		cList = new ArrayList<Map<String, String>>();
		cityAdapter = new CityAdapter(cList);
		// The dialog is built after the request is sent but not shown here. Volley delivers the
		// reply on the main thread after this method returns, so the reply listener finds dialog
		// assigned and shows it.
		initCity();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择城市");
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_item, null);
		mlistView = (ListView) view.findViewById(R.id.dialoglist);
		mlistView.setAdapter(cityAdapter);
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a city overwrites cityId, which initArea then sends as the parent id and
				// the district pick passes on to both fragments.
				cityId = cList.get(position).get("id");
				cityName = cList.get(position).get("name");
				dialog.dismiss();
				showAreaDialog();
			}
		});
		builder.setView(view);
		dialog = builder.create();
	}

	public void showAreaDialog() {
		// Same order as the city dialog: new list and adapter, request, then build.
		// AreaInfoResponseListener shows the dialog.
		aList = new ArrayList<Map<String, String>>();
		cityAdapter = new CityAdapter(aList);
		initArea();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择区");
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_item, null);
		mlistView = (ListView) view.findViewById(R.id.dialoglist);
		mlistView.setAdapter(cityAdapter);
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				areaId = aList.get(position).get("id");
				areaName = aList.get(position).get("name");
				// The address bar now shows the picked city and district instead of the located
				// ones.
				tvAddress.setText(cityName + " " + areaName);
				dialog.dismiss();
				// Only the district id is set on the selector, so any filters chosen earlier in
				// the drawer are not carried into this refresh.
				SelectorBean selectorBean = new SelectorBean("", "", "", "", "");
				selectorBean.setAreaid(areaId);
				//刷新主界面
				HouseMainListFragment houseMainListFragment = (HouseMainListFragment) fm.findFragmentByTag(Main_List_FRAGMENT_TAG);
				if (houseMainListFragment != null) {
					houseMainListFragment.updata(cityId, selectorBean);
				}
				//刷新侧滑出界面
				DrawerLayoutRightFragment drawerLayoutRightFragment = (DrawerLayoutRightFragment) fm.findFragmentByTag(DRAWER_RIGHT_ONE_FRAGMENT_TAG);
				if (drawerLayoutRightFragment != null) {
					drawerLayoutRightFragment.setNetData(cityId);
				}
			}
		});
		builder.setView(view);
		dialog = builder.create();
	}

	/**
	 * 提供给主界面Fragment调用
	 */
	public HouseMainListFragment getHouseMainListFragment(){
		// Returns null until the main fragment has been committed under its tag.
		return (HouseMainListFragment) fm.findFragmentByTag(Main_List_FRAGMENT_TAG);
	}

	//初始化城市
	private void initCity() {
		StringBuffer url = new StringBuffer();
		url.append(UrlConstants.getShopServerUrl()).append(":")
				.append(UrlConstants.getShopServerPort())
				.append("/appInterface.php?")
				.append("m=product&s=district&version=3.0");
		String requesturl = url.toString();
        executeRequest(new JsonObjectRequest(Request.Method.POST, requesturl, getCityInfo(), CityInfoResponseListener(),
                errorListener()));
	}

	private JSONObject getCityInfo() {
		JSONObjectUtil jsonObject = new JSONObjectUtil();
		try {
			jsonObject.put("controll", "district");
			// The picked province id is sent as the parent areaid, so the reply lists that
			// province's cities.
			jsonObject.put("areaid", provinceId);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private Response.Listener<JSONObject> CityInfoResponseListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response.has("district")) {
						JSONArray array = response.getJSONArray("district");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							Iterator<String> iterator = obj.keys();
							Map<String, String> map = new HashMap<String, String>();
							while (iterator.hasNext()) {
								String key = iterator.next();
								String value = obj.getString(key);
								map.put(key, value);
							}
							cList.add(map);
						}
						// The list is refreshed before the dialog is shown. Without a "district"
						// key the city dialog never appears.
						cityAdapter.notifyDataSetChanged();
						dialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	//初始化区
	private void initArea() {
		StringBuffer url = new StringBuffer();
		url.append(UrlConstants.getShopServerUrl()).append(":")
				.append(UrlConstants.getShopServerPort())
				.append("/appInterface.php?")
				.append("m=product&s=district&version=3.0");
		String requesturl = url.toString();
        executeRequest(new JsonObjectRequest(Request.Method.POST, requesturl, getAreaInfo(), AreaInfoResponseListener(),
                errorListener()));
	}

	private JSONObject getAreaInfo() {
		JSONObjectUtil jsonObject = new JSONObjectUtil();
		try {
			jsonObject.put("controll", "district");
			// cityId, just set by the city pick, is the parent areaid for the district list.
			jsonObject.put("areaid", cityId);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private Response.Listener<JSONObject> AreaInfoResponseListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response.has("district")) {
						JSONArray array = response.getJSONArray("district");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							Iterator<String> iterator = obj.keys();
							Map<String, String> map = new HashMap<String, String>();
							while (iterator.hasNext()) {
								String key = iterator.next();
								String value = obj.getString(key);
								map.put(key, value);
							}
							aList.add(map);
						}
						// If the reply has no "district" key, the district dialog is never shown
						// and the area selection stops here.
						cityAdapter.notifyDataSetChanged();
						dialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}


	/**
	 * Renders each map's "name" value as one row. getItem returns null and getItemId returns 0, so
	 * click handlers index their own lists by position.
	 */
	public class CityAdapter extends  BaseAdapter{

		List<Map<String, String>> list;

		public CityAdapter(List<Map<String, String>> list) {
			super();
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list is treated as empty.
			return list == null ? 0 : list.size();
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
		public View getView(int i, View view, ViewGroup viewGroup) {
			// A new row is inflated on every call; the text comes from the row map's "name" key.
			view = LayoutInflater.from(mContext).inflate(R.layout.list_item, null);
			TextView mtextView = (TextView) view.findViewById(R.id.listtext);
			mtextView.setText(list.get(i).get("name"));
			return view;
		}
	}
}
