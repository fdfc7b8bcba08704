package com.syralio.ling.home.entity;

/**
 * <p>Title: 说明：本类用于保存端点信息</p>
 */
public class Endpoint {
	private String point;
	private String pointctype;
	private String pointptype;
	private String status;

	/**
	 * getPoint 获取端点号
	 * @return point
	 */
	public String getPoint() {
		return point;
	}

	/**
	 * setPoint 设置端点号
	 * @param point
	 */
	public void setPoint(String point) {
		this.point = point;
	}

	/**
	 * getPointctype 获取设备Ctype
	 * @return
	 */
	public String getPointctype() {
		return pointctype;
	}

	/**
	 * setPointctype 设置设备Ctype
	 * @param pointctype
	 */
	public void setPointctype(String pointctype) {
		this.pointctype = pointctype;
	}

	/**
	 * getPointptype 获取设备Ptype
	 * @return
	 */
	public String getPointptype() {
		return pointptype;
	}

	/**
	 * setPointptype 设置设备ptype
	 * @param pointptype
	 */
	public void setPointptype(String pointptype) {
		this.pointptype = pointptype;
	}

	/**
	 * getStatus 获取状态
	 * @return
	 */
	public String getStatus() {
		if (status == null) {
			// Stores "" in place of null so callers can compare with equals.
			status = "";
		}
		return status;
	}

	/**
	 * getIntStatus 十六进制转int，解析失败时返回0
	 * @return
	 */
	public int getIntStatus() {
		int s = 0;
		try {
			// Parsed as hex: "0A" gives 10, "ff" gives 255. Null, empty or non-hex text gives 0,
			// the same as "0".
			s = Integer.parseInt(status, 16);
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * setStatus 设置状态
	 * @param status 状态
	 */
	public void setStatus(String status) {
		this.status = status;
	}

}
