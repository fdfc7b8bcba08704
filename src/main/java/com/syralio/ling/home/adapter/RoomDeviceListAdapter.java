/*
 * Room list in which each row holds a SelectDeviceAdapter grid for picking devices; the picked
 * devices collect in notHome. Most state is static, including arrS, notHome, roomId, ishomadapter,
 * once and choosedNum, so each new instance overwrites what earlier ones set. The unassigned room
 * 0 is listed only when it has devices. Rooms without devices get no grid adapter and their rows
 * are hidden. Tapping a device toggles it in notHome, swaps its icon directly and writes the count
 * to HomeFramgent.num or RoomFramgent.num depending on ishomadapter.
 */
package com.syralio.ling.home.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.entity.Device;
import com.syralio.ling.home.entity.Room;
import com.syralio.ling.home.entity.SceneDevice;
import com.syralio.ling.home.fragment.HomeFramgent;
import com.syralio.ling.home.fragment.RoomFramgent;
import com.syralio.ling.home.manage.DeviceManage;
import com.syralio.ling.home.manage.RoomManage;
import com.syralio.ling.home.view.NoScrollGridView;
import com.syralio.ling.smartappliances.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RoomDeviceListAdapter extends BaseAdapter {
	private ArrayList<Room> rooms;
	int xx=0;
	/**
	 * Grid adapters keyed by room id, filled only for rooms that had devices when AdapteGrid ran.
	 */
	public static SparseArray<SelectDeviceAdapter> arrS;
	private LayoutInflater inflater;
	private Context context;
	public static ArrayList<Device> notHome;
	public static int roomId;
	/**
	 * 1 means the count goes to HomeFramgent minus one; 2 means it goes to RoomFramgent and once
	 * is tracked for roomId.
	 */
	public static int ishomadapter;//是否是主页Fragment的适配器
	/**
	 * In mode 2, holds devices of the current roomId that were deselected, keyed by device id;
	 * selecting a device again removes its entry.
	 */
	public static  HashMap<String ,Device> once;
	private CheckBox box;

	public ArrayList<Device> getNotHome() {
		return notHome;
	}

	/**
	 * Copies into a fresh list, so toggles never alter the caller's list; the field is static
	 * despite the this prefix.
	 */
	public void setNotHome(ArrayList<Device> notHome) {
		this.notHome = new ArrayList<Device>();
		this.notHome .addAll(notHome);
	}
	 public void setRoomId(int roomId) {
		RoomDeviceListAdapter.roomId = roomId;
	}
	 /**
	  * Builds the selection by looking up each scene device's id through DeviceManage.
	  */
	 public void setNotSD(ArrayList<SceneDevice> notSD) {
		 this.notHome=new ArrayList<>();
		 for (SceneDevice sd:notSD){
			 notHome.add(DeviceManage.getInstance().inquireIDgetDevice(sd.getId()));
		 }

	 }
	 /**
	  * notHome starts as null, so setNotHome or setNotSD must run before a tap. Otherwise the
	  * contains call throws, the outer catch swallows it and nothing is selected.
	  */
	 public RoomDeviceListAdapter(int is,Context context,SparseArray<Room> rooms) {
		super();
		 this.ishomadapter=is;
		 once=new HashMap<>();
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.notHome = null;
		this.rooms = new ArrayList<Room>();
		addNotDevice();
		for (int i = 0; i <rooms.size() ; i++) {
			this.rooms.add(rooms.valueAt(i));
		}
		AdapteGrid();
	}
	/**
	 * Rebuilds only the room list; arrS keeps the adapters made at construction time, so a room
	 * that gained devices since then binds a null adapter.
	 */
	public void setDate() {
		this.rooms = new ArrayList<Room>();
		addNotDevice();
		for (int i = 0; i < RoomManage.getInstance().getRooms().size(); i++) {
			this.rooms.add(RoomManage.getInstance().getRooms().valueAt(i));
		}
	}
	public static int choosedNum;
	/**
	 * Returns the size of notHome as of the last tap.
	 */
	public static int GetChoosedNum(){
		 return choosedNum;
	 }
	private void addNotDevice() {
		ArrayList<Device> roomDevice =RoomManage.getInstance().getRoomDevice(0);
		// Unlike the room list in PurViewListViewAdapter, room 0 is skipped here when it is empty.
		if (roomDevice.size()!=0){
			Room room=new Room();//未分配添加到list无序的位置——0
			room.setId(0);
			room.setName(Session.getInstance().getCurrentActivity().getString(R.string.NO_DISTRIBUTE));
			room.setArrayList(roomDevice);
			rooms.add(room);

		}
	}
	@Override
	public int getCount() {
		return this.rooms.size();
	}

	@Override
	public Object getItem(int position) {
		return rooms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	private void  AdapteGrid() {
		 arrS=new SparseArray<>();
		for (int i = 0; i <rooms.size();i++) {
			ArrayList<Device> devices=RoomManage.getInstance().getRoomDevice(rooms.get(i).getId());
			// Rooms with no devices get no adapter, and their rows are hidden in getView.
			if (devices.size()!=0) {
				SelectDeviceAdapter selectDeviceAdapter = new SelectDeviceAdapter(context, devices);
				arrS.put(rooms.get(i).getId(), selectDeviceAdapter);
			}
		}
	}
	@Override
	public View getView(final int arg, View view, ViewGroup arg2) {
		ViewHodler vh;
		if (view == null) {
			view = inflater.inflate(R.layout.add_device_item, null);
			vh = new ViewHodler();
			vh.tv = (TextView) view.findViewById(R.id.add_device_title);
			vh.gridView = (NoScrollGridView) view.findViewById(R.id.add_device_grid);
			view.setTag(vh);
		} else {
			vh = (ViewHodler) view.getTag();
		}
		// Device counts are re-read from RoomManage on every bind. Hidden rooms still take a slot
		// in getCount.
		if (RoomManage.getInstance().getRoomDevice(rooms.get(arg).getId()).size()==0) {
			vh.tv.setVisibility(View.GONE);
			vh.gridView.setVisibility(View.GONE);
		}else {
			vh.tv.setVisibility(View.VISIBLE);
			vh.gridView.setVisibility(View.VISIBLE);
			vh.tv.setText(rooms.get(arg).getName());
			vh.gridView.setAdapter(arrS.get(rooms.get(arg).getId()));
			vh.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Takes the device from RoomManage's list at the tapped position, relying on
					// it having the same order as the list the grid adapter was built with.
					Device device = RoomManage.getInstance().getRoomDevice(rooms.get(arg).getId()).get(position);
					try {
						// The cell's tag is a SelectDeviceAdapter.ViewHodler1, so the icon is
						// changed directly on the tapped cell before the grid is refreshed.
						SelectDeviceAdapter.ViewHodler1 viewHodler1 = (SelectDeviceAdapter.ViewHodler1) view.getTag();
						// Membership is tested with Device.equals through ArrayList.contains and
						// remove.
						if (notHome.contains(device)) {
							viewHodler1.checkboximg.setBackgroundDrawable(device.getNotSelectImag());
							notHome.remove(device);
							// In mode 2, for the current room only: deselecting records the device
							// in once, and reselecting removes it. With roomId 3, unticking device
							// x in room 3 puts x into once.
							if (ishomadapter == 2) {
								if (rooms.get(arg).getId() == RoomDeviceListAdapter.roomId) {
									once.put(device.getId(), device);
									viewHodler1.checkboximg.setBackgroundDrawable(device.getNotSelectImag());
								}
							}
						} else {
							notHome.add(device);
							viewHodler1.checkboximg.setBackgroundDrawable(device.getSelectImag());
							if (ishomadapter == 2) {
								if (rooms.get(arg).getId() == RoomDeviceListAdapter.roomId) {
									System.out.println("曾经被选中" + device.getId());
									once.remove(device.getId());
								}
							}
						}
						try {
							choosedNum = notHome.size();
							if (ishomadapter == 1)
								HomeFramgent.num.setText((choosedNum - 1) + "");
							else if (ishomadapter == 2)
								RoomFramgent.num.setText(choosedNum + "");
						} catch (Exception e) {
							e.printStackTrace();
							System.out.println(RoomFramgent.num+"...textView地址");
							System.out.println(choosedNum+"...choosedNum大小");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Refreshes the tapped room's grid even when the toggle above threw.
					arrS.get(rooms.get(arg).getId()).notifyDataSetChanged();
				}
			});
		}
		return view;
	}


	class ViewHodler {
		private TextView tv;
		private NoScrollGridView gridView;
	}

}
