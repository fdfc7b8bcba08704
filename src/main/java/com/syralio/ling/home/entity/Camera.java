/*
 * Holds a searched or added camera: its device ID, name, MAC, subtype, camera type and LAN
 * address.
 */
package com.syralio.ling.home.entity;

import java.net.InetAddress;

/**
 * 搜索到或添加的摄像头：设备 ID、名称、MAC、小类、摄像头类型和局域网地址。
 */
public class Camera {

	private String strDeviceID;
	private String strName;
	private String strMac;
	/**
	 * The subtype is kept as a string, while cameraType is an int.
	 */
	private String ctype;
	private int cameraType;
	/**
	 * Only stores the address object; setting it does no network lookup.
	 */
	private InetAddress address;

	public String getStrDeviceID() {
		return strDeviceID;
	}

	public void setStrDeviceID(String strDeviceID) {
		this.strDeviceID = strDeviceID;
	}

	public String getStrName() {
		return strName;
	}

	public void setStrName(String strName) {
		this.strName = strName;
	}

	public String getStrMac() {
		return strMac;
	}

	public void setStrMac(String strMac) {
		this.strMac = strMac;
	}

	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public void setCameraType(int cameraType) {
		this.cameraType = cameraType;
	}

	public void setAddress(InetAddress address) {
		this.address = address;
	}
}
