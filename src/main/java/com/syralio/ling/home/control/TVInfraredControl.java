/*
 * Drives an on-screen remote for an infrared TV device. showControl resolves the device, picks the
 * transcoder in its room that will carry the signal, and opens the button dialog built by
 * showInfrared. Every button press goes through the shared click listener to infraredControl,
 * which either sends a stored code or, in learning mode, asks the transcoder to learn one through
 * NetWorkStudyInf. Learned codes live on the device as a JSON array of single-key objects in F3,
 * and the transcoder's id is kept in its Mac field. Each getInstance call resets the static state,
 * so it must come before showControl.
 */
package com.syralio.ling.home.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.activity.MainActivity;
import com.syralio.ling.home.adapter.DeviceListAdapter;
import com.syralio.ling.home.entity.Device;
import com.syralio.ling.home.entity.Endpoint;
import com.syralio.ling.home.manage.DeviceManage;
import com.syralio.ling.home.manage.NetWorkManage;
import com.syralio.ling.home.manage.RoomManage;
import com.syralio.ling.home.model.Constant;
import com.syralio.ling.home.parse.PacketParse;
import com.syralio.ling.home.util.ToastUtil;
import com.syralio.ling.home.view.dialog.CustomDialog;
import com.syralio.ling.smartappliances.R;

import io.xlink.net.SendTask;
import io.xlink.net.XlinkAgent;
import io.xlink.net.listener.XlinkPacketListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TVInfraredControl {
	private static TVInfraredControl instance;
	/**
	 * Device being controlled; showControl replaces it unless devId is the LEARN_AGAIN text, in
	 * which case the current one is kept.
	 */
	private static Device infraredDev;
	/**
	 * True means button presses teach codes to the transcoder, false means they send stored codes;
	 * set by showControl and showSelete and flipped by the study button.
	 */
	private static boolean learningMode = false;
	private Context context;
	private CustomDialog sele;
	/**
	 * Transcoder that sends or learns codes; infraredControl refuses to act while it is null.
	 */
	private Device devtranscoder;
	/**
	 * Devices in the room with Ptype "4" and Ctype "1", rebuilt by showControl only when the
	 * device has no stored codes.
	 */
	private ArrayList<Device> hwid;
	private String devname;
	private static ArrayList<Device> devices;
	int roomid;
	private GridView select_listv;


	/**
	 * The instance is created once, but infraredDev, devices and learningMode are cleared on every
	 * call, so none of them outlive a new getInstance call.
	 */
	public static TVInfraredControl getInstance() {
		if (instance == null) {
			instance = new TVInfraredControl();
		}
		infraredDev = null;
		devices = null;
		learningMode = false;
		return instance;
	}

	private TVInfraredControl() {
	}

	/**
	 * Used when the room has more than one candidate transcoder; learningMode is set first because
	 * the device has no codes yet, and tapping an entry stores it as devtranscoder and opens the
	 * remote.
	 */
	private void showSelete() {
		learningMode = true;
		this.sele = new CustomDialog(this.context, Constant.sw1, Constant.sh1, R.layout.select_transcoder,
				R.style.Theme_dialog);
		this.sele.show();
		select_listv = (GridView)this.sele.findViewById(R.id.select_listv);

		DeviceListAdapter adapter = new DeviceListAdapter(this.context,hwid);
		select_listv.setAdapter(adapter);
		select_listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				devtranscoder = hwid.get(position);
				sele.dismiss();
				showInfrared();
			}
		});
	}

	private static CustomDialog inferDevice;
	private static TextView tvTitle;
	private static TextView tvStudy;

	/**
	 * Shown when stored codes exist but their transcoder is missing or in another group. Learn
	 * again clears F3 and Mac, saves that through NetWorkManage, then re-runs showControl with the
	 * LEARN_AGAIN text so the same device is kept and, with F3 now empty, goes to transcoder
	 * selection.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setMessage(Session.getInstance().getCurrentActivity().getString(R.string.ROOM_NOT_MATCH));
		builder.setTitle(Session.getInstance().getCurrentActivity().getString(R.string.TIPS));
		builder.setPositiveButton(Session.getInstance().getCurrentActivity().getString(R.string.LEARN_AGAIN),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						infraredDev.setF3("");
						infraredDev.setMac("");
						NetWorkManage.NetWorkUpdataDevice(null, infraredDev, null, 0, null);
						showControl(Session.getInstance().getCurrentActivity().getString(R.string.LEARN_AGAIN),
								context, roomid);
					}
				});
		builder.setNegativeButton(Session.getInstance().getCurrentActivity().getString(R.string.str_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (inferDevice != null)
							inferDevice.dismiss();
					}
				});

		builder.create().show();
	}

	/**
	 * Example: F3 holds codes and Mac names a transcoder in the same group, so the remote opens in
	 * send mode; F3 is empty and the room has two type 4/1 devices, so the selection grid opens;
	 * with one such device the remote opens straight into learning.
	 */
	public void showControl(String devId, Context context, int roomid) {
		if (devId == null) {
			ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.DEV_CANT_NULL));
			return;
		}
		this.context = context;
		this.roomid = roomid;
		if (!devId.equals(Session.getInstance().getCurrentActivity().getString(R.string.LEARN_AGAIN))) {
			infraredDev = DeviceManage.getInstance().inquireIDgetDevice(devId);
		}

		devname = infraredDev.getName();

		// Non-empty F3 means codes were learned, and Mac then holds the id of the transcoder that
		// learned them.
		if ((infraredDev.getF3() != null) && (!infraredDev.getF3().equals(""))) {
			devtranscoder = DeviceManage.getInstance().inquireIDgetDevice(infraredDev.getMac());

			if ((devtranscoder != null)) {
				// The stored codes are only used when the transcoder still shares the device's
				// group; otherwise the user is offered relearning.
				if (infraredDev.getGroupid() == devtranscoder.getGroupid()) {
					learningMode = false;
					showInfrared();
				} else {
					showDialog();
				}
			} else {
				showDialog();
			}

		} else {
			// A room id of 0 leaves no room to search for transcoders, so nothing is opened.
			if (roomid == 0) {
				ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.INFRARED_NO_ROOM));
				return;
			}

			devices = RoomManage.getInstance().getContentTRoomDevice(roomid);
			hwid = new ArrayList<Device>();
			for (int j = 0; j < devices.size(); j++) {
				if ((devices.get(j).getPtype().equals("4")) && (devices.get(j).getCtype().equals("1"))) {
					this.hwid.add(devices.get(j));
				}
			}

			if (hwid.size() == 0) {
				ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.ROOM_NO_INFRARED));
				if (inferDevice != null) {
					inferDevice.dismiss();
				}
			} else {
				// With a single candidate no choice is needed: it is looked up again by id and the
				// remote opens already in learning mode.
				if (hwid.size() == 1) {
					this.devtranscoder = DeviceManage.getInstance().inquireIDgetDevice(hwid.get(0).getId());
					ToastUtil.make(
							Session.getInstance().getCurrentActivity().getString(R.string.RF_START_LEARNING2));
					learningMode = true;
					showInfrared();
				} else {
					showSelete();
				}

			}
		}
	}

	/**
	 * Portrait uses a sized layout with its own back button and title; landscape wraps content.
	 * The study label is set from learningMode at the moment the dialog opens.
	 */
	private CustomDialog showInfrared() {
		if (MainActivity.isPort) {
			inferDevice = new CustomDialog(this.context, Constant.sw1, Constant.sh1,
					R.layout.dialog_controltv_port, R.style.Theme_dialog);
			inferDevice.findViewById(R.id.fill_dialog_back).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					inferDevice.dismiss();
				}
			});
			tvTitle = (TextView) inferDevice.findViewById(R.id.fill_dialog_title);
			tvTitle.setText("控制-" + devname);
		} else {
			inferDevice = new CustomDialog(this.context, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, R.layout.dialog_controltv, R.style.Theme_dialog);
		}
		inferDevice.show();



		tvStudy = (TextView) inferDevice.findViewById(R.id.tv_study);
		tvStudy.setOnClickListener(listener);

		inferDevice.findViewById(R.id.tv_but_top).setOnClickListener(listener);
		inferDevice.findViewById(R.id.tv_but_below).setOnClickListener(listener);
		inferDevice.findViewById(R.id.tv_but_left).setOnClickListener(listener);
		inferDevice.findViewById(R.id.tv_but_right).setOnClickListener(listener);
		inferDevice.findViewById(R.id.tv_onoff).setOnClickListener(listener);
		inferDevice.findViewById(R.id.tv_but_ok).setOnClickListener(listener);
		inferDevice.findViewById(R.id.voice).setOnClickListener(listener);
		if (learningMode) {
			tvStudy.setText(Session.getInstance().getCurrentActivity().getString(R.string.RF_LEARNING));
		} else {
			tvStudy.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_LEARN));
		}
		return inferDevice;
	}

	/**
	 * The study button flips learningMode, labelling the mode being entered. The other buttons map
	 * to fixed key strings that are also the JSON keys in F3, so changing one leaves codes learned
	 * under the old key unreachable.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.tv_study) {
				if (learningMode) {
					tvStudy.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_LEARN));
				} else {
					ToastUtil.tips(
							Session.getInstance().getCurrentActivity().getString(R.string.IN_STUDY_MODE));
					tvStudy.setText(Session.getInstance().getCurrentActivity().getString(R.string.studying));
				}
				learningMode = !learningMode;

			} else if (v.getId() == R.id.tv_but_top) {
				infraredControl("btn_1");
			} else if (v.getId() == R.id.tv_but_below) {
				infraredControl("btn_2");
			} else if (v.getId() == R.id.tv_but_left) {
				infraredControl("btn_3");
			} else if (v.getId() == R.id.tv_but_right) {
				infraredControl("btn_4");
			} else if (v.getId() == R.id.tv_onoff) {
				infraredControl("btn_5");
			} else if (v.getId() == R.id.tv_but_ok) {
				infraredControl("but_6");
			} else if (v.getId() == R.id.voice) {
				infraredControl("but_7");
			}
		}
	};

	/**
	 * Requires a known, online transcoder and reads its endpoint of type "4","1"; without that
	 * endpoint's point nothing can be learned or sent.
	 */
	private void infraredControl(String butID) {
		if (devtranscoder == null) {
			ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.ROOM_NO_INFRARED));
			return;
		}

		if (!devtranscoder.isOnline()) {
			ToastUtil.make(
					Session.getInstance().getCurrentActivity().getString(R.string.STB_TRANSCODER_OFFLINE));
			return;
		}

		Endpoint endpoint = devtranscoder.getDevicePoint("4", "1");
		String point = null;
		if (endpoint != null) {
			point = endpoint.getPoint();
		}

		if (learningMode) {
			String key = "";
			if (point != null) {
				ToastUtil
						.make(Session.getInstance().getCurrentActivity().getString(R.string.RF_START_LEARNING2));
				Log.d("学习", "开始学习..");

				// A code already stored for this button is reused as the learn key, so relearning
				// overwrites the same slot and leaves F1 unchanged.
				if ((infraredDev.getF3() != null) && (!infraredDev.getF3().equals(""))) {
					try {
						JSONArray dataArray = new JSONArray(infraredDev.getF3());
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject data = dataArray.getJSONObject(i);
							if (data.has(butID)) {
								key = dataArray.getJSONObject(i).getString(butID);
								break;
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				boolean isUpdataF1 = true;
				// No stored code: the transcoder's F1 becomes the key, or "1" if F1 is empty, and
				// F1 is marked to advance. Example: F1 "3" and no btn_1 entry gives key "3" with
				// isUpdataF1 true.
				if (key.equals("")) {
					key = devtranscoder.getF1();
					if (key.equals("")) {
						key = "1";
					}
				} else {
					isUpdataF1 = false;
				}

				NetWorkStudyInf(point, butID, key, isUpdataF1);
			} else {
				ToastUtil.make(
						Session.getInstance().getCurrentActivity().getString(R.string.STB_NO_POINT_NO_LEARN));
				Log.d("学习", "该转码器无端口号，无法学习");
			}
		} else {
			// Every array entry holding this button's key sends its code; if none match, the
			// not-learned message is shown instead.
			if ((point != null) && (infraredDev.getF3() != null) && (!infraredDev.getF3().equals(""))) {
				try {
					JSONArray dataArray = new JSONArray(infraredDev.getF3());
					boolean isExculte = true;
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject data = dataArray.getJSONObject(i);
						if (data.has(butID)) {

							ToastUtil.make(
									Session.getInstance().getCurrentActivity().getString(R.string.STB_START_CTRL));
							NetWorkManage.NetWorksendInf(devtranscoder.getId(), data.getString(butID), point);

							isExculte = false;
						}
					}
					if (isExculte) {
						ToastUtil.make(
								Session.getInstance().getCurrentActivity().getString(R.string.STB_NOT_LEARN));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (point == null) {
				ToastUtil.make("point==null" + point);

			} else {
				ToastUtil.make(
						Session.getInstance().getCurrentActivity().getString(R.string.STB_NOT_LEARN) + point);
			}
		}
	}

	/**
	 * Blocks a second learn request while one is pending; both onReceive and onTimeout clear it.
	 */
	boolean isStudy = false;

	public void NetWorkStudyInf(String point, final String butID, final String value, final boolean isUpdataF1) {
		if (this.isStudy) {
			ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.RF_LEARNING2));
			return;
		}
		this.isStudy = true;
		HashMap<String, Object> paraMap = new HashMap<String, Object>();
		// The reply updates the device and transcoder that were current when this request was sent.
		final Device infraredDev = TVInfraredControl.infraredDev;
		final Device devtranscoder = this.devtranscoder;

		// Learn request: the transcoder id, its endpoint point, and the key value converted by
		// Control.getStudylInfraredCode.
		paraMap.put("type", "dev.inf.sty");
		paraMap.put("id", devtranscoder.getId());
		paraMap.put("point", point);
		paraMap.put("value", Control.getStudylInfraredCode(value));

		XlinkAgent.sendTask(new SendTask(paraMap, new XlinkPacketListener() {
			public void onReceive(String data) {
				isStudy = false;
				try {
					PacketParse packetParse = new PacketParse(data);
					// Learning counts as successful only when ret is 0 and the reply carries a
					// non-empty value; any other ret just ends the pending state.
					if (packetParse.getRet() == 0)
						try {
							if ((packetParse.getValue() != null) && (!packetParse.getValue().equals(""))) {
								ToastUtil.tips(Session.getInstance().getCurrentActivity()
										.getString(R.string.RF_LEARN_SUCCESSED));
								boolean isExculte = false;
								JSONArray f3Array = null;
								// The first entry already holding butID gets the new value; if
								// there is none it is appended, and an empty F3 starts a new
								// array. Example: empty F3 and btn_1 with "3" gives
								// [{"btn_1":"3"}].
								if ((infraredDev.getF3() != null) && (!infraredDev.getF3().equals(""))) {
									f3Array = new JSONArray(infraredDev.getF3());
									for (int i = 0; i < f3Array.length(); i++) {
										JSONObject entry = f3Array.getJSONObject(i);
										if (entry.has(butID)) {
											entry.put(butID, value);
											isExculte = true;
											break;
										}
									}
								} else {
									f3Array = new JSONArray();
									isExculte = true;
									JSONObject entry = new JSONObject();
									entry.put(butID, value);
									f3Array.put(entry);
								}

								if (!isExculte) {
									JSONObject entry = new JSONObject();
									entry.put(butID, value);
									f3Array.put(entry);
								}

								// F1 is advanced through setF1IndexPlus and saved only when the
								// key came from F1, not when an existing slot was reused.
								if (isUpdataF1) {
									devtranscoder.setF1IndexPlus();
									NetWorkManage.updataF1Device(devtranscoder.getF1(), devtranscoder);
								}

								// Records which transcoder holds the codes; showControl later
								// looks it up by this Mac value.
								infraredDev.setMac(devtranscoder.getId());

								infraredDev.setF3(f3Array.toString());
								NetWorkManage.NetWorkUpdataDevice(null, infraredDev, null, 0, null);
							} else {
								ToastUtil.make(Session.getInstance().getCurrentActivity()
										.getString(R.string.STB_NULL_LEARN_AGAIN));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
			}

			public void onTimeout() {
				isStudy = false;
				ToastUtil
						.make(Session.getInstance().getCurrentActivity().getString(R.string.STB_LEARN_OVERTIME));
			}
		}));
	}

}
