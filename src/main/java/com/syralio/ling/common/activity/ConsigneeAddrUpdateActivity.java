/*
 * An Android screen that lets a user add a new delivery address or edit an existing one, then
 * posts it to a shop server. Startup binds the form views and reads the launching intent: edit
 * mode fills the form from a passed ConsigneeVo, while add mode asks the server for the area of
 * the stored community and builds a fresh ConsigneeVo from the reply. Saving validates the fields,
 * merges them into that shared consigneeVo and posts it; on success the activity hands the object
 * and its address id back to its caller. A separate area request fills a list dialog that is built
 * once and reused.
 */
package com.syralio.ling.common.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.common.adapter.SelectAreaAdapter;
import com.syralio.ling.fastdelivery.vo.ConsigneeVo;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增/编辑收货地址
 */
public class ConsigneeAddrUpdateActivity extends VolleyBaseActivity implements
		View.OnClickListener {
	/**
	 * The two values accepted for the SAVE_MODEL extra; the chosen one is also sent to the server
	 * as the "action" field.
	 */
	public static final String SAVE_INSERT = "add";
	public static final String SAVE_UPDATE = "edit";
	public static final String SAVE_MODEL = "save_model";
	/**
	 * Intent extra key used both for the incoming ConsigneeVo in edit mode and for the saved
	 * object returned to the caller.
	 */
	public static final String CONSIGNEE_VO = "consigneeVo";
	public static final String LEVEL_PROVINCE = "levelProvince";
	public static final String LEVEL_CITY = "levelCity";
	public static final String LEVEL_DISTRICT = "levelDistrict";

	/**
	 * Normalised in initData to exactly SAVE_INSERT or SAVE_UPDATE, then read by refreshUI, the
	 * save request and the save reply.
	 */
	public String saveModel = "";
	/**
	 * In edit mode this comes from the intent; in add mode it stays null until the community-area
	 * reply arrives, and saving is refused while it is null.
	 */
	ConsigneeVo consigneeVo;
	EditText et_consignee;
	EditText et_consignee_phone;
	TextView tv_consignee_area;
	EditText et_consignee_addr;
	String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consignee_save);
		// initView must run first, because initData writes into the bound views through refreshUI
		// and the area reply.
		initView();
		initData();
	}
	public void initView() {
		et_consignee = (EditText) findViewById(R.id.et_consignee);
		et_consignee_phone = (EditText) findViewById(R.id.et_consignee_phone);
		tv_consignee_area = (TextView) findViewById(R.id.tv_consignee_area);
		et_consignee_addr = (EditText) findViewById(R.id.et_consignee_addr);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_save_consignee).setOnClickListener(this);
		
		
	}
	
	
	public void initData(){
		// Must be created before refreshUI or loadSmallCommunityArea, which read the community
		// name and code stored under "nearbySetting".
		tools = new Tools(mContext, "nearbySetting");
		
		userId = getIntent().getStringExtra("userId");
		// finish() only schedules the close, so the remaining setup below still runs.
		if(TextUtils.isEmpty(userId)){
			finish();
		}
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		saveModel = getIntent().getStringExtra(SAVE_MODEL);
		// Any other value, including a missing extra (null), falls back to add mode.
		if (SAVE_UPDATE.equals(saveModel)) {
			saveModel = SAVE_UPDATE;
		} else {
			saveModel = SAVE_INSERT;
		}
		if (SAVE_UPDATE.equals(saveModel)) {
			tv_title.setText("修改收货地址");
			consigneeVo = (ConsigneeVo) getIntent().getSerializableExtra(
					CONSIGNEE_VO);
			// Without the extra the form stays empty and consigneeVo stays null, so pressing save
			// does nothing.
			if (consigneeVo != null) {
				refreshUI(consigneeVo);
			}
		} else {
			tv_title.setText("新增收货地址");
			loadSmallCommunityArea();
		}
		
	}
	
	/**
	 * The area label is the area plus a space plus the community name. A saved address is the
	 * community name followed by the detail, so the detail is recovered by dropping that many
	 * leading characters, e.g. "SunGarden3-201" with name "SunGarden" (9 chars) gives "3-201"; the
	 * characters are not compared, and an address no longer than the name leaves the field
	 * untouched.
	 */
	public void refreshUI(ConsigneeVo consigneeVo){
		
		if (SAVE_UPDATE.equals(saveModel)) {
			
			et_consignee.setText(consigneeVo.getName());
			et_consignee_phone.setText(consigneeVo.getMobile());
		}
		
		String smallCommunityName = tools.getValue("smallCommunityName");
		String addr = consigneeVo.getAddress();
		
		tv_consignee_area.setText(consigneeVo.getArea()+" "+smallCommunityName);
		if (SAVE_UPDATE.equals(saveModel) && addr != null&&smallCommunityName!=null&&addr.length()>smallCommunityName.length()) {
			String detailAddr = addr.substring(smallCommunityName.length(), addr.length());
			et_consignee_addr.setText(detailAddr);
		}else if(SAVE_INSERT.equals(saveModel)){
		
			et_consignee_addr.setText("");
		}
		
		
		
	}
	
	/**
	 * Created on the first showAreaDialog call and kept for later calls, together with its
	 * adapter.
	 */
	Dialog areaDialog;
	SelectAreaAdapter areaAdapter;
	
	
	public void showAreaDialog(final String curArea,JSONArray areaArray,String title) {
		ListView lv_select_area = null;
		if (areaDialog == null) {
			// Dialog width is screen width minus 80dp, e.g. 1080px at density 3 gives 1080 - 240 =
			// 840px.
			int w = mSession.getWidth()-Utils.dip2px(ConsigneeAddrUpdateActivity.this, 80);
			View layout = getLayoutInflater().inflate(R.layout.dialog_select_area, null);
			lv_select_area = (ListView) layout.findViewById(R.id.lv_select_area);

			LayoutInflater inflater = LayoutInflater.from(mContext);
			areaDialog = new Dialog(mContext, R.style.loading_dialog);
			areaDialog.setCancelable(true);
			areaDialog.setCanceledOnTouchOutside(true);
			// A view inflated with a null parent usually has no layout params, so the branches
			// below build params matching the root's class; LinearLayout, RelativeLayout and
			// TableLayout are tested before the plain ViewGroup case.
			ViewGroup.LayoutParams lp = layout.getLayoutParams();
			if (lp != null) {
				lp.width = w;
			}
			ViewGroup.LayoutParams reallp = lp;
			if (layout instanceof LinearLayout) {
				reallp = new LinearLayout.LayoutParams(w,
						ViewGroup.LayoutParams.MATCH_PARENT);
			} else if (layout instanceof RelativeLayout) {
				reallp = new RelativeLayout.LayoutParams(w,
						ViewGroup.LayoutParams.MATCH_PARENT);
			} else if (layout instanceof TableLayout) {
				reallp = new TableLayout.LayoutParams(w,
						ViewGroup.LayoutParams.MATCH_PARENT);
			} else if (layout instanceof ViewGroup) {
				reallp = new ViewGroup.LayoutParams(w,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			areaDialog.setContentView(layout, reallp);
			
		}
		
		// On later calls the local was never set, so the list is looked up from the dialog's
		// content instead.
		if (lv_select_area == null) {
			lv_select_area = (ListView) areaDialog
					.findViewById(R.id.lv_select_area);
		}
		
		TextView tv_msg_title = (TextView) areaDialog.findViewById(R.id.tv_msg_title);
		tv_msg_title.setText(title);
		
		
		// The adapter is made once; later calls push the new list and current level into it and
		// refresh.
		if (areaAdapter == null) {
			areaAdapter =  new SelectAreaAdapter(areaArray, ConsigneeAddrUpdateActivity.this,curArea);
			lv_select_area
					.setAdapter(areaAdapter);
		} else {
			areaAdapter.setCurArea(curArea);
			areaAdapter.setAreaArray(areaArray);
			areaAdapter.notifyDataSetChanged();
		}

		// Avoids calling show() on a dialog that is already visible when the list is refreshed.
		if (!areaDialog.isShowing()){
			areaDialog.show();	
		} 
	}
	
	
	
	Tools tools = null;
	/**
	 * Posts the stored community code as "user"; communitySuccessListener turns the reply into the
	 * area label and a new consigneeVo.
	 */
	public void loadSmallCommunityArea(){
		StringBuffer sBuffer = new StringBuffer(
                UrlConstants.getShopServerUrl()).append(":")
                .append(UrlConstants.getShopServerPort())
                .append("/apkInterface.php?m=service&s=shop_addr");
		String url = sBuffer.toString();
		JSONObjectUtil params = new JSONObjectUtil();
		try {
			params.put("user", tools.getValue("smallCommunityCode"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("请求条件", "URL:"+url+",param:"+params.toString());
		JsonObjectRequest request = new JsonObjectRequest(Method.POST,
				url, params, communitySuccessListener(), errorListener());
		
		executeRequest(request);
	}
	
	public Listener<JSONObject> communitySuccessListener(){
		return new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				dismissdialog();
				// A "result" of "0" marks success; any other reply shows the server's message.
				if ("0".equals(response.optString("result"))) {
					JSONObject info = response.optJSONObject("info");
					
					// With no "info" object consigneeVo stays as it was, so in add mode saving
					// remains blocked.
					if(info==null){
						return;
					}
					// The new object carries only area text and region ids; name, phone and
					// address are filled in at save time.
					consigneeVo = new ConsigneeVo();
					
					StringBuffer sbuf = new StringBuffer();
					consigneeVo.setArea(info.optString("area"));
					consigneeVo.setProvinceId(info.optString("provinceid"));
					consigneeVo.setCityId(info.optString("cityid"));
					consigneeVo.setDistrictId(info.optString("areaid"));
					sbuf.append(info.optString("area"))
					.append(" ").append(tools.getValue("smallCommunityName"));
					
					tv_consignee_area.setText(sbuf.toString());
					
				}else {
					ToastUtils.showToast(mContext, response.optString("message"));
				}
			}
		};
	}
	
	
	
	/**
	 * The level is not sent; it is carried through to the reply listener and given to the dialog
	 * as its current area.
	 */
	public void loadAreaList(final String level,String areaId){
		
		
		
		StringBuffer sBuffer = new StringBuffer(
                UrlConstants.getShopServerUrl()).append(":")
                .append(UrlConstants.getShopServerPort())
                .append("/apkInterface.php?m=shop&s=district");
		String url = sBuffer.toString();
		JSONObjectUtil params = new JSONObjectUtil();
		try {
			params.put("areaid", areaId);
			params.put("controll", "district");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("请求条件", "URL:"+url+",param:"+params.toString());
		JsonObjectRequest request = new JsonObjectRequest(Method.POST,
				url, params, loadAreaSuccessListener(level), errorListener());
		
		executeRequest(request);
	}
	
	/**
	 * Checks run in order and the first failure shows its toast and returns false; the 30 limit
	 * counts Java chars of the detail text.
	 */
	public boolean checkData(){
		
		if(TextUtils.isEmpty(et_consignee.getText().toString())){
			ToastUtils.showToast(mContext, "请输入收货人信息");
			return false;
		}else if(!AbStrUtil.isNumberLetter(et_consignee.getText().toString())){
			ToastUtils.showToast(mContext, "收货人姓名不能有特殊字符");
			return false;
		}else if(TextUtils.isEmpty(et_consignee_phone.getText().toString())){
			ToastUtils.showToast(mContext, "请输入收货人手机号码");
			return false;
		}else if(!AbStrUtil.isMobileNo(et_consignee_phone.getText().toString())){
			ToastUtils.showToast(mContext, "手机号码格式不正确");
			return false;
		}else if(TextUtils.isEmpty(et_consignee_addr.getText().toString())){
			ToastUtils.showToast(mContext, "请输入详细地址");
			return false;
		}else if(et_consignee_addr.getText().toString().length() > 30){
			ToastUtils.showToast(mContext, "详细地址最长30个字");
			return false;
		}
		
		return true;
	}
	
	public void saveConsigneeInfo(String userId){
		// Also does nothing while consigneeVo is null, as in add mode before the area reply.
		if(!checkData() || consigneeVo == null){
			return;
		}
		consigneeVo.setName(et_consignee.getText().toString());
		consigneeVo.setTel(et_consignee_phone.getText().toString());
		// The one phone field fills both tel and mobile.
		consigneeVo.setMobile(et_consignee_phone.getText().toString());
		// Stored as community name plus detail, the form that refreshUI splits back apart.
		consigneeVo.setAddress(tools.getValue("smallCommunityName")+et_consignee_addr.getText().toString());
		
		showprocessdialog();
		
		StringBuffer sBuffer = new StringBuffer(
                UrlConstants.getShopServerUrl()).append(":")
                .append(UrlConstants.getShopServerPort())
                .append("/apkInterface.php?m=service&s=address");
		String url = sBuffer.toString();
		JSONObjectUtil params = new JSONObjectUtil();
		try {
			params.put("action", saveModel);
			params.put("controll", "address");
			params.put("userid", userId);
			params.put("community_code", tools.getValue("smallCommunityCode"));
			JSONObject addressInfo = new JSONObject();
			// Only an edit names the existing address id; an add lets the server assign one.
			if(SAVE_UPDATE.equals(saveModel)){
				addressInfo.put("address_id", consigneeVo.getId());
			}
			addressInfo.put("name", consigneeVo.getName());
			addressInfo.put("provinceid", consigneeVo.getProvinceId());
			addressInfo.put("cityid", consigneeVo.getCityId());
			addressInfo.put("areaid", consigneeVo.getDistrictId());
			addressInfo.put("address", consigneeVo.getAddress());
			addressInfo.put("tel", consigneeVo.getTel());
			addressInfo.put("mobile", consigneeVo.getMobile());
			addressInfo.put("default", "2");		
			params.put("addressInfo", addressInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("请求条件", "URL:"+url+",param:"+params.toString());
		JsonObjectRequest request = new JsonObjectRequest(Method.POST,
				url, params, saveConsigneeSuccessListener(), errorListener());
		
		executeRequest(request);
	}
	
	public Listener<JSONObject> saveConsigneeSuccessListener(){
		return new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				dismissdialog();
				if ("0".equals(response.optString("result"))) {
					ToastUtils.showToast(mContext, "保存成功");
					
					// The launching intent is reused as the result, so its original extras go back
					// to the caller too.
					Intent intent = getIntent();
					// Edit returns the existing id; add takes "addr_id" from the reply and sets it
					// only when non-empty.
					if(saveModel.equals(SAVE_UPDATE)){
						intent.putExtra("addrId", consigneeVo.getId());
					}else{
						if(!AbStrUtil.isEmpty(response.optString("addr_id"))){
							intent.putExtra("addrId", response.optString("addr_id"));
							consigneeVo.setId(response.optString("addr_id"));
						}
						
					}
					intent.putExtra(CONSIGNEE_VO, consigneeVo);
					setResult(RESULT_OK, intent);
					finish();
				}else {
					ToastUtils.showToast(mContext, response.optString("message"));
				}
			}
		};
	}
	
	
	public Listener<JSONObject> loadAreaSuccessListener(final String level){
		return new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				dismissdialog();
				if ("0".equals(response.optString("result"))) {
					
					// The level given to loadAreaList is passed on as the dialog's current area.
					showAreaDialog(level,response.optJSONArray("district"),"选择区域");
					
				}else {
					ToastUtils.showToast(mContext, response.optString("message"));
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		// Back closes without a result; save validates and posts; the area row starts a
		// province-level lookup with an empty area id.
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.btn_save_consignee:
			saveConsigneeInfo(userId);
			break;
		
		case R.id.ll_consignee_area:
			loadAreaList(LEVEL_PROVINCE,"");
			break;

		default:
			break;
		}

	}

}
