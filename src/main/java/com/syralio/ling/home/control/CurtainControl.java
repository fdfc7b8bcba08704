/*
 * Shows a single-point curtain dialog and keeps its buttons and picture in step with that point's
 * status, either sending live control commands or recording a status for a scene device. show()
 * picks the point and its status from the device, builds the dialog for portrait or landscape, and
 * wires the buttons. onClick() then either sends a "dev.universal.ctrl" packet through XlinkAgent
 * (type 0) or keeps a pending scene status and submits it through SceneSelect (types 2 and 3).
 * updataState() lets pushed status changes redraw the open dialog, so show() must have run first
 * to set the device, the point and the views. One shared instance holds all this state between
 * calls.
 */
package com.syralio.ling.home.control;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.activity.MainActivity;
import com.syralio.ling.home.entity.Device;
import com.syralio.ling.home.entity.Endpoint;
import com.syralio.ling.home.entity.SceneDevice;
import com.syralio.ling.home.manage.PermissionManage;
import com.syralio.ling.home.model.Constant;
import com.syralio.ling.home.parse.PacketParse;
import com.syralio.ling.home.util.ToastUtil;
import com.syralio.ling.home.view.dialog.CustomDialog;
import com.syralio.ling.smartappliances.R;

import io.xlink.net.SendTask;
import io.xlink.net.XlinkAgent;
import io.xlink.net.listener.XlinkPacketListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class CurtainControl implements OnClickListener {
	int type;
	CustomDialog dialog;
	Button curtain_on, curtain_off, curtain_stop;
	TextView degree_tv;
	private static CurtainControl instance;
	String point, pointStatus;
	private Device de;
	private SceneDevice sd;
	private boolean ifAdd = true;
	String scenesatue = null;
	ImageView wdimage;

	/**
	 * A pushed status is applied only while a type 0 dialog is showing and both the device id and
	 * the point match the ones picked in show(); any other update is dropped. The status is
	 * written back into the Device before the buttons are redrawn.
	 */
	public void updataState(String id, String point1, String status) {
		if (type == 0) {
			if (dialog != null && dialog.isShowing()) {
				if (de == null || !de.getId().equals(id) || point == null
						|| !point1.equals(point)) {
					return;
				}

				pointStatus = status;
				de.setDevicePointStatus(point, pointStatus);
				onUiUpdata(pointStatus);
			}

		}
	}

	/**
	 * Created lazily with no locking; every caller shares the fields left by the last show().
	 */
	public static CurtainControl getInstance() {
		if (instance == null) {
			instance = new CurtainControl();
		}
		return instance;
	}

	private CurtainControl() {

	}

	/**
	 * Per-dialog fields are reset first because the shared instance still holds the previous
	 * dialog's values. The object must be castable to Device.
	 */
	public void show(Context context, Object de, int type) {
		this.type = type;
		ifAdd = true;
		scenesatue = null;
		point = null;
		pointStatus = null;
		this.de = (Device) de;
		// Prefers the endpoint looked up with ("2","1") and otherwise falls back to the first
		// endpoint. An empty or failing endpoint list is swallowed and leaves point null, so the
		// scene confirm button later refuses to save.
		Endpoint endpoint1 = this.de.getDevicePoint("2", "1");
		if (endpoint1 != null) {
			point = endpoint1.getPoint();
			pointStatus = endpoint1.getStatus();
		} else {
			try {
				endpoint1 = this.de.getEndpoints().get(0);
				point = endpoint1.getPoint();
				pointStatus = endpoint1.getStatus();
			} catch (Exception e) {
			}
		}
		if (endpoint1 == null) {
			ToastUtil.tips(Session.getInstance().getCurrentActivity()
				.getString(R.string.NO_CURTAIN_POINT));
		}
		if (de instanceof SceneDevice) {
			this.sd = (SceneDevice) de;
		}
		// Type 2 adds a new scene device and type 3 updates an existing one; ifAdd decides which
		// SceneSelect call the confirm button makes.
		if (type==2) {
			ifAdd=true;
		}else if (type==3) {
			ifAdd=false;
		}
		
		// Portrait uses the fixed Constant sizes and a layout with its own back control that
		// closes the dialog; landscape wraps its content.
		if(MainActivity.isPort){
			dialog = new CustomDialog(context, Constant.sw1, Constant.sh1,
					R.layout.dialog_window_port, R.style.Theme_dialog);
			dialog.findViewById(R.id.fill_dialog_back).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}else{
			dialog = new CustomDialog(context, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, R.layout.dialog_window,
					R.style.Theme_dialog);
		}
		
		dialog.show();

		curtain_on = (Button) dialog.findViewById(R.id.curtain_on);
		curtain_on.setOnClickListener(this);
		curtain_off = (Button) dialog.findViewById(R.id.curtain_off);
		curtain_off.setOnClickListener(this);
		wdimage = (ImageView) dialog.findViewById(R.id.wd);
		curtain_stop = (Button) dialog.findViewById(R.id.curtain_stop);

		// The redraw is skipped when no status was found, because onUiUpdata calls equals on the
		// value it gets.
		if (pointStatus != null) {
			onUiUpdata(pointStatus);
		}
		// Scene modes show the header with the saved description and hide the stop button, so only
		// open or close can be recorded. Other types wire stop for live control instead.
		if (type == 2 || type == 3) {
			degree_tv = (TextView) dialog.findViewById(R.id.degree);
			dialog.findViewById(R.id.cancel).setOnClickListener(this);

			dialog.findViewById(R.id.clean).setVisibility(View.GONE);
			// 情景设备 加 编辑
			if (sd.getDescribe() == null) {
				degree_tv.setText(Session.getInstance().getCurrentActivity()
						.getString(R.string.CHOOSE_CURTAIN_STATUS));
			} else {
				degree_tv.setText(sd.getDescribe() + "");
			}
			dialog.findViewById(R.id.scene_head).setVisibility(View.VISIBLE);
			curtain_stop.setVisibility(View.GONE);

			dialog.findViewById(R.id.add_scene_dev_qd).setOnClickListener(this);
		} else {
			dialog.findViewById(R.id.scene_head).setVisibility(View.GONE);
			curtain_stop.setOnClickListener(this);
		}

	}

	/**
	 * Maps a status to one selected button and its picture: "1" selects stop, "2" selects close,
	 * "0" selects open. Any other value leaves the views as they are.
	 */
	private void onUiUpdata(String status) {
		if (status.equals("1")) {
			wdimage.setImageResource(R.drawable.window_status_stop);
			curtain_stop.setSelected(true);
			curtain_on.setSelected(false);
			curtain_off.setSelected(false);
		} else if (status.equals("2")) {
			curtain_off.setSelected(true);
			curtain_on.setSelected(false);
			curtain_stop.setSelected(false);
			wdimage.setImageResource(R.drawable.window_status_off);
		} else if (status.equals("0")) {
			curtain_on.setSelected(true);
			curtain_stop.setSelected(false);
			curtain_off.setSelected(false);
			wdimage.setImageResource(R.drawable.window_status_on);
		}
	}

	@Override
	public void onClick(View v) {
		// statue stays null unless a control button is pressed in type 0, so clicks in scene mode
		// never send a packet.
		String statue = null;
		if (v.getId() == R.id.curtain_stop) {
			if (type == 0) {
				statue = "1";
			}
		} else if (v.getId() == R.id.curtain_on) {
			if (type == 0) {
				statue = "0";
			} else {

				// In scene mode, pressing open only updates the label, the buttons and the
				// picture, and keeps "0" in scenesatue; nothing is saved until confirm.
				degree_tv
						.setText(Session.getInstance().getCurrentActivity()
						.getString(R.string.OPEN_CURTIAN));
				curtain_off.setSelected(false);
				curtain_on.setSelected(true);
				curtain_stop.setSelected(false);
				wdimage.setImageResource(R.drawable.window_status_on);
				scenesatue = "0";
			}
		} else if (v.getId() == R.id.curtain_off) {
			if (type == 0) {
				statue = "2";
			} else {
				curtain_off.setSelected(true);
				curtain_on.setSelected(false);
				curtain_stop.setSelected(false);
				degree_tv
						.setText(Session.getInstance().getCurrentActivity()
						.getString(R.string.CLOSE_CURTIAN));
				scenesatue = "2";
				wdimage.setImageResource(R.drawable.window_status_off);
			}
		} else if (v.getId() == R.id.add_scene_dev_qd) {
			// Confirm needs both a chosen status and a known point. The status is stored as the
			// scene device's temporary status before SceneSelect gets it, and ifAdd chooses
			// between add and update.
			if (scenesatue == null) {
				// 请选择开窗状态
				ToastUtil.make(Session.getInstance().getCurrentActivity()
						.getString(R.string.CHOOSE_CLOSE_OPEN));
				return;
			}
			if (point==null) {
				ToastUtil.make(Session.getInstance().getCurrentActivity()
						.getString(R.string.NO_CURTAIN_POINT));
				return;
			}
			dialog.dismiss();
			sd.setTemporaryStatus(scenesatue);
			if (ifAdd) {
				SceneSelect.NetWorkAddSceneDev(sd,
						SceneSelect.getEndpoint(sd));
			} else {
				SceneSelect.NetWorkUpdateSd(sd,
						SceneSelect.getEndpoint(sd));
			}
		} else if (v.getId() == R.id.cancel) {
			dialog.dismiss();
		}

		if (statue != null) {
			NetWorkControldevice(statue);
		}
	}

	// -----------------网络请求---------------------

	private void NetWorkControldevice(final String statue) {
		// 判断权限
		if (PermissionManage.getInstance().isPeDe(de.getId())) {
			// When isPeDe reports true for this device id, the command is not sent and a
			// no-authority message is shown.
			ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.NO_AUTHORITY));
			return;
		}

		// The packet carries the device id, the point chosen in show() and the new value; dptype
		// and dctype are sent empty.
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("type", "dev.universal.ctrl");
		m.put("id", de.getId());

		m.put("point", point);
		m.put("dptype", "");
		m.put("dctype", "");
		m.put("value", statue);

		// On ret 0 the reply marks the device status "1", stores the sent value under the point
		// the reply names, and redraws with the same mapping as onUiUpdata. A nonzero ret or an
		// unparseable reply changes nothing.
		XlinkPacketListener tvl = new XlinkPacketListener() {
			@Override
			public void onReceive(String args) {
				try {
					PacketParse parse = new PacketParse(args);
					if (parse.getRet() == 0) {
						de.setStatus("1");
						de.setDevicePointStatus(parse.getPoint(), statue);
						if (statue != null) {
							if (statue.equals("1")) {
								wdimage.setImageResource(R.drawable.window_status_stop);
								curtain_stop.setSelected(true);
								curtain_on.setSelected(false);
								curtain_off.setSelected(false);
							} else if (statue.equals("0")) {
								curtain_on.setSelected(true);
								curtain_stop.setSelected(false);
								curtain_off.setSelected(false);
								wdimage.setImageResource(R.drawable.window_status_on);
							} else if (statue.equals("2")) {
								curtain_off.setSelected(true);
								curtain_on.setSelected(false);
								curtain_stop.setSelected(false);
								wdimage.setImageResource(R.drawable.window_status_off);
							}
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onTimeout() {

			}
		};

		XlinkAgent.sendTask(new SendTask(m, tvl));
	}
}
