/*
 * Static helpers that talk to the home gateway: each request method builds a HashMap with a "type"
 * key and its fields, wraps it in a SendTask and queues it with XlinkAgent.sendTask. When a reply
 * arrives it is parsed with PacketParse, and a ret of 0 counts as success. On success the method
 * updates a singleton manager (DeviceManage, RoomManage, ScenesManage, UserManage, HomeListManage,
 * PermissionManage, SecurityManage) and then calls one of the broadcast helpers, so screens that
 * listen for those actions reload from the manager. Failures and timeouts are reported through
 * toasts, logs or Handler messages whose what codes differ per request. Most toasts read their
 * text through Session's current activity, so these calls expect one to be set.
 */
package com.syralio.ling.home.manage;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.adapter.DeviceManageAdapter;
import com.syralio.ling.home.control.AcDevControl;
import com.syralio.ling.home.control.Control;
import com.syralio.ling.home.entity.Device;
import com.syralio.ling.home.entity.Room;
import com.syralio.ling.home.entity.Scene;
import com.syralio.ling.home.entity.UserInfo;
import com.syralio.ling.home.fragment.SecurityFragment;
import com.syralio.ling.home.icon.RoomIcon;
import com.syralio.ling.home.model.ServiceManage;
import com.syralio.ling.home.parse.GroupJson;
import com.syralio.ling.home.parse.JSonUserProp;
import com.syralio.ling.home.parse.JsonDeviceParse;
import com.syralio.ling.home.parse.JsonPut;
import com.syralio.ling.home.parse.PacketParse;
import com.syralio.ling.home.parse.SceneJson;
import com.syralio.ling.home.util.SharedPreferencesUtil;
import com.syralio.ling.home.util.ToastUtil;
import com.syralio.ling.home.view.dialog.CustomDialog;
import com.syralio.ling.smartappliances.R;

import io.xlink.net.MyLog;
import io.xlink.net.SendTask;
import io.xlink.net.XlinkAgent;
import io.xlink.net.listener.XlinkPacketListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkManage {

	/**
	 * Package-visible flag shared by every infrared learning request. It is set before the request
	 * is queued and cleared in both callbacks, so while one learning request is pending, any
	 * further call to NetWorkStudyInf only shows a tip and sends nothing.
	 */
	static boolean isStudy = false;
	private final static String LOG_TAG = "NetWorkManage";

	/**
	 * Writes at info level under LOG_TAG. Inside the body, Log.i still refers to android.util.Log,
	 * because a method named Log does not hide the imported class in a qualified call.
	 */
	public static void Log(String string) {

		Log.i(LOG_TAG, string);
	}

	/**
	 * Broadcasts a room change with string extras "type" and "content" through the Session
	 * context. A null content is sent as "0", not "" as in DeviceReceiver; for example
	 * RoomReceiver("group.get", null) sends content "0".
	 */
	public static void RoomReceiver(String type, String content) {
		if (content == null) {
			content = "0";
		}

		Intent roomintent = new Intent("io.xlink.home.receiver.room");
		roomintent.putExtra("type", type);
		roomintent.putExtra("content", content);

		Session.getInstance().getContext().sendBroadcast(roomintent);

	}

	/**
	 * Every device broadcast first sets HomeListManage.isUpdate to true, so any device change,
	 * including a props reload or a home-list update, marks the home list as stale. A null content
	 * is sent as an empty string.
	 */
	public static void DeviceReceiver(String type, String content) {// 发送设备广播
		if (content == null) {
			content = "";
		}

		HomeListManage.isUpdate = true;

		Intent deviceintent = new Intent("io.xlink.home.receiver.device");
		deviceintent.putExtra("type", type);
		deviceintent.putExtra("content", content);

		Session.getInstance().getContext().sendBroadcast(deviceintent);
	}

	/**
	 * Unlike the room and device helpers, this puts "content" as an int extra, so receivers must
	 * read it as an int.
	 */
	public static void SceneReceiver(String type,int iscMessage) {// 发送情景广播
		Intent sceneintent = new Intent("io.xlink.home.receiver.scene");
		sceneintent.putExtra("type", type);
		sceneintent.putExtra("content", iscMessage);

		Session.getInstance().getContext().sendBroadcast(sceneintent);
	}

	/**
	 * Same shape as SceneReceiver, with an int "content" extra, on the timing action.
	 */
	public static void TimingReceiver(String type,int iscMessage) {
		Intent timingintent = new Intent("io.xlink.home.receiver.timing");
		timingintent.putExtra("type", type);
		timingintent.putExtra("content", iscMessage);

		Session.getInstance().getContext().sendBroadcast(timingintent);
	}

	/**
	 * Carries only the "type" extra; weather receivers get no content.
	 */
	public static void WeatherReceiver(String type) {
		Intent weatherintent = new Intent("io.xlink.home.receiver.weather");
		weatherintent.putExtra("type", type);

		Session.getInstance().getContext().sendBroadcast(weatherintent);
	}

	/**
	 * Sends a bare intent with no extras; receivers react to the action alone.
	 */
	public static void disconnectedReceiver() {
		Intent intent = new Intent("io.xlink.home.receiver.disconnected");

		Session.getInstance().getContext().sendBroadcast(intent);
	}

	/**
	 * 获取报警次数
	 */
	public static void GetAlertCount(int taskType) {

		// The request carries only the type "alert.count". On ret 0, the total and value from the
		// reply are handed to AlertManage.saveAlert.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("type", "alert.count");

		// Uses the three-argument SendTask form with a fixed 6; the taskType parameter is not
		// passed on.
		SendTask task = new SendTask(map,
				new XlinkPacketListener() {

					@Override
					public void onReceive(String packet) {

						try {
							PacketParse pp = new PacketParse(packet);

							// The inner catch covers failures inside saveAlert and logs the raw
							// info. The outer catch covers replies that PacketParse itself
							// rejects. A nonzero ret is only logged, and a timeout does nothing.
							if (pp.getRet() == 0) {
								System.out.println(pp.getInfo());
								try {
									AlertManage.getInstance().saveAlert(
											pp.getTotal(), pp.getValue());

								} catch (JSONException e) {
									e.printStackTrace();
									Log.e("NetWork",
											"获取报警次数JSONException："
													+ pp.getInfo());

								}
							} else {
								Log.e("NetWork", "获取报警次数错误数据："
										+ pp.getInfo());

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onTimeout() {
					}
				}, 6);
		XlinkAgent.sendTask(task);
	}

	/**
	 * 删除设备
	 */

	public static void DeleteDevice(final Device device) {

		// When isPeDe returns true for the device id, the user gets NO_AUTHORITY and nothing is
		// sent, so deletion is blocked before any network traffic.
		if (PermissionManage.getInstance().isPeDe(device.getId())) {
			ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.NO_AUTHORITY));
				return;
			}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("type", "device.del");
		map.put("id", device.getId());
		XlinkAgent.sendTask(new SendTask(map,
				new XlinkPacketListener() {
					@Override
					public void onTimeout() {
						ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.NWM_DEL_DEV_FAILED));
					}

					@Override
					public void onReceive(String packet) {

						try {
							PacketParse pp = new PacketParse(packet);

							// On success the device is removed from DeviceManage before the two
							// broadcasts, so receivers that re-read the manager no longer see it.
							// A nonzero ret produces no message.
							if (pp.getRet() == 0) {

								ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.NWM_DEL_DEV_SUCCEED));
								// 设备删除的广播
								DeviceManage.getInstance().deleteDev(
										device.getId());
								DeviceReceiver("device.del", device.getId());
								RoomReceiver("device.del", device.getId());

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}));
	}

	/**
	 * 网络控制函数
	 */
	public static void NetWorkControldevice(final Device _device,
			Handler handler, String _value) {
		// Guards run in order: null device, permission, online state, endpoints. Each stops the
		// call with its own log or toast, so only a permitted, online device with at least one
		// endpoint reaches the network.
		if (_device == null) {
			Log("_device不能为空");
			return;
		}
		if (PermissionManage.getInstance().isPeDe(_device.getId())) {
			ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.NO_AUTHORITY));
			return;
		}
		if (!_device.isOnline()) {
			ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.DEVICE_OFFLINE));

			return;
		}
		// Checking for zero endpoints here ensures getDeviceEndpoint below is only reached when
		// the list has at least one entry.
		if (_device.getEndpoints().size() == 0) {

			ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.CURTAIN_POINT_NOTFOUND));
			return;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("type", "dev.universal.ctrl");
		map.put("id", _device.getId());
		// The point comes from the device's selected endpoint. dptype and dctype are always sent
		// as empty strings, and the caller's value goes out unchanged.
		map.put("point", _device.getDeviceEndpoint().getPoint());
		map.put("dptype", "");
		map.put("dctype", "");
		map.put("value", _value);
		XlinkAgent.sendTask(new SendTask(map,
				new XlinkPacketListener() {

					@Override
					public void onTimeout() {
						Log("设备控制超时");
					}

					@Override
					public void onReceive(String packet) {

						try {
							PacketParse pp = new PacketParse(packet);

							// On success, status is forced to "1" locally, but DeviceManage is
							// updated with the value and point echoed in the reply rather than the
							// value that was sent. The room broadcast uses type "Equipment" and
							// the device's group id as a string, so room screens refresh the whole
							// group.
							if (pp.getRet() == 0) {
								// 控制成功后直接更新设备状态
								_device.setStatus("1");
								DeviceManage.getInstance().updateStatus(
										pp.getValue(), pp.getPoint(),
										_device.getId());
								DeviceReceiver("dev.universal.ctrl",
										_device.getId());
								RoomReceiver("Equipment", _device.getGroupid()
										+ "");
							} else if (pp.getDesc()
									.contains(Session.getInstance().getCurrentActivity().getString(R.string.NOT_ONLINE))) {
								DeviceManage.getInstance().updateDevLogot(_device.getId());
								DeviceReceiver("device_logout",_device.getId());
								RoomReceiver("device_logout", _device.getId());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, 7));

	}

	/**
	 * 修改房间
	 */
	public static void netWorkUpdateRoom(final Room room) {

		// Two maps are built: the outer request, and an inner one with name and icon that JsonPut
		// turns into the object sent as "value".
		HashMap<String, Object> map = new HashMap<String, Object>();
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		map.put("type", "group.update");
		map.put("id", room.getId());
		hashMap.put("name", room.getName());
		hashMap.put("icon", room.getIcon());
		Object obj = JsonPut.getObject(hashMap);
		map.put("value", obj);
		XlinkAgent.sendTask(new SendTask(map,
				new XlinkPacketListener() {
					@Override
					public void onTimeout() {
					}

					@Override
					public void onReceive(String packet) {
						try {
							PacketParse pp = new PacketParse(packet);

							// On success the stored room is replaced with the result of
							// RoomIcon.getRoomIcon(room), and the id is broadcast as a string. A
							// nonzero ret or a timeout changes nothing.
							if (pp.getRet() == 0) {
								RoomManage.getInstance().updateRoom(RoomIcon
										.getInstance().getRoomIcon(room));

								RoomReceiver("group.update", room.getId() + "");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}));
	}

	/**
	 * 场景控制
	 */
	public static void NetWorkSceneKz(final Scene scene) {

		// Fire-and-forget: the SendTask has no listener, so the success tip below appears as soon
		// as the task is queued, whatever the gateway does with it. The uid comes from the
		// "user_name" preference.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("type", "scene.exec");
		map.put("uid", SharedPreferencesUtil.queryValue("user_name"));
		map.put("id", scene.getId());
		XlinkAgent.sendTask(new SendTask(map));

		ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.T_RUN_SCENE_SUCCEED));
	}

	/**
	 * 学习红外
	 * 
	 * @param _device
	 *            学习设备
	 * @param _point
	 *            点
	 */
	public static void NetWorkStudyInf(final Device _device,
			final String _point, final String butID, String _value) {
		// Rejects a new learning request while isStudy is still true from an earlier one.
		if (isStudy) {
			ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.RF_LEARNING));
			return;
		}
		// The flag is raised before queueing, so a second tap before any reply is rejected by the
		// check above.
		isStudy = true;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("type", "dev.inf.sty");
		map.put("id", _device.getId());
		map.put("point", _point);
		map.put("value", _value);

		XlinkAgent.sendTask(new SendTask(map,
				new XlinkPacketListener() {

					@Override
					public void onTimeout() {
						// Timeout clears the flag so learning can be retried, then shows the
						// learning-timeout toast.
						isStudy = false;
						Log("学习设备超时");
						ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.STB_LEARN_OVERTIME));
					}

					@Override
					public void onReceive(String packet) {
						// The flag is cleared before parsing, so even a reply that fails to parse
						// releases it.
						isStudy = false;
						try {
							PacketParse pp = new PacketParse(packet);

							if (pp.getRet() == 0) {
								Log("学习设备成功");
								try {
									System.out.println("f3=" + _device.getF3());
									System.out.println("getValue=="+pp.getValue());
									 // A successful reply with a null or empty value is treated as
									 // nothing learned: the user is asked to learn again and F3 is
									 // left untouched.
									 if(pp.getValue()==null||pp.getValue().equals("")){
										 ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.STB_NULL_LEARN_AGAIN));
										 return;
									 }
									ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.learning_success));
									JSONArray jsonArrya = null;
									// F3 holds a JSON array of one-key objects that map a button
									// id to its learned code. The first object with the key butID
									// has its value replaced; if none has it, a new object is
									// appended. For example, F3 [{"a":"x"}] with butID "b" and
									// value "v" becomes [{"a":"x"},{"b":"v"}], while butID "a"
									// gives [{"a":"v"}].
									if (_device.getF3() != null&&!_device.getF3().equals("")) {

										jsonArrya = new JSONArray(_device.getF3());
										boolean isexChange = false;
										for (int j = 0; j < jsonArrya.length(); j++) {
											JSONObject obJson = jsonArrya.getJSONObject(j);
											if (obJson.has(butID)) {
												obJson.put(butID, pp.getValue());
												isexChange=true;
												break;
											}
										}
										
										if (!isexChange) {
											JSONObject obJson = new JSONObject();
											obJson.put(butID, pp.getValue());
											jsonArrya.put(obJson);
										}
									} else {
										// An empty or missing F3 starts a fresh array holding just
										// this button.
										jsonArrya = new JSONArray();

										JSONObject obJson = new JSONObject();
										obJson.put(butID, pp.getValue());
										jsonArrya.put(obJson);

									}

									// The updated array is stored on the device object and then
									// pushed to the server through NetWorkUpdataDevice with no
									// dialog, no handler and type 0. Type 0 means the
									// update-success toast is shown and the non-security path
									// updates DeviceManage and broadcasts.
									_device.setF3(jsonArrya
											.toString());
									NetWorkUpdataDevice(null, _device,
											null, 0, null);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}));
	}

	/**
	 * 发射红外指令
	 */
	public static void NetWorksendInf(final String devId,
			String controlContains, final String point) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("type", "dev.inf.ctrl");
		map.put("id", devId);
		// The "value" field is the code produced by Control.getControlInfraredCode from
		// controlContains, not the raw text. Success and timeout are only logged.
		map.put("value", Control.getControlInfraredCode(controlContains));
		map.put("point", point);
		XlinkAgent.sendTask(new SendTask(map,
				new XlinkPacketListener() {
					@Override
					public void onTimeout() {
						Log("红外控制超时");
					}

					@Override
					public void onReceive(String packet) {
						try {
							PacketParse pp = new PacketParse(packet);

							if (pp.getRet() == 0) {
								Log("红外控制成功" + pp.getInfo());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}));
	}

	/**
	 * 获取用户信息列表
	 */

	public static void NetWorkgetUserInfo() {

		// Asks for all users under the logged-in uid. On ret 0, the value is parsed into a
		// UserInfo array and saved in UserManage.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("type", "user.getalluser");
		map.put("uid", SharedPreferencesUtil.queryValue("user_name"));
		XlinkAgent
				.sendTask(new SendTask(map,
						new XlinkPacketListener() {

							@Override
							public void onTimeout() {
								Log("获取用户信息列表超时");

							}

							@Override
							public void onReceive(String packet) {
								try {
									PacketParse pp = new PacketParse(packet);
									if (pp.getRet() == 0) {
										try {
											// Exception rather than JSONException is caught, so
											// any failure in parsing or saving is logged with the
											// raw info instead of escaping the callback.
											UserInfo[] ui = JSonUserProp
													.getUserInfos(pp
															.getValue());
											UserManage.getInstance()
													.saveUserInfo(ui);

											Log("获取用户信息UserInfo个数" + ui.length);

										} catch (Exception e) {
											e.printStackTrace();
											Log.e("NetWorkgetUserInfo",
													"获取用户信息列表json解析异常:"
															+ pp.getInfo());
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}));
	}

	/**
	 * 设置权限
	 */
	public static void NetWorkSetPermission(final String uid,
			final Handler handler, final StringBuffer strings) {

		HashMap<String, Object> map = new HashMap<String, Object>();

		if (strings.length() == 0) {
			map.put("value", "null");
		}
		map.put("type", "app.props.set");
		map.put("uid", uid);
		map.put("key", "user.dev.permission");
		map.put("value", strings);
		XlinkAgent
				.sendTask(new SendTask(map,
						new XlinkPacketListener() {

							@Override
							public void onTimeout() {

								ToastUtil
										.make(Session
												.getInstance()
												.getCurrentActivity()
												.getString(
														R.string.STB_LEARN_OVERTIME));
								Log("添加权限设备连接超时");

							}

							@Override
							public void onReceive(String packet) {
								try {
									PacketParse pp = new PacketParse(packet);
									// On success the same StringBuffer that was sent is stored in
									// UserManage for this uid. Any other ret shows the
									// add_contants_error text followed by the server's desc.
									if (pp.getRet() == 0) {
										UserManage.getInstance().updateUserDev(
												uid, strings);
									} else {
										ToastUtil.make(Session
												.getInstance()
												.getCurrentActivity()
												.getString(
														R.string.add_contants_error)
												+ "：" + pp.getDesc());
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}));
	}

	/**
	 * 设置首页设备
	 */
	public static void NetWorksetHomeDevice(
			final CustomDialog deviceDi, final StringBuffer strings) {

		HashMap<String, Object> map = new HashMap<String, Object>();

		if (strings.length() == 0) {
			map.put("value", "null");
		}
		map.put("type", "app.props.set");
		// Stores the home-screen device list under the key "dev.home.list" for the logged-in user
		// taken from preferences.
		map.put("uid", SharedPreferencesUtil.queryValue("user_name"));
		map.put("key", "dev.home.list");
		map.put("value", strings);
		XlinkAgent
				.sendTask(new SendTask(map,
						new XlinkPacketListener() {

							// A timeout shows the overtime toast and closes the dialog when one
							// was given; the home list is not changed.
							@Override
							public void onTimeout() {
								ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.HOME_DEV_ADD_OVERTIME));
								Log.d("修改首页数据", "首页设备添加超时");
								if (deviceDi != null) {
									deviceDi.dismiss();
								}
							}

							@Override
							public void onReceive(String packet) {
								try {
									PacketParse pp = new PacketParse(packet);
									// Dismissal comes after parsing but before the ret check, so
									// the dialog closes on both success and error replies. A reply
									// that PacketParse rejects goes straight to the catch.
									if (deviceDi != null) {
										deviceDi.dismiss();
									}
									

									if (pp.getRet() == 0) {
										Log.i("修改首页数据成功→", pp.getInfo());
										ToastUtil.debug("修改首页数据成功");
										// On success HomeListManage keeps the string form of the
										// buffer, and the "home_update" broadcast goes out with
										// empty content. A failure toast appends the numeric ret.
										HomeListManage.getInstance()
												.setStrings(strings.toString());
										DeviceReceiver("home_update", null);
									} else {
										ToastUtil
												.make(Session
														.getInstance()
														.getCurrentActivity()
														.getString(
																R.string.SET_HOME_DEV_FAILED)
														+ pp.getRet());
									}
								} catch (JSONException e) {
									e.printStackTrace();

								}
							}
						}));

	}

	/**
	 * 获取情景列表
	 */
	public static void NetWorkScenes(final Handler handler, int taskType) {
		// Handler protocol for this request: success sends empty message 1; timeout and scene-JSON
		// errors send what 13 with obj 1; a nonzero ret sends what 2 with obj 1. The SendTask uses
		// a fixed 8 rather than taskType.
		MyLog.e("NetWorkManage", "获取情景列表");
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("type", "scene.get");
		map.put("uid", SharedPreferencesUtil.queryValue("user_name"));
		XlinkAgent.sendTask(new SendTask(map,
				new XlinkPacketListener() {

					@Override
					public void onTimeout() {
						MyLog.e("NetWorkManage", "获取情景超时！");
						ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.GET_SCENE_OVERTIME));
						if (handler != null) {
							Message msg = new Message();
							msg.obj = 1;
							msg.what = 13;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onReceive(String packet) {
						PacketParse pp;
						try {
							pp = new PacketParse(packet);
							MyLog.e("NetWorkManage", "获取情景成功！");
							if (pp.getRet() == 0) {
								// The scene counter in ServiceManage is reset to 0 on every
								// successful reply, before the value is parsed.
								ServiceManage.count_Scnen = 0;
								Scene[] scenes;
								try {
									// Scenes are saved before the handler message and the
									// broadcast, so both find the new list in ScenesManage.
									scenes = SceneJson.getScenes(pp.getValue());
									ScenesManage.getInstance()
											.saveScene(scenes);
									if (handler != null) {
										handler.sendEmptyMessage(1);
									}
									// 通知界面刷新
									SceneReceiver("scene.get", 0);
								} catch (JSONException e) {
									e.printStackTrace();
									Log.e("NetWorkManage",
											"获取情景列表→JSON异常" + pp.getInfo());
									if (handler != null) {
										Message msg = new Message();
										msg.obj = 1;
										msg.what = 13;
										handler.sendMessage(msg);
										
									}

								}

							} else {
								Log.e("NetWorkManage", "获取情景列表失败" + pp.getInfo());
								if (handler != null) {
									Message msg = new Message();
									msg.obj = 1;
									msg.what = 2;
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				},8));
	}

	/**
	 * 获取房间列表
	 */

	public static void NetWorkRoomList(final Handler handler, int taskType) {

		// Unlike NetWorkScenes, this passes the caller's taskType to SendTask. The request carries
		// no uid.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("type", "group.get");
		MyLog.e("NetWorkManage", "获取房间列表");
		XlinkAgent.sendTask(new SendTask(map,
				new XlinkPacketListener() {

					@Override
					public void onTimeout() {
						MyLog.e("NetWorkManage", "获取房间列表,连接超时！");
						// Timeout sends what 12 with obj 2 and then shows the room-timeout toast.
						if (handler != null) {
							Message msg = new Message();
							msg.obj = 2;
							msg.what = 12;
							handler.sendMessage(msg);
						}
						
						ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.GET_ROOM_OVERTIME));


						Log("获取房间列表→onTimeout");
					}

					@Override
					public void onReceive(String packet) {
						PacketParse pp;

						try {
							pp = new PacketParse(packet);
							MyLog.e("NetWorkManage", "获取房间列表,成功！");
							if (pp.getRet() == 0) {
								// The room counter in ServiceManage is reset to 0 as soon as ret
								// is 0, even if the value turns out to be empty.
								ServiceManage.count_ROOM=0;
								try {
									// An empty "value" string shows a fixed toast and returns. The
									// handler gets no message, no broadcast is sent, and the
									// stored rooms stay as they were.
									if(pp.getData().getString("value").equals("")){
										ToastUtil.make("无房间列表！");
										return;
									}

									Room[] roomList = GroupJson
											.getRoomList(pp.getValue());
									RoomManage.getInstance().saveRooms(roomList);

									if (handler != null) {
										handler.sendEmptyMessage(1);
									}
									RoomReceiver("group.get", null);
								} catch (JSONException e) {
									// A room-JSON error is only logged; the handler receives
									// nothing in this case.
									Log.e("NetWorkManage",
											"获取房间列表→json解析异常" + pp.getInfo());
								}
							} else {
								Log.e("NetWorkManage", "获取房间列表失败" + pp.getInfo());
								// A nonzero ret sends the same what 12 and obj 2 as a timeout.
								if (handler != null) {
									Message msg = new Message();
									msg.obj = 2;
									msg.what = 12;
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				},taskType));

	}

	/**
	 * 添加设备
	 */

	public static void NetWorkaddDevice(final HashMap<String, Object> addNewsDeMap,
			final CustomDialog addNewsDeviceDialog, final int mode) {

		// The caller builds the whole request map, and the same map is read back on success. The
		// dialog is dismissed without a null check, so callers must pass one.
		XlinkAgent.sendTask(new SendTask(addNewsDeMap,
				new XlinkPacketListener() {

					@Override
					public void onTimeout() {
						ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.NWM_ADD_DEV_OVERTIME));
						Log("添加新设备→超时");
						addNewsDeviceDialog.dismiss();
					}

					@Override
					public void onReceive(String packet) {
						try {
							PacketParse pp = new PacketParse(packet);
							// The dialog is dismissed before the ret check, so it closes for
							// success, duplicate and error replies alike.
							addNewsDeviceDialog.dismiss();// 取消等待界面
							Log.d("NetWorkManage", "添加设备成功：" + pp.getInfo());
							if (pp.getRet() == 0) {

								Device device = new Device();
								
								// 模式 1：安防设备，没有房间
								if (mode == 1) {
									// Mode 1 builds a security device without reading "groupid" or
									// "mac". It is saved to SecurityManage, SecurityFragment is
									// told with code "1", and the method returns before any device
									// or room broadcast.
									device.setName(addNewsDeMap.get("name").toString());
									device.setCtype(addNewsDeMap.get("ctype").toString());
									// The new device's id is taken from the reply's getroomId
									// rather than from the request map.
									device.setId(pp.getroomId() + "");
									device.setPtype(addNewsDeMap.get("ptype").toString());
									device.setF1("");
									device.setF2("");
									device.setF3("");
									device.setStatus("1");
									SecurityManage.getInstance().saveDevices(device);
									
									SecurityFragment.getInstance().transfermsg("1",device);
									return;
									
								} else {
									
									// Other modes need "name", "ctype", "groupid", "ptype" and
									// "mac" in the map, all non-null, with "groupid" parseable as
									// an int. Otherwise the callback throws an exception that the
									// JSONException catch does not handle.
									device.setName(addNewsDeMap.get("name").toString());
									device.setCtype(addNewsDeMap.get("ctype").toString());
									device.setGroupid(Integer
											.parseInt(addNewsDeMap.get("groupid").toString()));
									device.setId(pp.getroomId() + "");
									device.setPtype(addNewsDeMap.get("ptype").toString());
									device.setMac(addNewsDeMap.get("mac").toString());
									// f1, f2 and f3 start empty and status starts as "1" until the
									// device list is refreshed from the server.
									device.setF1("");
									device.setF2("");
									device.setF3("");
									device.setStatus("1");// 默认先打开
									ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.add_device) + ":"
											+ device.getName() + "成功");

									// The device is added to DeviceManage before the room and
									// device broadcasts so receivers can find it.
									DeviceManage.getInstance().addDevice(device);

									RoomReceiver("device.add", device.getId());
									DeviceReceiver("device.add", device.getId());
								}
								
							} else if (pp.getRet() == -2) {
								ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.NWM_DEV_EXISTED));
							} else {
								ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.add_contants_error));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}));
	}

	@Deprecated
	public static void NetWorkLogin(final String uid, final String pwd,
			final Handler handler) {

		// Sends uid and password in plain fields with type "user.login". Callers are told the
		// outcome through handler messages 3 (timeout) and 4 (success).
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("type", "user.login");
		map.put("uid", uid);
		map.put("pwd", pwd);
		XlinkAgent.sendTask(new SendTask(map,
				new XlinkPacketListener() {

					@Override
					public void onTimeout() {
						// A timeout clears Session.outLogin before sending message 3.
						Session.outLogin = false;
						Log("登录超时→自动登录");
						if (handler != null) {
							handler.sendEmptyMessage(3);
						}
					}

					@Override
					public void onReceive(String packet) {
						try {
							PacketParse pp = new PacketParse(packet);
							// Success needs both ret 0 and a reply type of "user.login". The
							// single & evaluates both sides, so getType is called even when ret is
							// nonzero.
							if (pp.getRet() == 0 & pp.getType().equals("user.login")) {
								
								// On success the uid goes into Session, and the uid, password and
								// role are kept in shared preferences under "user_name", "user_pw"
								// and "user_role".
								Session.uid = uid;
								SharedPreferencesUtil.keepShared("user_name",
										uid);
								SharedPreferencesUtil.keepShared("user_pw",
										pwd);
								SharedPreferencesUtil.keepShared("user_role", pp
										.getRole() + "");
								if (handler != null) {
									handler.sendEmptyMessage(4);
								}

							} else {
								ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.SM_UN_PW_ERROR));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}


				}
			},7));

	}

	/**
	 * 获取设备列表
	 */

	public static void NetWorkDeviceList(final Handler handler, int taskType) {
		// Handler protocol for this request: success sends empty message 1; timeout and nonzero
		// ret send what 11; a device-JSON error sends what 2. Each non-empty message carries the
		// device action string as obj.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("type", "device.get");
		MyLog.e("NetWorkManage", "NetWorkDeviceList");
		XlinkAgent.sendTask(new SendTask(map,
				new XlinkPacketListener() {

					@Override
					public void onTimeout() {
						MyLog.e("NetWorkManage", "获取设备连接超时！");
						ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.NWM_GET_DEV_OVERTIME));
						Log.e("NetWorkManage", "获取设备列表→超时");
						if (handler != null) {
							Message msg = new Message();
							msg.obj = "io.xlink.home.receiver.device";
							msg.what = 11;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onReceive(String packet) {
						PacketParse pp;
						try {
							pp = new PacketParse(packet);
							MyLog.e("NetWorkManage", "获取设备成功！");
							if (pp.getRet() == 0) {
								// The device counter in ServiceManage is reset to 0 on every reply
								// with ret 0, before the empty check below.
								ServiceManage.count_DEVICE=0;
								try {
									// An empty "value" string shows the no-device-list toast and
									// returns. There is no handler message or broadcast, and
									// DeviceManage keeps its previous list.
									if(pp.getData().getString("value").equals("")){
										ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.NWM_NO_DEVLIST));
										return;
									}
									Device[] devices = JsonDeviceParse
											.getDevices(pp.getValue());
									Log.e("NetWorkManage", "获取设备大小 :"
											+ devices.length);
									// Devices are saved before the handler message and the
									// broadcast, so both read the new list.
									DeviceManage.getInstance().saveDevices(
											devices);
									if (handler != null) {
										handler.sendEmptyMessage(1);
									}
									DeviceReceiver("device.get", null);
								} catch (JSONException e) {
									Log.e("NetWorkManage",
											"设备列表解析失败!" + pp.getInfo());
									e.printStackTrace();
									if (handler != null) {
										Message msg = new Message();
										msg.obj = "io.xlink.home.receiver.device";
										msg.what = 2;
										handler.sendMessage(msg);
									}
								}
							} else {
								Log.e("NetWorkManage", "设备列表失败!" + pp.getInfo());
								if (handler != null) {
									Message msg = new Message();
									msg.obj = "io.xlink.home.receiver.device";
									msg.what = 11;
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, taskType));

	}

	/**
	 * 更新设备的 f1 属性
	 */

	public static void updataF1Device(String groupCycleIndex, Device device) {

		// Sends only the f1 field as the device.update value, with no listener. The local Device
		// object is not changed here, and no outcome reaches the caller.
		HashMap<String, Object> map = new HashMap<String, Object>();
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("f1", groupCycleIndex);
		map.put("type", "device.update");
		map.put("id", device.getId());
		Object object = JsonPut.getObject(hashMap);
		map.put("value", object);
		XlinkAgent.sendTask(new SendTask(map));
	}

	/**
	 * 更新设备
	 */
	public static void NetWorkUpdataDevice(final CustomDialog deviceDi,
			final Device device, final Handler handler, final int type, Object ob) {

		// Name and groupid are always sent. f3, f2, f1 and mac are added only when non-null and
		// non-empty, so a field set to "" locally is left out of the request rather than cleared
		// on the server.
		HashMap<String, Object> map = new HashMap<String, Object>();
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("name", device.getName());
		hashMap.put("groupid", device.getGroupid());
		if (device.getF3() != null
				&& !"".equals(device.getF3())) {

			hashMap.put("f3", device.getF3());
			Log.i("NetWorkUpdataDevice ob.toString()==",
					device.getF3());
		}

		if (device.getF2() != null
				&& !"".equals(device.getF2())) {
			hashMap.put("f2", device.getF2());
		}
		if (device.getF1() != null && !"".equals(device.getF1())) {
			hashMap.put("f1", device.getF1());
			Log.i("NetWorkUpdataDevice ob.toString()==", device.getF1());
		}

		if (device.getMac() != null
				&& !"".equals(device.getMac())) {
			hashMap.put("mac", device.getMac());
			Log.i("NetWorkUpdataDevice ob.toString()==", device.getMac());
		}

		map.put("type", "device.update");
		map.put("id", device.getId());
		Object object = JsonPut.getObject(hashMap);
		map.put("value", object);
		XlinkAgent
				.sendTask(new SendTask(map,
						new XlinkPacketListener() {

							@Override
							public void onTimeout() {
								Log.i("NetWorkUpdataDevice", "NetWorkUpdataDevice_更新设备超时");
								// Type 3 silences the timeout and success toasts. The handler
								// still gets 3 on timeout, and the dialog, if any, is closed.
								if (type != 3) {
									ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.UPDATA_DEVICE_OVERTIME));
								}
								if (handler != null) {
									handler.sendEmptyMessage(3);
								}
								if (deviceDi != null) {
									deviceDi.dismiss();
								}
							}

							@Override
							public void onReceive(String packet) {
								try {
									PacketParse pp = new PacketParse(packet);
									if (pp.getRet() == 0) {
										// On success the dialog, if any, is closed first.
										if (deviceDi != null) {
											deviceDi.dismiss();
										}
										
										if (type != 3) {
											ToastUtil
													.make(Session
															.getInstance()
															.getCurrentActivity()
															.getString(
																	R.string.UPDATA_DEVICE_SUCCEED));
										}
										// 类型 1：安防设备
										if (type == 1) {
											
											
											SecurityManage.getInstance()
													.upDateDevice(device);
											SecurityFragment.getInstance()
													.transfermsg("2", device);
											return;
										} else {

											DeviceManage.getInstance()
													.upDateDevice(device);

											// A failure in DeviceManageAdapter.updateRoomDev is
											// caught and printed, so the device and room
											// broadcasts below still run.
											try {
												DeviceManageAdapter.updateRoomDev(device);
											} catch (Exception e) {
												System.out.println(""+e.toString());
											}

											DeviceReceiver("device.update",
													device.getId());
											RoomReceiver("device.update",
													device.getId());

										// Type 2 also opens the air-conditioner control for the
										// updated device, using the current activity, after the
										// broadcasts.
										if (type == 2) {
												AcDevControl
	                                                    .getInstance()
	                                                    .showAcControl(0,
	                                                            Session.getInstance()
	                                                                    .getCurrentActivity(),
	                                                            device);

										}
										}
										// Handler message 2 signals a successful non-security
										// update.
										if (handler != null) {
											handler.sendEmptyMessage(2);
										}
									} else {
										// An error reply always shows this fixed toast, even for
										// type 3, and then closes the dialog and sends handler
										// message 3.
										ToastUtil.make("更新设备失败");
										if (deviceDi != null) {
											deviceDi.dismiss();
										}
										if (handler != null) {
											handler.sendEmptyMessage(3);
										}
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}));
	}

	/**
	 * 获取用户属性数据
	 */

	public static void NetWorkGetHomeDevice(final String flag,
			final Handler handler, int taskType) {

		// Reads app properties for the logged-in user. flag must be non-null, because equals is
		// called on it.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("type", "app.props.get");
		map.put("uid", SharedPreferencesUtil.queryValue("user_name"));
		// Only flag "1" limits the request to the "dev.home.list" key. Any other flag sends no
		// "key" field at all.
		if (flag.equals("1")) {
			JSONArray jsonArray = new JSONArray();
			jsonArray.put("dev.home.list");
			map.put("key", jsonArray);
		}
		XlinkAgent
				.sendTask(new SendTask(map,
						new XlinkPacketListener() {
							@Override
							public void onTimeout() {
								ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.NWM_USERDATA_OVERTIME));
								Log.e("NetWorkManage", "用户属性数据→user.getprops超时");
								// Timeout sends what 14 with obj 4 after the user-data timeout
								// toast.
								if (handler != null) {
									Message msg = new Message();
									msg.obj = 4;
									msg.what = 14;
									handler.sendMessage(msg);
								}
							}

							@Override
							public void onReceive(String packet) {
								PacketParse pp;
								try {
									pp = new PacketParse(packet);
									if (pp.getRet() == 0) {
										// Message 1 is sent to the handler before the properties
										// are parsed, so the caller hears success even if parsing
										// fails later.
										ServiceManage.count_getprops=0;
										if (handler != null) {
											handler.sendEmptyMessage(1);
										}
										try {
											HashMap<String, String> hashMap = JSonUserProp
													.getUserProp(pp.getValue());
											
											// A missing "dev.home.list" property calls
											// setData(true) on HomeListManage instead of storing a
											// list. The permission property below is handled the
											// same way for PermissionManage.
											if (hashMap.get("dev.home.list") == null) {
												HomeListManage.getInstance()
														.setData(true);
											} else {
												HomeListManage.getInstance()
														.setStrings(
																hashMap.get("dev.home.list"));
											}
											if (hashMap
													.get("user.dev.permission") == null) {
												PermissionManage.getInstance()
														.setData(true);
											} else {
												System.out.println("获取黑名单："+hashMap.get("user.dev.permission"));
												PermissionManage.getInstance()
														.setStrings(hashMap.get("user.dev.permission"));

											}
											// The "app.props.get" broadcast goes out only after
											// both managers are updated. An exception anywhere in
											// this block skips it and logs the raw value.
											DeviceReceiver("app.props.get",
													null);
										} catch (Exception e) {
											e.printStackTrace();
											Log.e("用户属性数据出错", pp.getValue());
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						},8));

	}

	/**
	 * 获取用户权限
	 */
	public static void NetWorkGetUserAttribute(final String uid) {
		// Reads only the "user.dev.permission" property of the given uid, for use on the
		// user-management side.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("type", "app.props.get");
		map.put("uid", uid);
		JSONArray jsonArray = new JSONArray();
		jsonArray.put("user.dev.permission");
		map.put("key", jsonArray);
		XlinkAgent.sendTask(new SendTask(map,
				new XlinkPacketListener() {

					@Override
					public void onTimeout() {
						Log("获取用户权限数据.管理员管理所用超时");
					}

					@Override
					public void onReceive(String packet) {
						try {
							PacketParse pp = new PacketParse(packet);
							if (pp.getRet() == 0) {
								try {
									HashMap<String, String> userProp = JSonUserProp
											.getUserProp(pp.getValue());
									 String dev=userProp.get("user.dev.permission");
									
									// When the property is present, the device list is built with
									// GetpropsUtil.getDev and set on that user's UserInfo in
									// UserManage. When it is absent, the user gets an empty list.
									// Any exception while doing this, including a uid that
									// UserManage does not hold, is caught and printed.
									if (dev != null) {
										UserManage
												.getInstance()
												.getUserInfos()
												.get(uid)
												.setDev(
														GetpropsUtil
																.getDev(userProp
																		.get("user.dev.permission")));
									}else{
										UserManage
										.getInstance()
										.getUserInfos()
										.get(uid)
										.setDev(
												new ArrayList<>());
									}

								} catch (Exception e) {
									e.printStackTrace();
								}

							} else {
								// 查看权限信息出错，操作中断
								ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.NWM_OP_ERROR) + pp.getInfo());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}));

	}

}
