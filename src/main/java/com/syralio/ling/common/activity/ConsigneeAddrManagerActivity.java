/*
 * Shows the user's delivery addresses fetched from the shop server and lets the user add, edit,
 * delete or pick one; the picked ConsigneeVo is returned to the caller with RESULT_OK. onCreate
 * binds the views, then initData reads the user_id extra and starts loadConsigneeList. All three
 * network calls go through executeRequest with a success listener from
 * loadConsigneeSuccessListener, whose request code decides how the JSON is handled; the shared
 * errorListener only closes the progress dialog. Picking an address, or returning from the
 * add/edit screen with a saved address, sends a set-default request and finishes without waiting
 * for its reply.
 */
package com.syralio.ling.common.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.common.adapter.ConsigneeAdapter;
import com.syralio.ling.fastdelivery.vo.ConsigneeVo;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址管理
 * 
 */

public class ConsigneeAddrManagerActivity extends VolleyBaseActivity implements View.OnClickListener {
	/**
	 * Built on the first delete and reused. Each showing replaces the confirm button's tag, so the
	 * tag always holds the address the user is deleting now.
	 */
	Dialog delGoodsDialog;
	/**
	 * The same list instance is handed to the adapter and is changed only in place (clear, addAll,
	 * remove) followed by a notify, so the adapter keeps seeing current data.
	 */
	List<ConsigneeVo> consigneeList;
	ConsigneeAdapter consigneeAdapter;
	ListView lv_consignee;
	/**
	 * Id returned by the add/edit screen. While it is set, the next list load selects the entry
	 * with this id instead of displaying the list.
	 */
	public String saveAddId;
	//用户ID
	String userId;
	
	/**
	 * Request code for the add/edit screen; onActivityResult checks only resultCode, not this
	 * value.
	 */
	public static final int CONSIGNEE_REQUEST = 1009;
	/**
	 * These are not Android request codes; they are passed to loadConsigneeSuccessListener to pick
	 * the response branch.
	 */
	public static final int LOAD_CONSIGNEE_LIST = 12365;
	public static final int SET_DEFAULT_CONSIGNEE = 12366;
	public static final int DEL_CONSIGNEE_INFO = 12367;
	public static final String USER_ID = "user_id";
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_consignee_manager);
		initView();
		initData();
	}
	
	public void initView(){
		TextView tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("收货人信息");
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_add_consignee).setOnClickListener(this);
		lv_consignee = (ListView)findViewById(R.id.lv_consignee);
	}
	
	public void initData(){
		userId = getIntent().getStringExtra(USER_ID);
		consigneeList = new ArrayList<ConsigneeVo>();
		 consigneeAdapter = new ConsigneeAdapter(mContext, consigneeList);
		consigneeAdapter.setConsigneeUpdate(new ConsigneeAdapter.IConsigneeUpdate() {
			
			@Override
			public void editConsignee(ConsigneeVo consigneeVo) {
				Intent intent = new Intent(ConsigneeAddrManagerActivity.this, ConsigneeAddrUpdateActivity.class);
				intent.putExtra("userId",userId);
				intent.putExtra("save_model", "edit");
				intent.putExtra("consigneeVo", consigneeVo);
				startActivityForResult(intent, CONSIGNEE_REQUEST);
			}
			
			@Override
			public void deleteConsignee(ConsigneeVo consigneeVo) {
				showDelGoodsDialog("地址删除", "你确定要删除此收货地址吗?", consigneeVo);
			}

			@Override
			public void selectConsignee(ConsigneeVo vo) {
				// The chosen address is written into this activity's launching intent, which is
				// returned as the result. The set-default request is only queued before finish()
				// runs.
				getIntent().putExtra("consigneeVo", vo);
				Tools tool = new Tools(ConsigneeAddrManagerActivity.this, "nearbySetting");
				String shopUserId = tool.getValue("shopUserId");
				setDefaultConsignee(shopUserId, vo.getId());
				setResult(RESULT_OK, getIntent());
				finish();
			}
		});
		lv_consignee.setAdapter(consigneeAdapter);
		// finish() only schedules closing; execution continues, so the list request below is still
		// sent with the empty id.
		if(TextUtils.isEmpty(userId)){
			finish();
		}
		loadConsigneeList(userId);
	}
	
	public void showDelGoodsDialog(String title,String content,ConsigneeVo vo) {
		View view = null;
		// The view and its sizing are set up only on first use. Later calls only refresh the
		// texts, listeners and confirm tag.
		if (delGoodsDialog == null) {
			view = LayoutInflater.from(this).inflate(R.layout.dialog_meg, null);
			delGoodsDialog = new Dialog(this,R.style.loading_dialog);
			delGoodsDialog.setCancelable(true);
			delGoodsDialog.setCanceledOnTouchOutside(true);
			// Dialog width is screen width minus 80dp converted by Utils.dip2px. For example, if
			// that conversion gives 240px on a 1080px-wide screen, the width is 840px; the height
			// stays wrap_content.
			int dw = mSession.getWidth() - Utils.dip2px(ConsigneeAddrManagerActivity.this, 80);
			int dh = mSession.getHeight();
			int padding = Utils.dip2px(ConsigneeAddrManagerActivity.this, 96);
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dw,LinearLayout.LayoutParams.WRAP_CONTENT);
			
			delGoodsDialog.setContentView(view, lp);
			padding = Utils.dip2px(ConsigneeAddrManagerActivity.this, 10);
			view.setPadding(padding, padding, padding, padding);
			
		}
		TextView tv_title = (TextView)delGoodsDialog.findViewById(R.id.tv_msg_title);
		TextView tv_content = (TextView)delGoodsDialog.findViewById(R.id.tv_msg_content);
		Button btn_msg_confirm = (Button)delGoodsDialog.findViewById(R.id.btn_msg_confirm);
		Button btn_msg_cancel = (Button)delGoodsDialog.findViewById(R.id.btn_msg_cancel);
		btn_msg_cancel.setOnClickListener(this);
		btn_msg_cancel.setVisibility(View.VISIBLE);
		// onClick reads the address back from this tag to know which entry to delete.
		btn_msg_confirm.setTag(vo);
		tv_title.setText(title);
		tv_content.setText(content);
		btn_msg_confirm.setOnClickListener(this);
		delGoodsDialog.show();
	}
	/**
	 * 获取收货人信息列表
	 * @param userId
	 */
	public void loadConsigneeList(String userId){
		// Either listener closes this progress dialog when the request ends.
		showprocessdialog();
		StringBuffer orderUrl = new StringBuffer(UrlConstants.getShopPrefixAndPortUrl());
		orderUrl.append("/appInterface.php?m=user&s=getMyAddress&version=3.0");
		JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
		// The body uses the registered mobile, page 1 and the community code, all read from the
		// nearbySetting preferences. If a put throws, the request is still sent with the fields
		// added so far.
		try {
			Tools tool = new Tools(mContext, "nearbySetting");
			String name = tool.getValue("registerMobile");
			jsonObjectUtil.put("uname", name);
			jsonObjectUtil.put("page", "1");
			jsonObjectUtil.put("cell_id", tool.getValue("smallCommunityCode"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("请求条件", "URL:" + orderUrl + ",param:" + jsonObjectUtil.toString());
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				orderUrl.toString(), jsonObjectUtil,
				loadConsigneeSuccessListener(LOAD_CONSIGNEE_LIST,""), errorListener());
		executeRequest(request);
	}
	/**
	 * 设置默认
	 * @param userid
	 * @param addressId
	 */
	public void setDefaultConsignee(String userid,String addressId){
		// Sends the address id with the shop user id stored in preferences. A successful response
		// is not acted on.
		showprocessdialog();
		// The URL is built from the server address, ":" and the port, rather than from the
		// combined prefix used by loadConsigneeList.
		StringBuffer orderUrl = new StringBuffer(UrlConstants.getShopServerUrl());
		orderUrl.append(":");
		orderUrl.append(UrlConstants.getShopServerPort());
		orderUrl.append("/apkInterface.php?m=service&s=address");
		JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
		try {
			jsonObjectUtil.put("action", "mo_addr");
			// The user id sent is read from preferences here, not taken from the userid argument.
			Tools tools = new Tools(ConsigneeAddrManagerActivity.this,"nearbySetting");
			String id = tools.getValue("shopUserId");
			jsonObjectUtil.put("userid", id);
			jsonObjectUtil.put("controll", "address");
			jsonObjectUtil.put("address_id", addressId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("请求条件", "URL:" + orderUrl.toString() + ",param:" + jsonObjectUtil.toString());
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				orderUrl.toString(), jsonObjectUtil,
				loadConsigneeSuccessListener(SET_DEFAULT_CONSIGNEE,""), errorListener());
		executeRequest(request);
	}
	/**
	 * 删除收货地址
	 */
	public void delConsigneeList(String userId,String addrId){
		showprocessdialog();
		StringBuffer orderUrl = new StringBuffer(UrlConstants.getShopServerUrl());
		orderUrl.append(":");
		orderUrl.append(UrlConstants.getShopServerPort());
		// Posts to the same path as the list load, with only the address id in the body.
		orderUrl.append("/appInterface.php?m=user&s=getMyAddress&version=3.0");
		JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
		try {
			jsonObjectUtil.put("id", addrId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("请求条件", "URL:" + orderUrl.toString() + ",param:" + jsonObjectUtil.toString());
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				orderUrl.toString(), jsonObjectUtil,
				loadConsigneeSuccessListener(DEL_CONSIGNEE_INFO,addrId), errorListener());
		executeRequest(request);
	}
	/**
	 * Failed requests close the progress dialog and show no message to the user.
	 */
	@Override
	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissdialog();
			}
		};
	}
	
	/**
	 * Every response first closes the progress dialog. A result of "0" counts as success and
	 * requestCode picks the branch; any other result shows the server's message, except for
	 * set-default.
	 */
	public Response.Listener<JSONObject> loadConsigneeSuccessListener(final int requestCode, final String addrId) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				dismissdialog();
				// optString returns an empty string when "result" is missing, so a reply without
				// it is treated as a failure.
				if ("0".equals(response.optString("result"))) {
					switch (requestCode) {
					case LOAD_CONSIGNEE_LIST:
						// The entries are parsed into a separate list, so the visible list changes
						// only once parsing finishes.
						ArrayList<ConsigneeVo> newList = new ArrayList<ConsigneeVo>();
						JSONArray dataArray = response.optJSONArray("list");
						if(dataArray != null){
							JSONObject data;
							for (int i = 0; i < dataArray.length(); i++) {
								data = dataArray.optJSONObject(i);
								ConsigneeVo consigneeVo = new ConsigneeVo();
								consigneeVo.setId(data.optString("id"));
								consigneeVo.setProvinceId(data.optString("provinceid"));
								consigneeVo.setCityId(data.optString("cityid"));
								consigneeVo.setDistrictId(data.optString("areaid"));
								consigneeVo.setHouseNo(data.optString("houseNo"));
								consigneeVo.setName(data.optString("name"));
								consigneeVo.setArea(data.optString("area"));
								consigneeVo.setAddress(data.optString("address"));
								consigneeVo.setMobile(data.optString("mobile"));
								consigneeVo.setIsDefault(data.optString("flag"));
								// When the just-saved address appears, it is selected as in
								// selectConsignee and the activity finishes. Returning here leaves
								// the displayed list untouched.
								if(!AbStrUtil.isEmpty(saveAddId) && saveAddId.equals(consigneeVo.getId())){
									getIntent().putExtra("consigneeVo", consigneeVo);
									Tools tool = new Tools(ConsigneeAddrManagerActivity.this, "nearbySetting");
									String shopUserId = tool.getValue("shopUserId");
									setDefaultConsignee(shopUserId, consigneeVo.getId());
									setResult(RESULT_OK, getIntent());
									finish();
									return;
								}
								newList.add(consigneeVo);
							}
						}
						// Replacing the contents in place keeps the adapter's reference valid.
						consigneeList.clear();
						consigneeList.addAll(newList);
						consigneeAdapter.notifyDataSetChanged();
						break;
					case SET_DEFAULT_CONSIGNEE:
						break;
					case DEL_CONSIGNEE_INFO:
						ToastUtils.showToast(mContext, "删除成功");
						// Only the first entry with a matching id is removed: deleting id "7" from
						// [5, 7, 9] leaves [5, 9]. If nothing matches, the toast still shows and
						// the list stays as it is.
						for(int i = 0;i < consigneeList.size();i++){
							if(addrId != null && addrId.equals(consigneeList.get(i).getId())){
								consigneeList.remove(i);
								consigneeAdapter.notifyDataSetChanged();
								break;
							}
						}
						break;
					}
				}else if(SET_DEFAULT_CONSIGNEE != requestCode){
					ToastUtils.showToast(mContext, response.optString("message"));
				}
			}
		};
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_add_consignee:
			Intent intent = new Intent(ConsigneeAddrManagerActivity.this, ConsigneeAddrUpdateActivity.class);
			intent.putExtra("userId",userId);
			startActivityForResult(intent, CONSIGNEE_REQUEST);
			break;
		case R.id.btn_msg_confirm:
			if (delGoodsDialog != null) {
				delGoodsDialog.dismiss();
			}
			// The tag set in showDelGoodsDialog identifies the address. Without a ConsigneeVo tag,
			// the dialog just closes.
			if(v.getTag() != null && v.getTag() instanceof ConsigneeVo){
				ConsigneeVo consigneeVo = (ConsigneeVo)v.getTag();
				delConsigneeList(userId,consigneeVo.getId());
			}
			break;
		case R.id.btn_msg_cancel:
			if (delGoodsDialog != null) {
				delGoodsDialog.dismiss();
			}
			break;
		}
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both add and edit return here. A returned consigneeVo with an id is selected at once.
		// Otherwise the list reloads, and a returned addrId, kept in saveAddId, makes that reload
		// select the matching entry.
		if(resultCode == RESULT_OK){
			if(data != null){
				saveAddId =  data.getStringExtra("addrId");
			}
			// data may be null even with RESULT_OK; in that case saveAddId keeps its old value and
			// only the reload runs.
			ConsigneeVo consigneeVo = data != null ? (ConsigneeVo) data.getSerializableExtra("consigneeVo") : null;
			if(consigneeVo != null && !AbStrUtil.isEmpty(consigneeVo.getId())){
				// The returned intent itself is forwarded as this activity's result, carrying the
				// selected address.
				data.putExtra("consigneeVo", consigneeVo);
				Tools tool = new Tools(ConsigneeAddrManagerActivity.this, "nearbySetting");
				String shopUserId = tool.getValue("shopUserId");
				setDefaultConsignee(shopUserId, consigneeVo.getId());
				setResult(RESULT_OK, data);
				finish();
			}else{
				loadConsigneeList(userId);
			}
		}
	}
}
