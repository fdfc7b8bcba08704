/*
 * Runs a two-step dialog flow for adding a device, with pending choices kept in the singleton's
 * public fields. showAddNewsDevice clears those choices and opens the first dialog, which lists
 * device sorts. addDevictSelectRoom opens the second dialog, which records ptype, ctype and a room
 * in groupid and pre-fills an editable name. Its confirm button checks the name and calls
 * addNewDevictBut, which sends a "device.add" map through NetWorkManage. The second step's back
 * buttons re-show addNewsDeviceDialog, so showAddNewsDevice must have run first.
 */
package com.syralio.ling.home.control;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.activity.MainActivity;
import com.syralio.ling.home.adapter.DialogAddDeviceListAdapter;
import com.syralio.ling.home.adapter.RoomListViewAdapter;
import com.syralio.ling.home.entity.Classify;
import com.syralio.ling.home.entity.DeviceSort;
import com.syralio.ling.home.entity.Room;
import com.syralio.ling.home.fragment.RoomFramgent;
import com.syralio.ling.home.manage.DeviceSortManage;
import com.syralio.ling.home.manage.NetWorkManage;
import com.syralio.ling.home.manage.RoomManage;
import com.syralio.ling.home.model.Constant;
import com.syralio.ling.home.util.ToastUtil;
import com.syralio.ling.home.view.dialog.CustomDialog;
import com.syralio.ling.smartappliances.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AddNewDevice {

	/**
	 * Second-step dialog (name and room). addNewsDeviceDialog below is the first-step list dialog
	 * that the back buttons return to.
	 */
	private CustomDialog addNewsDeviceDiaa;
	/**
	 * Created on the first getInstance call and reused, so the pending fields carry over between
	 * the two dialogs.
	 */
	private static AddNewDevice instance;
	/**
	 * ptype, ctype, name and groupid are cleared (null, or 0) when a flow starts, on back, and
	 * after a request is built.
	 */
	public String ptype, ctype, name, mac;
	public String f3;
	public int groupid;
	public CustomDialog addNewsDeviceDialog;
	private EditText editText;
	private ListView adddevicelv;
	TextView title;
	ImageView dialog_back;
	TextView fill_dialog_title, addtitle,add_newdevice_back;
	private ArrayList<DeviceSort> DeviceSorts;
	SparseArray<Room> rooms;

	public static AddNewDevice getInstance() {
		if (instance == null) {
			instance = new AddNewDevice();
		}
		return instance;
	}

	private AddNewDevice() {

	}

	public CustomDialog showAddNewsDevice(Context mContext) {

		ptype = null;
		ctype = null;
		groupid = 0;
		name = null;
		addNewsDeviceDialog = new CustomDialog(mContext, Constant.sw1,
				Constant.sh1, R.layout.add_device_ctype,
				R.style.Theme_dialog);
		addNewsDeviceDialog.show();
		// Portrait uses the included header with its own back button. Landscape shows
		// add_device_rl and hides that include.
		if (MainActivity.isPort) {
			addNewsDeviceDialog.findViewById(R.id.add_device_incl)
					.setVisibility(View.VISIBLE);
			title = (TextView) addNewsDeviceDialog
					.findViewById(R.id.fill_dialog_title);
			dialog_back = (ImageView) addNewsDeviceDialog
					.findViewById(R.id.fill_dialog_back);
			dialog_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					addNewsDeviceDialog.dismiss();

				}
			});
		} else {
			addNewsDeviceDialog.findViewById(R.id.add_device_rl)
					.setVisibility(View.VISIBLE);
			addNewsDeviceDialog.findViewById(R.id.add_device_incl)
					.setVisibility(View.GONE);
			title = (TextView) addNewsDeviceDialog
					.findViewById(R.id.add_device_title);
		}

		title.setText(Session.getInstance().getCurrentActivity()
				.getString(R.string.add_device));
		adddevicelv = (ListView) addNewsDeviceDialog
				.findViewById(R.id.adddevice_lv);
		// The dialog is returned so the caller can keep it. addNewDevictBut later dismisses it
		// through the field.
		DeviceSorts=DeviceSortManage.getInstance().getDeviceSortList();
		DialogAddDeviceListAdapter adapter = new DialogAddDeviceListAdapter(
				mContext, DeviceSorts);
		adddevicelv.setAdapter(adapter);
		return addNewsDeviceDialog;
	}

	public void addDevictSelectRoom(DeviceSort deviceSort,
			Classify classify, Context mContext) {
		// ptype comes from the sort's zid and ctype from the classify id. These become the
		// request's ptype and ctype.
		ptype = deviceSort.getZid();
		ctype = classify.getId();
		addNewsDeviceDiaa = new CustomDialog(mContext, Constant.sw1,
				Constant.sh1, R.layout.add_new_device, R.style.Theme_dialog);
		addNewsDeviceDiaa.show();
		add_newdevice_back = (TextView) addNewsDeviceDiaa.findViewById(R.id.add_newdevice_back);
		add_newdevice_back.setOnClickListener(listener);
		// Portrait hides the text back button and uses fill_dialog_back instead, which does the
		// same as the listener's back branch.
		if (MainActivity.isPort) {
			add_newdevice_back.setVisibility(View.GONE);
			addNewsDeviceDiaa.findViewById(R.id.fill_dialog_back)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							addNewsDeviceDiaa.dismiss();
							addNewsDeviceDialog.show();
							ptype = null;
							ctype = null;
							groupid = 0;
							name = null;
						}
					});

			fill_dialog_title = (TextView) addNewsDeviceDiaa.findViewById(R.id.fill_dialog_title);
			fill_dialog_title.setText(Session.getInstance().getCurrentActivity().getString(R.string.device_property));
		} else {
			addNewsDeviceDiaa.findViewById(R.id.add_newdevice_inclu).setVisibility(View.GONE);
			addtitle = (TextView) addNewsDeviceDiaa.findViewById(R.id.addtitle);
			addtitle.setText(Session.getInstance().getCurrentActivity().getString(R.string.device_property));
		}
		addNewsDeviceDiaa.findViewById(R.id.add_newdevice_qd).setOnClickListener(listener);
		GridView gridView = (GridView) addNewsDeviceDiaa.findViewById(R.id.room_gridview);
		TextView ptype_name = (TextView) addNewsDeviceDiaa.findViewById(R.id.ptype_name);
		ptype_name.setText(deviceSort.getName());
		editText = (EditText) addNewsDeviceDiaa.findViewById(R.id.add_newdev_name_edit);
		// Pre-fills the name with the classify name. The confirm button rejects it if it is longer
		// than 8 characters after trimming.
		editText.setText(classify.getName());
		rooms = RoomManage.getInstance().getRooms();
		final RoomListViewAdapter adapter = new RoomListViewAdapter(mContext, rooms,1);
		// Preselects the room last clicked in RoomFramgent. rooms is keyed by room id, so
		// indexOfKey turns the id into a grid position: with keys {3, 7} and room id 7, position 1
		// is highlighted. Otherwise groupid keeps its earlier value, which is 0 after
		// showAddNewsDevice.
		if (rooms.size() != 0 && RoomFramgent.onClickRoom != null) {
			groupid = RoomFramgent.onClickRoom.getId();
			adapter.setSelectedPosition(rooms.indexOfKey(groupid));
		}
		gridView.setAdapter(adapter);
		// A transparent selector leaves the highlight to the adapter's selected position.
		gridView.setSelector(new ColorDrawable(0));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// valueAt maps grid positions in the SparseArray's ascending key order, the same
				// mapping used for the preselection above.
				groupid = rooms.valueAt(position).getId();
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetInvalidated();
			}
		});

	}
	/**
	 * Shared by the confirm button and the landscape text back button. It branches on the view id.
	 */
	public View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.add_newdevice_qd) {
				// The name is trimmed first, so "  Lamp " becomes "Lamp" (4 characters) and
				// passes. Input of only spaces becomes "" and gets the toast.
				name = editText.getText().toString().trim();
				if (name == null || name.equals("")) {
					ToastUtil.make("设备名和房间不能为空");
					return;
				}
				// A name longer than 8 characters returns with no message and leaves both dialogs
				// open.
				if (name.length() > 8) {
					return;
				}
				addNewDevictBut();
			} else if (v.getId() == R.id.add_newdevice_back) {
				addNewsDeviceDiaa.dismiss();
				addNewsDeviceDialog.show();
				ptype = null;
				ctype = null;
				groupid = 0;
				name = null;
			} else if (v.getId() == R.id.no_off) {

			} else if (v.getId() == R.id.select_brand) {
	 
			} 
		}
	};
	public void addNewDevictBut() {
		// Both dialogs close before sending.
		addNewsDeviceDiaa.dismiss();
		addNewsDeviceDialog.dismiss();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("type", "device.add");
		map.put("name", name);
		map.put("ptype", ptype);
		map.put("ctype", ctype);
		map.put("mac", "");
		map.put("status", "1");
		map.put("groupid", groupid);
		// Clearing the fields here does not change the request, because the map already holds
		// their values.
		groupid = 0;
		name = null;
		ptype = null;
		ctype = null;
		NetWorkManage.NetWorkaddDevice(map, addNewsDeviceDiaa,0);
	}
}
