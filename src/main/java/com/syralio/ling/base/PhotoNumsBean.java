/*
 * One static instance holds the picker's photo limit for the whole app.
 */
package com.syralio.ling.base;

/**
 * 选图页一次最多可选的张数（全局一份）
 */
public class PhotoNumsBean {
	private static final PhotoNumsBean instant = new PhotoNumsBean();
	private int number;

	public static PhotoNumsBean getInstant() {
		return instant;
	}

	public void setNumber(int number) {
		this.number = number;
	}
}
