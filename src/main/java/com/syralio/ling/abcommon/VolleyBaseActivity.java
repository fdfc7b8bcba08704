/*
 * Base screen that activities extend to get the shared Session, Volley requests tied to the
 * screen's life, one reusable progress dialog, error toasts and a background audio upload.
 * onCreate registers the screen in a static list that finishAll uses to close the whole stack, and
 * onDestroy unregisters it, cancels its requests and dismisses the dialog. Request replies arrive
 * in requestSuccess and requestError, which only dismiss the dialog, so subclasses override them,
 * call super, and branch on the tag.
 */
package com.syralio.ling.abcommon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.Session;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.HttpUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.volley.VolleyErrorHelper;
import com.syralio.ling.volley.VolleyRequestManager;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面基类：会话、网络请求、进度框与提示
 */
public class VolleyBaseActivity extends FragmentActivity implements OnClickListener, RequestListener<JSONObject> {

	/** 打开着的页面，用于 finishAll */
	private static final List<Activity> activities = new ArrayList<>();

	/**
	 * Same object as this, set in onCreate; kept for inner classes and helpers that want a
	 * Context.
	 */
	protected Activity mContext;
	protected Session mSession;
	protected ProgressDialog mProgressDialog;
	protected AlertDialog mAlertDialog;
	/**
	 * Created with the screen on the main thread, so posted work runs on the UI thread.
	 */
	protected Handler mHandler = new Handler();
	/** 待上传的录音文件 */
	protected String audioPath;
	/** 上传成功的录音：本地路径与服务器编号 */
	protected String mAudioPath;
	/**
	 * Written only on the UI thread after a successful upload.
	 */
	private String mAudioId;
	private ProgressDialog mUploadProcessdialog;
	/** false 时本页不记入页面列表（如启动页） */
	private boolean flag = true;

	/**
	 * Must be called before super.onCreate, because onCreate reads flag once to decide
	 * registration.
	 */
	protected void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mSession = Session.get(this);
		if (flag) {
			activities.add(this);
		}
	}

	@Override
	protected void onDestroy() {
		activities.remove(this);
		// Requests added through executeRequest are tagged with this screen, so their callbacks
		// stop once it is gone.
		VolleyRequestManager.cancelAll(this);
		dismissdialog();
		super.onDestroy();
	}

	public static void finishAll() {
		// Iterates over a copy so the static list can change while screens finish; isFinishing
		// avoids finishing a screen twice.
		for (Activity activity : new ArrayList<>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Screens finishing now still call remove in onDestroy, which is then a no-op.
		activities.clear();
	}

	protected void executeRequest(JsonObjectRequest request) {
		VolleyRequestManager.addRequest(request, this);
	}

	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissdialog();
				// An empty message from VolleyErrorHelper falls back to the generic network toast
				// inside showErrortoast.
				showErrortoast(VolleyErrorHelper.getMessage(error, mContext));
			}
		};
	}

	/** 请求结束（成功或失败）时关闭进度框 */
	protected void errorListener2() {
		dismissdialog();
	}

	public void showprocessdialog() {
		showprocessdialog(true);
	}

	public void showprocessdialog(boolean cancelable) {
		// A screen that is going away has no window left to host a dialog, so the call is dropped.
		if (isFinishing()) {
			return;
		}
		// Created once and reused; only cancelability changes between calls.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("加载中...");
		}
		mProgressDialog.setCancelable(cancelable);
		mProgressDialog.show();
	}

	public void dismissdialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public void showErrortoast() {
		ToastUtils.showToast(this, "网络异常，请稍后重试");
	}

	public void showErrortoast(String msg) {
		ToastUtils.showToast(this, TextUtils.isEmpty(msg) ? "网络异常，请稍后重试" : msg);
	}

	public void showErrortoast(Context context, String msg) {
		ToastUtils.showToast(context, TextUtils.isEmpty(msg) ? "网络异常，请稍后重试" : msg);
	}

	protected void enterActivityWithFinish(Intent intent) {
		startActivity(intent);
		finish();
	}

	protected void enterAtivityNotFinish(Intent intent) {
		startActivity(intent);
	}

	protected void exitActivity() {
		finish();
	}

	public Tools getTools(Context context) {
		return new Tools(context, Session.PREFS);
	}

	/** 是否已登录 */
	public boolean isLogin() {
		return !TextUtils.isEmpty(mSession.getUserId());
	}

	/** 向服务器确认登录状态，结果以 ACTION_CHECK_LOGIN 回调 requestSuccess */
	public void isOnLine() {
		WizardAPI.checkLogin(mContext, mSession.getUserId(), this);
	}

	/** 白底页头：深色标题、右侧文字与返回图标 */
	protected void setActivityHeaderStyle(HeaderBar bar) {
		findViewById(R.id.rl_header_bar).setBackgroundColor(getResources().getColor(R.color.white));
		bar.getTextViewTitle().setTextColor(Color.parseColor("#484848"));
		bar.getTextViewRight().setTextColor(Color.parseColor("#484848"));
		bar.getImageViewBack().setImageResource(R.drawable.ic_back);
		bar.getBackLeftDes().setText("");
	}

	/**
	 * 上传 audioPath 处的录音；进行中显示 getUploadProcessdialog()，结束时关闭它。
	 * 成功后 getmAudioPath() 为该文件路径，getmAudioId() 为服务器给的录音编号
	 */
	protected void startUploadAudio() {
		// Indeterminate and not cancelable, so the user waits until the upload thread reports
		// back.
		mUploadProcessdialog = ProgressDialog.show(this, "录音上传", "录音上传中..", true, false);
		// Captured now, so changing audioPath during the upload does not change which file is
		// recorded as uploaded.
		final String path = audioPath;
		new Thread() {
			@Override
			public void run() {
				final String audioId = uploadAudio(path);
				// The result fields and the dialog are touched only on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (audioId != null) {
							mAudioPath = path;
							mAudioId = audioId;
						} else {
							ToastUtils.showToast(mContext, "录音上传失败");
						}
						mUploadProcessdialog.dismiss();
					}
				});
			}
		}.start();
	}

	/** 上传录音文件（在子线程调用），返回录音编号，失败时返回 null */
	static String uploadAudio(String path) {
		try {
			String url = UrlConstants.getPropertyPrefixAndPortUrl() + "/mobileInterface/common/uploadAudio";
			// Sends the file with a 60 * 1000 timeout argument; the reply is parsed as JSON.
			String response = new HttpUtil(url, 60 * 1000).executeShopAudioPost(path, new File(path));
			JSONObject json = new JSONObject(response);
			// Only result "0" counts as success; any other result, or one of the exceptions caught
			// below, gives null.
			return "0".equals(json.optString("result")) ? json.optString("audioId") : null;
		} catch (URISyntaxException | JSONException | NullPointerException e) {
			return null;
		}
	}

	public ProgressDialog getUploadProcessdialog() {
		return mUploadProcessdialog;
	}

	public String getmAudioPath() {
		return mAudioPath;
	}

	public void setmAudioPath(String mAudioPath) {
		this.mAudioPath = mAudioPath;
	}

	public String getmAudioId() {
		return mAudioId;
	}

	public void setmAudioId(String mAudioId) {
		this.mAudioId = mAudioId;
	}

	/** 页头左侧返回 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_head_left) {
			exitActivity();
		}
	}

	@Override
	public void requestSuccess(JSONObject jsonObject, int tag) throws JSONException {
		// Subclasses calling super get the progress dialog closed for every reply, whatever the
		// tag.
		dismissdialog();
	}

	@Override
	public void requestError(VolleyError error, int tag) {
		dismissdialog();
	}
}
