/*
 * Base for adapters that send their own Volley requests, tagged with the adapter itself, and share
 * one progress dialog and a network-error toast.
 */
package com.syralio.ling.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.BaseAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.volley.VolleyRequestManager;

/**
 * 自己发请求的列表适配器基类：请求以适配器为标签（可用 VolleyRequestManager.cancelAll(this) 取消），另有进度框与出错提示
 */
public abstract class VolleyBaseAdapter extends BaseAdapter {

	private ProgressDialog mProgressDialog;

	protected void executeRequest(JsonObjectRequest request) {
		VolleyRequestManager.addRequest(request, this);
	}

	/**
	 * The listener only hides the progress dialog; a caller that wants the toast calls
	 * showErrortoast itself.
	 */
	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissdialog();
			}
		};
	}

	public void showprocessdialog(Context context) {
		// The dialog is built once with the first context passed in, and later calls reuse it
		// whatever context they give.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setMessage("加载中...");
		}
		mProgressDialog.show();
	}

	public void dismissdialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public void showErrortoast(Context context) {
		ToastUtils.showToast(context, "网络异常，请稍后重试");
	}
}
