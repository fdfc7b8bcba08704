/*
 * Holds the whole cached bill reply as one JSON string; it is not parsed here.
 */
package com.syralio.ling.entity;

/**
 * The last bill response of the bill screen, kept whole as JSON text in the local database so the
 * screen can draw it before the server answers.
 */
public class BillMainBean {
	private String data;

	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
}
