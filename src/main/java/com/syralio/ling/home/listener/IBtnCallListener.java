package com.syralio.ling.home.listener;

/**
 * AlertManage calls this with a null id and the total alert count as the value.
 */
public interface IBtnCallListener {

	/**
	 * 传递转换的参数和 值
	 * 
	 * @param id
	 * @param value
	 */
	public void transfermsg(String id, Object value);

}
