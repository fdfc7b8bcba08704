/*
 * Read-only fee item; its getters return the parsed amount and the payment flag.
 */
package com.syralio.ling.bill.entity;

/**
 * One fee item of a room's bill. The server sends both fields as text ("120.50", "false"); Gson
 * reads them into the number and the flag.
 */
public class RoomCost {
	private double costAmount;
	private boolean paymentStatus;

	public double getCostAmount() {
		return costAmount;
	}
	public boolean isPaymentStatus() {
		return paymentStatus;
	}
}
