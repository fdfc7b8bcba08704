/*
 * Getter-only holder for one page of messages; the total count arrives as text, not as a number.
 */
package com.syralio.ling.common.response.bean;

import com.syralio.ling.entity.InfoBean;

import java.util.List;

/**
 * 消息列表应答：结果、提示、总条数、列表
 */
public class InfoResposeBean {
	private String message;
	private String totalNumber;
	private List<InfoBean> list;

	public String getMessage() {
		return message;
	}

	public String getTotalNumber() {
		return totalNumber;
	}

	public List<InfoBean> getList() {
		return list;
	}

}
