/*
 * Fragment counterpart of VolleyBaseActivity: the same Session, request, progress dialog and audio
 * upload plumbing, adapted to a fragment that may be detached from its activity. mContext and
 * mSession come from the host activity in onCreate; onDestroy cancels requests tagged with this
 * fragment and closes the dialog. The upload reuses VolleyBaseActivity.uploadAudio, and helpers
 * are added for the not-logged-in prompt, dp conversion and sharing an image.
 */
package com.syralio.ling.abcommon;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.Session;
import com.syralio.ling.ablogin.UserLoginActivity;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.volley.VolleyErrorHelper;
import com.syralio.ling.volley.VolleyRequestManager;

import java.io.File;

import org.json.JSONObject;

/**
 * 碎片基类：会话、网络请求、进度框与提示
 */
public class VolleyBaseFragment extends Fragment implements OnClickListener, RequestListener<JSONObject> {

	protected Context mContext;
	protected Session mSession;
	private ProgressDialog mProgressDialog;
	/** 待上传的录音文件 */
	protected String audioPath;
	/** 上传成功的录音：本地路径与服务器编号 */
	protected String mAudioPath;
	private String mAudioId;
	private ProgressDialog mUploadProcessdialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured at onCreate; it keeps pointing to that activity even if the fragment later
		// detaches.
		mContext = getActivity();
		mSession = Session.get(getActivity());
	}

	@Override
	public void onDestroy() {
		VolleyRequestManager.cancelAll(this);
		dismissdialog();
		super.onDestroy();
	}

	protected void executeRequest(JsonObjectRequest request) {
		VolleyRequestManager.addRequest(request, this);
	}

	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissdialog();
				// Unlike the activity version, the server's error detail is not shown, only the
				// generic message.
				showErrortoast();
			}
		};
	}

	/** 请求结束（成功或失败）时关闭进度框 */
	protected void errorListener2() {
		dismissdialog();
	}

	public void showprocessdialog() {
		// Returns when detached, since a dialog needs a live activity.
		if (getActivity() == null) {
			return;
		}
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage("加载中...");
		}
		mProgressDialog.show();
	}

	public void dismissdialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public void showErrortoast() {
		if (getActivity() != null) {
			ToastUtils.showToast(getActivity(), "网络异常，请稍后重试");
		}
	}

	public int dp2Px(FragmentActivity activity, int dp) {
		// Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
		return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 是否已登录 */
	public boolean islogined() {
		return !TextUtils.isEmpty(mSession.getUserId());
	}

	/** 向服务器确认登录状态，结果以 ACTION_CHECK_LOGIN 回调 requestSuccess */
	public void isOnLine() {
		WizardAPI.checkLogin(mContext, mSession.getUserId(), this);
	}

	/** 未登录提示，可去登录 */
	public void showtips() {
		// Built on getActivity at call time, so it must be called while attached.
		new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("您还没有登录，请先登录")
				.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(getActivity(), UserLoginActivity.class));
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 上传 audioPath 处的录音；进行中显示 getUploadProcessdialog()，结束时关闭它。
	 * 成功后 getmAudioPath() 为该文件路径，getmAudioId() 为服务器给的录音编号
	 */
	protected void startUploadAudio() {
		mUploadProcessdialog = ProgressDialog.show(getActivity(), "录音上传", "录音上传中..", true, false);
		final String path = audioPath;
		// Captured before the thread starts because getActivity may be null by the time the upload
		// finishes.
		final FragmentActivity activity = getActivity();
		new Thread() {
			@Override
			public void run() {
				// Runs off the main thread; null means failure.
				final String audioId = VolleyBaseActivity.uploadAudio(path);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (audioId != null) {
							mAudioPath = path;
							mAudioId = audioId;
						} else {
							ToastUtils.showToast(activity, "录音上传失败");
						}
						mUploadProcessdialog.dismiss();
					}
				});
			}
		}.start();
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

	/** 分享框：显示 imagePath 处的图片（/sdcard/ 即外部存储根），点“分享”把它交给系统分享 */
	public void showSharedDialog(String title, String imagePath) {
		// A "/sdcard/" prefix is 8 characters and is replaced by the external storage root:
		// "/sdcard/pic/a.png" becomes the root plus "pic/a.png". Other paths are used unchanged.
		final File file = imagePath.startsWith("/sdcard/")
				? new File(Environment.getExternalStorageDirectory(), imagePath.substring(8)) : new File(imagePath);
		ImageView image = new ImageView(getActivity());
		// decodeFile returns null for an unreadable file; the preview is then empty while sharing
		// is still offered.
		image.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
		new AlertDialog.Builder(getActivity()).setTitle(title).setView(image)
				.setPositiveButton("分享", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("image/*");
						// Shared as a file Uri built from the resolved path above.
						intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
						startActivity(Intent.createChooser(intent, "分享"));
					}
				}).setNegativeButton("取消", null).show();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void requestSuccess(JSONObject jsonObject, int tag) {
		// Closes the progress dialog for every reply; subclasses override and call super.
		dismissdialog();
	}

	@Override
	public void requestError(VolleyError error, int tag) {
		dismissdialog();
	}
}
