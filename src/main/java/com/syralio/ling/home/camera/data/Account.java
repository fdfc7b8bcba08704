/*
 * Serializable holder for the camera cloud account fields, which callers read and write directly.
 */
package com.syralio.ling.home.camera.data;

import java.io.Serializable;

/**
 * 摄像头云帐号：帐号号码、两个注册码和会话 id。
 */
public class Account implements Serializable {

	public String three_number;
	public String rCode1;
	public String rCode2;
	public String sessionId;
}
