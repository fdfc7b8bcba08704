/*
 * One static instance holds the store owner's user id for the whole app.
 */
package com.syralio.ling.common.vo;

/**
 * 当前便利店店主的用户编号（商品列表应答中的 userid），全应用一份
 */
public class UidBean {

	private static final UidBean INSTANT = new UidBean();

	private String uid;

	public static UidBean getInstant() {
		return INSTANT;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
