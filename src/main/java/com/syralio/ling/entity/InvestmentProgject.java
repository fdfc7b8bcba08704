/*
 * Serializable holder of one investment project's display values, all kept as strings and read
 * through getters only.
 */
package com.syralio.ling.entity;

import java.io.Serializable;

/**
 * 投资项目（yqs.json 的 data 项）；status 为数字状态：1 进行中 2 审核中 3 还款中 4 已还完 5 已撤销
 */
public class InvestmentProgject implements Serializable {
	/**
	 * Fixed serialization id; changing it makes instances serialized under the old id fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String subTitle;
	private String personNumber;
	private String annualIncome;
	private String totalLoans;
	private String loanPeriod;
	private String progress;
	/**
	 * status is a string, so a caller that needs the numeric state must parse it or compare it as
	 * text such as "3".
	 */
	private String status;

	public String getTitle() {
		return title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getPersonNumber() {
		return personNumber;
	}

	public String getAnnualIncome() {
		return annualIncome;
	}

	public String getTotalLoans() {
		return totalLoans;
	}

	public String getLoanPeriod() {
		return loanPeriod;
	}

	public String getProgress() {
		return progress;
	}

	public String getStatus() {
		return status;
	}
}
