/*
 * Shows the screen for picking how to authorize another person, and loads the phone's contacts
 * into the ContactBean singleton in the background for later screens. onResume starts the load on
 * a pool thread only while the singleton has no list and the user has not cancelled. readcontact
 * then queries and normalizes numbers, and on the UI thread hides the progress dialog and offers
 * the settings prompt if nothing was stored. Permission answers come back through
 * onRequestPermissionsResult or onActivityResult, and either one calls readcontact again. The two
 * buttons pass the type and room extras on to the contact-list screen and the phone-entry screen.
 */
package com.syralio.ling.abaccredit;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.LogUtils;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.contact.bean.ContactBean;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.NewHeaderBar;
import com.syralio.ling.util.RequestPermissionUtils;
import com.syralio.ling.util.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnthorizationPersonActivity extends VolleyBaseActivity implements
		View.OnClickListener {

	/**
	 * Raw "type" extra, which must be present because equals is called on it. "2" and "3" pick
	 * their own header titles and any other value gets the generic one; the value is forwarded
	 * unchanged to the next screens.
	 */
	private String type;
	private LinearLayout llInvitation;

	/**
	 * Rebuilt on every readcontact call; each map holds a "name" and a "phonenum" entry.
	 */
	private List<Map<String,Object>> list_contact;
	private static final int READ_WRITE_CONTACTS_CODE = 11116;
	/**
	 * Set when the user cancels the settings prompt, so later onResume calls stop restarting the
	 * contact load for the rest of this activity's life.
	 */
	private boolean isCancel = false;
	/**
	 * Keeps the settings prompt from being shown twice; both dialog buttons clear it.
	 */
	private boolean isShow = false;
	AlertDialog.Builder builder = null;
	/**
	 * Column order here must match PHONES_DISPLAY_NAME_INDEX (0) and PHONES_NUMBER_INDEX (1).
	 */
	private static final String[] PHONES_PROJECTION = new String[] {
			Phone.DISPLAY_NAME, Phone.NUMBER };

	/** 联系人显示名称 **/
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;

	/** 电话号码 **/
	private static final int PHONES_NUMBER_INDEX = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_acthorization_person);
		type = getIntent().getStringExtra("type");
		NewStatusBarUtils.setStatusBarColor(this,R.color.app_color);
		if(type.equals("2")){
			NewHeaderBar.createCommomBack(this, "授权家人", this);
		}else if(type.equals("3")){
			NewHeaderBar.createCommomBack(this, "授权租客", this);
		}else{
			NewHeaderBar.createCommomBack(this, "选择授权的人", this);
		}

		Button btnInvitationDirectory = (Button) findViewById(R.id.btn_invitation_directory);
		Button btnInvitationPhoneNum = (Button) findViewById(R.id.btn_invitation_phonenum);
		btnInvitationDirectory.setOnClickListener(this);
		btnInvitationPhoneNum.setOnClickListener(this);
		llInvitation = (LinearLayout) findViewById(R.id.ll_invitation);

		// Built once and reused by readcontact. It is not cancelable, so the user has to press one
		// of the two buttons, and each button resets isShow.
		builder = new AlertDialog.Builder(AnthorizationPersonActivity.this);
		builder.setCancelable(false);
		builder.setMessage("拒绝了联系人权限");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				isCancel = true;
				isShow = false;
			}
		});
		// Leaves isCancel false, so when the user comes back from settings, onResume tries the
		// load again.
		builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				isShow = false;
				startActivity(getAppDetailSettingIntent());
			}
		});
	}

	// 获取应用详情页面intent
	private Intent getAppDetailSettingIntent() {
		// On API 9 and up this uses the application-details settings action with a package: URI
		// for this app. On older levels it targets the settings app's details class by name and
		// passes the package as an extra.
		Intent localIntent = new Intent();
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= 9) {
			localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			localIntent.setData(Uri.fromParts("package", getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= 8) {
			localIntent.setAction(Intent.ACTION_VIEW);
			localIntent.setClassName("com.android.settings",
					"com.android.settings.InstalledAppDetails");
			localIntent.putExtra("com.android.settings.ApplicationPkgName",
					getPackageName());
		}
		return localIntent;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Loads only if no earlier run has stored a list and the user has not dismissed the
		// settings prompt with cancel.
		if(null == ContactBean.getInstance().getList_contact() && !isCancel){
			showprocessdialog();
			// Runs the permission check and the query off the UI thread. The progress dialog shown
			// just before is closed by readcontact or by a denial in onRequestPermissionsResult.
			ThreadPoolUtil.getInstant().execute(new Runnable() {
				@Override
				public void run() {
					//判断权限
					boolean isGreatVersion = RequestPermissionUtils.checkPermission(AnthorizationPersonActivity.this,
							new String[]{
									Manifest.permission.READ_CONTACTS,
									Manifest.permission.WRITE_CONTACTS});

					//如果有权限，直接获取
					if(isGreatVersion){
						readcontact();
					}else{//如果没有权限，去申请
						RequestPermissionUtils.requestPermission(AnthorizationPersonActivity.this,
								new String[]{
										Manifest.permission.READ_CONTACTS,
										Manifest.permission.WRITE_CONTACTS},READ_WRITE_CONTACTS_CODE);
					}
				}
			});
		}
	}

	private void readcontact() {

		// Called from the pool thread (onResume) or the main thread (permission callbacks). All UI
		// work is therefore posted through runOnUiThread at the end.
		list_contact = new ArrayList<Map<String,Object>>();
		ContentResolver resolver = getContentResolver();
		// 获取手机联系人
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null,"display_name COLLATE LOCALIZED ASC");

		if (phoneCursor != null) {
			LogUtils.e("phoneCursor != null");
			while (phoneCursor.moveToNext()) {
				// 得到手机号码
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				// 当手机号码为空的或者为空字段 跳过当前循环
				if (AbStrUtil.isEmpty(phoneNumber)) continue;
				// Strips the country prefix. For example "+86 138-0000-0000" becomes "
				// 138-0000-0000" here and "13800000000" after the dash removal and trim.
				// "8613800000000" loses its first two characters.
				if(phoneNumber.startsWith("+86")){
					phoneNumber= phoneNumber.replaceAll("\\+86","");
				}else if(phoneNumber.startsWith("86")){
					phoneNumber= phoneNumber.substring(2,phoneNumber.length());
				}
				phoneNumber= phoneNumber.replaceAll("-","").trim();

				// 得到联系人名称
				String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
				Map<String,Object> mapdata = new HashMap<String,Object>();
				mapdata.put("name",contactName);
				mapdata.put("phonenum",phoneNumber);
				list_contact.add(mapdata);
				LogUtils.e("contact size "+list_contact.size());
				// The singleton is set only after a row is kept, so it stays null when the cursor
				// is null or every number is empty.
				ContactBean.getInstance().setList_contact(list_contact);
			}
			phoneCursor.close();
			LogUtils.e(" phoneCursor.close");
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissdialog();

				//判断权限是否有，没有提示用户去设置
				if(null == ContactBean.getInstance().getList_contact() && null != builder && !isShow){
					builder.show();
					isShow = true;
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 如果是自定义的Intent
		if (resultCode == 11111) {

			//判断权限
			boolean isGreatVersion = RequestPermissionUtils.checkPermission(this,
					new String[]{
							Manifest.permission.READ_CONTACTS,
							Manifest.permission.WRITE_CONTACTS});
			//有权限直接设置
			if(isGreatVersion){
				// Runs on the main thread here, unlike the pool-thread path in onResume.
				readcontact();
			}else{
				Toast.makeText(mContext,"设置失败！",Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View v) {

		// One intent is shared by both buttons. Each button forwards type and the two room lists
		// taken from this activity's own intent.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.btn_invitation_directory:
				intent.setClass(mContext, AnthorizationContactActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("list_room_code", getIntent().getSerializableExtra("list_room_code"));
				intent.putExtra("list_room_name", getIntent().getSerializableExtra("list_room_name"));
				enterAtivityNotFinish(intent);
				break;
			case R.id.btn_invitation_phonenum:
				intent.setClass(mContext, AnthorizationPhoneNumberActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("list_room_code", getIntent().getSerializableExtra("list_room_code"));
				intent.putExtra("list_room_name", getIntent().getSerializableExtra("list_room_name"));
				enterAtivityNotFinish(intent);
				break;

			// The header back control, which reports here because the header was created with this
			// activity as its listener.
			case R.id.ll_head_left:
				exitActivity();
				break;


		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode==READ_WRITE_CONTACTS_CODE){
			boolean isAllGranted = true;
			// 判断是否所有的权限都已经授予了
			for (int i = 0; i < grantResults.length; i++) {
				//如果有权限没有通过
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					isAllGranted = false;
					dismissdialog();
					//判断用户是否勾选不再询问获取权限
					if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
							permissions[i])) {
						RequestPermissionUtils.showShortCut(AnthorizationPersonActivity.this,"获取联系人需要读写权限！",llInvitation);
						return;
					}
				}
			}
			// Reads contacts only when every requested permission was granted.
			if(isAllGranted){
				readcontact();
			}else{
				Toast.makeText(this,"获取联系人需要读写权限！",Toast.LENGTH_SHORT).show();
			}
		}
	}
}
