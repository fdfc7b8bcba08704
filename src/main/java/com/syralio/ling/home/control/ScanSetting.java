/*
 * Shows a dialog for choosing the home host in one of four ways: opening system settings, scanning
 * the local network through XlinkAgent, typing an IP and channel id, or launching a separate host
 * app. A single shared instance keeps the context from the last show call, and its onClick handles
 * clicks from both the main dialog and the manual-entry dialog, so show must run first. Scan
 * results go into hostList, which backs the adapter of a selection dialog built when the first
 * host arrives. Picking a row or confirming manual entry ends in startService, which records the
 * host, closes dialogs and restarts the service only when the IP or channel id changed.
 */
package com.syralio.ling.home.control;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.activity.NewLoginActivity;
import com.syralio.ling.home.manage.HostManage;
import com.syralio.ling.home.model.Constant;
import com.syralio.ling.home.model.ServiceManage;
import com.syralio.ling.home.util.SharedPreferencesUtil;
import com.syralio.ling.home.util.ToastUtil;
import com.syralio.ling.home.view.dialog.CustomDialog;
import com.syralio.ling.smartappliances.R;

import io.xlink.net.Host;
import io.xlink.net.XlinkAgent;
import io.xlink.net.listener.XlinkScanListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScanSetting implements OnClickListener {
	SimpleAdapter adapter;
	/**
	 * Each map holds a host's id, IP and version under the three key constants; the adapter wraps
	 * this same list object, so it is cleared and appended in place rather than replaced.
	 */
	ArrayList<HashMap<String, String>> hostList = new ArrayList<HashMap<String, String>>();
	/**
	 * True while no scan is running; scanWorknet refuses to start another scan until onFinish,
	 * onFailure or a row selection sets it back.
	 */
	private boolean isSelecting = true;
	/**
	 * Created on the first getInstance call; later calls return the same object, so dialogs and
	 * fields carry over between show calls.
	 */
	private static ScanSetting instance;
	private static final String HOSTIP = "hostipF";
	private static final String HOSTNAME = "hostname";
	private static final String Version = "version";
	/**
	 * Context from the most recent show, reused by onClick, dialogSetting and selectDialog.
	 */
	private Context act;
	/**
	 * Assigned in dialogSetting and read only by the setting_qd branch, so that dialog must exist
	 * before its confirm is handled.
	 */
	EditText edip, edcid;

	public static boolean IPCon_ing = false;

	public static int threadCount = 0;

	ProgressDialog dialog;
	private CustomDialog maindialog, seleDialog, addSettingDialog;

	private ScanSetting() {
	}

	public static ScanSetting getInstance() {
		if (instance == null) {
			instance = new ScanSetting();
		}
		return instance;
	}

	public void show(final Context context) {
		// Clearing the selection dialog makes the next scanned host rebuild it against the new
		// context.
		seleDialog = null;
		act = context;
		maindialog = new CustomDialog(context, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, R.layout.scan_setting, R.style.Theme_dialog);
		maindialog.show();

		maindialog.findViewById(R.id.settings).setOnClickListener(this);
		maindialog.findViewById(R.id.scan_worknet).setOnClickListener(this);
		maindialog.findViewById(R.id.shuru).setOnClickListener(this);
		maindialog.findViewById(R.id.scan_two_dimension).setOnClickListener(this);
		maindialog.findViewById(R.id.start_host).setOnClickListener(this);

		// Masks the size bits out of screenLayout; LARGE and XLARGE screens show the start_host
		// button, and smaller ones hide it.
		int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		boolean isPort = false;
		if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			isPort = true;
		}
		maindialog.findViewById(R.id.start_host).setVisibility(isPort ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.shuru) {
			dialogSetting(act);
		} else if (v.getId() == R.id.scan_worknet) {
			scanWorknet(act);
		} else if (v.getId() == R.id.scan_two_dimension) {
			// no action for the QR code button
		} else if (v.getId() == R.id.setting_qd) {
			String ip = edip.getText().toString().trim();
			String cid = edcid.getText().toString().trim();
			// Only both fields empty is rejected; a channel id alone or an IP alone goes through.
			if (ip.equals("") && cid.equals("")) {
				ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.CANT_BE_EMPTY));
				return;
			}
			if (ip != null && !ip.equals("") && !isboolIP(ip)) {
				ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.IP_INCORRECT));
				return;
			}
			XlinkAgent.stopScan();
			addSettingDialog.dismiss();
			startService(ip, cid);
		} else if (v.getId() == R.id.settings) {
			Intent intent = null;
			// Above API level 10 the generic settings screen is opened; older devices target the
			// wireless settings activity by component name.
			if (Build.VERSION.SDK_INT > 10) {
				intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
			} else {
				intent = new Intent();
				ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
				intent.setComponent(comp);
				intent.setAction("android.intent.action.VIEW");
			}
			Session.getInstance().getCurrentActivity().startActivity(intent);
		} else if (v.getId() == R.id.start_host) {
			ComponentName comp = new ComponentName("io.xlink.server", "io.xlink.server.MainActivity");
			// startActivity throws when no activity matches the component, which lands in the
			// catch and shows the NO_APP toast.
			try {
				Intent intent = new Intent();
				intent.setComponent(comp);
				Session.getInstance().getCurrentActivity().startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.NO_APP));
			}
		}
	}

	public void scanWorknet(Context context) {

		if (isSelecting) {
			isSelecting = false;
			hostList.clear();
			// The progress dialog can be cancelled with back, but not by touching outside it.
			dialog = ProgressDialog.show(context, null, Session.getInstance().getCurrentActivity().getString(R.string.NETWORK_SCANING), true, true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.show();
			XlinkAgent.startScan(new XlinkScanListener() {

				@Override
				public void onFinish() {
					// Clearing the guard here lets a new scan start once the library reports the
					// scan is over.
					isSelecting = true;
					if (dialog != null) {
						dialog.dismiss();
					}
					ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.SCAN_FINISH));
				}

				@Override
				public void onSucceed(ArrayList<Host> hosts) {

					if (dialog != null) {
						dialog.dismiss();
					}
				}

				@Override
				public void onQueryHost(Host host) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(HOSTNAME, host.getId());
					map.put(HOSTIP, host.getIp());
					map.put(Version, host.getVersion());
					// contains compares maps by their entries, so a host reported again with the
					// same id, IP and version is not added twice.
					if (hostList.size() != 0) {
						for (int i = 0; i < hostList.size(); i++) {
							if (!hostList.contains(map)) {
								hostList.add(map);
							}
						}
					} else {
						hostList.add(map);
					}

					// The selection dialog is built lazily on the first host result after show,
					// since show nulls it.
					if (seleDialog == null || host_item_ls == null || adapter == null) {
						selectDialog();
					}
					if (!seleDialog.isShowing()) {
						// Showing can throw if the dialog's window is no longer valid; the
						// fallback rebuilds the dialog, and any second failure is swallowed.
						try {
							seleDialog.show();
						} catch (Exception e) {
							e.printStackTrace();
							try {
								selectDialog();
							} catch (Exception e1) {
							}
						}
					}
					// Must follow the list change so the ListView redraws with the new host.
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onFailure(int code) {
					// Only codes 13 and 11 show a message; any other code ends the scan silently.
					switch (code) {
					case 13:
						ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.CANT_FIND_HOST));
						break;

					case 11:
						ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.NO_HOME_IP));
						break;
					default:
						break;
					}
					isSelecting = true;
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});

		} else {
			ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.IS_SCANING));
		}
	}

	private boolean selectingPending = true;

	private void selectDialog() {
		// Sized from Constant.sw1 and Constant.sh1 and bound to the context saved by show.
		seleDialog = new CustomDialog(act, Constant.sw1, Constant.sh1, R.layout.select_host, R.style.Theme_dialog);
		select_host_title = (TextView) seleDialog.findViewById(R.id.select_host_title);
		// In portrait an included title bar with a back button is used and the plain title hidden;
		// otherwise the included bar is hidden.
		if (NewLoginActivity.isPort) {
			fill_dialog_title2 = (TextView) seleDialog.findViewById(R.id.fill_dialog_title);
			fill_dialog_title2.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_CHOOSE_SERVER));
			select_host_title.setVisibility(View.GONE);
			seleDialog.findViewById(R.id.fill_dialog_back).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					seleDialog.dismiss();
				}

			});
		} else {
			seleDialog.findViewById(R.id.select_host_inclu).setVisibility(View.GONE);
		}

		seleDialog.findViewById(R.id.scan_stop).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops the scan and closes the progress dialog but leaves the host list open for
				// picking.
				XlinkAgent.stopScan();
				if (dialog != null)
					dialog.dismiss();
			}

		});

		host_item_ls = (ListView) seleDialog.findViewById(R.id.sele_host_listview);
		// Maps the id, IP and version keys onto the three text views of each row.
		adapter = new SimpleAdapter(act, hostList, R.layout.host_list_item, new String[] { HOSTNAME, HOSTIP, Version }, new int[] { R.id.host_name, R.id.host_ip, R.id.host_version });
		host_item_ls.setAdapter(adapter);
		host_item_ls.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
				if (dialog != null)
					dialog.dismiss();
				isSelecting = true;
				selectingPending = false;
				seleDialog.dismiss();
				// The row position indexes hostList directly because the adapter is built over
				// that same list.
				HashMap<String, String> infor = hostList.get(location);
				// The scanned host id is passed as the channel id.
				startService(infor.get(HOSTIP), infor.get(HOSTNAME));
			}
		});
	}

	public void startService(String ip, String channelId) {
		HostManage.Host host = new HostManage.Host();
		host.id = channelId;
		// The host is recorded in HostManage before the unchanged check, so choosing the current
		// host still adds it.
		HostManage.getInstance().add(host);
		XlinkAgent.stopScan();
		if (maindialog != null) {
			maindialog.dismiss();
		}
		if (addSettingDialog != null) {
			addSettingDialog.dismiss();
		}

		// Both arguments must be non-null here; if both match the stored values, e.g. reselecting
		// the stored IP and channel id, nothing is restarted.
		if (ip.equals(SharedPreferencesUtil.queryValue("ip")) && channelId.equals(SharedPreferencesUtil.queryValue("channelId"))) {
			return;
		}
		// The running connection is shut down before the new values are saved and the service
		// restarted.
		XlinkAgent.systemShutdown();
		SharedPreferencesUtil.keepShared("ip", ip);
		SharedPreferencesUtil.keepShared("channelId", channelId);
		// Empty values are still persisted, but Session keeps its previous IP or channel id.
		if (ip != null && !ip.equals("")) {
			Session.getInstance().setIP(ip);
		}
		if (channelId != null && !channelId.equals("")) {
			Session.getInstance().setChannelId(channelId);
		}

		ServiceManage.getInstance().startSevrice();
	}

	private TextView fill_dialog_title2;
	private TextView select_host_title;
	private ListView host_item_ls;

	public int counta = 0;

	// 正则判断ip地址
	public boolean isboolIP(String ipAddress) {
		String ip = "(2[5][0-5]|2[0-4]\\d|1\\d{2}|\\d{1,2})\\." + "(25[0-5]|2[0-4]\\d|1\\d{2}|\\d{1,2})\\." + "(25[0-5]|2[0-4]\\d|1\\d{2}|\\d{1,2})\\."
				+ "(25[0-5]|2[0-4]\\d|1\\d{2}|\\d{1,2})";
		Pattern pattern = Pattern.compile(ip);
		Matcher matcher = pattern.matcher(ipAddress);
		return matcher.matches();
	}

	TextView fill_dialog_title;
	TextView setting_ip_title;

	private void dialogSetting(final Context context) {

		// Prefills the fields from Session's current IP and channel id so the user edits the
		// active values.
		addSettingDialog = new CustomDialog(context, Constant.sw1, Constant.sh1, R.layout.setting_ip, R.style.Theme_dialog);
		setting_ip_title = (TextView) addSettingDialog.findViewById(R.id.setting_ip_title);
		if (NewLoginActivity.isPort) {
			setting_ip_title.setVisibility(View.GONE);
			fill_dialog_title = (TextView) addSettingDialog.findViewById(R.id.fill_dialog_title);
			fill_dialog_title.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_SET_HOST));
			addSettingDialog.findViewById(R.id.fill_dialog_back).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					addSettingDialog.dismiss();
				}

			});
		} else {
			addSettingDialog.findViewById(R.id.setting_ip_inclu).setVisibility(View.GONE);
		}

		edip = (EditText) addSettingDialog.findViewById(R.id.ip_edit);
		edcid = (EditText) addSettingDialog.findViewById(R.id.cid_edit);
		addSettingDialog.findViewById(R.id.select_host).setOnClickListener(this);
		edip.setText(Session.getInstance().getIP());
		edcid.setText(Session.getInstance().getChannelId());

		// The confirm button is routed to this class's onClick, which validates the fields before
		// calling startService.
		addSettingDialog.findViewById(R.id.setting_qd).setOnClickListener(this);
		addSettingDialog.show();
	}

}
