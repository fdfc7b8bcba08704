/*
 * Mutable record of one community activity, used both as a list row and as a cached row. Every
 * field is kept as a string, counts and dates included.
 */
package com.syralio.ling.myactivity.vo;

/**
 * 一项社区活动（列表的一行，也作本地缓存存入 FinalDb）。activityMode 标明缓存来自哪个列表：
 * 1 全部活动，2 我的活动，3 我发起的，4 我参加的。
 */
public class ActivityVo {

	/**
	 * Identifies the activity; it is a string, so ids are compared as text.
	 */
	private String activityId;
	private String activityName;
	private String activityInitiator;
	/**
	 * Total and joined counts are strings. Showing "3/10" needs no parsing, but checking whether
	 * the activity is full requires converting both.
	 */
	private String activityTotalNum;
	private String activityJoinNum;
	private String activityDate;
	private String activityAddr;
	private String activityContent;
	private String activityStatus;
	private String activityPic;
	private String activityIsJoin;
	/**
	 * Tags which of the four lists (1 to 4, per the class comment) a cached row came from. Rows
	 * from different lists can then be told apart when read back.
	 */
	private String activityMode;

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getActivityInitiator() {
		return activityInitiator;
	}

	public void setActivityInitiator(String activityInitiator) {
		this.activityInitiator = activityInitiator;
	}

	public String getActivityTotalNum() {
		return activityTotalNum;
	}

	public void setActivityTotalNum(String activityTotalNum) {
		this.activityTotalNum = activityTotalNum;
	}

	public String getActivityJoinNum() {
		return activityJoinNum;
	}

	public void setActivityJoinNum(String activityJoinNum) {
		this.activityJoinNum = activityJoinNum;
	}

	public String getActivityDate() {
		return activityDate;
	}

	public void setActivityDate(String activityDate) {
		this.activityDate = activityDate;
	}

	public String getActivityAddr() {
		return activityAddr;
	}

	public void setActivityAddr(String activityAddr) {
		this.activityAddr = activityAddr;
	}

	public void setActivityContent(String activityContent) {
		this.activityContent = activityContent;
	}

	public String getActivityStatus() {
		return activityStatus;
	}

	public void setActivityStatus(String activityStatus) {
		this.activityStatus = activityStatus;
	}

	public String getActivityPic() {
		return activityPic;
	}

	public void setActivityPic(String activityPic) {
		this.activityPic = activityPic;
	}

	public void setActivityIsJoin(String activityIsJoin) {
		this.activityIsJoin = activityIsJoin;
	}

	public void setActivityMode(String activityMode) {
		this.activityMode = activityMode;
	}
}
