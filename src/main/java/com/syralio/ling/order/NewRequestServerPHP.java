/*
 * Sends order actions (cancel and buyer receipt confirmation) to the same order_search endpoint
 * used for listing. Each is a POST whose body holds act, order_id and the stored mobile number.
 * getInstance creates one shared instance on first use and returns it afterwards, and each public
 * method builds its body and queues it through the inherited executeRequest. On a "0" result the
 * listener shows the server message and calls RefreshUI on the given context, so callers must pass
 * a NewOrderTypeActivity; on any other result only the message is shown.
 */
package com.syralio.ling.order;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.order.Vo.OrderVo;
import com.syralio.ling.order.fragment.TotalOrderFragment;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.volley.VolleyErrorHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 操作订单服务器接口
 */
public class NewRequestServerPHP extends VolleyBaseActivity {

	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static NewRequestServerPHP ser;

	public static NewRequestServerPHP getInstance(){
		if(ser == null){
			ser = new NewRequestServerPHP();
		}
		return ser;
	}

	/*      -----     取消订单      ------       */
	//请求服务器取消订单
	public void RequestServerForCancal(Activity context,OrderVo orderVo){
		final StringBuffer url = new StringBuffer();
		url.append(UrlConstants.getShopServerUrl()).append(":")
				.append(UrlConstants.getShopServerPort()).append("/appInterface.php?m=order&s=order_search&version=3.0");
		executeRequest(
				new JsonObjectRequest(Request.Method.POST, url.toString(), getCancalInfo(context,orderVo),cancalListener(context), errorListener(context)));
	}
	/**
	 * Reads the mobile number from the "nearbySetting" store on each call, so every request
	 * carries the value saved at that moment.
	 */
	private JSONObject getCancalInfo(Context context,OrderVo orderVo){
		JSONObjectUtil json = new JSONObjectUtil();
		try {
			String orderId = orderVo.getOrderId();
			Tools tools = new Tools(context.getApplicationContext(),"nearbySetting");
			String registerMobile = tools.getValue("registerMobile");
			json.put("act", "cancel");
			json.put("order_id", orderId);
			json.put("user", registerMobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	private Response.Listener<JSONObject> cancalListener(final Activity context){
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// The cast on success requires context to be a NewOrderTypeActivity; any other
				// Activity throws ClassCastException here.
				if(response.has("result")&&"0".equals(response.optString("result"))){
					ToastUtils.showToast(context, response.optString("message"));
					((NewOrderTypeActivity)context).RefreshUI();
				}else{
					ToastUtils.showToast(context,response.optString("message"));
				}
			}
		};
	}
	protected Response.ErrorListener errorListener(final Context mContext) {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// VolleyErrorHelper turns the error into a message, which is shown with the
				// caller's context rather than this instance's.
				String msg = VolleyErrorHelper.getMessage(error,mContext);
				showErrortoast(mContext, msg);
				dismissdialog();
				dismissdialog();
			}
		};
	};

	/*      -----     确认收货      ------       */
	public void RequestServerForConfirmReceipt(Context context,OrderVo orderVo){
		final StringBuffer url = new StringBuffer();
		url.append(UrlConstants.getShopServerUrl()).append(":")
				.append(UrlConstants.getShopServerPort()).append("/appInterface.php?m=order&s=order_search&version=3.0");
		executeRequest(
				new JsonObjectRequest(Request.Method.POST, url.toString(), getConfirmReceiptInfo(context,orderVo),ConfirmReceiptListener(context), errorListener(context)));
	}
	private JSONObject getConfirmReceiptInfo(Context context,OrderVo orderVo){
		JSONObjectUtil json = new JSONObjectUtil();
		try {	

			// Same body shape as the cancel request, differing only in the act value.
			String orderId = orderVo.getOrderId();
			Tools tools = new Tools(context.getApplicationContext(),"nearbySetting");
			String registerMobile = tools.getValue("registerMobile");
			json.put("act", "buyer_confirm");
			json.put("order_id", orderId);
			json.put("user", registerMobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	private Response.Listener<JSONObject> ConfirmReceiptListener(final Context context){
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// As with cancel, success reloads the list through RefreshUI, so context must be a
				// NewOrderTypeActivity.
				if(response.has("result")&&"0".equals(response.optString("result"))){
					ToastUtils.showToast(context, response.optString("message"));
					((NewOrderTypeActivity)context).RefreshUI();
				}else{
					ToastUtils.showToast(context,response.optString("message"));
				}
			}
		};
	}

}
