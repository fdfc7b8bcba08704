/*
 * Shows a dimmer dialog for one light and sends brightness values from 0 to 255 to it, or stores a
 * level for a scene. show() records the mode and device, builds the dialog for portrait or
 * landscape, and wires the buttons and the seek bar back to this single instance. In normal mode
 * (isnetwork 0), releasing the slider or pressing the off/full buttons calls netWorkCtrl, which
 * sends a "dev.universal.ctrl" packet through XlinkAgent. In scene modes, the confirm button
 * writes the tracked level into the scene device and calls SceneSelect. The dialog, bar, device
 * and level live on the shared instance, so show() must run before any click arrives.
 */
package com.syralio.ling.home.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.activity.MainActivity;
import com.syralio.ling.home.entity.Device;
import com.syralio.ling.home.entity.SceneDevice;
import com.syralio.ling.home.model.Constant;
import com.syralio.ling.home.util.ToastUtil;
import com.syralio.ling.home.view.dialog.CustomDialog;
import com.syralio.ling.smartappliances.R;

import io.xlink.net.SendTask;
import io.xlink.net.XlinkAgent;
import io.xlink.net.listener.XlinkPacketListener;

import java.util.HashMap;

/**
 * 调光灯控制
 * 
 */
public class LedControl implements View.OnClickListener {
	/**
	 * Rebuilt on every show() call; the single instance only holds the most recent dialog.
	 */
	CustomDialog dialog;
	private SeekBar seekBar;
	private Device dev;
	private SceneDevice sd;
	/**
	 * 0 sends brightness to the device; 2 adds and 3 updates a scene device; any non-zero value
	 * shows the scene header and stops netWorkCtrl from sending.
	 */
	private int isnetwork = 0; // 默认为普通控制
	TextView degree;
	/**
	 * Last brightness level from the bar (0–255), later saved as the scene device's temporary
	 * status.
	 */
	int rogress;
	private int progre;

	private static LedControl instance;

	/**
	 * Created on first use and then reused, so all dialogs share one set of fields and listeners.
	 */
	public static LedControl getInstance() {
		if (null == instance)
			instance = new LedControl();
		return instance;
	}

	private LedControl() {
	}

	public void show(int isnetwork, Context c, Object o) {
		this.isnetwork = isnetwork;
		// o must be a Device, or this cast throws; an offline device returns here before any
		// dialog is built.
		dev = (Device) o;
		if (!dev.isOnline()) {
			ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.DEVICE_OFFLINE));
			return;
		}
		// sd is only set when a SceneDevice is passed; otherwise it keeps its value from an
		// earlier call, so the scene modes need a SceneDevice.
		if (o instanceof SceneDevice) {
			sd = (SceneDevice) o;
		} else if (o instanceof Device) {
			dev = (Device) o;
		}
		// Portrait uses the fixed sizes Constant.sw1/sh1 and has its own back button; landscape
		// wraps its content.
		if (MainActivity.isPort) {
			dialog = new CustomDialog(c, Constant.sw1, Constant.sh1, R.layout.dialog_control_light_port, R.style.Theme_dialog);
			dialog.findViewById(R.id.fill_dialog_back).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} else {
			dialog = new CustomDialog(c, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.layout.dialog_control_light, R.style.Theme_dialog);
		}

		LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.scene_head);
		if (this.isnetwork == 0) {
			layout.setVisibility(View.GONE);
		} else {

			layout.setVisibility(View.VISIBLE);
			layout.findViewById(R.id.add_scene_dev_qd).setOnClickListener(this);
			layout.findViewById(R.id.cancel).setOnClickListener(this);
			layout.findViewById(R.id.clean).setOnClickListener(this);
			degree = (TextView) layout.findViewById(R.id.degree);
			degree.setText("" + sd.getDescribe());
		}
		dialog.findViewById(R.id.light_switch).setOnClickListener(this);
		dialog.findViewById(R.id.light_sun).setOnClickListener(this);
		seekBar = (SeekBar) dialog.findViewById(R.id.light_seekBar);
		// Matches the single byte that is sent in hex, e.g. 255 becomes "ff".
		seekBar.setMax(255);
		dialog.show();
		// Without an endpoint the bar stays at its layout default.
		if (dev.getDeviceEndpoint() != null) {
			progre = dev.getDeviceEndpoint().getIntStatus();
			seekBar.setProgress(progre);
		}
		// Seeded here, so confirming a scene without touching the bar saves the current level.
		rogress = seekBar.getProgress();
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				rogress = seekBar.getProgress();
				// Only sends on release, so dragging does not send one packet per step.
				netWorkCtrl(seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				rogress = seekBar.getProgress();
			}
		});
	}

	/**
	 * Sends only when the device is online, the mode is 0 and an endpoint exists; the value is
	 * sent as lowercase hex, e.g. 128 becomes "80".
	 */
	private void netWorkCtrl(int value) {
		// --------------进行网络控制-----------
		// --------------判断在线--------------
		if (!dev.isOnline()) {
			ToastUtil.make("该调光灯不在线！");
			return;
		}
		// --------------判断在线--------------

		if (isnetwork != 0) { // 仅普通控制时调节亮度
			return;
		}

		// --------------找到执行点-------------
		if (dev.getDeviceEndpoint() == null) {
			ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.CURTAIN_POINT_NOTFOUND));
			return;
		}
		// --------------找到执行点--------------

		// --------------拼接json----------------
		HashMap<String, Object> jobj = new HashMap<String, Object>();
		jobj.put("type", "dev.universal.ctrl");
		jobj.put("id", dev.getId());
		jobj.put("point", dev.getDeviceEndpoint().getPoint());
		jobj.put("dptype", "");
		jobj.put("dctype", "");
		jobj.put("value", Integer.toHexString(value));
		// --------------拼接json----------------
		XlinkAgent.sendTask(new SendTask(jobj, new XlinkPacketListener() {

			@Override
			public void onTimeout() {
				
			}

			@Override
			public void onReceive(final String response) {
				// Any reply marks the status "1" without reading its content; a timeout leaves the
				// status unchanged.
				dev.setStatus("1");
			}
		}));
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.light_switch) {
			// Off sends 0 first and then moves the bar; setProgress also reaches
			// onProgressChanged, which updates rogress as well.
			netWorkCtrl(0);
			seekBar.setProgress(0);
			rogress = 0;
		} else if (v.getId() == R.id.light_sun) {
			netWorkCtrl(255);
			seekBar.setProgress(255);
			rogress = 255;
		} else if (v.getId() == R.id.add_scene_dev_qd) {
			dialog.dismiss();
			// Saved as a decimal string, unlike the hex value sent to the device, e.g. 128 is
			// saved as "128".
			sd.setTemporaryStatus("" + rogress);
			if (isnetwork == 2) {

				// Mode 2 adds the scene device and mode 3 updates it; other non-zero modes only
				// store the level locally.
				SceneSelect.NetWorkAddSceneDev(sd, RGBlight.getEndpoint(sd));
			} else if (isnetwork == 3) {
				SceneSelect.NetWorkUpdateSd(sd, RGBlight.getEndpoint(sd));
			}
		} else if (v.getId() == R.id.clean) {

		} else if (v.getId() == R.id.cancel) {
			dialog.dismiss();
		}
	}
}
