/*
 * Holds one device's identity, type codes, endpoint list, status and image resource ids, and turns
 * them into an on/off state and the matching drawable. isChecked reads either the first endpoint's
 * hex status or the device status, depending on ptype, and devDrawable uses that result to choose
 * between the two image getters. Both image getters share the selectImag and notSelectImag ids and
 * rewrite both when a resource lookup fails. A per-instance click timestamp throttles command
 * sending, and f1 carries an index that setF1IndexPlus advances, wrapping 64 back to 1.
 */
package com.syralio.ling.home.entity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.icon.DeviceIcon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p>Title: 说明：本类用于设备的创建设备信息的获取、存储、设置</p>
 */
public class Device implements Serializable, Cloneable {
	private static final long serialVersionUID = 5589893144563564063L;
	/** 图片 */
	public int notSelectImag_small, selectImag_small;
	/** 图片编号 */
	private String imageNumber;
	/** 未选状态图片 */
	public int notSelectImag;
	/** 已选状态图片 */
	public int selectImag;
	/** 存在端点的列表 */
	private ArrayList<Endpoint> endpoints;
	/** 状态 */
	private String status;
	/** 颜色 */
	private int color = Color.WHITE;
	/** 设备ID */
	private String id;
	/** 设备的名称 */
	private String name;
	private String ctype;
	private int groupid;
	private String mac;
	/** 循环索引值 */
	private String f1;
	/** 拓展一 */
	private String f2;
	/** 拓展二 */
	private String f3;
	private String ptype;
	/** 图标 */
	private String icon;

	// 点击控件的最后时间
	private long lastClickTime = System.currentTimeMillis();// 获取当前系统的时间

	/**
	 * Object.clone gives a shallow copy, so the clone shares the same endpoints list and Endpoint
	 * objects with this device.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public int getColor() {
		return color;
	}

	/**
	 * devDrawable 按开关状态返回对应的图片
	 * @return
	 */
	public Drawable devDrawable() {
		if (isChecked()) {
			return getSelectImag();
		} else {
			return getNotSelectImag();
		}
	}

	/**
	 * 注释：判断设备是否处于开启状态
	 */
	public boolean isChecked() {
		// For ptype "1", "8" and "9" the state comes from the first endpoint's status read as hex,
		// so "01" counts as on and "0A" (10) as off. Other ptypes use the device status, which
		// getStatus never returns as null.
		if (getPtype().equals("1") || getPtype().equals("8") || getPtype().equals("9")) {
			if (getDeviceEndpoint() != null && (getDeviceEndpoint().getIntStatus() == 1)) {
				return true;
			}
			return false;
		} else if (getStatus().equals("1")) {
			return true;
		}
		return false;
	}

	@Override
	public boolean equals(Object o) {
		// 判断对象类型
		if (o != null && o instanceof Device) {
			Device dev = (Device) o;
			// Devices are equal when their ids match, and two null ids count as equal. hashCode
			// below hashes the same id, so hashing needs a non-null id.
			return this.id == null ? dev.getId() == null : this.id.equals(dev.getId());
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return this.id.hashCode();
	}

	/**
	 * 
	 * isAllowSendPackage 判断指令是否分发
	 * @return
	 */
	public boolean isAllowSendPackage() {
		long clickTime = System.currentTimeMillis();// 再次获取当前系统的时间
		long time = clickTime - lastClickTime;
		System.out.println("时间差：" + time);
		// Only a gap strictly between 0 and 800 ms is refused, and both branches store the new
		// time. Example: with lastClickTime at 1000, a call at 1500 returns false and stores 1500,
		// and a call at 2400 (gap 900) returns true. A zero or negative gap, such as after the
		// clock moves back, is allowed.
		if (0 < time && time < 800) {// 两次时间间隔大于800毫秒允许发送指令
			lastClickTime = clickTime;// 发完一次让此次的时间为上次的时间
			return false;
		} else {
			lastClickTime = clickTime;
			return true;
		}
	}

	/**
	 * 
	 * getDeviceEndpoint 获取指定端点对象
	 * @param point 当前端点号
	 * @return
	 */
	public Endpoint getDeviceEndpoint(String point) {
		// Returns the first endpoint whose point equals the argument, or null when none matches.
		for (Endpoint endpoint : endpoints) {
			if (endpoint.getPoint().equals(point)) {
				return endpoint;
			}
		}
		return null;
	}

	/**
	 * 
	 * getDeviceEndpoint 获取第一个端点对象
	 * @return
	 */
	public Endpoint getDeviceEndpoint() {
		// Returns the first element, or null when the list is null or empty.
		if (endpoints != null) {
			for (Endpoint endpoint : endpoints) {
				return endpoint;
			}
		}
		return null;
	}

	/**
	 * 
	 * getDevicePoint 获取指定的点对象，找不到时返回第一个端点
	 * @param point
	 * @param ctype
	 * @return
	 */
	public Endpoint getDevicePoint(String point, String ctype) {
		// First looks for an endpoint whose pointptype equals point and whose pointctype equals
		// ctype. Without a match it falls back to the first endpoint, and it returns null only
		// when the list is null or empty.
		if (endpoints != null) {
			for (Endpoint endpoint : endpoints) {
				if (endpoint.getPointptype().equals(point) && endpoint.getPointctype().equals(ctype)) {
					return endpoint;
				}
			}
			for (Endpoint endpoint : endpoints) {
				return endpoint;
			}
		}
		return null;
	}

	/**
	 * 
	 * setDevicePointStatus 重设端点的状态
	 * @param point  控制点
	 * @param status 状态
	 */
	public void setDevicePointStatus(String point, String status) {
		// Stops at the first endpoint with a matching point, so a duplicate point number later in
		// the list keeps its old status.
		for (Endpoint endpoint : endpoints) {
			if (endpoint.getPoint().equals(point)) {
				endpoint.setStatus(status);
				break;
			}
		}
	}

	public int getNotSelectImag_small() {
		return notSelectImag_small;
	}

	public void setNotSelectImag_small(int notSelectImag_small) {
		this.notSelectImag_small = notSelectImag_small;
	}

	public int getSelectImag_small() {
		return selectImag_small;
	}

	public void setSelectImag_small(int selectImag_small) {
		this.selectImag_small = selectImag_small;
	}

	public String getImageNumber() {
		return imageNumber;
	}

	public void setImageNumber(String imageNumber) {
		this.imageNumber = imageNumber;
	}

	/**
	 * 
	 * getSelectImag 获取选中状态图片
	 * @return
	 */
	public Drawable getSelectImag() {
		Drawable drawable = null;
		try {
			drawable = Session.getInstance().getContext().getResources()
					.getDrawable(selectImag);
		} catch (Exception e) {
			// On a failed lookup, asks DeviceIcon for a fallback pair, taking index 1 as the
			// selected id and index 0 as the unselected id, and stores both. getNotSelectImag
			// therefore also uses the new ids afterwards. If the retry fails too, null is
			// returned.
			Log.e("设备图片错误", e.toString());

			// 处理异常，分配图标
			int[] intImag = DeviceIcon.getInstance().onIconSelectImage(icon, ptype, ctype);
			selectImag = intImag[1];
			notSelectImag = intImag[0];
			try {
				drawable = Session.getInstance().getContext().getResources().getDrawable(selectImag);
			} catch (Exception ex) {
				return drawable;
			}
		}
		return drawable;
	}

	public int getIntSelectImag() {
		return selectImag;
	}

	public void setSelectImag(int selectImag) {
		this.selectImag = selectImag;
	}

	public void setNotSelectImag(int notSelectImag) {
		this.notSelectImag = notSelectImag;
	}

	/**
	 * 
	 * isOnline  注释：判断是否在线
	 * @return 目前总是返回 true
	 */
	public boolean isOnline() {
		if (!status.equals("1")) {
			// 暂不区分离线状态
		}
		return true;
	}

	public String getStatus() {
		// Null is stored back as an empty string, so callers such as isChecked always get a
		// non-null value.
		if (status == null) {
			status = "";
		}
		return status;
	}

	/**
	 * 
	 * getNotSelectImag 获取未选状态图片
	 * @return
	 */
	public Drawable getNotSelectImag() {
		Drawable drawable = null;
		try {
			drawable = Session.getInstance().getContext().getResources()
					.getDrawable(notSelectImag);
		} catch (Exception e) {
			e.printStackTrace();
			// Same fallback as getSelectImag: both ids are replaced from DeviceIcon and only the
			// unselected image is retried, returning null if that also fails.
			Log.e("设备图片错误", e.toString() + "  设备ID号:" + id + "  设备Icon: " + icon + "  设备名称: " + name);

			// 如果报错，把这设备的图片设定为默认的。。。。。。。

			// 处理异常，分配图标
			int[] intImag = DeviceIcon.getInstance().onIconSelectImage(icon, ptype, ctype);
			selectImag = intImag[1];
			notSelectImag = intImag[0];
			try {
				drawable = Session.getInstance().getContext().getResources().getDrawable(notSelectImag);
			} catch (Exception ex) {
				return drawable;
			}
		}
		return drawable;
	}

	public int getIntNotSelectImag() {
		return notSelectImag;
	}

	/**
	 * setStatus 状态为"1"时颜色为白色，否则为黄色
	 * @param status
	 */
	public void setStatus(String status) {
		// Status "1" sets the colour to white and any other value sets it to yellow. The colour is
		// updated before the field, and status must not be null here.
		if (status.equals("1")) {
			this.color = Color.WHITE;
		} else {
			this.color = Color.YELLOW;
		}
		this.status = status;
	}

	/**
	 * getEndpoints 获取端点 endpoints
	 * @return endpoints 端点列表
	 */
	public ArrayList<Endpoint> getEndpoints() {
		return endpoints;
	}

	/**
	 * setEndpoints 设置端点
	 * @param endpoints
	 */
	public void setEndpoints(ArrayList<Endpoint> endpoints) {
		this.endpoints = endpoints;
	}

	/**
	 * getId 获取ID
	 * @return id
	 */
	public String getId() {
		return id;
	}

	/**
	 * setId 设置id
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * getName 获取名称
	 * @return name 名称
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 返回 ctype的值
	 * @return ctype 名称 
	 */
	public String getCtype() {
		return ctype;
	}

	/**
	 * 设定 ctype 的值
	 * @param ctype 要设定的名称 
	 */
	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public int getGroupid() {
		return groupid;
	}

	/**
	 * setGroupid 设置组
	 * @param groupid 组ID
	 */
	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}

	/**
	 * 返回 mac 的值
	 * @return mac
	 */
	public String getMac() {
		return mac;
	}

	/**
	 * 设定 mac 的值
	 * @param mac 要设定的值 
	 */
	public void setMac(String mac) {
		this.mac = mac;
	}

	/**
	 * 返回 f1 的值
	 * @return f1
	 */
	public String getF1() {
		return f1;
	}

	/**
	 * 设定 f1 的值
	 * @param f1 要设定的值 
	 */
	public void setF1(String f1) {
		this.f1 = f1;
	}

	/**
	 * 注释：循环加一，达到64后从1重新开始；为空时设为2
	 */
	public void setF1IndexPlus() {
		// Null or empty f1 starts at "2". Otherwise the number is incremented, with 64 wrapping to
		// 1: "5" becomes "6" and "64" becomes "1". A non-numeric f1 throws NumberFormatException
		// from parseInt.
		if (f1 == null || f1.equals("")) {
			f1 = "2";
		} else {
			int index = Integer.parseInt(f1);
			if (index == 64) {
				index = 0;
			}
			index++;
			f1 = index + "";
		}
	}

	/**
	 * 返回 f2 的值
	 * @return f2 名称 
	 */
	public String getF2() {
		return f2;
	}

	/**
	 * 设定 f2 的值
	 * @param f2 要设定的名称 
	 */
	public void setF2(String f2) {
		this.f2 = f2;
	}

	/**
	 * getF3 返回f3 的值
	 * @return f3 名称
	 */
	public String getF3() {
		return f3;
	}

	/**
	 * setF3 设置f3 的值
	 * @param f3 要设定的名称 
	 */
	public void setF3(String f3) {
		this.f3 = f3;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPtype() {
		return ptype;
	}

	public void setPtype(String ptype) {
		this.ptype = ptype;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
