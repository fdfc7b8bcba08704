/*
 * One security device category with its subtype number, display name and icon resource id.
 */
package com.syralio.ling.home.entity;

/**
 * 安防设备的一类（门磁、烟雾感应等）：小类 ctype、名称和图标。
 */
public class Secunrity {

	private int ctype;
	private String name;
	/**
	 * A drawable resource id. AddSecunityAdapter shows no icon when it is 0.
	 */
	private int img;

	public int getCtype() {
		return ctype;
	}

	public void setCtype(int ctype) {
		this.ctype = ctype;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getImg() {
		return img;
	}

	public void setImg(int img) {
		this.img = img;
	}
}
