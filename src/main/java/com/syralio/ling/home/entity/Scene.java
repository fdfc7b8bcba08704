package com.syralio.ling.home.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * <p>Title: 说明：本类用于保存场景信息</p>
 */
public class Scene implements Serializable {
	/**
	 * Changing this value makes previously serialized Scene objects fail to deserialize.
	 */
	private static final long serialVersionUID = -3302666741896684173L;
	private String icon;
	/*
	 * 选中图片
	 */
	private int selectedImage;
	/*
	 * 未选中图片
	 */
	private int notSelectedImage;
	private ArrayList<SceneDevice> device;
	private int id;
	private String name;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * getSelectedImage 获取已选状态的图片
	 * @return
	 */
	public int getSelectedImage() {
		// An int image id; 0 until setSelectedImage is called.
		return selectedImage;
	}

	/**
	 * setSelectedImage 设置已选状态的图片
	 * @param selectedImage
	 */
	public void setSelectedImage(int selectedImage) {
		this.selectedImage = selectedImage;
	}

	/**
	 * 获取未选状图片
	 * @return
	 */
	public int getNotSelectedImage() {
		return notSelectedImage;
	}

	/**
	 * setNotSelectedImage 设置未选状图片
	 * @param notSelectedImage
	 */
	public void setNotSelectedImage(int notSelectedImage) {
		this.notSelectedImage = notSelectedImage;
	}

	/**
	 * Returns the stored list itself, with no copy; null until setDevice is called.
	 */
	public ArrayList<SceneDevice> getDevice() {
		return device;
	}

	public void setDevice(ArrayList<SceneDevice> device) {
		this.device = device;
	}

	public int getId() {
		return id;
	}

	/**
	 * setId 
	 * @param id  场景ID
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * 
	 * getName 获取名称
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * setName 设置名称
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}
}
