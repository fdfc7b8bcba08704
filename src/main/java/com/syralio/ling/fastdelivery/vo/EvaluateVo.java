/*
 * Mutable holder of one review's author avatar, name, text, time and purchased spec, filled field
 * by field by EvaluateAllFragment from each reply item.
 */
package com.syralio.ling.fastdelivery.vo;

/**
 * 一条商品评价：评价人头像、昵称、内容、时间和所购规格
 */
public class EvaluateVo {
	/**
	 * Holds the value from the reply's head key as given; no image is loaded here.
	 */
	private String evalManHead;
	private String evalManName;
	private String evalContent;
	private String evalTime;
	/**
	 * Missing keys arrive as empty strings rather than null, because the fragment fills these
	 * fields with optString.
	 */
	private String evalSpecContent;

	public String getEvalManHead() {
		return evalManHead;
	}

	public void setEvalManHead(String evalManHead) {
		this.evalManHead = evalManHead;
	}

	public String getEvalManName() {
		return evalManName;
	}

	public void setEvalManName(String evalManName) {
		this.evalManName = evalManName;
	}

	public String getEvalContent() {
		return evalContent;
	}

	public void setEvalContent(String evalContent) {
		this.evalContent = evalContent;
	}

	public String getEvalTime() {
		return evalTime;
	}

	public void setEvalTime(String evalTime) {
		this.evalTime = evalTime;
	}

	public String getEvalSpecContent() {
		return evalSpecContent;
	}

	public void setEvalSpecContent(String evalSpecContent) {
		this.evalSpecContent = evalSpecContent;
	}
}
