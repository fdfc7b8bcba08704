/*
 * Top level of the bill response, read through getters after a JSON parser fills it.
 */
package com.syralio.ling.bill.entity;

/**
 * The bill response: result ("0" on success) and its data.
 */
public class HistoryBillBean {
	private String result;
	private BillData data;

	public String getResult() {
		return result;
	}
	public BillData getData() {
		return data;
	}
}
