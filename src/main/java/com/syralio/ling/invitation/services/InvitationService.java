/*
 * Two placeholder service methods for saving an authorization request and listing properties; both
 * ignore their arguments and return fixed values, 0 and null.
 */
package com.syralio.ling.invitation.services;

import com.syralio.ling.invitation.adapter.PropertyBean;

import java.util.List;

public class InvitationService {

	/**
	 * 保存授权信息
	 */
	public static int saveApplyAuth(
			String userid, // 用户ID
			String phone, // 手机号码
			String propertyId, String unitId, String auth) {
		return 0;
	}

	/**
	 * 查询小区信息
	 */
	public List<PropertyBean> getPropertyList(String str) {
		return null;
	}
}
