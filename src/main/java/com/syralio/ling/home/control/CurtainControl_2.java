/*
 * Shows a two-point curtain dialog with separate open and close buttons for a first and a second
 * point, and one picture for the four combinations. show() looks up the managed Device by id,
 * takes its two endpoints (or, when editing a scene, parses the scene's saved point string),
 * builds the dialog and wires the buttons. In type 0 a click sends a "dev.universal.ctrl" packet
 * for one point, and the reply updates the stored status. In scene types 2 and 3 a click only
 * updates the label and the local statuses; confirm writes both point statuses into the scene
 * device and submits it through SceneSelect. The isOnline flag set during show() gates every
 * click, and updataState() redraws an open live dialog from pushed changes.
 */
package com.syralio.ling.home.control;

import android.content.Context;
import android.util.Log;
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
import com.syralio.ling.home.manage.DeviceManage;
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
import java.util.Map;

import org.json.JSONException;

public class CurtainControl_2 implements OnClickListener {
	private int type;
	CustomDialog dialog;
	Button curtain_on_1, curtain_off_1, curtain_on_2, curtain_off_2;
	TextView degree_tv;
	String point_1, point_2;
	/**
	 * Both default to "0" so onUIAlter has non-null values before any endpoint has been read.
	 */
	String pointStatus_1 = "0", pointStatus_2 = "0";
	private static CurtainControl_2 instance;
	private Device de;
	private SceneDevice sd;
	private boolean ifAdd = true;
	private boolean isOnline = false;

	/**
	 * Ignored unless a type 0 dialog is showing for the same device with both points known. A
	 * point that matches neither is still written into the Device, but the picture is then redrawn
	 * from the unchanged statuses.
	 */
	public void updataState(String id, String point, String status) {
		if (type == 0) {
			if (dialog != null && dialog.isShowing()) {
				if (de == null || !de.getId().equals(id) || point_1 == null
						|| point_2 == null) {
					return;
				}
				if (point.equals(point_1)) {
					pointStatus_1 = status;
				} else if (point.equals(point_2)) {
					pointStatus_2 = status;
				}
				de.setDevicePointStatus(point, status);
				onUIAlter(pointStatus_1, pointStatus_2);
			}

		}
	}

	/**
	 * The values sent and stored for a single point: "1" is open and "0" is close.
	 */
	private final String off = "0";
	private final String on = "1";

	/**
	 * Created lazily; fields from the previous show() stay set until they are reset.
	 */
	public static CurtainControl_2 getInstance() {
		if (instance == null) {
			instance = new CurtainControl_2();
		}
		return instance;
	}

	private CurtainControl_2() {
	}

	// 解析情景设备保存的点状态，格式为 点=状态,点=状态
	private void parsePoint(String pointstatus) {
		// A null string falls back to the device's live endpoints, and there must be exactly two
		// of them; otherwise a toast appears and isOnline becomes false.
		if (pointstatus == null) {
			ArrayList<Endpoint> endpoints = de.getEndpoints();
			if (endpoints.size() == 2) {
				isOnline = true;
				point_1 = endpoints.get(0).getPoint();
				pointStatus_1 = endpoints.get(0).getStatus();
				point_2 = endpoints.get(1).getPoint();
				pointStatus_2 = endpoints.get(1).getStatus();
				onUIAlter(pointStatus_1, pointStatus_2);
			} else {
				ToastUtil.tips(Session.getInstance().getContext()
						.getString(R.string.NO_CURTAIN_POINT));
				isOnline = false;
			}
			return;
		}
		try {
			isOnline = true;
			// For example, "A=1,B=0" gives point_1 A with status "1" and point_2 B with status
			// "0". A single entry sets point_1 and resets point_2 to null with status "0". Three
			// or more entries assign nothing, but
			// isOnline stays true.
			String[] ss = pointstatus.split(",");
			if (ss.length == 1) {
				String[] ss1 = ss[0].split("=");
				point_1 = ss1[0];
				pointStatus_1 = ss1[1];
				point_2 = null;
				pointStatus_2 = "0";
			} else if (ss.length == 2) {
				String[] ss1 = ss[0].split("=");
				String[] ss2 = ss[1].split("=");
				point_1 = ss1[0];
				pointStatus_1 = ss1[1];
				point_2 = ss2[0];
				pointStatus_2 = ss2[1];
			}
		} catch (Exception e) {
			// A malformed entry, such as "A" with no "=", throws on ss1[1] and lands here. The
			// code then retries with the live endpoints, or shows the offline message when there
			// are not exactly two.
			ArrayList<Endpoint> endpoints = de.getEndpoints();
			if (endpoints.size() == 2) {
				isOnline = true;
				point_1 = endpoints.get(0).getPoint();
				pointStatus_1 = endpoints.get(0).getStatus();
				point_2 = endpoints.get(1).getPoint();
				pointStatus_2 = endpoints.get(1).getStatus();
				onUIAlter(pointStatus_1, pointStatus_2);
			} else {
				ToastUtil.tips(Session.getInstance().getContext()
						.getString(R.string.DEVICE_OFFLINE));
				isOnline = false;
			}
			e.printStackTrace();
			Log.e("窗帘界面", "更新情景设备获取状态失败:" + pointstatus);
		}
	}

	/**
	 * The flags are reset because the shared instance keeps them between dialogs; ifAdd is then
	 * set again from type.
	 */
	public void show(Context context, Object de, int type) {
		this.type = type;
		ifAdd = true;
		isOnline = false;
		// The Device is fetched from DeviceManage by the argument's id, so endpoints and online
		// state come from the stored device rather than from the passed object.
		this.de = DeviceManage.getInstance().getDes()
				.get(((Device) de).getId());
		if (de instanceof SceneDevice) {
			this.sd = (SceneDevice) de;
		}
		if (type == 2) {
			ifAdd = true;
		} else if (type == 3) {
			ifAdd = false;
		}

		if (MainActivity.isPort) {
			dialog = new CustomDialog(context, Constant.sw1, Constant.sh1,
					R.layout.dialog_window2_port, R.style.Theme_dialog);
			dialog.findViewById(R.id.fill_dialog_back).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} else {
			dialog = new CustomDialog(context, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, R.layout.dialog_window_2,
					R.style.Theme_dialog);

		}
		dialog.show();

		curtain_on_1 = (Button) dialog.findViewById(R.id.curtain_on_1);
		curtain_on_1.setOnClickListener(this);
		curtain_off_1 = (Button) dialog.findViewById(R.id.curtain_off_1);
		curtain_off_1.setOnClickListener(this);
		curtain_on_2 = (Button) dialog.findViewById(R.id.curtain_on_2);
		curtain_off_2 = (Button) dialog.findViewById(R.id.curtain_off_2);
		curtain_on_2.setOnClickListener(this);
		curtain_off_2.setOnClickListener(this);
		wdimage = (ImageView) dialog.findViewById(R.id.wd_2);

		// Cancel and confirm are wired only in scene modes, so those ids are never clicked in type
		// 0.
		if (type == 2 || type == 3) {
			degree_tv = (TextView) dialog.findViewById(R.id.degree);
			dialog.findViewById(R.id.cancel).setOnClickListener(this);

			dialog.findViewById(R.id.clean).setVisibility(View.GONE);
			if (sd.getDescribe() == null) {
				degree_tv.setText("请选择窗帘状态!");
			} else {
				degree_tv.setText(sd.getDescribe() + "");
			}
			dialog.findViewById(R.id.scene_head).setVisibility(View.VISIBLE);

			dialog.findViewById(R.id.add_scene_dev_qd).setOnClickListener(this);
		} else {
			dialog.findViewById(R.id.scene_head).setVisibility(View.GONE);
		}

		// Editing (type 3) restores the statuses saved in the scene's point string; other types
		// read both endpoints from the device and need exactly two of them.
		if (type == 3) {
			parsePoint(sd.getPointstatus());
			onUIAlter(pointStatus_1, pointStatus_2);
		} else {
			ArrayList<Endpoint> endpoints = this.de.getEndpoints();
			if (endpoints.size() == 2) {
				isOnline = true;
				point_1 = endpoints.get(0).getPoint();
				pointStatus_1 = endpoints.get(0).getStatus();
				point_2 = endpoints.get(1).getPoint();
				pointStatus_2 = endpoints.get(1).getStatus();
				onUIAlter(pointStatus_1, pointStatus_2);
			} else {
				ToastUtil.tips(Session.getInstance().getContext()
						.getString(R.string.NO_CURTAIN_POINT));
				isOnline = false;

			}
		}
	}

	ImageView wdimage;
	String left, right;

	/**
	 * A "2" counts as "0" on either side, and the pair then picks the selected button on each side
	 * and one of four pictures. For example, ("2","1") becomes ("0","1"): first side closed,
	 * second side open, curtain_off_on. Any pair outside 0, 1 and 2 leaves the views unchanged.
	 */
	private void onUIAlter(String statue_1, String statue_2) {
		if (statue_1.equals("2")) {
			statue_1 = "0";
		}
		if (statue_2.equals("2")) {
			statue_2 = "0";
		}

		if (statue_1.equals("0") && statue_2.equals("0")) {
			curtain_off_1.setSelected(true);
			curtain_off_2.setSelected(true);
			curtain_on_1.setSelected(false);
			curtain_on_2.setSelected(false);
			wdimage.setImageResource(R.drawable.curtain_off_off);
		} else if (statue_1.equals("0") && statue_2.equals("1")) {
			curtain_off_1.setSelected(true);
			curtain_on_1.setSelected(false);
			curtain_off_2.setSelected(false);
			curtain_on_2.setSelected(true);
			wdimage.setImageResource(R.drawable.curtain_off_on);
		} else if (statue_1.equals("1") && statue_2.equals("0")) {
			curtain_off_1.setSelected(false);
			curtain_on_1.setSelected(true);
			curtain_off_2.setSelected(true);
			curtain_on_2.setSelected(false);
			wdimage.setImageResource(R.drawable.curtain_on_off);
		} else if (statue_1.equals("1") && statue_2.equals("1")) {
			curtain_off_1.setSelected(false);
			curtain_on_1.setSelected(true);
			curtain_off_2.setSelected(false);
			curtain_on_2.setSelected(true);
			wdimage.setImageResource(R.drawable.curtain_on_on);
		}
	}

	@Override
	public void onClick(View v) {
		// Every click, including cancel and confirm, is refused while show() did not find two
		// points.
		if (!isOnline) {
			// 点控点没找到
			ToastUtil.tips(Session.getInstance().getCurrentActivity()
					.getString(R.string.CURTAIN_POINT_NOTFOUND));
			return;
		}
		// The pressed view stays selected only while the click is handled; the later onUIAlter
		// sets the final selection from the statuses.
		v.setSelected(true);
		String statue = null;
		// This local type names the side (1 for the first point, 2 for the second) and hides the
		// dialog's mode field, which is read below as this.type. The value 0 means no open or
		// close button was pressed.
		int type = 0;
		if (v.getId() == R.id.curtain_on_1) {
			statue = on;
			type = 1;
		} else if (v.getId() == R.id.curtain_off_1) {
			statue = off;
			type = 1;
		} else if (v.getId() == R.id.curtain_on_2) {
			statue = on;
			type = 2;
		} else if (v.getId() == R.id.curtain_off_2) {
			statue = off;
			type = 2;
		} else if (v.getId() == R.id.add_scene_dev_qd) {

			// Confirm is refused while the label is empty. Otherwise both point statuses are
			// written into the scene device before it is submitted, and ifAdd chooses between add
			// and update.
			if (degree_tv.getText().toString().equals("")) {

				ToastUtil.make(Session.getInstance().getCurrentActivity()
						.getString(R.string.CHOOSE_CURTAIN_STATUS));
				return;
			}

			dialog.dismiss();
			sd.setDevicePointStatus(point_1,pointStatus_1 );
			sd.setDevicePointStatus(point_2,pointStatus_2 );
			if (ifAdd) {
				SceneSelect.NetWorkAddSceneDev(sd, RGBlight.getEndpoint(sd));
			} else {
				SceneSelect.NetWorkUpdateSd(sd, RGBlight.getEndpoint(sd));
			}
		} else if (v.getId() == R.id.cancel) {
			dialog.dismiss();
		}

		v.setSelected(false);

		// Cancel, confirm and any other id stop here.
		if (type == 0) {
			return;
		}
		if (this.type == 0) {
			if (statue != null) {
				NetWorkControldevice(statue, type);
			}
		} else {
			// In scene mode the choice is only kept locally. left and right hold the last wording
			// chosen for each side, and the label joins them. Both persist in the shared instance
			// across dialogs.
			if (type == 1) {
				if (statue.equals(on)) {
					left = "左边开,";
				} else {
					left = "左边关,";
				}
				pointStatus_1 = statue;

			} else {
				if (statue.equals(on)) {
					right = "右边开,";
				} else {
					right = "右边关,";
				}
				pointStatus_2 = statue;
			}

			degree_tv.setText((left == null ? "" : left) + (right == null ? "" : right));
			onUIAlter(pointStatus_1, pointStatus_2);

		}
	}

	// -----------------网络请求---------------------
	private void NetWorkControldevice(final String statue, final int i) {
		// 判断设备是否在线
		if (!de.isOnline()) {
			// No command is sent while the managed device reports offline.
			ToastUtil.make(Session.getInstance().getCurrentActivity()
					.getString(R.string.DEVICE_OFFLINE));
			return;
		}

		Map<String, Object> m = new HashMap<String, Object>();
		m.put("type", "dev.universal.ctrl");
		m.put("id", de.getId());
		// i selects the point that is sent: 1 sends the first point, and any other value sends the
		// second.
		if (i == 1) {
			m.put("point", point_1);
		} else {
			m.put("point", point_2);
		}
		m.put("dptype", "");
		m.put("dctype", "");
		m.put("value", statue);
		// On ret 0 the local status for side i takes the sent value, while the Device stores the
		// point and value carried by the reply. A nonzero ret shows the failure together with the
		// reply's description.
		XlinkAgent.sendTask(new SendTask(m, new XlinkPacketListener() {
			@Override
			public void onReceive(String arg) {
				try {
					PacketParse parse = new PacketParse(arg);
					if (parse.getRet() == 0) {
						de.setStatus("1");
						if (i == 1) {
							pointStatus_1 = statue;
						} else if (i == 2) {
							pointStatus_2 = statue;
						}
						de.setDevicePointStatus(parse.getPoint(),
								parse.getValue());
						onUIAlter(pointStatus_1, pointStatus_2);
					} else {
						ToastUtil.tips(Session.getInstance()
								.getCurrentActivity()
								.getString(R.string.CONTROL_FAILED)
								+ "："+parse.getDesc() + "");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onTimeout() {
			}
		}));
	}
}
