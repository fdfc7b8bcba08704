/*
 * Holds a device name, password and id in static fields.
 */
package com.syralio.ling.home.camer;

public class SystemValue {
	public static String deviceName;
	public static String devicePass;
	public static String deviceId;
}
