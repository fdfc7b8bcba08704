/*
 * Row type for the afinal SQLite table "property_list_table", keyed by the "_id" column, holding a
 * user phone and a JSON string per row.
 */
package com.syralio.ling.property.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name="property_list_table")
public class PropertyBean {
	@Id(column = "_id")
	public int _id;
	public String userPhone;
	public String jsonStr;
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getUserPhone() {
		return userPhone;
	}
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
	public String getJsonStr() {
		return jsonStr;
	}
	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}

}
