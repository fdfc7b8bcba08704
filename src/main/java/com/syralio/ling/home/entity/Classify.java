/*
 * Device subtype: the id holds the ctype, together with a name and the drawable resource ids for
 * the selected and unselected icons.
 */
package com.syralio.ling.home.entity;

/**
 * 设备小类：id 为 ctype，名称，选中与未选中时的图标。
 */
public class Classify {

	private String id;
	private String name;
	private int selectimage;
	private int notImage;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSelectimage() {
		return selectimage;
	}

	/**
	 * The setter's name does not mirror the getter getSelectimage, but both use the selectimage
	 * field.
	 */
	public void setSelectlectimage(int selectimage) {
		this.selectimage = selectimage;
	}

	public void setNotImage(int notImage) {
		this.notImage = notImage;
	}
}
