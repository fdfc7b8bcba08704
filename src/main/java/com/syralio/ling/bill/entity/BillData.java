/*
 * Has getters only; a JSON parser fills the private fields by name, and each room's fee items
 * arrive as a CostVoList entry.
 */
package com.syralio.ling.bill.entity;

import java.util.List;

/**
 * The data part of a month's bill: its date, total, whether online payment is open, and the
 * rooms with their fee items.
 */
public class BillData {
	private String date;
	private String month;
	private String onlinePayment;
	private String totalCost;
	private List<CostVoList> roomCostList;

	public String getDate() {
		return date;
	}
	public String getMonth() {
		return month;
	}
	public String getOnlinePayment() {
		return onlinePayment;
	}
	public String getTotalCost() {
		return totalCost;
	}
	public List<CostVoList> getRoomCostList() {
		return roomCostList;
	}
}
