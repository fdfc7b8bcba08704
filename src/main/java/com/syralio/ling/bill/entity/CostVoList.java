/*
 * Plain mutable data holder: a list of RoomCost items plus string-valued amounts, a payment
 * status, a user type, and room and xiaoQu codes and names. Each field has a plain getter and
 * setter, with no validation or derived values.
 */
package com.syralio.ling.bill.entity;

import java.util.List;

public class CostVoList {
	/**
	 * The list reference is stored and returned as given, so changes made to the list returned by
	 * the getter show up in this object.
	 */
	private List<RoomCost> costVoList;
	private String onlinePaymentStatus;
	/**
	 * Amounts are kept as strings, and nothing here checks that payAmount and unPayAmount agree
	 * with totalCost.
	 */
	private String payAmount;
	private String roomCode;
	private String totalCost;
	private String unPayAmount;
	private String userType;
	private String xiaoQuCode;
	private String xiaoQuName;
	
	private String roomName;
	
	public List<RoomCost> getCostVoList() {
		return costVoList;
	}
	public void setCostVoList(List<RoomCost> costVoList) {
		this.costVoList = costVoList;
	}
	public String getOnlinePaymentStatus() {
		return onlinePaymentStatus;
	}
	public void setOnlinePaymentStatus(String onlinePaymentStatus) {
		this.onlinePaymentStatus = onlinePaymentStatus;
	}
	public String getPayAmount() {
		return payAmount;
	}
	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}
	public String getRoomCode() {
		return roomCode;
	}
	public void setRoomCode(String roomCode) {
		this.roomCode = roomCode;
	}
	public String getRoomName() {
		return roomName;
	}
	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
	public String getTotalCost() {
		return totalCost;
	}
	public void setTotalCost(String totalCost) {
		this.totalCost = totalCost;
	}
	public String getUnPayAmount() {
		return unPayAmount;
	}
	public void setUnPayAmount(String unPayAmount) {
		this.unPayAmount = unPayAmount;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public String getXiaoQuCode() {
		return xiaoQuCode;
	}
	public void setXiaoQuCode(String xiaoQuCode) {
		this.xiaoQuCode = xiaoQuCode;
	}
	public String getXiaoQuName() {
		return xiaoQuName;
	}
	public void setXiaoQuName(String xiaoQuName) {
		this.xiaoQuName = xiaoQuName;
	}
}
