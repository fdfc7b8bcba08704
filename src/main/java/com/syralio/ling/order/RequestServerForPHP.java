/*
 * Sends order actions to the shop server without a screen of its own. A shared instance, created
 * on first use, posts cancel or confirm-receipt JSON to the order_search endpoint, and both
 * payloads carry the order id and the stored registerMobile user. Each reply shows the server
 * message, and on result "0" the shared TotalOrderFragment instance is asked to refresh. Transport
 * errors are turned into a message through VolleyErrorHelper and shown through the given context.
 */
package com.syralio.ling.order;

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
 * 请求服务帮助类
 */
public class RequestServerForPHP extends VolleyBaseActivity {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static RequestServerForPHP ser;

    public static RequestServerForPHP getInstance() {

        if (null == ser) {
            ser = new RequestServerForPHP();
        }

        return ser;
    }

    /**
     * 订单取消
     *
     * @param orderVo
     */
    public void RequestServerForCancal(Context context, OrderVo orderVo) {
        // Cancel and confirm receipt use the same endpoint; only the act field in the payload
        // tells them apart.
        StringBuffer sb = new StringBuffer();
        sb.append(UrlConstants.getShopServerUrl()).append(":").append(UrlConstants.getShopServerPort());
        sb.append("/appInterface.php?m=order&s=order_search&version=3.0");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, sb.toString(),
                getCancalInfo(context, orderVo), cancalListener(context), errorListener(context));

        executeRequest(request);
    }

    /**
     * Builds the cancel payload with act "cancel", the order id and the registered mobile read
     * from "nearbySetting".
     */
    private JSONObject getCancalInfo(Context context, OrderVo orderVo) {
        JSONObjectUtil json = new JSONObjectUtil();
        try {

            String mStrOrderId = orderVo.getOrderId();

            Tools tools = new Tools(context.getApplicationContext(), "nearbySetting");
            String mStrUserCode = tools.getValue("registerMobile");

            json.put("act", "cancel");
            json.put("order_id", mStrOrderId);
            json.put("user", mStrUserCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The server message is shown on success and failure alike; only result "0" refreshes the
     * order list.
     */
    private Response.Listener<JSONObject> cancalListener(final Context context) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.has("result") && "0".equals(response.optString("result"))) {

                    ToastUtils.showToast(context, response.optString("message"));

                    TotalOrderFragment.getInstant().RefreshUI();

                } else {
                    ToastUtils.showToast(context, response.optString("message"));
                }
            }
        };
    }

    /**
     * Uses the passed context to turn the Volley error into readable text before showing it.
     */
    protected Response.ErrorListener errorListener(final Context mContext) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = VolleyErrorHelper.getMessage(error, mContext);

                showErrortoast(mContext, errorMsg);
                dismissdialog();
                dismissdialog();
            }
        };
    }

    /**
     * 确认收货
     *
     * @param orderVo
     */
    public void RequestServerForConfirmReceipt(final Context context, OrderVo orderVo) {
        // Posts a buyer confirmation of receipt for the given order and shows the reply through
        // the given context.
        StringBuffer sb = new StringBuffer();
        sb.append(UrlConstants.getShopServerUrl()).append(":").append(UrlConstants.getShopServerPort());
        sb.append("/appInterface.php?m=order&s=order_search&version=3.0");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, sb.toString(),
                getConfirmReceiptInfo(context, orderVo), ConfirmReceiptListener(context), errorListener(context));

        executeRequest(request);
    }

    /**
     * Same fields as the cancel payload but with act "buyer_confirm".
     */
    private JSONObject getConfirmReceiptInfo(Context context, OrderVo orderVo) {
        JSONObjectUtil json = new JSONObjectUtil();
        try {

            String mStrOrderId = orderVo.getOrderId();

            Tools tools = new Tools(context.getApplicationContext(), "nearbySetting");
            String mStrUserCode = tools.getValue("registerMobile");

            json.put("act", "buyer_confirm");
            json.put("order_id", mStrOrderId);
            json.put("user", mStrUserCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private Response.Listener<JSONObject> ConfirmReceiptListener(final Context context) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // On result "0" the message is shown and the shared order list fragment reloads;
                // any other result only shows the message.
                if (response.has("result") && "0".equals(response.optString("result"))) {

                    ToastUtils.showToast(context, response.optString("message"));

                    TotalOrderFragment.getInstant().RefreshUI();

                } else {
                    ToastUtils.showToast(context, response.optString("message"));
                }
            }
        };
    }
}
