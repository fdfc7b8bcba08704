/*
 * Runs the right-hand filter drawer: a first-level scroll view holds four filter rows (area, work
 * time, native place, age) and a commit button, and tapping a row hides that view and fills one
 * shared second-level ListView. The age, work-time and native-province lists come from the
 * fragment arguments, while the area and native-city lists are fetched by POST to the same
 * search_condition endpoint. Each list click writes into the shared SelectorBean, updates the row
 * label and shows the scroll view again. Commit hands the city id and selector to the activity's
 * main list fragment and closes the drawer, and setNetData clears every choice.
 */
package com.syralio.ling.housekeeeping.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseFragment;
import com.syralio.ling.housekeeeping.activity.HouseKeepingActivity;
import com.syralio.ling.housekeeeping.bean.CategoryBean;
import com.syralio.ling.housekeeeping.bean.NetSelectDataBean;
import com.syralio.ling.housekeeeping.bean.SelectorBean;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.UrlConstants;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view click, both network responses and all list clicks read or write the same
 * selectorBean, so the last choice made in each category is what commit sends.
 */
public class DrawerLayoutRightFragment extends VolleyBaseFragment implements
		View.OnClickListener {

	/**
	 * 籍贯城市列表
	 */
	private List<NetSelectDataBean.CityData> myCityList;
	// 布局对象
	private TextView tvArea, tvWorkTime, tvNative, tvAge;
	// 按钮
	private Button btCommit;
	// 筛选项布局
	private RelativeLayout rlArea, rlWorkTime, rlNativePlace, rlAge;
	/**
	 * 一级Scrollview
	 */
	private ScrollView scrollViewFirst;
	/**
	 * 二级listview
	 */
	private ListView listViewSeconde;

	/**
	 * 城市Id
	 */
	private String myCityId;
	/**
	 * 省id
	 */
	private String myProvinceId;

	/**
	 * Cached so that later onCreateView calls reuse the same inflated tree, and any labels already
	 * set stay in place.
	 */
	private LayoutInflater inflater;
	private View view;

	/**
	 * 城区列表
	 */
	private List<NetSelectDataBean.ProvinceData> myProvinceList;
	/**
	 * 年龄列表
	 */
	private List<NetSelectDataBean.AgeData> myAgeList;
	/**
	 * 工作时长列表
	 */
	private List<NetSelectDataBean.WorkTimeData> myWorkTimeList;

	/**
	 * 籍贯列表
	 */
	private List<CategoryBean.NativeList> myNativeList;

	/**
	 * selector 参数
	 */
	private SelectorBean selectorBean;

	/**
	 * getArguments() must return a bundle here, or the calls below throw a NullPointerException;
	 * list keys missing from it leave those lists null, which the adapter shows as zero rows.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		myNativeList = (List<CategoryBean.NativeList>) bundle.getSerializable("nativeList");
		myCityId = bundle.getString("cityId");
		myAgeList = (List<NetSelectDataBean.AgeData>) bundle.getSerializable("ageList");
		myWorkTimeList = (List<NetSelectDataBean.WorkTimeData>) bundle
				.getSerializable("workTimeList");
		// 默认值
		selectorBean = new SelectorBean("", "", "", "", "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// The view is inflated only once, so a second onCreateView call returns the same tree
		// instead of a fresh one.
		if (view == null) {
			view = this.inflater.inflate(R.layout.fragment_housekeeping_right_first,
					null);
		}
		// A reused view can still be attached to its old parent, and returning it while attached
		// would throw an IllegalStateException when it is added again; this removes every child of
		// that parent, not only this view.
		ViewGroup group = (ViewGroup) view.getParent();
		if (group != null) {
			group.removeAllViewsInLayout();
		}
		// 初始化控件
		initView();
		return view;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		scrollViewFirst = (ScrollView) view.findViewById(R.id.sv_first);
		listViewSeconde = (ListView) view.findViewById(R.id.listview_selector);
		tvArea = (TextView) view.findViewById(R.id.tv_area);
		tvWorkTime = (TextView) view.findViewById(R.id.tv_work_time);
		tvNative = (TextView) view.findViewById(R.id.tv_place);
		tvAge = (TextView) view.findViewById(R.id.tv_age);

		btCommit = (Button) view.findViewById(R.id.button_commit);

		rlArea = (RelativeLayout) view.findViewById(R.id.rl_area);
		rlWorkTime = (RelativeLayout) view.findViewById(R.id.rl_worktime);
		rlNativePlace = (RelativeLayout) view
				.findViewById(R.id.rl_native_place);
		rlAge = (RelativeLayout) view.findViewById(R.id.rl_age);
		// 添加监听器
		btCommit.setOnClickListener(this);
		rlArea.setOnClickListener(this);
		rlWorkTime.setOnClickListener(this);
		rlNativePlace.setOnClickListener(this);
		rlAge.setOnClickListener(this);
	}

	/**
	 * Must run after onCreateView, because the TextView and ScrollView fields are assigned only in
	 * initView. The empty ids mean no filter and match the "不限" labels set below.
	 */
	public void setNetData(String cityId) {
		this.myCityId = cityId;
		// 设置侧边栏的默认值
		selectorBean.setAge("");
		selectorBean.setAreaid("");
		selectorBean.setCityid("");
		selectorBean.setProvinceid("");
		selectorBean.setWorktime("");
		// 更新控件上的默认值
		tvArea.setText("不限");
		tvWorkTime.setText("不限");
		tvNative.setText("不限");
		tvAge.setText("不限");
		scrollViewFirst.setVisibility(View.VISIBLE);

	}

	@Override
	public void onClick(View v) {
		// Each filter row opens its own list in listViewSeconde, and the commit button sends the
		// current selection.
		switch (v.getId()) {
		// 提交数据
		case R.id.button_commit:
			commitData();
			break;
		// 年龄
		case R.id.rl_age:
			upDataAgeListView();
			break;
		// 城区
		case R.id.rl_area:
			getAreaList();
			break;
		// 籍贯
		case R.id.rl_native_place:
			upDataprovinceListview();
			break;
		// 做工时间
		case R.id.rl_worktime:
			upDataWorkTimeListView();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交
	 */
	private void commitData() {
		((HouseKeepingActivity) getActivity()).getHouseMainListFragment()
				.updata(myCityId, selectorBean);
		((HouseKeepingActivity) getActivity()).closeDrawerLayout();
	}

	/**
	 * 年龄
	 */
	private void upDataAgeListView() {
		// Flag 4 makes getView cast each item to AgeData. In the click handler, row 0 stores an
		// empty age (no filter) but still uses that row's name as the label; row 2 stores
		// myAgeList.get(2).age.
		cityAdapter = new CityAdapter(myAgeList, 4);
		listViewSeconde.setAdapter(cityAdapter);
		scrollViewFirst.setVisibility(View.GONE);

		// listViewSeconde has one click listener at a time, so each list sets its handler together
		// with its adapter; otherwise a click would run the previous list's handler against the
		// wrong data.
		listViewSeconde.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					selectorBean.setAge("");
				} else {
					selectorBean.setAge(myAgeList.get(position).age);
				}
				tvAge.setText(myAgeList.get(position).name);
				scrollViewFirst.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 工作时长
	 */
	private void upDataWorkTimeListView() {
		// Same pattern as the age list, using flag 5 and WorkTimeData; row 0 clears worktime.
		cityAdapter = new CityAdapter(myWorkTimeList, 5);
		listViewSeconde.setAdapter(cityAdapter);
		scrollViewFirst.setVisibility(View.GONE);

		listViewSeconde.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					selectorBean.setWorktime("");
				} else {
					selectorBean.setWorktime(myWorkTimeList.get(position).time);
				}
				tvWorkTime.setText(myWorkTimeList.get(position).name);
				scrollViewFirst.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 籍贯省份列表
	 */
	private void upDataprovinceListview() {
		// Province clicks have no row-0 case: any row sets provinceid and starts the city request,
		// and the scroll view stays hidden until a city is picked or the request fails.
		cityAdapter = new CityAdapter(myNativeList, 2);
		listViewSeconde.setAdapter(cityAdapter);
		scrollViewFirst.setVisibility(View.GONE);

		listViewSeconde.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 查询城市
				selectorBean.setProvinceid(myNativeList.get(position).id);
				myProvinceId = myNativeList.get(position).id;
				upDataCityListView();
			}
		});
	}

	/**
	 * 选择市列表
	 */
	protected void upDataCityListView() {
		// The URL is the shop server address, a colon, the port, then the path and query.
		StringBuffer buffer = new StringBuffer();
		buffer.append(UrlConstants.getShopServerUrl()).append(":")
				.append(UrlConstants.getShopServerPort())
				.append("/appInterface.php?m=houseservice&s=search_condition" + "&version=3.0");
		// The body comes from getCityCommtidata, so myProvinceId must be set before this call, as
		// the province click handler does.
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				buffer.toString(), getCityCommtidata(),
				CityResponseListener(), errorListener());
		executeRequest(request);
	}

	/**
	 * Sends the current city together with the province chosen in the native-place list; on an
	 * exception the method returns null instead of a body.
	 */
	private JSONObject getCityCommtidata() {
		JSONObjectUtil commitObject = new JSONObjectUtil();
		try {
			commitObject.put("cityid", myCityId);
			commitObject.put("provinceid", myProvinceId);
			return commitObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private Response.Listener<JSONObject> CityResponseListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// A result of "0" means success: the whole response is parsed with Gson and
					// only native_city is used. "1" shows the server message, and any other value
					// does nothing.
					if ("0".equals(response.getString("result"))) {
						Gson gson = new Gson();
						NetSelectDataBean bean = gson.fromJson(
								response.toString(), NetSelectDataBean.class);
						myCityList = bean.native_city;
						upDataCityListView(myCityList);
					} else if ("1".equals(response.getString("result"))) {
						Toast.makeText(getActivity(),
								response.getString("message"), Toast.LENGTH_SHORT)
						.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
	}

	/**
	 * Shared by both requests. Showing the scroll view again keeps the user from being stuck on a
	 * hidden first level when a list cannot load.
	 */
	@Override
	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				scrollViewFirst.setVisibility(View.VISIBLE);
				showErrortoast();
				dismissdialog();
			}
		};
	}

	/**
	 * The scroll view is not hidden here because the province step already hid it. Row 0 clears
	 * both province and city, which drops the native-place filter; any other row keeps the
	 * province id set earlier and adds that city's id.
	 */
	protected void upDataCityListView(final List<NetSelectDataBean.CityData> list) {
		cityAdapter = new CityAdapter(list, 3);
		listViewSeconde.setAdapter(cityAdapter);

		listViewSeconde.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					selectorBean.setProvinceid("");
					selectorBean.setCityid("");
				} else {
					selectorBean.setCityid(list.get(position).id);
				}
				scrollViewFirst.setVisibility(View.VISIBLE);
				tvNative.setText(list.get(position).name);
			}
		});
	}

	/**
	 * 获取城区列表
	 */
	private void getAreaList() {
		// Uses the same endpoint as the city request, but the body from getSelectCommtidata.
		StringBuffer buffer = new StringBuffer();
		buffer.append(UrlConstants.getShopServerUrl()).append(":")
				.append(UrlConstants.getShopServerPort())
				.append("/appInterface.php?m=houseservice&s=search_condition" + "&version=3.0");
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				buffer.toString(), getSelectCommtidata(),
				SelectCommitResponseListener(), errorListener());
		executeRequest(request);
	}

	/**
	 * The province id sent here is a fixed string, not myProvinceId, so the area list does not
	 * depend on the native-place choice.
	 */
	private JSONObject getSelectCommtidata() {
		JSONObjectUtil commitObject = new JSONObjectUtil();
		try {
			commitObject.put("cityid", myCityId);
			commitObject.put("provinceid", "19");
			return commitObject;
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
					if ("0".equals(response.getString("result"))) {
						Gson gson = new Gson();
						NetSelectDataBean bean = gson.fromJson(
								response.toString(), NetSelectDataBean.class);
						// Areas are read from the response's province field as ProvinceData.
						myProvinceList = bean.province;
						upDataListView(myProvinceList);
					} else if ("1".equals(response.getString("result"))) {
						Toast.makeText(getActivity(),
								response.getString("message"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Though generic, the click handler casts every item to ProvinceData, so the list passed here
	 * must hold that type, which matches flag 1.
	 */
	protected <T> void upDataListView(final List<T> list) {
		cityAdapter = new CityAdapter<T>(list, 1);

		listViewSeconde.setAdapter(cityAdapter);
		scrollViewFirst.setVisibility(View.GONE);

		listViewSeconde.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The first entry sends an empty area id, the same convention as the age list.
				if (position != 0) {
					selectorBean.setAreaid(((NetSelectDataBean.ProvinceData) list.get(position)).id);
				} else {
					selectorBean.setAreaid("");
				}
				scrollViewFirst.setVisibility(View.VISIBLE);
				tvArea.setText(((NetSelectDataBean.ProvinceData) list.get(position)).name);
			}
		});
	}

	/**
	 * Holds whichever adapter listViewSeconde currently shows; each list switch replaces it.
	 */
	private CityAdapter cityAdapter;

	/**
	 * One adapter serves all five lists. flag decides which bean class each item is cast to before
	 * its name is shown, so the flag must match the list's element type or getView throws a
	 * ClassCastException.
	 */
	public class CityAdapter<T> extends BaseAdapter {
		List<T> list;
		int flag;

		/**
		 * @param list
		 *            ：要显示的数据列表
		 * @param flag
		 *            ：1是城区，2是籍贯省份，3是籍贯城市，4是年龄，5是工作时长
		 */
		public CityAdapter(List<T> list, int flag) {
			this.list = list;
			this.flag = flag;
		}

		@Override
		public int getCount() {
			// A null list, for example a missing argument, gives an empty list instead of an
			// exception.
			if (list == null) {
				return 0;
			}
			return list.size();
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
			// A new row is inflated on every call and convertView is not reused; each row shows
			// only the item's name.
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.list_item, null);
			TextView textView = (TextView) view.findViewById(R.id.listtext);
			// A flag outside 1 to 5 leaves the row text as the layout sets it.
			switch (flag) {
			case 1:
				textView.setText(((NetSelectDataBean.ProvinceData) list.get(position)).name);
				break;
			case 2:
				textView.setText(((CategoryBean.NativeList) list.get(position)).name);
				break;
			case 3:
				textView.setText(((NetSelectDataBean.CityData) list.get(position)).name);
				break;
			case 4:
				textView.setText(((NetSelectDataBean.AgeData) list.get(position)).name);
				break;
			case 5:
				textView.setText(((NetSelectDataBean.WorkTimeData) list.get(position)).name);
				break;

			}

			return view;
		}

	}
}
