/*
 * Takes a device or an existing scene device chosen for the current scene and opens the matching
 * editor. sceneListener turns the message into a SceneDevice and records whether it is an edit
 * (fromScene) or an add, then diaLog dispatches on ptype and ctype to a type-specific control
 * dialog with SCENE_UPDATE_TYPE or SCENE_ADD_TYPE. On/off lights use the light dialog here, whose
 * confirm builds a "point=status" string with getEndpoint and calls the static NetWorkUpdateSd or
 * NetWorkAddSceneDev. Those send a request through XlinkAgent for the scene held in
 * HomeFramgent.itemScene and, when ret is 0, update ScenesManage and call a HomeFramgent's
 * sceneListener. Some types are added at once without a dialog, and others are refused with a
 * toast.
 */
package com.syralio.ling.home.control;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Switch;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.activity.MainActivity;
import com.syralio.ling.home.entity.Device;
import com.syralio.ling.home.entity.Endpoint;
import com.syralio.ling.home.entity.SceneDevice;
import com.syralio.ling.home.fragment.HomeFramgent;
import com.syralio.ling.home.listener.SceneListener;
import com.syralio.ling.home.manage.DeviceManage;
import com.syralio.ling.home.manage.ScenesManage;
import com.syralio.ling.home.model.Constant;
import com.syralio.ling.home.parse.JSONScene;
import com.syralio.ling.home.parse.JsonPut;
import com.syralio.ling.home.parse.PacketParse;
import com.syralio.ling.home.util.DeviceToScene;
import com.syralio.ling.home.util.ToastUtil;
import com.syralio.ling.home.view.dialog.CustomDialog;
import com.syralio.ling.smartappliances.R;

import io.xlink.net.SendTask;
import io.xlink.net.XlinkAgent;
import io.xlink.net.listener.XlinkPacketListener;

import java.util.HashMap;

import org.json.JSONException;

public class SceneSelect implements SceneListener {

	/**
	 * Overwritten on every sceneListener call and read later by the light dialog's listeners.
	 */
	private SceneDevice sceneDevice;

	private CustomDialog dialog;

	/**
	 * True when editing a device already in the scene (update request), false when adding from the
	 * device list.
	 */
	private boolean fromScene;

	private Context context;

	/**
	 * Passed to the type-specific control dialogs to tell an add from an update.
	 */
	public static final int SCENE_ADD_TYPE = 0x02;
	public static final int SCENE_UPDATE_TYPE = 0x03;

	@Override
	public void sceneListener(Object msg, Context context) {
		// The instanceof checks also rule out null, so a SceneDevice is edited as it is.
		if (msg != null && context != null && msg instanceof SceneDevice) {// 编辑模式执行
			sceneDevice = (SceneDevice) msg;
			this.context = context;
			fromScene = true;
			diaLog();
		} else if (msg != null && context != null && msg instanceof Device) {
			this.context = context;
			fromScene = false;
			// A plain Device is converted first; a null result means it cannot be used in a scene.
			sceneDevice = DeviceToScene.devToSc((Device) msg);
			if (sceneDevice == null) {
				ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.DEVICE_EMPTY));
				return;
			}
			diaLog();
		} else {
			// Any other message or a missing context ends in a toast that appends both values.
			ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.DEVICE_EMPTY) + msg + context);
		}
	}

	private void diaLog() {

		// ptype "1" and "8" share the on/off light dialog below.
		if (sceneDevice.getPtype().equals("1") || sceneDevice.getPtype().equals("8")) {

			showLight();

		} else if (sceneDevice.getPtype().equals("2")) {
			// ptype "2" picks between two curtain controls on ctype "1" versus any other ctype.
			if (sceneDevice.getCtype().equals("1")) {
				if (fromScene) {
					// 编辑
					CurtainControl.getInstance().show(context, sceneDevice, SCENE_UPDATE_TYPE);
				} else {
					// 添加
					CurtainControl.getInstance().show(context, sceneDevice, SCENE_ADD_TYPE);
				}
			} else {
				if (fromScene) {
					// 编辑
					CurtainControl_2.getInstance().show(context, sceneDevice, SCENE_UPDATE_TYPE);
				} else {
					// 添加
					CurtainControl_2.getInstance().show(context, sceneDevice, SCENE_ADD_TYPE);
				}
			}
		} else if (sceneDevice.getPtype().equals("64")) {
			// For ptype "64" only ctype "2" opens a dialog; ctype "1" or "3" is refused, and any
			// other ctype does nothing.
			if (sceneDevice.getCtype().equals("2")) {
				if (fromScene) {
					// 编辑
					AcDevControl.getInstance().showAcControl(SCENE_UPDATE_TYPE, context, sceneDevice);
				} else {
					// 添加
					AcDevControl.getInstance().showAcControl(SCENE_ADD_TYPE, context, sceneDevice);
				}
			} else if (sceneDevice.getCtype().equals("1") || sceneDevice.getCtype().equals("3")) {

				ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.NOT_SUPPORT_TEMP));
			}
		} else if (sceneDevice.getPtype().equals("4")) {// 转发器
			ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.TRANS_CANT_ADD));
		} else if (sceneDevice.getPtype().equals("3")) {

			if (sceneDevice.getCtype().equals("4")) {
				if (fromScene) {
					// 编辑
					RGBlight.getInstance().show(SCENE_UPDATE_TYPE, context, sceneDevice);
				} else {
					// 添加
					RGBlight.getInstance().show(SCENE_ADD_TYPE, context, sceneDevice);
				}
			} else {
				if (fromScene) {
					// 编辑
					LedControl.getInstance().show(SCENE_UPDATE_TYPE, context, sceneDevice);
				} else {
					// 添加
					LedControl.getInstance().show(SCENE_ADD_TYPE, context, sceneDevice);
				}
			}

		} else if (sceneDevice.getPtype().equals("67") || sceneDevice.getPtype().equals("68")) {

			// These types are added at once with an empty point status; editing them is refused.
			if (!fromScene) {// 来自设备列表
				NetWorkAddSceneDev(sceneDevice, "");
			} else {// 已添加设备就不能编辑
				ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.LONGCLICK_DEL));
			}

		}else if (sceneDevice.getPtype().equals("69")) {// 窗帘，卷帘_2

			if (!fromScene) {// 来自设备列表

				// Adding needs both the mac and f2; either empty means the device is not ready to
				// add.
				if (sceneDevice.getMac() == null || sceneDevice.getMac().equals("") || sceneDevice.getF2() == null || sceneDevice.getF2().equals("")) {
					ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.NOT_LEARNED_CANT_ADD));
					return;
				}

				// The mac is used as the id of another device, which has to be present in
				// DeviceManage.
				Device curtainRFTran = DeviceManage.getInstance().inquireIDgetDevice(sceneDevice.getMac());

				if (curtainRFTran == null) {
					ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.RFTRANSFER_MISS));
					return;
				}

				// The status string joins that device's ("4","2") endpoint point with f2, e.g.
				// point "3" and f2 "ab" give "3=ab".
				Endpoint ep = curtainRFTran.getDevicePoint("4", "2");
				String point = null;
				if (ep != null) {
					point = ep.getPoint();
				}
				if (point == null) {
					ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.NO_CURTAIN_POINT));
					return;
				}
				String point2 = point + "=" + sceneDevice.getF2();
				NetWorkAddSceneDev(sceneDevice, point2);
			} else {// 已添加设备就不能编辑
				ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.LONGCLICK_DEL));
			}

		}  else {
			ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.DEV_TYPE_NOT_FOUND) + sceneDevice.getPtype());
		}
	}

	// 上传服务器更新
	public static void NetWorkUpdateSd(final SceneDevice sd, final String updatepoints) {
		// A null value means getEndpoint could not build the point string.
		if (updatepoints == null) {
			ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.GET_POINT_FAILED));
			return;
		}
		
		
		final HashMap<String, Object> dataMap = new HashMap<String, Object>();
		HashMap<String, Object> valueMap = new HashMap<String, Object>();
		dataMap.put("type", "scenedevice.update");
		// HomeFramgent.itemScene must already hold the scene being edited.
		dataMap.put("sceneid", HomeFramgent.itemScene.getId());
		dataMap.put("deviceid", sd.getId());

		// Updates nest the fields in a "value" object, while adds put them at the top level.
		valueMap.put("runtime", "");
		valueMap.put("total", sd.getCount());
		valueMap.put("delay", sd.getDelay());
		valueMap.put("trigger", sd.getTrigger());
		valueMap.put("pointstatus", updatepoints);
		valueMap.put("f1", "");
		dataMap.put("value", JsonPut.getObject(valueMap));
		SendTask mtask = new SendTask(dataMap, new XlinkPacketListener() {
			@Override
			public void onTimeout() {
				ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.UPDATA_SCEDEVICE_OVERLOAD));
			}

			@Override
			public void onReceive(String json) {
				try {
					PacketParse parse = new PacketParse(json);
					int ret = parse.getRet();
					// Local state changes only after ret 0; another ret is ignored without a
					// message.
					if (ret == 0) {
						sd.setPointStatus(updatepoints);
						sd.setDescribe(JSONScene.getInsat().getDevDescribe(sd).getDescribe());
						ScenesManage.getInstance().updateSceneDev(HomeFramgent.itemScene.getId(), sd);
						// The refresh goes through sceneListener on a new HomeFramgent with a null
						// context.
						new HomeFramgent().sceneListener(sd, null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		XlinkAgent.sendTask(mtask);

	}

	// 上传服务器添加
	public static void NetWorkAddSceneDev(final SceneDevice sd, String point) {
		// Only null is rejected; an empty string is sent as the point status.
		if (point == null) {
			ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.DEVICE_NOT_FOUND));
			return;
		}
		final String point1 = point;
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("type", "scenedevice.add");
		dataMap.put("sceneid", HomeFramgent.itemScene.getId());
		dataMap.put("deviceid", sd.getId());
		// New scene devices start with total 1 and delay 500; onReceive copies the same delay
		// locally.
		dataMap.put("total", 1);
		dataMap.put("delay", 500);
		dataMap.put("trigger", "");
		dataMap.put("runtime", "");
		dataMap.put("pointstatus", point);
		SendTask mtask = new SendTask(dataMap, new XlinkPacketListener() {
			@Override
			public void onTimeout() {
				ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.ADD_SCEDEVICE_OVERLOAD));
			}

			@Override
			public void onReceive(String json) {
				try {
					PacketParse parse = new PacketParse(json);
					int ret = parse.getRet();
					if (ret == 0) {
						// The device keeps its previous status until the server confirms with ret
						// 0.
						sd.setPointStatus(point1);
						sd.setDelay(500);
						sd.setDescribe(JSONScene.getInsat().getDevDescribe(sd).getDescribe());
						ScenesManage.getInstance().addSceneDevs(HomeFramgent.itemScene, sd);
						new HomeFramgent().sceneListener(sd, null);
					} else {
						ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.ADD_SCENE_FAILED) + parse.getDesc());
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}

			}
		});
		XlinkAgent.sendTask(mtask);
	}

	public static String getEndpoint(SceneDevice sceneDevice) {
		// Without an endpoint there is no point to send; otherwise e.g. point "5" and temporary
		// status "1" give "5=1".
		if (sceneDevice.getDeviceEndpoint() == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		sb.append(sceneDevice.getDeviceEndpoint().getPoint());
		sb.append("=");
		sb.append(sceneDevice.getTemporaryStatus());
		if (sb.toString().length() == 0) {
			return null;
		}
		return sb.toString();
	}

	/**
	 * 0 for off and 1 for on; set from the stored status and kept in sync by the switch.
	 */
	private int statusa = 0;

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {

			if (view.getId() == R.id.add_scene_dev_qd) {
				// The temporary status is set before getEndpoint reads it into the request.
				sceneDevice.setTemporaryStatus(statusa + "");
				if (fromScene) {
					NetWorkUpdateSd(sceneDevice, getEndpoint(sceneDevice));
				} else {
					NetWorkAddSceneDev(sceneDevice, getEndpoint(sceneDevice));
				}
				// The dialog closes right after sending; the server's answer arrives later through
				// the packet listener.
				if (dialog != null)
					dialog.dismiss();

			} else if (view.getId() == R.id.cancel) {
				if (dialog != null)
					dialog.dismiss();
			}
		}
	};

	static String updatepoints;

	private void showLight() {
		if (sceneDevice.getDeviceEndpoint() != null) {
			sceneDevice.getDeviceEndpoint().getIntStatus();
		}

		// Sized from sw1 and sh1 by default; in portrait a second dialog sized from sw2 and sh2
		// replaces it before show.
		dialog = new CustomDialog(context, Constant.sw1 /3 *2, Constant.sh1 /2, R.layout.dialog_light, R.style.Theme_dialog);
		if (MainActivity.isPort) {
			dialog = new CustomDialog(context, Constant.sw2 /3 *2, Constant.sh2 , R.layout.dialog_light, R.style.Theme_dialog);
		}

		dialog.show();

		// 隐藏亮度
		dialog.findViewById(R.id.degree_re).setVisibility(View.GONE);
		dialog.findViewById(R.id.cancel).setOnClickListener(onClickListener);
		dialog.findViewById(R.id.add_scene_dev_qd).setOnClickListener(onClickListener);
		Switch sw = (Switch) dialog.findViewById(R.id.switch_light);
		// the last character of the point status holds the on/off state
		if (sceneDevice.getPointstatus() != null && sceneDevice.getPointstatus().length() > 0) {
			// Takes only the last character, e.g. "5=1" gives "1" and the switch starts on; any
			// other character starts it off.
			String abc = sceneDevice.getPointstatus().substring(sceneDevice.getPointstatus().length() - 1, sceneDevice.getPointstatus().length());

			if (abc.equals("1")) {
				statusa = 1;
				sw.setChecked(true);
			} else {
				statusa = 0;
				sw.setChecked(false);
			}

		} else {
			// With no stored status the light starts off.
			statusa = 0;
			sw.setChecked(false);
		}
		sw.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Confirm reads statusa, so each switch change is copied into it.
				if (isChecked) {
					statusa = 1;
				} else {
					statusa = 0;
				}
			}
		});

	}

}
