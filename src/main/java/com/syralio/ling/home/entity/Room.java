package com.syralio.ling.home.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 房间实体类
 */
public class Room implements Serializable {
	/**
	 * Changing this value makes previously serialized Room objects fail to deserialize.
	 */
	private static final long serialVersionUID = -1498547958405201726L;

	/** 房间 Id */
	public int id;
	/** 房间名称 */
	public String name;
	/** 选中图片 */
	private int selectedImage;
	/** 未选中图片 **/
	private int notSelectedImage;
	/** 房间设备列表 */
	public ArrayList<Device> arrayList;

	/** 非转码器设备列表 */
	private ArrayList<Device> notTranscoderDev;

	/** 图标 */
	private String icon;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * 
	 * getSelectedImage 获取选中状态图片
	 * @return selectedImage 返回选中图片
	 */
	public int getSelectedImage() {
		return selectedImage;
	}

	/**
	 * 
	 * setSelectedImage
	 * @param selectedImage 选中图片
	 */
	public void setSelectedImage(int selectedImage) {
		this.selectedImage = selectedImage;
	}

	/**
	 * 返回 未选状态 notSelectedImage 的值
	 * @return notSelectedImage 未选状态图片
	 */
	public int getNotSelectedImage() {
		return notSelectedImage;
	}

	/**
	 * 设定 未选状态 notSelectedImage 的值
	 * @param notSelectedImage 要设定的未选状态图片
	 */
	public void setNotSelectedImage(int notSelectedImage) {
		this.notSelectedImage = notSelectedImage;
	}

	/**
	 * 
	 * setDevice 添加设备
	 * @param device 当前设备
	 */
	public void setDevice(Device device) {
		// arrayList is not initialized in this class, so setArrayList must run first. Duplicates
		// are appended as is, even with the same device id.
		arrayList.add(device);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Returns the list itself. The public field and this getter refer to the same list, so changes
	 * by the caller alter the room.
	 */
	public ArrayList<Device> getArrayList() {
		return arrayList;
	}

	/**
	 * 获取非转码器设备列表
	 * @return
	 */
	public ArrayList<Device> getNotTranscoderDev() {
		return notTranscoderDev;
	}

	public void setArrayList(ArrayList<Device> arrayList) {
		this.arrayList = arrayList;
	}
}
