/*
 * Shows the app's About screen with the version number, a dial-support row, an update-check row
 * and a user-agreement row, and logs an analytics event for each row tapped. Tapping the update
 * row starts UpdateAppServiceAboutUs. Messages sent to the activity's handler decide which dialog
 * appears: code 3 shows a new-version prompt and code 4 shows a no-update notice. The service is
 * stopped from onStop and from some dialog buttons, so a check does not keep running after the
 * user leaves or dismisses the result.
 */
package com.syralio.ling.systemsetting.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.syralio.ling.R;
import com.syralio.ling.ZHJLApplication;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.update.UpdateAppServiceAboutUs;
import com.syralio.ling.util.HeaderBar;

import java.util.Map;

public class AboutUsActivity extends VolleyBaseActivity {
	private LinearLayout ll_agreement;
	private LinearLayout ll_call;
	private Bundle bundle;
	private LinearLayout ll_update;
	private ZHJLApplication zhjlApplication;
	private TextView tv_version;
	/**
	 * Message codes the handler switches on; any other what value is ignored.
	 */
	private final int HAS_NEW = 3;
	private final int NO_NEW = 4;
	
	@Override
	public void onStop() {
		super.onStop();
		// Stopping the service whenever the activity leaves the screen ends any update check
		// started from here.
		Intent intent=new Intent(AboutUsActivity.this, UpdateAppServiceAboutUs.class);
		
		stopService(intent);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_about_us);

		HeaderBar.createCommomBack(this, "关于我们",
				getString(R.string.back), this);
		
		zhjlApplication = (ZHJLApplication) this.getApplication();
		
		tv_version = (TextView) findViewById(R.id.textView1);
		// 获取版本号
		String version = zhjlApplication.getVersion();
		// The version is shown with a leading "v", e.g. "1.2.0" becomes "v1.2.0".
		tv_version.setText("v"+version);
		
		// 通话
		ll_call = (LinearLayout) findViewById(R.id.ll_call);
		ll_call.setOnClickListener(this);
		// 应用更新
		ll_update = (LinearLayout) findViewById(R.id.ll_update);
		ll_update.setOnClickListener(this);
		
		ll_agreement = (LinearLayout) findViewById(R.id.ll_agreement);
		ll_agreement.setOnClickListener(this);
	}
	
	/**
	 * Hands out the handler; messages posted to it with what 3 or 4 open the dialogs built below.
	 */
	public Handler getHandler() {
		return handler;
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View layout;
			AlertDialog.Builder builder;
			switch (msg.what) {
			case HAS_NEW:
				// msg.obj must be a Bundle holding serializable maps under "map_updateinfo" and
				// "map_detail"; a missing "versionNo" entry makes toString throw.
				bundle = (Bundle) msg.obj;
				Map<String,Object> updateInfo = (Map<String, Object>) bundle.getSerializable("map_updateinfo");
				@SuppressWarnings("unchecked")
				Map<String,Object> map_detail = (Map<String, Object>) bundle.getSerializable("map_detail");
				
				//自定义布局
				layout = inflater.inflate(R.layout.layout_custom_update_dialog, null);
				builder= new AlertDialog.Builder(AboutUsActivity.this);
				//设置view
				builder.setView(layout);
				final AlertDialog dialog = builder.create();
				//设置为false
				dialog.setCancelable(false);
				//获取控件
				TextView tx_versionnum = (TextView) layout.findViewById(R.id.tx_versionnum);
				TextView tx_desc = (TextView) layout.findViewById(R.id.tx_desc);
				
				tx_versionnum.setText("检测到新版本:V"+ updateInfo.get("versionNo").toString() +".");
				// The description text is cleared instead of being filled from the bundle.
				tx_desc.setText("");
				
				//让dialog消失
				layout.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				//停止更新服务并关闭dialog
				layout.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(AboutUsActivity.this, UpdateAppServiceAboutUs.class);
						stopService(intent);
						dialog.dismiss();
					}
				});
				dialog.show();
				break;
			case NO_NEW:	
				layout = inflater.inflate(R.layout.layout_custom_update_dialog_no_new, null);
				builder= new AlertDialog.Builder(mContext);
				builder.setView(layout);
				//创建dialog
				final AlertDialog dialog_noNew = builder.create();
				dialog_noNew.setCancelable(false);
				//让dialog消失
				layout.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog_noNew.dismiss();
						Intent intent=new Intent(mContext, UpdateAppServiceAboutUs.class);
						stopService(intent);
					}
				});
				dialog_noNew.show();
				break;	
			default:
				break;
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		// The base class gets the click first; only the three row ids below are handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_call:
			Log.e("=== AboutUs","联系我们  统计");
			MobclickAgent.onEvent(mContext, "contactUs");
			try {
				// If starting the dialer throws, the exception is caught and a toast says the
				// device cannot make calls.
				enterAtivityNotFinish(new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:4000123456")));
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, "该设备不支持通话功能", Toast.LENGTH_SHORT).show();
			}
			break;
			//应用更新
		case R.id.ll_update:
			MobclickAgent.onEvent(mContext, "versionUpdate");
			Toast.makeText(mContext, "开始检查应用更新...", Toast.LENGTH_SHORT).show();
			// Only starts the check; any dialog appears later, when a message with code 3 or 4
			// reaches the handler.
			UpdateAppServiceAboutUs.startSevice(this);
			break;
		case R.id.ll_agreement:
			MobclickAgent.onEvent(mContext, "userAgreement");
			enterAtivityNotFinish(new Intent(this, UserAgreement.class));
		    break;
		default:
			break;
		}
	}
}
