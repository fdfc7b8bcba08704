/*
 * Process-wide holder for one list of contact rows, each a map from string keys to values, reached
 * through a lazily created single instance.
 */
package com.syralio.ling.contact.bean;

import java.util.List;
import java.util.Map;

public class ContactBean {
	private List<Map<String, Object>> list_contact;
	private static ContactBean contact_bean;

	/**
	 * The first call creates the instance and later calls return it; the list stays null until
	 * set.
	 */
	public static ContactBean getInstance() {
		if (contact_bean == null) {
			contact_bean = new ContactBean();
		}
		return contact_bean;
	}

	public List<Map<String, Object>> getList_contact() {
		return list_contact;
	}

	public void setList_contact(List<Map<String, Object>> list_contact) {
		this.list_contact = list_contact;
	}

}
