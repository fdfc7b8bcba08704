/*
 * Shows a paged, filterable list of service staff for one city and category. Category tabs are
 * built from the titleList argument. A tab change, pull-down or updata call resets page to 1 and a
 * pull-up advances it, and every path calls getDataFromNet, which POSTs the page, city, category
 * and SelectorBean filters as JSON. The response listener replaces or extends personList depending
 * on page, turns off pull-up after the last page and refreshes the adapter; a failed request rolls
 * page back.
 */
package com.syralio.ling.housekeeeping.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseFragment;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.housekeeeping.activity.HousekeepingDetailActivity;
import com.syralio.ling.housekeeeping.bean.CategoryBean;
import com.syralio.ling.housekeeeping.bean.PersonItemBean;
import com.syralio.ling.housekeeeping.bean.PersonListData;
import com.syralio.ling.housekeeeping.bean.SelectorBean;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.UrlConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 家政首页：顶部按分类切换，下方为本城市该分类的服务人员（按侧栏筛选条件查询，上下拉刷新、翻页）
 */
public class HouseMainListFragment extends VolleyBaseFragment {

	private View view;
	private RadioGroup rgHouseClass;
	private TextView txEmptyMessage;
	private PullToRefreshListView myListView;
	private MyListViewAdapter listViewAdapter;
	private List<CategoryBean.CatListInfo> titleList;
	/**
	 * Rows shown by the adapter; page 1 replaces this list with a new one, and later pages append
	 * to it.
	 */
	private List<PersonListData> personList = new ArrayList<>();
	private String cityId;
	private String catId = "";
	private SelectorBean selectorBean = new SelectorBean("", "", "", "", "");
	/**
	 * page is the page last requested; totalpage is the page count from the last successful
	 * response.
	 */
	private int page = 1, totalpage = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Requires arguments holding the serialized category list under "titleList" and the city
		// id under "cityid".
		titleList = (List<CategoryBean.CatListInfo>) bundle.getSerializable("titleList");
		cityId = bundle.getString("cityid");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_housekeeping_list, null);
		initView();
		// The first page loads as soon as the view exists, using the first category chosen in
		// initView.
		getDataFromNet();
		return view;
	}

	private void initView() {
		rgHouseClass = (RadioGroup) view.findViewById(R.id.rg_house_class);
		txEmptyMessage = (TextView) view.findViewById(R.id.tx_empty_message);
		myListView = (PullToRefreshListView) view.findViewById(R.id.listview_housekeeping);
		// 每个分类一个标签，默认选中第一个
		for (int i = 0; titleList != null && i < titleList.size(); i++) {
			RadioButton rb = new RadioButton(getActivity());
			// Generated ids let the RadioGroup track which button is checked, while the category
			// id is kept in the tag.
			rb.setId(View.generateViewId());
			rb.setButtonDrawable(null);
			rb.setBackgroundResource(R.drawable.house_class_tab);
			rb.setPadding(dp2Px(getActivity(), 14), 0, dp2Px(getActivity(), 14), 0);
			rb.setTextColor(getResources().getColorStateList(R.color.house_class_text));
			rb.setText(titleList.get(i).cat);
			rb.setTag(titleList.get(i).catid);
			rgHouseClass.addView(rb, new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			if (i == 0) {
				// The checked-change listener is attached only after this loop, so checking the
				// first tab here sets catId without firing a second request.
				rb.setChecked(true);
				catId = titleList.get(i).catid;
			}
		}
		rgHouseClass.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each tab switch takes the category id from the checked button's tag and restarts
				// at page 1.
				catId = (String) group.findViewById(checkedId).getTag();
				page = 1;
				getDataFromNet();
			}
		});
		listViewAdapter = new MyListViewAdapter();
		myListView.setAdapter(listViewAdapter);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表首行是下拉刷新的提示行
				Intent intent = new Intent(getActivity(), HousekeepingDetailActivity.class);
				intent.putExtra("personId", personList.get(position - 1).id);
				startActivity(intent);
			}
		});
		myListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 1;
				getDataFromNet();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// page is advanced before the request; the error listener undoes this on failure,
				// so the next pull-up asks for the same page again.
				page = page + 1;
				getDataFromNet();
			}
		});
	}

	/**
	 * 换城市、城区或提交筛选后，从第一页重新查询
	 */
	public void updata(String cityId, SelectorBean selectorBean) {
		this.cityId = cityId;
		this.selectorBean = selectorBean;
		page = 1;
		getDataFromNet();
	}

	private void getDataFromNet() {
		// The URL joins the shop server host and port from UrlConstants with the fixed list
		// endpoint path.
		StringBuffer url = new StringBuffer();
		url.append(UrlConstants.getShopServerUrl()).append(":").append(UrlConstants.getShopServerPort());
		url.append("/appInterface.php?m=houseservice&s=house_pro_list&version=3.0");
		executeRequest(new JsonObjectRequest(Request.Method.POST, url.toString(), getCommtidata(),
				CommitResponseListener(), errorListener()));
	}

	private JSONObject getCommtidata() {
		JSONObjectUtil jsonObject = new JSONObjectUtil();
		try {
			// The page number is sent as a string like every other field, and empty filter strings
			// are sent as they are.
			jsonObject.put("page", String.valueOf(page));
			jsonObject.put("city_id", cityId);
			jsonObject.put("class_id", catId);
			jsonObject.put("age", selectorBean.getAge());
			jsonObject.put("areaid", selectorBean.getAreaid());
			jsonObject.put("provinceid", selectorBean.getProvinceid());
			jsonObject.put("cityid", selectorBean.getCityid());
			jsonObject.put("worktime", selectorBean.getWorktime());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return jsonObject;
	}

	private Response.Listener<JSONObject> CommitResponseListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				PersonItemBean bean = new Gson().fromJson(response.toString(), PersonItemBean.class);
				// The spinner stops and both pull directions are re-enabled before the result is
				// checked, so the list stays usable when the server reports a failure.
				myListView.onRefreshComplete();
				myListView.setMode(PullToRefreshBase.Mode.BOTH);
				if ("0".equals(bean.result)) {
					// Page 1 starts a fresh list, so a refresh or new filter drops the earlier
					// rows instead of appending to them.
					if (page == 1) {
						personList = new ArrayList<>();
					}
					if (bean.list != null) {
						personList.addAll(bean.list);
					}
					// For example, total_pages "3" turns off pull-up on page 3 and leaves only
					// pull-down, while on page 2 both directions remain.
					totalpage = Integer.parseInt(bean.total_pages);
					if (totalpage <= page) {
						myListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
					}
					// The empty message shows only when no rows are held at all, not when a later
					// page comes back empty.
					txEmptyMessage.setVisibility(personList.isEmpty() ? View.VISIBLE : View.GONE);
					listViewAdapter.notifyDataSetChanged();
				} else if ("1".equals(bean.result)) {
					// With result "1" the server's message is shown and the rows already listed
					// stay as they are.
					Toast.makeText(getActivity(), bean.message, Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	@Override
	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Steps page back so that page is requested again on the next pull-up; page 1
				// stays at 1.
				if (page > 1) {
					page = page - 1;
				}
				myListView.onRefreshComplete();
				showErrortoast();
			}
		};
	}

	class MyListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return personList.size();
		}

		@Override
		public Object getItem(int position) {
			return personList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows reuse convertView, and every field is set again each time so a reused row
				// shows only the current person.
				convertView = View.inflate(getActivity(), R.layout.item_listview_housekeeping, null);
			}
			PersonListData item = personList.get(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(item.name);
			((TextView) convertView.findViewById(R.id.tv_age)).setText(item.age + "岁");
			((TextView) convertView.findViewById(R.id.tv_place)).setText(item.area);
			((TextView) convertView.findViewById(R.id.tv_price)).setText(item.price);
			((TextView) convertView.findViewById(R.id.tv_work_time)).setText(item.worktime);
			PictureHelper.showPictureWithRectangular(getActivity(), (ImageView) convertView.findViewById(R.id.img_item), item.pic);
			return convertView;
		}
	}
}
