/*
 * Holds one parsed points-record page: the total page count, plus this page's entries. Each entry
 * keeps its creation time, description and points as strings, unparsed.
 */
package com.syralio.ling.integration.bean;

import java.util.List;

/**
 * 积分记录（points_record 返回）：page 为总页数，list 为本页记录
 */
public class IntegralListBean {

	private int page;
	private List<ListBean> list;

	public int getPage() {
		return page;
	}

	public List<ListBean> getList() {
		return list;
	}

	public static class ListBean {
		private String create_time;
		private String desc;
		private String points;

		public String getCreate_time() {
			return create_time;
		}

		public String getDesc() {
			return desc;
		}

		public String getPoints() {
			return points;
		}
	}
}
