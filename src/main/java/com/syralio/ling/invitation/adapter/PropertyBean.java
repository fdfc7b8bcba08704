/*
 * Pairs a room code with its name; toString returns only the name, so list adapters display the
 * name.
 */
package com.syralio.ling.invitation.adapter;

/**
 * 可选的房屋：房间编号与显示的名称（列表里显示名称）。
 */
public class PropertyBean {
	private String roomCode;
	private String name;

	public PropertyBean(String roomCode, String name) {
		this.roomCode = roomCode;
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
