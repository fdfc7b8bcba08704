/*
 * Caches rooms in a SparseArray keyed by room id, and finds the devices from DeviceManage that
 * belong to a room by matching each device's group id. Id 0 stands for unassigned. getRooms and
 * getListRooms delete key 0 from the map, and getListRooms appends a new room 0, named from a
 * string resource, at the end. saveRooms replaces the whole map and marks data as loaded, and
 * addRoom and updateRoom store whatever RoomIcon returns for the room.
 */
package com.syralio.ling.home.manage;

import android.util.Log;
import android.util.SparseArray;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.entity.Device;
import com.syralio.ling.home.entity.Room;
import com.syralio.ling.home.icon.RoomIcon;
import com.syralio.ling.smartappliances.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 房间管理类
 *
 */

public class RoomManage {

	private static final String LOG_TAG = "RoomManage";

	private static RoomManage instance;

	private SparseArray<Room> roomMap = new SparseArray<Room>();

	private boolean isData = false;

	private RoomManage() {
	}

	public void setData(boolean isData) {
		this.isData = isData;
	}

	public static RoomManage getInstance() {
		if (instance == null) {
			instance = new RoomManage();
		}
		return instance;
	}
	public boolean getIsData(){
		return  isData;
	}

	private void Log(String msg) {
		Log.i(LOG_TAG, msg);
	}

	/**
	 * 获取房间
	 *
	 * @return
	 */
	public SparseArray<Room> getRooms() {
		// Removing key 0 changes the cached map itself, and that same map is returned.
		roomMap.remove(0);
		return roomMap;
	}

	/**
	 * 获得房间list
	 *
	 * @return
	 */
	public ArrayList<Room> getListRooms() {
		ArrayList<Room> rooms = new ArrayList<Room>();
		roomMap.remove(0);
		for (int i = 0; i < roomMap.size(); i++) {
			rooms.add(roomMap.valueAt(i));
		}
		Room room = new Room();
		room.setId(0);
		room.setName(Session.getInstance().getCurrentActivity().getString(R.string.NO_DISTRIBUTE));
		rooms.add(room);
		return rooms;
	}

	/**
	 * 判断设备是否在某房间中
	 */
	public boolean isRoom(int id, Device device) {
		// contains relies on Device.equals to compare against the devices of that room.
		return getRoomDevice(id).contains(device);
	}

	/**
	 * 判断设备是否在某房间中
	 */
	public boolean isRoom(int id, String deviceId) {
		Device device = null;
		if (DeviceManage.getInstance().inquireIDgetDevice(deviceId) != null)
			device = DeviceManage.getInstance().inquireIDgetDevice(deviceId);
		else
			return false;
		return getRoomDevice(id).contains(device);
	}

	/**
	 * 获得某房间
	 *
	 * @param key
	 * @return
	 */
	public Room getRoom(int key) {
		return roomMap.get(key);
	}

	public void clear() {
		isData = false;
		roomMap.clear();
		instance = null;
	}

	/**
	 * 保存多个房间
	 *
	 * @param rooms
	 */
	public void saveRooms(Room[] rooms) {
		if (rooms == null) {
			Log("saveRooms→rooms==null");
			return;
		}
		roomMap.clear();
		for (Room room : rooms) {
			addRoom(room);
		}

		isData = true;
		Log("saveRooms→rooms添加成功！");
	}

	/**
	 * 获得该房间的设备集合
	 *
	 * @param key
	 * @return
	 */
	public ArrayList<Device> getRoomDevice(int key) {
		ArrayList<Device> roomDevices = new ArrayList<Device>();
		// The result stays empty until DeviceManage has loaded its devices.
		if (DeviceManage.getInstance().isData()) {
			Map<?, ?> map = DeviceManage.getInstance().getDes();
			for (Map.Entry<?, ?> d : map.entrySet()) {
				Device device = (Device) d.getValue();
				int roomId = device.getGroupid();
				if (roomId == key) {
					//排除ptype为4、5的设备
					if(!device.getPtype().equals("4") && !device.getPtype().equals("5")){
						roomDevices.add(device);
					}
					continue;
				}
				// 所属房间不存在则设为未分配
				if(roomMap.get(roomId)==null){
					device.setGroupid(0);
				}
			}
		}
		return roomDevices;
	}

	/**
	 * 获取在该房间的设备列表
	 *
	 * @param key
	 * @return
	 */
	public ArrayList<Device> getContentTRoomDevice(int key) {
		ArrayList<Device> roomDevices_id = new ArrayList<Device>();
		if (DeviceManage.getInstance().isData()) {
			Map<?, ?> map = DeviceManage.getInstance().getDes();
			for (Map.Entry<?, ?> d : map.entrySet()) {
				Device device = (Device) d.getValue();
				if (device.getGroupid() == key) {
					roomDevices_id.add(device);
				}
			}
		}
		return roomDevices_id;
	}

	/**
	 * 添加房间
	 *
	 * @param room
	 */
	public void addRoom(Room room) {
		if(room.getIcon()==null||room.getIcon().equals("")){
			room.setNotSelectedImage(R.drawable.scene_default_choosed);
			room.setNotSelectedImage(R.drawable.scene_default_unchoosed);
			roomMap.put(room.getId(), room);
		}
		// This put uses the same id, so it replaces any room stored just above.
		roomMap.put(room.getId(), RoomIcon.getInstance().getRoomIcon(room));
	}

	/**
	 * 删除房间
	 *
	 * @param room
	 */
	public void removeRoom(Room room) {
		roomMap.remove(room.getId());
	}

	/**
	 * 删除房间
	 *
	 * @param id
	 */
	public void removeRoom(int id) {
		roomMap.remove(id);
	}

	public void updateRoom(Room room) {
		// Removing and then putting leaves a single entry under the id, holding RoomIcon's result.
		roomMap.remove(room.getId());
		roomMap.put(room.getId(), RoomIcon.getInstance().getRoomIcon(room));
	}
}
