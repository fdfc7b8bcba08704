/*
 * Wraps a scanned BluetoothDevice together with the RSSI it was seen at and its per-device
 * auto-open settings. The name and address accessors fall back to fixed values when the device is
 * null or unnamed. Equality compares only device name and address.
 */
package com.syralio.ling.ble;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

public class BluetoothVo {
	public BluetoothDevice device;
	public int deviceRssi;
	public boolean isAutoOpen = true;
	/**
	 * 自动开门的蓝牙信号最低值
	 */
	public int rssilow;
	
	public BluetoothVo(BluetoothDevice device, int rssi){
		super();
        this.device = device;
        this.deviceRssi = rssi;
	}

	public int getRssilow() {
		return rssilow;
	}

	/**
	 * Must run after the constructor has set deviceRssi. A reading above -90 forces the threshold
	 * to 0 whatever was passed: deviceRssi -70 with rssilow -80 stores 0, while deviceRssi -95
	 * keeps -80.
	 */
	public void setRssilow(int rssilow) {
		this.rssilow = rssilow;
		if(deviceRssi > -90){
			this.rssilow = 0;
		}
	}

	public boolean isAutoOpen() {
		return isAutoOpen;
	}

	public void setIsAutoOpen(boolean isAutoOpen) {
		this.isAutoOpen = isAutoOpen;
	}

	public String getBleName(){
		if(device == null){
			return "";
		}
		if(TextUtils.isEmpty(device.getName())){
			return "未知设备";
		}
		
		return device.getName();
	}
	
	/**
	 * Returns null for a missing device, unlike getBleName, which returns an empty string.
	 */
	public String getBleAddress(){
		if(device == null){
			return null;
		}
		return device.getAddress();
	}
	
	public int getBleRssi(){
		return deviceRssi;
	}
	
	/**
	 * RSSI and the auto-open fields are ignored. If this object's device is null, it equals
	 * nothing, even another object whose device is also null.
	 */
	@Override
	public boolean equals(Object obj){
		if (!(obj instanceof BluetoothVo)){
	        return false;
	    }
        BluetoothVo target = (BluetoothVo) obj;
        String name = target.device == null ? null : target.device.getName();
        String address = target.device == null ? null : target.device.getAddress();
        if (device == null || !TextUtils.equals(name, device.getName())){
            return false;
        }
        if (!TextUtils.equals(address, device.getAddress())){
            return false;
        }
        return true;
	}

}
