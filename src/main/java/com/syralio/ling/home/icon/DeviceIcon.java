/*
 * Maps device icon codes "d1" to "d33" to pairs of drawables and lets the user pick a new icon for
 * a device from a dialog grid. A lazily created singleton fills three tables once, in its
 * constructor: a large image pair per code, a small image pair per code, and a position-keyed list
 * of one image per code that feeds the grid adapter. Tapping a grid cell or the reset button sends
 * a device.update request. Only when the reply reports success does the callback store the new
 * code, refresh the clicked view and the device images, and notify the managers and room adapter.
 * show must run before any update, because the callback reads the view and device that show
 * stored.
 */
package com.syralio.ling.home.icon;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.activity.MainActivity;
import com.syralio.ling.home.adapter.DeviceManageAdapter;
import com.syralio.ling.home.adapter.IconImageAdapter;
import com.syralio.ling.home.entity.Device;
import com.syralio.ling.home.manage.DeviceManage;
import com.syralio.ling.home.manage.NetWorkManage;
import com.syralio.ling.home.model.Constant;
import com.syralio.ling.home.parse.JsonPut;
import com.syralio.ling.home.parse.PacketParse;
import com.syralio.ling.home.view.dialog.CustomDialog;
import com.syralio.ling.smartappliances.R;

import io.xlink.net.SendTask;
import io.xlink.net.XlinkAgent;
import io.xlink.net.listener.XlinkPacketListener;

import java.util.HashMap;

import org.json.JSONException;

public class DeviceIcon {

	/** 单例实现 */
	private static DeviceIcon instance;

	/** key:图标编号 存设备图标状态，value:array[0]未选中状态-array[1]选择状态 */
	private HashMap<String, int[]> map = new HashMap<String, int[]>();

	/** 存图片对应，key:POSITION，value:图片 */
	private SparseIntArray list = new SparseIntArray();

	/**
	 * View passed to show; the network callback sets its image after a successful update, so it
	 * must stay valid until the reply arrives.
	 */
	ImageView iconView;

	/**
	 * Same keys as map, but holds the small image pair for each code. onIconSelectImage and the
	 * update callback index both tables with the same code, so a code added to one table must also
	 * be added to the other.
	 */
	private HashMap<String, int[]> map_small = new HashMap<String, int[]>();
	TextView fill_dialog_title;
	TextView select_ico_title;

	/**
	 * Dialog built by the latest show call; the back button, the reset button and grid clicks all
	 * dismiss this instance.
	 */
	CustomDialog dialog;

	GridView gridView;
	/**
	 * Device whose icon is being changed. On a reset, the update callback replaces it with the
	 * object returned by defaultIcon.
	 */
	Device device;

	/** 获取单例实现 */
	public static DeviceIcon getInstance() {
		if (instance == null) {
			instance = new DeviceIcon();
		}
		return instance;
	}

	/**
	 * The tables are filled here, so every lookup after getInstance sees complete data.
	 */
	private DeviceIcon() {
		saveImage();
	}

	/*
	 * 存储对应图标
	 */
	private void saveImage() {
		// Each pair holds the unselected image at index 0 and the selected image at index 1. The
		// list uses the number after "d" as its key. The grid click handler turns index i into
		// code "d" + (i + 1), so list key n and code dn must stay in step.
		int[] imageView_1 = new int[] { R.drawable.switch_off, R.drawable.switch_on };
		map.put("d1", imageView_1);
		list.put(1, R.drawable.switch_on);

		int[] imageView_2 = new int[] { R.drawable.light_off, R.drawable.light_on };
		map.put("d2", imageView_2);
		list.put(2, R.drawable.light_on);

		int[] imageView_3 = new int[] { R.drawable.curtain_off, R.drawable.curtain_on };
		map.put("d3", imageView_3);
		list.put(3, R.drawable.curtain_on);

		int[] imageView_4 = new int[] { R.drawable.ac_off, R.drawable.ac_on };
		map.put("d4", imageView_4);
		list.put(4, R.drawable.ac_on);

		int[] imageView_5 = new int[] { R.drawable.tl_off, R.drawable.tl_on };
		map.put("d5", imageView_5);
		list.put(5, R.drawable.tl_on);

		int[] imageView_6 = new int[] { R.drawable.transcoder_off, R.drawable.transcoder_on };
		map.put("d6", imageView_6);
		list.put(6, R.drawable.transcoder_on);

		int[] imageView_7 = new int[] { R.drawable.tv_box_off, R.drawable.tv_box_on };
		map.put("d7", imageView_7);
		list.put(7, R.drawable.tv_box_on);

		int[] imageView_8 = new int[] { R.drawable.rf_off, R.drawable.rf_on };
		map.put("d8", imageView_8);
		list.put(8, R.drawable.rf_on);

		int[] imageView_9 = new int[] { R.drawable.outlet_u, R.drawable.outlet_c };
		map.put("d9", imageView_9);
		list.put(9, R.drawable.outlet_c);

		int[] imageView_10 = new int[] { R.drawable.curtain2_off, R.drawable.curtain2_on };
		map.put("d10", imageView_10);
		list.put(10, R.drawable.curtain2_on);

		int[] imageView_11 = new int[] { R.drawable.suo_off, R.drawable.suo_on };
		map.put("d11", imageView_11);
		list.put(11, R.drawable.suo_on);

		int[] imageView_12 = new int[] { R.drawable.add_dev_tv_u, R.drawable.add_dev_tv_c }; /*电视机*/
		map.put("d12", imageView_12);
		list.put(12, R.drawable.add_dev_tv_c);

		// From d13 onward the grid image is the first element of the pair, while d1 to d12 use the
		// second.
		int[] imageView_13 = new int[] { R.drawable.newicon_max_01, R.drawable.newicon_max_01b };
		map.put("d13", imageView_13);
		list.put(13, R.drawable.newicon_max_01);

		int[] imageView_14 = new int[] { R.drawable.newicon_max_02, R.drawable.newicon_max_02b };
		map.put("d14", imageView_14);
		list.put(14, R.drawable.newicon_max_02);

		int[] imageView_15 = new int[] { R.drawable.newicon_max_03, R.drawable.newicon_max_03b };
		map.put("d15", imageView_15);
		list.put(15, R.drawable.newicon_max_03);

		int[] imageView_16 = new int[] { R.drawable.newicon_max_04, R.drawable.newicon_max_04b };
		map.put("d16", imageView_16);
		list.put(16, R.drawable.newicon_max_04);

		int[] imageView_17 = new int[] { R.drawable.newicon_max_05, R.drawable.newicon_max_05b };
		map.put("d17", imageView_17);
		list.put(17, R.drawable.newicon_max_05);

		int[] imageView_18 = new int[] { R.drawable.newicon_max_06, R.drawable.newicon_max_06b };
		map.put("d18", imageView_18);
		list.put(18, R.drawable.newicon_max_06);

		int[] imageView_19 = new int[] { R.drawable.newicon_max_07, R.drawable.newicon_max_07b };
		map.put("d19", imageView_19);
		list.put(19, R.drawable.newicon_max_07);

		int[] imageView_20 = new int[] { R.drawable.newicon_max_08, R.drawable.newicon_max_08b };
		map.put("d20", imageView_20);
		list.put(20, R.drawable.newicon_max_08);

		int[] imageView_21 = new int[] { R.drawable.newicon_max_09, R.drawable.newicon_max_09b };
		map.put("d21", imageView_21);
		list.put(21, R.drawable.newicon_max_09);

		int[] imageView_22 = new int[] { R.drawable.newicon_max_10, R.drawable.newicon_max_10b };
		map.put("d22", imageView_22);
		list.put(22, R.drawable.newicon_max_10);

		int[] imageView_23 = new int[] { R.drawable.newicon_max_11, R.drawable.newicon_max_11b };
		map.put("d23", imageView_23);
		list.put(23, R.drawable.newicon_max_11);

		int[] imageView_24 = new int[] { R.drawable.newicon_max_12, R.drawable.newicon_max_12b };
		map.put("d24", imageView_24);
		list.put(24, R.drawable.newicon_max_12);

		int[] imageView_25 = new int[] { R.drawable.newicon_max_13, R.drawable.newicon_max_13b };
		map.put("d25", imageView_25);
		list.put(25, R.drawable.newicon_max_13);

		int[] imageView_26 = new int[] { R.drawable.newicon_max_14, R.drawable.newicon_max_14b };
		map.put("d26", imageView_26);
		list.put(26, R.drawable.newicon_max_14);

		int[] imageView_27 = new int[] { R.drawable.newicon_max_15, R.drawable.newicon_max_15b };
		map.put("d27", imageView_27);
		list.put(27, R.drawable.newicon_max_15);

		int[] imageView_28 = new int[] { R.drawable.newicon_max_16, R.drawable.newicon_max_16b };
		map.put("d28", imageView_28);
		list.put(28, R.drawable.newicon_max_16);

		int[] imageView_29 = new int[] { R.drawable.newicon_max_17, R.drawable.newicon_max_17b };
		map.put("d29", imageView_29);
		list.put(29, R.drawable.newicon_max_17);

		int[] imageView_30 = new int[] { R.drawable.newicon_max_18, R.drawable.newicon_max_18b };
		map.put("d30", imageView_30);
		list.put(30, R.drawable.newicon_max_18);

		int[] imageView_31 = new int[] { R.drawable.newicon_max_19, R.drawable.newicon_max_19b };
		map.put("d31", imageView_31);
		list.put(31, R.drawable.newicon_max_19);

		int[] imageView_32 = new int[] { R.drawable.newicon_max_20, R.drawable.newicon_max_20b };
		map.put("d32", imageView_32);
		list.put(32, R.drawable.newicon_max_20);

		int[] imageView_33 = new int[] { R.drawable.newicon_max_21, R.drawable.newicon_max_21b };
		map.put("d33", imageView_33);
		list.put(33, R.drawable.newicon_max_21);

		// The small table is filled in the same construction pass, so both tables are ready when
		// getInstance returns.
		save_smal();
	}

	/*
	 * 存储对应小图标
	 */
	public void save_smal() {
		// Public, but already called once by the constructor; calling it again only re-puts the
		// same keys. Insertion order differs from the large table (d10 comes right after d3),
		// which has no effect on HashMap lookups.
		int[] imageView_1 = new int[] { R.drawable.switch_off_small, R.drawable.switch_on_small };
		map_small.put("d1", imageView_1);

		int[] imageView_2 = new int[] { R.drawable.light_off_small, R.drawable.light_on_small };
		map_small.put("d2", imageView_2);

		int[] imageView_3 = new int[] { R.drawable.curtain_off_small, R.drawable.curtain_on_small };
		map_small.put("d3", imageView_3);

		int[] imageView_10 = new int[] { R.drawable.curtain2_off_small, R.drawable.curtain2_on_small };
		map_small.put("d10", imageView_10);

		int[] imageView_4 = new int[] { R.drawable.ac_off_small, R.drawable.ac_on_small };
		map_small.put("d4", imageView_4);

		int[] imageView_5 = new int[] { R.drawable.tl_off_small, R.drawable.tl_on_small };
		map_small.put("d5", imageView_5);

		int[] imageView_6 = new int[] { R.drawable.transcoder_off_small, R.drawable.transcoder_on_small };
		map_small.put("d6", imageView_6);

		int[] imageView_7 = new int[] { R.drawable.tv_box_off_small, R.drawable.tv_box_on_small };
		map_small.put("d7", imageView_7);

		int[] imageView_8 = new int[] { R.drawable.rf_off_small, R.drawable.rf_on_small };
		map_small.put("d8", imageView_8);

		int[] imageView_9 = new int[] { R.drawable.outlet_u_small, R.drawable.outlet_c_small };
		map_small.put("d9", imageView_9);

		int[] imageView_11 = new int[] { R.drawable.suo_off_small, R.drawable.suo_on_small };
		map_small.put("d11", imageView_11);

		int[] imageView_12 = new int[] { R.drawable.add_dev_tv_u_small, R.drawable.add_dev_tv_c_small };
		map_small.put("d12", imageView_12);

		int[] imageView_13 = new int[] { R.drawable.newicon_min_01, R.drawable.newicon_min_01b };
		map_small.put("d13", imageView_13);

		int[] imageView_14 = new int[] { R.drawable.newicon_min_02, R.drawable.newicon_min_02b };
		map_small.put("d14", imageView_14);

		int[] imageView_15 = new int[] { R.drawable.newicon_min_03, R.drawable.newicon_min_03b };
		map_small.put("d15", imageView_15);

		int[] imageView_16 = new int[] { R.drawable.newicon_min_04, R.drawable.newicon_min_04b };
		map_small.put("d16", imageView_16);

		int[] imageView_17 = new int[] { R.drawable.newicon_min_05, R.drawable.newicon_min_05b };
		map_small.put("d17", imageView_17);

		int[] imageView_18 = new int[] { R.drawable.newicon_min_06, R.drawable.newicon_min_06b };
		map_small.put("d18", imageView_18);

		int[] imageView_19 = new int[] { R.drawable.newicon_min_07, R.drawable.newicon_min_07b };
		map_small.put("d19", imageView_19);

		int[] imageView_20 = new int[] { R.drawable.newicon_min_08, R.drawable.newicon_min_08b };
		map_small.put("d20", imageView_20);

		int[] imageView_21 = new int[] { R.drawable.newicon_min_09, R.drawable.newicon_min_09b };
		map_small.put("d21", imageView_21);

		int[] imageView_22 = new int[] { R.drawable.newicon_min_10, R.drawable.newicon_min_10b };
		map_small.put("d22", imageView_22);

		int[] imageView_23 = new int[] { R.drawable.newicon_min_11, R.drawable.newicon_min_11b };
		map_small.put("d23", imageView_23);

		int[] imageView_24 = new int[] { R.drawable.newicon_min_12, R.drawable.newicon_min_12b };
		map_small.put("d24", imageView_24);

		int[] imageView_25 = new int[] { R.drawable.newicon_min_13, R.drawable.newicon_min_13b };
		map_small.put("d25", imageView_25);

		int[] imageView_26 = new int[] { R.drawable.newicon_min_14, R.drawable.newicon_min_14b };
		map_small.put("d26", imageView_26);

		int[] imageView_27 = new int[] { R.drawable.newicon_min_15, R.drawable.newicon_min_15b };
		map_small.put("d27", imageView_27);

		int[] imageView_28 = new int[] { R.drawable.newicon_min_16, R.drawable.newicon_min_16b };
		map_small.put("d28", imageView_28);

		int[] imageView_29 = new int[] { R.drawable.newicon_min_17, R.drawable.newicon_min_17b };
		map_small.put("d29", imageView_29);

		int[] imageView_30 = new int[] { R.drawable.newicon_min_18, R.drawable.newicon_min_18b };
		map_small.put("d30", imageView_30);

		int[] imageView_31 = new int[] { R.drawable.newicon_min_19, R.drawable.newicon_min_19b };
		map_small.put("d31", imageView_31);

		int[] imageView_32 = new int[] { R.drawable.newicon_min_20, R.drawable.newicon_min_20b };
		map_small.put("d32", imageView_32);

		int[] imageView_33 = new int[] { R.drawable.newicon_min_21, R.drawable.newicon_min_21b };
		map_small.put("d33", imageView_33);
	}

	/**
	 * 选择开关替代的图片
	 */
	public Device onIconSelectImage(Device device) {

		// For a known code, the large and small pairs are both copied onto the device, selected
		// from index 1 and unselected from index 0. Any code missing from the table, including
		// null (HashMap.get returns null for it), falls back to DeviceManage.defaultIcon.
		if (map.get(device.getIcon()) != null) {
			device.setSelectImag(map.get(device.getIcon())[1]);
			device.setNotSelectImag(map.get(device.getIcon())[0]);
			device.setSelectImag_small(map_small.get(device.getIcon())[1]);
			device.setNotSelectImag_small(map_small.get(device.getIcon())[0]);
			return device;
		} else {
			return DeviceManage.getInstance().defaultIcon(device);
		}

	}

	/*
	 * 选择图片,显示界面专用
	 */
	public int[] onIconSelectImage(String st, String ptype, String ctype) {
		// Returns the table's own array for a known code, so a caller that writes into it changes
		// the stored pair. Otherwise it builds a throwaway Device that carries only ptype and
		// ctype, lets defaultIcon choose the images, and returns them in the same [unselected,
		// selected] order.
		if (map.get(st) != null) {
			return map.get(st);
		} else {
			Device device = new Device();
			device.setPtype(ptype);
			device.setCtype(ctype);
			Device device2 = DeviceManage.getInstance().defaultIcon(device);
			return new int[] { device2.getIntNotSelectImag(), device2.getIntSelectImag() };
		}
	}

	/**
	 * 弹出选择图标窗口
	 */
	public void show(final View view, Device device, final Context context) {
		// The view is cast to ImageView and kept, together with the device, for the asynchronous
		// callback in netWorkUpdateDev.
		this.iconView = (ImageView) view;
		this.device = device;
		dialog = new CustomDialog(context, Constant.sw1, Constant.sh1, R.layout.select_icon, R.style.Theme_dialog);

		// Portrait layout shows an included title bar whose back button closes the dialog.
		// Landscape hides that bar and puts the text in a separate title view instead.
		if (MainActivity.isPort) {
			fill_dialog_title = (TextView) dialog.findViewById(R.id.fill_dialog_title);
			fill_dialog_title.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_CHOOSE_ICON));
			dialog.findViewById(R.id.fill_dialog_back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} else {
			dialog.findViewById(R.id.select_ico_inclu).setVisibility(View.GONE);
			select_ico_title = (TextView) dialog.findViewById(R.id.select_ico_title);
			select_ico_title.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_CHOOSE_ICON));
		}
		
		// The reset button is shown for devices. It sends an empty code, which the callback treats
		// as a request to restore the type-based default images, and it closes the dialog without
		// waiting for the reply.
		dialog.findViewById(R.id.init_icon).setVisibility(View.VISIBLE);
		dialog.show();

		dialog.findViewById(R.id.init_icon).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						netWorkUpdateDev("");
						dialog.dismiss();
					}
				});

		// The adapter receives the position-keyed list. Clicking index 12, for example, closes the
		// dialog and sends code "d13".
		IconImageAdapter adapter = new IconImageAdapter(list, context);
		gridView = (GridView) dialog.findViewById(R.id.gridview_icon);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> art, View v, int index, long lg) {

				dialog.dismiss();
				netWorkUpdateDev("d" + (index + 1));
			}
		});
	}

	/**
	 * Builds {type: "device.update", id: device id, value: JSON of {icon: code}} and sends it
	 * through XlinkAgent. Nothing changes locally until the reply arrives.
	 */
	private void netWorkUpdateDev(final String icon) {
		HashMap<String, Object> json = new HashMap<String, Object>();
		HashMap<String, Object> entity = new HashMap<String, Object>();
		entity.put("icon", icon);
		json.put("type", "device.update");
		json.put("id", device.getId());
		json.put("value", JsonPut.getObject(entity));
		XlinkAgent.sendTask(new SendTask(json, new XlinkPacketListener() {
			@Override
			public void onReceive(String str) {
				try {
					PacketParse psrse = new PacketParse(str);
					// A return code of 0 counts as success; any other value leaves the device and
					// the view as they were.
					if (psrse.getRet() == 0) {
						device.setIcon(icon);

						// An empty code lets DeviceManage recompute the default images, and the
						// view shows the selected one. A non-empty code is read from both tables
						// by direct index, so it must exist in each.
						if (icon.equals("")) {
							device = DeviceManage.getInstance().defaultIcon(device);
							iconView.setImageResource(device.getIntSelectImag());
						} else {
							iconView.setImageResource(map.get(icon)[1]);
							device.setSelectImag(map.get(icon)[1]);
							device.setNotSelectImag(map.get(icon)[0]);
							device.setSelectImag_small(map_small.get(icon)[1]);
							device.setNotSelectImag_small(map_small.get(icon)[0]);
						}

						// After the local object is updated, the device manager stores it, and
						// both the device and the room receivers are told which device id changed.
						DeviceManage.getInstance().upDateDevice(device);
						NetWorkManage.DeviceReceiver("device.update", device.getId());
						NetWorkManage.RoomReceiver("device.update", device.getId());

						// An exception from the room adapter update is printed and not rethrown,
						// so the updates made above stay in effect.
						try {
							DeviceManageAdapter.updateRoomDev(device);
						} catch (Exception e) {
							System.out.println(e);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// On timeout the device, the view and the stored icon code keep their previous state.
			@Override
			public void onTimeout() {
			}
		}));

	}
}
