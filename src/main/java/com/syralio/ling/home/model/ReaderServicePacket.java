/*
 * Receives push packets from the Xlink server, wraps each in a PacketParse and, by its type
 * string, updates the in-memory managers for devices, rooms, scenes, scene devices, users,
 * permissions, alerts and timers. After each update it tells screens through the NetWorkManage
 * receiver calls. One lazily created instance owns the listener: init() or addListener() must run
 * before any packet is handled, and removeListener() detaches that same object. Packets that
 * arrive while XlinkAgent reports no login are dropped. Login-related packets clear saved
 * credentials in SharedPreferencesUtil and send the current activity to NewLoginActivity with a
 * type code and automatic login turned off.
 */
package com.syralio.ling.home.model;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.activity.MainActivity;
import com.syralio.ling.home.activity.NewLoginActivity;
import com.syralio.ling.home.control.CurtainControl;
import com.syralio.ling.home.control.CurtainControl_2;
import com.syralio.ling.home.entity.Device;
import com.syralio.ling.home.entity.Room;
import com.syralio.ling.home.entity.Scene;
import com.syralio.ling.home.entity.SceneDevice;
import com.syralio.ling.home.entity.UserInfo;
import com.syralio.ling.home.fragment.PersonnelMsg;
import com.syralio.ling.home.fragment.PurviewSetting;
import com.syralio.ling.home.fragment.SecurityFragment;
import com.syralio.ling.home.manage.AlertManage;
import com.syralio.ling.home.manage.CameraDevManage;
import com.syralio.ling.home.manage.DeviceManage;
import com.syralio.ling.home.manage.GetpropsUtil;
import com.syralio.ling.home.manage.HomeListManage;
import com.syralio.ling.home.manage.NetWorkManage;
import com.syralio.ling.home.manage.PermissionManage;
import com.syralio.ling.home.manage.RoomManage;
import com.syralio.ling.home.manage.ScenesManage;
import com.syralio.ling.home.manage.SecurityManage;
import com.syralio.ling.home.manage.TimingManage;
import com.syralio.ling.home.manage.UserManage;
import com.syralio.ling.home.parse.JSONScene;
import com.syralio.ling.home.parse.JsonDeviceParse;
import com.syralio.ling.home.parse.PacketParse;
import com.syralio.ling.home.util.SharedPreferencesUtil;
import com.syralio.ling.home.util.ToastUtil;
import com.syralio.ling.smartappliances.R;

import io.xlink.net.MyLog;
import io.xlink.net.XlinkAgent;
import io.xlink.net.listener.XlinkServerPacketListener;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ReaderServicePacket {
	/**
	 * Set on the first getInstance call and reused after that; because it is public, other code
	 * can also read or replace it.
	 */
	public static ReaderServicePacket instance;

	private ReaderServicePacket() {
		
	}

	/**
	 * Creates the singleton if needed and registers its listener; a second call passes the same
	 * listener object to addXlinkServerListener again.
	 */
	public static void init() {
		ReaderServicePacket.getInstance().addListener();
	}

	public static ReaderServicePacket getInstance() {
		if (instance == null)
			instance = new ReaderServicePacket();
		return instance;
	}

	public void addListener() {
		XlinkAgent.addXlinkServerListener(listener);
	}

	/**
	 * Removes the exact listener object that addListener registered, because both methods use the
	 * same field.
	 */
	public void removeListener() {
		XlinkAgent.removeXlinkServerListener(listener);
	}

	public static String LOG_TAG = "ReaderSevicePacket";

	/**
	 * Dispatches each raw packet string by its type; handlers read fields through PacketParse
	 * accessors and then refresh the matching manager and receivers.
	 */
	XlinkServerPacketListener listener = new XlinkServerPacketListener() {

		@Override
		public void onReceive(String str) {
			MyLog.e(LOG_TAG, "read:" + str);
			// Any packet received while not logged in is ignored, including login-elsewhere and
			// user deletion notices.
			if (!XlinkAgent.isLogin())
				return;
			// Parsing or handler exceptions are caught below and printed, so they never propagate
			// back into XlinkAgent's callback.
			try {
				PacketParse pp = new PacketParse(str);
				final String type = pp.getType();
				// Only a login-elsewhere notice whose ssid matches this session's ssid forces the
				// logout.
				if (type.equals("user.loginother")) {
					if (pp.getSsid() == XlinkAgent.getSSID()) {
						Session.outLogin = false;
						log_out();
					}
				} else if (type.equals("dev.key.ctrl")|| type.equals("dev.universal.ctrl")) {
					devUniversalCtrl(pp);
				} else if (type.equals("alert.get")) {
					alert_get(pp);
				} else if (type.equals("dev.login")) {
					dev_login(pp);
				} else if (type.equals("dev.logout")) {
					dev_logout(pp.getMac());
				} else if (type.equals("dev.add")) {
					dev_add(pp);
				}else if (type.equals("group.add")) {

					// Appending "" turns the packet's icon value into its string form, so a
					// numeric icon 3 is stored as "3".
					Room group=new Room();
					group.setId(pp.getroomId());
					group.setName(pp.getName());
					group.setIcon(pp.getIcon()+"");
					RoomManage.getInstance().addRoom(group);
					NetWorkManage.RoomReceiver(type, pp.getroomId()+"");
				} else if (type.equals("group.update")) {
					parseRoom(pp);
				} else if (type.equals("group.del")) {
					// Devices are updated for the room removal first, while RoomManage still holds
					// the room, and only then is the room itself dropped.
					DeviceManage.getInstance().upDataRoom(pp.getroomId());
					RoomManage.getInstance().removeRoom(pp.getroomId());
					NetWorkManage.RoomReceiver(type, pp.getroomId()+"");
				} else if (type.equals("device.del")) {
					// A deleted id is removed from the general, security and camera device lists;
					// the security list is left alone while SecurityFragment.isReceiver is true.
					DeviceManage.getInstance().deleteDev(pp.getDid());
					if (!SecurityFragment.isReceiver) {
						SecurityManage.getInstance().delete(pp.getDid());
					}
					CameraDevManage.getInstance().deleteDev(pp.getDid());
					NetWorkManage.DeviceReceiver(type, pp.getDid());
					NetWorkManage.RoomReceiver(type, pp.getDid());
				} else if (type.equals("device.update")) {
					parseDevice(pp);
				} else if (type.equals("scene.add")) {

					// The scene id is read through the packet's room id accessor.
					Scene scene=new Scene();
					scene.setId(pp.getroomId());
					scene.setName(pp.getName());
					scene.setIcon(pp.getIcon()+"");
					ScenesManage.getInstance().addScene(scene);
					NetWorkManage.SceneReceiver(type, pp.getroomId());
				} else if (type.equals("scene.del")) {
					ScenesManage.getInstance().delectScene(pp.getroomId());
					NetWorkManage.SceneReceiver(type, pp.getroomId());
				} else if (type.equals("device.add")) {

					Message message = new Message();
					dev_add(pp);


				} else if (type.equals("user.del")) {
					// For a role other than "1", only the local user's own deletion matters; with
					// role "1", the deleted user is removed from UserManage instead.
					if(!SharedPreferencesUtil.queryValue("user_role").equals("1")){
				
					
					
						// When the deleted uid equals the saved user name, the session is torn
						// down: logout, clear the saved name, role and password, show a toast,
						// then go to the login screen with type 2.
						if(SharedPreferencesUtil.queryValue("user_name").equals(pp.getUid())){

							PersonnelMsg.Logout(Session.getInstance().getCurrentActivity());
							SharedPreferencesUtil.deleteValue("user_name");
							SharedPreferencesUtil.deleteValue("user_role");
							SharedPreferencesUtil.deleteValue("user_pw");
							ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.RSP_USER_ALREADY));
							NewLoginActivity.isRepeatConnect=false;
							PersonnelMsg.delete();
							Activity activitys = Session.getInstance().getCurrentActivity();
							// Class names are compared so that the login screen never finishes and
							// restarts itself.
							if(!activitys.getClass().getName().equals(NewLoginActivity.class.getName())){
								NewLoginActivity.isAutomaticLogin = false;
								NewLoginActivity.type = 2;
								// The finished activity is still used as the context for
								// startActivity, since finish only schedules its removal.
								activitys.finish();
								activitys.startActivity(new Intent(activitys, NewLoginActivity.class));
							}
						
						}
						
					

					}else{
						UserManage.getInstance().deleteUserInfo(pp.getUid());

				
					// Receivers are refreshed only while PurviewSetting.isReceiver is set.
					if(PurviewSetting.isReceiver)
						NetWorkManage.DeviceReceiver(type, null);

					}
					
				} else if (type.equals("user.chpwd")) {
					// A password change for the local user keeps the saved user name but clears
					// the role and password, then routes to login with type 3.
					if(SharedPreferencesUtil.queryValue("user_name").equals(pp.getUid())){
						SharedPreferencesUtil.deleteValue("user_role");
						SharedPreferencesUtil.deleteValue("user_pw");
						PersonnelMsg.delete();
						Activity activitys = Session.getInstance().getCurrentActivity();
						if(!activitys.getClass().getName().equals(NewLoginActivity.class.getName())){
							activitys.finish();
							NewLoginActivity.isAutomaticLogin = false;
							NewLoginActivity.type = 3;

							activitys.startActivity(new Intent(activitys, NewLoginActivity.class));
							
						}
						ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.RSP_PW_CHANGED_LOGIN));
					}
					
				} else if (type.equals("scene.add")) {
					if (!SharedPreferencesUtil.queryValue("user_name").equals(pp.getUid())) {
						return;
					}
					Scene scene = ScenesManage.getInstance().getScene(pp.getroomId());

					if (scene != null) {
						return;
					}
					scene = new Scene();
					scene.setId(pp.getroomId());
					scene.setIcon(pp.getIcon()+"");
					scene.setName(pp.getName());
					ScenesManage.getInstance().addScene(scene);
					NetWorkManage.SceneReceiver(type, pp.getroomId());
				} else if (type.equals("scene.del")) {
					ScenesManage.getInstance().delectScene(pp.getroomId());
					NetWorkManage.SceneReceiver(type, pp.getroomId());
				} else if (type.equals("scene.update")) {
					// Scene updates change only the icon and name fields that parseScene finds in
					// the value JSON.
					parseScene(pp);
				} else if (type.equals("scenedevice.add")) {
					// Scene device packets are ignored when the scene is unknown or its device
					// list is null; a malformed info string is logged with its content.
					Scene scene = ScenesManage.getInstance().getScene(pp.getSceneid());
					if (scene == null)
						return;
					if (scene.getDevice() == null)
						return;
					try {
						SceneDevice sdev = JSONScene.getSceneDev(pp.getInfo());
						scene.getDevice().add(sdev);
						NetWorkManage.SceneReceiver(type, scene.getId());
					} catch (JSONException e) {
						Log.e(LOG_TAG, "解析情景添加设备数据异常!" + pp.getInfo());
						e.printStackTrace();
					}
	
				} else if (type.equals("scenedevice.del")) {
					Scene scene = ScenesManage.getInstance().getScene(pp.getSceneid());
					if (scene == null)
						return;
					if (scene.getDevice() == null)
						return;
					ScenesManage.getInstance().deleSceneDev(pp.getSceneid(),pp.getDeviceid());
					NetWorkManage.SceneReceiver(type, scene.getId());
				} else if (type.equals("scenedevice.update")) {
					Scene scene = ScenesManage.getInstance().getScene(pp.getSceneid());
					if (scene == null)
						return;
					if (scene.getDevice() == null)
						return;
					parseSceneDevice(scene, pp);
				} else if (type.equals("app.props.set")) {
					
					// Property updates for the local user handle the home list and the user's own
					// permissions; for other users, only role "1" applies permission updates.
					if(SharedPreferencesUtil.queryValue("user_name").equals(pp.getUid())){
						
						
						if ((pp.getKey() != null)&& (pp.getKey().equals("dev.home.list"))) {
							HomeListManage.getInstance().setStrings(pp.getValue());
							NetWorkManage.DeviceReceiver(type, null);
						} else if ((pp.getKey() != null)&& (pp.getKey().equals("user.dev.permission"))) {
							// Only a role other than "1" applies a permission update to itself.
							if(!SharedPreferencesUtil.queryValue("user_role").equals("1")){
								if(pp.getUid().equals(SharedPreferencesUtil.queryValue("user_name"))){
									PermissionManage.getInstance().updatePermission(pp.getValue());
								}
							}
						}
					} else if (SharedPreferencesUtil.queryValue("user_role").equals("1")
							&& (pp.getKey() != null) && (pp.getKey().equals("user.dev.permission"))) {
						// Looked up by uid in UserManage's map; a user that is not present leaves
						// the packet without effect.
						UserInfo userInfo = UserManage.getInstance().getUserInfos().get(pp.getUid());
						if(userInfo!=null){
							userInfo.setDev(GetpropsUtil.getDev(pp.getValue()));
							NetWorkManage.DeviceReceiver(type, null);
						}
					}
				} else if (type
						.equals("timer.update")) {
					// Timer packets are dropped unless TimingManage reports that timer data is
					// loaded.
					if (!TimingManage.getInstance().isIfData()) {
						return;
					}
				} else if (type.equals("timer.add")) {
					if (!TimingManage.getInstance().isIfData()) {
						return;
					}
				} else if (type.equals("timer.del")) {
					if (!TimingManage.getInstance().isIfData()) {
						return;
					}
					// The timing to delete is identified by the packet's room id field.
					TimingManage.getInstance().deleteTiming(pp.getroomId());
					NetWorkManage.TimingReceiver(type, pp.getroomId());
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

	};

	/**
	 * Applies a point value to a device that is already known; a nonzero ret, an unknown device
	 * id, or an empty value for ptype "5" ends the method before any receiver is notified.
	 */
	private void devUniversalCtrl(PacketParse pp) {
		if (pp.getRet() != 0)
			return;
		Device dev = DeviceManage.getInstance().inquireIDgetDevice(pp.getDid());

		if (dev == null)
			return;
		// Status "1" is the same online value that dev_login passes to onMacUpdateDevs; dev_logout
		// passes "0".
		dev.setStatus("1");
		dev.setDevicePointStatus(pp.getPoint(), pp.getValue());
		if (dev.getPtype().equals("1") || dev.getPtype().equals("8")) {

		} else if (dev.getPtype().equals("2")) {
			// Both curtain controllers receive the same point and value, so either one that shows
			// this device stays current.
			CurtainControl.getInstance().updataState(dev.getId(),pp.getPoint(),  pp.getValue());
			CurtainControl_2.getInstance().updataState(dev.getId(),pp.getPoint(),  pp.getValue());
		} else if (dev.getPtype().equals("5")) {
			String data = pp.getValue();
			// An empty ptype "5" value returns here, so neither the weather nor the device and
			// room receivers are notified.
			if (data == null || data.length() == 0)
				return;
			dev.setDevicePointStatus(pp.getPoint(), data);
			
			DeviceManage.getInstance().upDateDevice(dev);
			NetWorkManage.WeatherReceiver("indoor");
		}
		NetWorkManage.DeviceReceiver("dev.universal.ctrl",dev.getId());
		NetWorkManage.RoomReceiver("dev.universal.ctrl", dev.getId());
	}

	/**
	 * 解析组数据
	 * 
	 * @param pp
	 */
	private void parseRoom(PacketParse pp) {
		// Room update: each field is read on its own, so a missing key leaves the old value in
		// place. Value {"name":"Kitchen"} changes only the name, because getString throws for the
		// missing "icon" and that is swallowed.
		Room group=RoomManage.getInstance().getRoom(pp.getroomId());
		if(group==null)
			return;
		try {
			JSONObject json = new JSONObject(pp.getValue());
			try {
				group.setIcon(json.getString("icon"));
			} catch (Exception e) {
			}
			try {
				group.setName(json.getString("name"));
			} catch (Exception e) {
			}
			

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The room is saved and receivers are notified even when the value was not valid JSON; in
		// that case the fields are unchanged.
		RoomManage.getInstance().updateRoom(group);
		NetWorkManage.RoomReceiver(pp.getType(), pp.getDid());
	}

	/**
	 * 解析场景数据
	 * 
	 * @param pp
	 */
	private void parseScene(PacketParse pp) {
		// Scene update with the same rule as parseRoom: only the icon and name that are present
		// are changed, and the scene is always saved back.
		Scene scene = ScenesManage.getInstance().getScene(pp.getroomId());
		if (scene == null)
			return;
		try {
			JSONObject json = new JSONObject(pp.getValue());
			try {
				scene.setIcon(json.getString("icon"));
			} catch (Exception e) {
			}
			try {
				scene.setName(json.getString("name"));
			} catch (Exception e) {
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		ScenesManage.getInstance().updateScene(scene);
		NetWorkManage.SceneReceiver(pp.getType(), scene.getId());
	}

	/**
	 * 解析设备数据
	 * 
	 * @param pp
	 */
	private void parseDevice(PacketParse pp) {
		// Searches the general, security and camera managers in that order; the first match is
		// edited, and an id found in none of them is ignored.
		Device d = DeviceManage.getInstance().inquireIDgetDevice(pp.getDid());
		if(d==null)
			d=SecurityManage.getInstance().inquireIDgetDevice(pp.getDid());
		if(d==null)
			d=CameraDevManage.getInstance().inquireIDgetDevice(pp.getDid());
		if (d == null)
			return;

		try {
			JSONObject json = new JSONObject(pp.getValue());
			// Only the listed keys are applied, so {"name":"Lamp","status":"0"} renames the device
			// and sets its status while any other key is skipped. A JSONException, for example a
			// non-numeric groupid, stops the loop, but keys already applied remain and are still
			// saved below.
			Iterator keys = json.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				if (key.equals("icon")) {
					d.setIcon(json.getString("icon"));
				} else if (key.equals("f1")) {
					d.setF1(json.getString("f1"));
				} else if (key.equals("f2")) {
					d.setF2(json.getString("f2"));
				} else if (key.equals("f3")) {
					d.setF3(json.getString("f3"));
				} else if (key.equals("name")) {
					d.setName(json.getString("name"));
				} else if (key.equals("mac")) {
					d.setMac(json.getString("mac"));
				} else if (key.equals("status")) {
					d.setStatus(json.getString("status"));
				}else if (key.equals("groupid")) {
					d.setGroupid(json.getInt("groupid"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The device is written back to the manager chosen by ptype ("65" security, "66" camera,
		// otherwise DeviceManage); ptype is not one of the keys the loop can change.
		if(d.getPtype().equals("65")){
			SecurityManage.getInstance().upDateDevice(d);
		}else if(d.getPtype().equals("66")){
			CameraDevManage.getInstance().upDateDevice(d);
		}else{
		DeviceManage.getInstance().uploginDevice(d);
		
		}
		NetWorkManage.DeviceReceiver(pp.getType(), pp.getDid());
		NetWorkManage.RoomReceiver(pp.getType(), pp.getDid());
	}

	/**
	 * 解析情景设备数据
	 * 
	 * @param scene
	 * @param pp
	 */
	private void parseSceneDevice(Scene scene, PacketParse pp) {
		SceneDevice sceneDev = null;
		// A linear scan matches the packet's device id; if several entries share an id, the last
		// one wins.
		for (SceneDevice sdev : scene.getDevice()) {
			if (sdev.getId().equals(pp.getDeviceid())) {
				sceneDev = sdev;
			}
		}
		if (sceneDev == null)
			return;
		try {
			JSONObject json = new JSONObject(pp.getValue());
			Iterator<?> keys =json.keys();
			while (keys.hasNext()) {
				String key = (String)keys.next();
				if (key.equals("total")){
					sceneDev.setTotal(json.getInt("total"));
				}else if (key.equals("delay"))
					sceneDev.setDelay(json.getInt("delay"));
				else if (key.equals("trigger"))
					sceneDev.setTrigger(json.getString("trigger"));
				else if (key.equals("runtime"))
					sceneDev.setRuntime(json.getString("runtime"));
				else if (key.equals("pointstatus"))
					sceneDev.setPointstatus(json.getString("pointstatus"));
			}
			// The object returned by getDevDescribe for the edited entry is what gets stored. A
			// JSONException skips both the store and the notification.
			SceneDevice sd = JSONScene.getInsat().getDevDescribe(sceneDev);
			ScenesManage.getInstance().updateSceneDev(scene.getId(), sd);
			NetWorkManage.SceneReceiver(pp.getType(), scene.getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通知提醒
	 * 
	 */
	public void notficat(Device dev) {
		// Vibrates for 1000 ms and plays the default notification sound; a failure in the sound
		// steps is printed and the rest still runs.
		Vibrator vibrator = (Vibrator) Session.getInstance().getContext().getSystemService(Context.VIBRATOR_SERVICE);  
		vibrator.vibrate(1000);
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(Session.getInstance().getContext(),RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			player.prepare();
			player.start();
			// 发出提示音
		} catch (Exception e) {
			e.printStackTrace();
		}

		NotificationManager notificationManager = (NotificationManager) Session
				.getInstance().getContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);

		int icon = R.drawable.kjd_main_ico_57;
		// Text comes from the current activity, so one must be present; the content title adds the
		// device name and the detail line adds its f2 field.
		CharSequence tickerText = Session.getInstance().getCurrentActivity()
				.getString(R.string.RSP_RECIVE_ALERT_INFO);
		long when = System.currentTimeMillis();


		Notification notification = new Notification(icon, tickerText, when);

		CharSequence contentTitle = Session.getInstance().getCurrentActivity()
				.getString(R.string.allarm_type)+ dev.getName();
		CharSequence contentText = Session.getInstance().getCurrentActivity()
				.getString(R.string.alarm_detail) + dev.getF2();

		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// The target class name is built from the package name plus MainActivity.This's local
		// class name, so MainActivity.This must be non-null here.
		ComponentName cn = new ComponentName(Session.getInstance().getContext().getPackageName(), Session.getInstance().getContext().getPackageName() + "." + MainActivity.This.getLocalClassName());
		notificationIntent.setComponent(cn);
		// NEW_TASK is required to start an activity from a PendingIntent outside an existing task;
		// RESET_TASK_IF_NEEDED brings the app's task forward the way the launcher does.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent contentIntent = PendingIntent.getActivity(Session
						.getInstance().getContext(), 0,
						notificationIntent, 0);
		notification.flags = Notification.FLAG_AUTO_CANCEL;

	}
	/**
	 * The alert count is increased first. A toast is shown only for devices known to
	 * SecurityManage, and then the alert record is stored. Each UI refresh has its own try block,
	 * so a failure in one does not stop the later steps.
	 */
	private void alert_get(PacketParse pp) {
		String did = pp.getDeviceid();
		
		AlertManage.getInstance().UpdateAlertConut(did);
		Device device = SecurityManage.getInstance().inquireIDgetDevice(did);
		if (device != null) {
			ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.RSP_RECIVE_ALERT_INFO) + ":"
					+ device.getF2());
		}
		Context name = Session.getInstance().getContext();
		try {
			// The open details dialog is refreshed only while it is showing.
			if (null != SecurityFragment.detailsDialog && SecurityFragment.detailsDialog.isShowing()) {
				SecurityFragment.aadapter.notifyDataSetChanged();
				SecurityFragment.NetWorkalertUpdate(SecurityManage.getInstance().inquireIDgetDevice(did));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			AlertManage.getInstance().addOneAlert(did, pp.getValue());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// Device counts are refreshed only once SecurityFragment's adapter exists.
			if(SecurityFragment.adapter != null){
		SecurityFragment.upDateDevConut();
			} 
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 上线
	 * 
	 * @param pp
	 */
	private void dev_login(PacketParse pp) {

		// A non-empty mac marks every device with that mac online, and this branch notifies no
		// receivers. Otherwise the value is parsed as a device list, each device is saved and
		// announced, and receivers are notified once after the loop.
		if (pp.getMac() != null && !pp.getMac().equals("")) {

			DeviceManage.getInstance().onMacUpdateDevs(pp.getMac(),
					"1");

		} else if (pp.getValue() != null && !pp.getValue().equals("")) {
			try {
				for (Device dev : JsonDeviceParse.getDevices(pp.getValue())) {

					DeviceManage.getInstance().uploginDevice(dev);
					ToastUtil.tips(Session.getInstance().getCurrentActivity()
							.getString(R.string.RSP_DEVICE_ONLINE) + dev.getName());
				}
                NetWorkManage.RoomReceiver("device_login",null);
				NetWorkManage.DeviceReceiver("device_login", null);
			} catch (Exception e) {
				Log.e(LOG_TAG, "设备上线异常:" + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * 下线
	 * 
	 * @param mac
	 */
	private void dev_logout(String mac) {
		// Marks all devices with this mac offline, then refreshes the device and room receivers
		// with no specific id.
		DeviceManage.getInstance().onMacUpdateDevs(mac, "0");
		NetWorkManage.DeviceReceiver("device_logout", null);
		NetWorkManage.RoomReceiver("device_logout", null);
	}

	/**
	 * 添加新设备
	 * 
	 * @param pp
	 */
	private void dev_add(PacketParse pp) {
		// Each parsed device is routed by ptype: "65" to SecurityManage, "66" to CameraDevManage,
		// all others to DeviceManage. An exception stops the loop, and devices handled before it
		// stay added.
		if (pp.getValue() != null && !pp.getValue().equals("")) {
			try {
				
				for (Device dev : JsonDeviceParse.getDevices(pp.getValue())) {
					
					if(dev.getPtype().equals("65")){
						SecurityManage.getInstance().saveDevices(dev);
						NetWorkManage.RoomReceiver("device.add","1111111");
						NetWorkManage.DeviceReceiver("device.add", dev.getId());
					}else if(dev.getPtype().equals("66")){
						CameraDevManage.getInstance().addDevice(dev);
						NetWorkManage.DeviceReceiver("device.add", dev.getId());
					}else{
					DeviceManage.getInstance().addDevice(dev);
					// The room receiver gets the device's group id as a string, for example 4
					// becomes "4".
					NetWorkManage.RoomReceiver("device.add", dev.getGroupid()+"");
					NetWorkManage.DeviceReceiver("device.add", dev.getId());
				}
					// A null name falls back to a toast without the name suffix.
					if(dev.getName()!=null){
					 ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.RSP_NEW_DEVICE_JOIN)
							+ dev.getName());
					}else{
						 ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.RSP_NEW_DEVICE_JOIN)
									);
					}
				}
			} catch (Exception e) {
				Log.e(LOG_TAG, "新设备加入:" + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * 退出
	 */
	private void log_out() {
		// Clears the session flags and the repeat-connect flag before XlinkAgent is shut down. The
		// toast reads the current activity before the null check below, and login opens with type
		// 4 only when an activity is present.
		Session.isStartService = false;
		Session.outLogin = false;
		ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.RSP_LOGIN_SOMEWHERE));
		NewLoginActivity.isRepeatConnect=false;
		XlinkAgent.shutdownService();
		Activity activitys = Session.getInstance().getCurrentActivity();
		if (activitys != null) {
			activitys.finish();
			NewLoginActivity.type = 4;
			NewLoginActivity.isAutomaticLogin = false;
			activitys.startActivity(new Intent(activitys, NewLoginActivity.class));
		}
	}

}
