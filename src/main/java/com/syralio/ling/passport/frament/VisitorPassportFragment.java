/*
 * Fragment for creating, listing and deleting visitor passes. Each onCreateView calls initData,
 * which opens the local database, shows the cached pass list, requests the user's rooms, syncs the
 * visitor count and loads page 1 from the server. The form collects a name, a count, an end time
 * and a room. Confirm validates and posts it, and a successful response resets the form and
 * reloads page 1. Pull-to-refresh pages the list through the shared curPage, and page 1 results
 * replace the local cache. A long press opens a delete dialog whose confirm button carries the
 * pass id as its tag, so onClick can send the delete and then reload.
 */
package com.syralio.ling.passport.frament;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseFragment;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.passport.PassportActivity;
import com.syralio.ling.passport.adapter.PropertyAdapterTwo;
import com.syralio.ling.passport.adapter.VisitorPassportAdapter;
import com.syralio.ling.passport.vo.VisitorPassportVo;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.AbViewUtil;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener for the form controls and both delete-dialog buttons, and as item
 * listener for the room dialog's list, so onClick dispatches by view id and onItemClick by adapter
 * type.
 */
public class VisitorPassportFragment extends VolleyBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	/**
	 * Root view kept across onCreateView calls, so it is inflated and wired only once.
	 */
	private View view;
	public  static VisitorPassportFragment fragment;
	
	/* 当前显示的页数 **/
	private int curPage;

	/**
	 * Preference store "nearbySetting", read for userId, userType, registerMobile and the default
	 * newRoomCode.
	 */
	Tools tools;
	/**
	 * Local database holding the cached first page of passes.
	 */
	FinalDb finalDb;

	private LinearLayout ll_list;

	private LayoutInflater inflater;
	private RelativeLayout rlValidTime;
	private RelativeLayout rlVisitorTenement;

	private ImageView ivAdd;
	private ImageView ivSubtract;
	private EditText etVisitorName;

	private TextView tvValidTime;
	private TextView tvVisitorTenement;
	private TextView tvVisitorNumber;
	private Button btnConfirm;

	private PullToRefreshListView pullToRefreshListView;

	/**
	 * propertyArray is filled by the room-list response. checkedProperty is the chosen room, and
	 * while it stays empty checkedData rejects submission.
	 */
	Dialog propertyDialog;
	JSONArray propertyArray = new JSONArray();
	JSONObject checkedProperty = new JSONObject();

	/**
	 * List shown by the adapter: page-1 data replaces it and the next page is appended to it.
	 */
	List<VisitorPassportVo> passportList;
	
	/**默认访客数量**/
	private int visitorNumber = 1;

	VisitorPassportAdapter passportAdapter;
	PropertyAdapterTwo propertyAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		this.inflater = inflater;
		// Only the first call inflates and wires views; later calls reuse them with their
		// listeners.
		if(null==view){
	        view = inflater.inflate(R.layout.fragment_visitor_passport, null);
	        initView();
		}
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
		// Runs on every onCreateView, so each re-creation re-reads the cache and re-requests rooms
		// and page 1.
		initData();
        return view;
	}
	
	public void initView() {

		// 有效期
		rlValidTime = (RelativeLayout) view.findViewById(R.id.rl_valid_time);
		//物业
		rlVisitorTenement = (RelativeLayout) view.findViewById(R.id.rl_visitor_tenement);
		// 增加
		ivAdd= (ImageView) view.findViewById(R.id.iv_add);
		// 减少
		ivSubtract= (ImageView) view.findViewById(R.id.iv_subtract);
		// 访客姓名
		etVisitorName= (EditText) view.findViewById(R.id.et_visitor_name);
		// 有效期
		tvValidTime= (TextView) view.findViewById(R.id.tv_valid_time);
		// 物业
		tvVisitorTenement= (TextView) view.findViewById(R.id.tv_visitor_tenement);
		//访客数量
		tvVisitorNumber = (TextView) view.findViewById(R.id.tv_visitor_number);


		btnConfirm = (Button) view.findViewById(R.id.btn_confirm);

		//通行证列表
		pullToRefreshListView= (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);

		rlValidTime.setOnClickListener(this);
		rlVisitorTenement.setOnClickListener(this);
		ivAdd.setOnClickListener(this);
		ivSubtract.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);

		ll_list = (LinearLayout) view.findViewById(R.id.ll_list);
		// Deferred until ll_list is laid out, so getHeight returns its measured height and the
		// list is sized to fill it.
		ll_list.post(new Runnable() {

			@Override
			public void run() {
				ViewGroup.LayoutParams layoutParams = pullToRefreshListView.getLayoutParams();
				layoutParams.height = ll_list.getHeight();
				pullToRefreshListView.setLayoutParams(layoutParams);
			}
		});

		// Pull-down resets to page 1. Pull-up asks for curPage+1 but leaves curPage alone, which
		// only advances when refreshListUI accepts the response.
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				curPage = 1;
				loadPassportList(curPage);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				loadPassportList(curPage+1);
			}

		});
	}
	public void initData(){
        tools = new Tools(getActivity(), "nearbySetting");
		// Opens database version 20; the upgrade callback is empty.
		finalDb = FinalDb.create(getActivity(),  "CloudCity.db", true,20, new FinalDb.DbUpdateListener() {
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		});

		//读取本地缓存的通行证列表

		List<VisitorPassportVo>  passportVos = finalDb.findAll(VisitorPassportVo.class);
		// On first call curPage is still 0, so refreshListUI treats cached rows as page 1, sets
		// curPage to 1 and rewrites the cache with them.
		refreshListUI(curPage,passportVos);
		initPropertyData();
		// Makes the count label and subtract button match visitorNumber.
		changeBuyCount(visitorNumber);
		curPage = 1;
		loadPassportList(curPage);
	}
	
	@Override
	public void onClick(View v){
		// Casts the host to PassportActivity, so this fragment must be attached to that activity.
		PassportActivity ac =  (PassportActivity)getActivity();
		switch (v.getId()) {
				case R.id.rl_valid_time:
					// The activity's popup writes the chosen end time into tvValidTime.
					ac.initPopuptWindow(v,tvValidTime);
					AbViewUtil.colseVirtualKeyboard(getActivity());
					break;
				case R.id.rl_visitor_tenement:
					AbViewUtil.colseVirtualKeyboard(getActivity());
					this.showPropertyDialog(propertyArray, "请选择物业");
					break;
				case R.id.iv_add:
					this.changeBuyCount(visitorNumber + 1);
					break;
				case R.id.iv_subtract:
					this.changeBuyCount(visitorNumber - 1);
					break;
				// These two ids belong to the delete dialog's buttons, wired in the three-string
				// showPropertyDialog.
				case R.id.btn_msg_cancel:
					this.closeDeleteDialog();
					break;
				case R.id.btn_msg_confirm:
					this.closeDeleteDialog();
					// The tag holds the pass id set when the delete dialog was last shown.
					if (v.getTag() != null){
						this.deleteVisitorPassport(v.getTag().toString());
					}
					break;
				case R.id.btn_confirm:
					createVisitorPassport();
					break;
				default:
					break;
		}
	}

	/**提交之前数据的校验**/
	public boolean checkedData() {

		// Checks run in order and stop at the first failure, each showing its own toast, so the
		// user sees one message at a time.
		if (TextUtils.isEmpty(etVisitorName.getText().toString())) {
			ToastUtils.showToast(getActivity(),R.string.visitor_name1);
			return false;
		}
		if (!AbStrUtil.isNumberLetter(etVisitorName.getText().toString())) {
			ToastUtils.showToast(getActivity(),"不支持表情和特殊字符");
			return false;
		}
		// changeBuyCount never sets visitorNumber below 1.
		if (visitorNumber < 1) {
			ToastUtils.showToast(getActivity(),R.string.visitor_num1);
			return false;
		}
		if (AbStrUtil.isEmpty(tvValidTime.getText().toString())) {
			ToastUtils.showToast(getActivity(),"请选择有效时间");
			return false;
		}
		// checkValidTime shows its own toast when the time is too far ahead.
		if (!checkValidTime(tvValidTime.getText().toString())) {
			return false;
		}
		if (checkedProperty == null || checkedProperty.length() == 0) {
			ToastUtils.showToast(getActivity(),R.string.visitor_property);
			return false;
		}
		return true;
	}

	/**检测有效时间在三天之内**/
	public boolean checkValidTime(String estimateTime) {
		boolean isSucess = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm");
		try {
			// An unparsable string leaves the result false without a toast.
			Date date1 = sdf.parse(estimateTime);
			// 减去now就是时间间隔。
			long millisecond = date1.getTime() - new Date().getTime();
			// 259200000 ms is 3 × 24 × 3600 × 1000, i.e. three days. A time 2 days ahead gives
			// about 172800000 and passes; a past time gives a negative difference and also passes.
			if (millisecond < 259200000L) {
				isSucess = true;
			} else {
				if (millisecond > 259200000L) {
					ToastUtils.showToast(getActivity(), R.string.visitor_valid_time);
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return isSucess;
	}

	public void createVisitorPassport() {
		if (!checkedData()) { return; }
		String url = UrlConstants.getPropertyPrefixAndPortUrl() + "/mobileInterface/visitor/visitorPass/savePass";
		// The body is built now from the current form; failures go to the base class's
		// errorListener.
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, visitorPassData(),createPassportListener(),errorListener());
		executeRequest(request);
	}

	public JSONObject visitorPassData() {
		JSONObjectUtil js = new JSONObjectUtil();
		try {
			js.put("userId",tools.getValue("userId"));
			js.put("visitorName",etVisitorName.getText().toString());
			js.put("visitNumber",String.valueOf(visitorNumber));
			// Both room fields take the selected room's newRoomCode. The community code comes from
			// newSmallCommunityCode, and all numbers are sent as strings.
			js.put("roomCode",checkedProperty.optString("newRoomCode"));
			js.put("newRoomCode",checkedProperty.optString("newRoomCode"));
			js.put("smallCommunityCode",checkedProperty.optString("newSmallCommunityCode"));
			js.put("userType",tools.getValue("userType"));
			js.put("visitTimeEnd",tvValidTime.getText().toString());
			js.put("visitToProperty",tvVisitorTenement.getText().toString());
			js.put("mobile",tools.getValue("registerMobile"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return js;
	}

	private Response.Listener<JSONObject> createPassportListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// A "result" of "0" marks success; otherwise the server's message is shown.
				if("0".equals(response.optString("result"))){
					Log.d("返回数据",response.toString());
					// The assignment inside setText resets the field and the label to 1 together.
					tvVisitorNumber.setText(String.valueOf(visitorNumber = 1));
					tvValidTime.setText("");
					etVisitorName.setText("");
					// Restores the default room rather than leaving none selected.
					resetSelectProperty();
					//生成之后重新调接口取一遍数据
					curPage = 1;
					loadPassportList(curPage);
				} else {
					ToastUtils.showToast(getActivity(),response.optString("message"));
				}
			}
		};
	}

	public void resetSelectProperty() {

		// Returns while rooms are not loaded; HouseAdressListener calls this again once they
		// arrive.
		if (propertyArray == null || propertyArray.length() == 0) {
			return;
		} else {
			for (int i = 0; i < propertyArray.length(); i++) {
				JSONObject property = propertyArray.optJSONObject(i);
				if (property != null){
					// Selects the room whose newRoomCode matches the stored default. If several
					// match, the last wins; if none, the previous selection stays.
					if (tools.getValue("newRoomCode").equals(property.optString("newRoomCode"))){
						checkedProperty = property;
						tvVisitorTenement.setText(checkedProperty.optString("smallCommunityName")+checkedProperty.optString("roomName"));
					}
				}
			}
		}

	}

	/**选择物业**/
	public void showPropertyDialog(JSONArray jsonArray, String title) {
		ListView lv_select_area = null;
		// Dialog is built once and reused, with width equal to screen width minus 80dp.
		if (propertyDialog == null) {
			int dialogWidth = mSession.getWidth() - Utils.dip2px(getActivity(), 80);

			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View rootView = inflater.inflate(R.layout.dialog_select_area, null);

			lv_select_area = (ListView) rootView.findViewById(R.id.lv_select_area);
			lv_select_area.setOnItemClickListener(this);
			inflater = LayoutInflater.from(getActivity());
			propertyDialog = new Dialog(getActivity(), R.style.loading_dialog);
			propertyDialog.setCancelable(true);
			propertyDialog.setCanceledOnTouchOutside(true);

			// 设置布局
			ViewGroup.LayoutParams params = rootView.getLayoutParams();

			if (params != null) {
				params.width = dialogWidth;
			}

			// The LayoutParams class is matched to the root view's type.
			if (rootView instanceof LinearLayout) {
				params = new LinearLayout.LayoutParams(dialogWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			} else if (rootView instanceof RelativeLayout) {
				params = new RelativeLayout.LayoutParams(dialogWidth,ViewGroup.LayoutParams.MATCH_PARENT);
			} else if (rootView instanceof TableLayout) {
				params = new TableLayout.LayoutParams(dialogWidth,ViewGroup.LayoutParams.MATCH_PARENT);
			} else if (rootView instanceof ViewGroup) {
				params = new ViewGroup.LayoutParams(dialogWidth,ViewGroup.LayoutParams.MATCH_PARENT);
			}

			propertyDialog.setContentView(rootView, params);
		}

		// On later calls the list is looked up inside the reused dialog.
		if (lv_select_area == null) {
			lv_select_area = (ListView) propertyDialog.findViewById(R.id.lv_select_area);
		}

		TextView dialogTitle = (TextView) propertyDialog.findViewById(R.id.tv_msg_title);
		dialogTitle.setText(title);

		// First call creates the adapter; later calls swap in the given array and refresh.
		if (propertyAdapter == null) {
			propertyAdapter = new PropertyAdapterTwo(jsonArray, getActivity());
			lv_select_area.setAdapter(propertyAdapter);
		} else {
			propertyAdapter.setPropertyArray(jsonArray);
			propertyAdapter.notifyDataSetChanged();
		}

		// Toggles: calling while the dialog is showing dismisses it.
		if (!propertyDialog.isShowing()) {
			propertyDialog.show();
		} else {
			propertyDialog.dismiss();
		}

	}

	public void closePropertyDialog() {
		// Does nothing when the dialog was never built or is already hidden.
		if (propertyDialog != null) {
			if (propertyDialog.isShowing()) {
				propertyDialog.dismiss();
			}
		}
	}

	//通行证列表的请求参数
	public JSONObject getPassportData(int page){
		// Pages hold 10 passes, and page numbers start at 1 as pull-down uses.
		JSONObjectUtil js= new JSONObjectUtil();
		try {
			js.put("userId",tools.getValue("userId"));
			js.put("indexPage",String.valueOf(page));
			js.put("pageSize",String.valueOf(10));
			return js;
		} catch (Exception e) {
			e.printStackTrace();
			// Returns null when building the body throws.
			return null;
		}
	}

	/**加载通行证列表**/
	public void loadPassportList(final int page) {

		String url = UrlConstants.getPropertyPrefixAndPortUrl() + "/mobileInterface/visitor/visitorPass/listPass";
		// The error path ends the refresh animation and restores BOTH mode so either pull works
		// again. curPage is untouched, so a failed pull-up retries the same page.
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, getPassportData(page),passportListener(page),new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				pullToRefreshListView.onRefreshComplete();
				pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				showErrortoast();
				dismissdialog();
			}
		});
		executeRequest(request);
	}

	private Response.Listener<JSONObject> passportListener(final int page) {
		return new Response.Listener<JSONObject>(){
			@Override
			public void onResponse(JSONObject response) {
				// The refresh ends before the result check, so the spinner stops on server-side
				// failure as well.
				pullToRefreshListView.onRefreshComplete();
				pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				if("0".equals(response.optString("result"))){
					try {
						// A missing "list" throws into the catch below, leaving the shown list
						// unchanged.
						JSONArray jsonArray = response.getJSONArray("list");
						List<VisitorPassportVo> passportVos = new ArrayList<VisitorPassportVo>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.optJSONObject(i);
							VisitorPassportVo passportVo = new VisitorPassportVo();
							// Maps server keys onto the value object: status from "State", QR
							// image from twoDimensionImgUrl, share data from title,
							// twoDimensionDescUrl and passContent.
							passportVo.setVisitorId(jsonObject.optString("id"));
							passportVo.setPassportStatus(jsonObject.optString("State"));
							passportVo.setTwodimensionCode(jsonObject.optString("twoDimensionImgUrl"));
							passportVo.setVisitorName(jsonObject.optString("visitorName"));
							passportVo.setVisitorNumber(jsonObject.optString("visitNumber"));
							passportVo.setVisitorTenement(jsonObject.optString("visitToProperty"));
							passportVo.setVisitorValidTime(jsonObject.optString("visitTimeEnd"));
							passportVo.setVisitorShareTitle(jsonObject.optString("title"));
							passportVo.setVisitorSharePath(jsonObject.optString("twoDimensionDescUrl"));
							passportVo.setVisitorShareContent(jsonObject.optString("passContent"));

							passportVos.add(passportVo);
						}
						// Passing the page lets refreshListUI choose between replacing and
						// appending.
						refreshListUI(page,passportVos);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showToast(getActivity(),response.optString("message"));
				}
			}
		};
	};

	public void initPropertyData(){
		// Rooms come from the BCP server and port, not the pass service's prefix.
		String url = UrlConstants.getBcpServerUrl() + ":" + UrlConstants.getBcpServerPort() + "/mobileInterface/user/myRoom/list";
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, getHouseAdress(),HouseAdressListener(),errorListener());
		executeRequest(request);
	}

	public JSONObject getHouseAdress(){
		JSONObjectUtil js = new JSONObjectUtil();
		try{
			js.put("userId", tools.getValue("userId"));
			return js;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	/**获取房屋列表后返回**/
	private Response.Listener<JSONObject> HouseAdressListener() {
		return new Response.Listener<JSONObject>(){
			@Override
			public void onResponse(JSONObject response) {
				try {
					Tools tools = new Tools(getActivity(), "nearbySetting");
					// No result check is made. A missing "list" throws into the catch and keeps
					// the old array.
					propertyArray = response.getJSONArray("list");
					resetSelectProperty();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	};

	/**刷新页面**/
	public void refreshListUI(int page,List<VisitorPassportVo> passportVos) {
		// Example: curPage 1 and page 1 replaces the list. curPage 1 and page 2 matches 1 == 2-1,
		// so it appends and sets curPage to 2. A response for page 2 arriving when curPage is 3
		// changes nothing, but the adapter is still refreshed.
		if(curPage == page && ((curPage == 1)||(curPage == 0))){
			curPage = 1;
			passportList = passportVos;
			if(passportList!=null){
				// Clears then re-saves every row, so the cache holds only the latest first page.
				finalDb.deleteAll(VisitorPassportVo.class);
				for(int i = 0;i<passportList.size();i++){
					finalDb.save(passportList.get(i));
				}
			}
		}else if(curPage == page -1){
			curPage = page;
			passportList.addAll(passportVos);
		}
		// The first call creates the adapter and configures the list once; later calls only hand
		// over the list.
		if(passportAdapter==null){
			passportAdapter = new VisitorPassportAdapter(getActivity(), passportList);
			pullToRefreshListView.setAdapter(passportAdapter);
			ListView listView = pullToRefreshListView.getRefreshableView();
			listView.setDivider(null);
			listView.setDividerHeight(0);
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
												@Override
												public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
													// Subtracts one because the pull-to-refresh list's
													// header row takes position 0.
													VisitorPassportVo passportVo = passportList.get(i-1);
													if (passportVo != null){
														if (!AbStrUtil.isEmpty(passportVo.getVisitorId())){
															// Opens the delete confirmation with this pass's id.
															showPropertyDialog("删除","确认删除这条访客通行证信息?",passportVo.getVisitorId());
														}
													}
													return false;
												}
											}
			);
			passportAdapter.setCallBack(new VisitorPassportAdapter.IVisitorPassportCallBack() {
				@Override
				public void ShareVisitorPassport(VisitorPassportVo visitorPassportVo) {
					PassportActivity activity = (PassportActivity)getActivity();
					SHARE_MEDIA[] display = {SHARE_MEDIA.SMS, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ};
				}
			});
		}else{
			passportAdapter.setVisitorPassportVos(passportList);;
			passportAdapter.notifyDataSetChanged();
		}
	}

	public void changeBuyCount(int count) {
		// Reads the label before changing it, to compare against "1".
		String visitorNumber = tvVisitorNumber.getText().toString();
        // Clamps at a minimum of 1 with no upper bound. Example: count 0 leaves 1 and disables
        // subtract; count 3 shows 3 and enables both buttons.
        if (count <= 1){
			if (!"1".equals(visitorNumber)){
				this.visitorNumber = 1;
				tvVisitorNumber.setText(String.valueOf(1));
			}
			ivSubtract.setEnabled(false);
		}else{
			this.visitorNumber = count;
			tvVisitorNumber.setText(String.valueOf(count));
			ivSubtract.setEnabled(true);
			ivAdd.setEnabled(true);
		}
	}

	/**
	 * Delete confirmation dialog, built lazily by the three-string showPropertyDialog overload.
	 */
	Dialog deleteDialog;

	/**
	 * 显示删除确认对话框
	 *
	 * @param title       标题
	 * @param msgContent  提示内容
	 * @param id          要删除的通行证id
	 */
	public void showPropertyDialog(String title,String msgContent,String id) {
		// Built once with the same width rule as the room dialog.
		if (deleteDialog == null) {
			int dialogWidth = mSession.getWidth() - Utils.dip2px(getActivity(), 80);

			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View rootView = inflater.inflate(R.layout.dialog_meg_confirm, null);
			deleteDialog = new Dialog(getActivity(), R.style.loading_dialog);
			deleteDialog.setCancelable(true);
			// Back can cancel, but a touch outside does not.
			deleteDialog.setCanceledOnTouchOutside(false);

			// 设置布局
			ViewGroup.LayoutParams params = rootView.getLayoutParams();

			if (params != null) {
				params.width = dialogWidth;
			}

			if (rootView instanceof LinearLayout) {
				params = new LinearLayout.LayoutParams(dialogWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			} else if (rootView instanceof RelativeLayout) {
				params = new RelativeLayout.LayoutParams(dialogWidth,ViewGroup.LayoutParams.MATCH_PARENT);
			} else if (rootView instanceof TableLayout) {
				params = new TableLayout.LayoutParams(dialogWidth,ViewGroup.LayoutParams.MATCH_PARENT);
			} else if (rootView instanceof ViewGroup) {
				params = new ViewGroup.LayoutParams(dialogWidth,ViewGroup.LayoutParams.MATCH_PARENT);
			}

			deleteDialog.setContentView(rootView, params);
		}

		TextView dialogTitle = (TextView) deleteDialog.findViewById(R.id.tv_msg_title);
		TextView dialogContent = (TextView) deleteDialog.findViewById(R.id.tv_msg_content);
		Button btncan = (Button) deleteDialog.findViewById(R.id.btn_msg_cancel);
		dialogTitle.setText(title);
		dialogContent.setText(msgContent);
		Button btnmycon = (Button) deleteDialog.findViewById(R.id.btn_msg_confirm);
		dialogTitle.setText(title);
		dialogContent.setText(msgContent);
		btncan.setOnClickListener(this);
		btnmycon.setOnClickListener(this);
		// Each call replaces the tag, so confirm deletes the most recently long-pressed pass.
		btnmycon.setTag(id);
		// Unlike the room dialog, this never toggles closed.
		if (!deleteDialog.isShowing()) {
			deleteDialog.show();
		}
	}

	/**
	 * Called before either dialog button's action runs.
	 */
	public void closeDeleteDialog() {
		if (deleteDialog != null) {
			if (deleteDialog.isShowing()) {
				deleteDialog.dismiss();
			}
		}
	}

	public JSONObject deleteVisitorData(String id) {
		Tools tools = new Tools(getActivity(), "nearbySetting");
		JSONObjectUtil js = new JSONObjectUtil();
		try {
			// The delete body carries only the pass id.
			js.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return js;
	}

	/**删除访客通行证**/
	public void deleteVisitorPassport(String id) {
		String url = UrlConstants.getPropertyPrefixAndPortUrl() + "/mobileInterface/visitor/visitorPass/deletePass";
		// Failure handling matches the list load: the refresh ends, BOTH mode returns and the
		// error toast shows.
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, deleteVisitorData(id), delPassportListener(),new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				pullToRefreshListView.onRefreshComplete();
				pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				showErrortoast();
				dismissdialog();
			}
		});
		executeRequest(request);
	}

	private Response.Listener<JSONObject> delPassportListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				pullToRefreshListView.onRefreshComplete();
				pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				// On success page 1 is reloaded, so the deleted pass drops out of both the list
				// and the cache.
				if ("0".equals(response.optString("result"))) {
					//重新调接口取数据
					curPage = 1;
					loadPassportList(curPage);
				} else{
					ToastUtils.showToast(getActivity(),response.optString("message"));
				}
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Adapter adapter = parent.getAdapter();
		if (adapter != null) {
			// Only the room dialog's list uses PropertyAdapterTwo, so clicks from other lists are
			// ignored.
			if (adapter instanceof PropertyAdapterTwo) {
				if (propertyDialog != null) {
					// The dialog closes before the clicked room is read.
					propertyDialog.dismiss();
				}

				Object property = ((PropertyAdapterTwo)adapter).getItem(position);
				if (property != null && property instanceof JSONObject) {
					checkedProperty = (JSONObject) property;
					// Uses the same community-plus-room label as resetSelectProperty.
					tvVisitorTenement.setText(checkedProperty.optString("smallCommunityName")+checkedProperty.optString("roomName"));
				}
			}
		}
	}
}
