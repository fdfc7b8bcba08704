/*
 * Holds devices keyed by device id in a singleton map, with lookup by id, a list of all devices,
 * and a check whether a Camera matches a stored device. clear empties the map and drops the
 * singleton, so the next getInstance builds a new one.
 */
package com.syralio.ling.home.manage;

import com.syralio.ling.home.entity.Camera;
import com.syralio.ling.home.entity.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CameraDevManage {
	private static CameraDevManage instance;
	private HashMap<String, Device> devMap = new HashMap<String, Device>();
	ArrayList<Device> deAy;

	public static CameraDevManage getInstance() {
		if (instance == null) {
			instance = new CameraDevManage();
		}
		return instance;
	}

	private CameraDevManage() {
	}

	public void upDateDevice(Device d) {
		devMap.remove(d.getId());
		devMap.put(d.getId(), d);
	}

	public Device inquireIDgetDevice(String id) {
		if (devMap.containsKey(id)) {
			return devMap.get(id);
		} else {
			return null;
		}
	}

	public void clear() {
		devMap.clear();
		instance = null;
		deAy = null;
	}

	public void deleteDev(String id) {
		devMap.remove(id);
	}

	public HashMap<String, Device> getDes() {
		return devMap;
	}

	/**
	 * 以ArrayList方式返回设备
	 * @return
	 */
	public ArrayList<Device> getArrayDes() {
		ArrayList<Device> devices = new ArrayList<Device>();
		// A new list is built on each call, so changing it leaves the map untouched; its order
		// follows HashMap iteration and is not fixed.
		Iterator entries = devMap.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			devices.add((Device)entry.getValue());
		}
		return devices;
	}

	public void addDevice(Device dev) {
		devMap.put(dev.getId(), dev);
	}

	/**
	 * Returns true at the first device whose getMac equals the camera's getStrMac and whose getF1
	 * equals its getStrName.
	 */
	public boolean selectDev(Camera camera){

		for (Device device : getArrayDes()) {
			if (device.getMac().equals(camera.getStrMac())
					&& device.getF1().equals(camera.getStrName())) 
				return true;
		}
		return false;
	}
}
