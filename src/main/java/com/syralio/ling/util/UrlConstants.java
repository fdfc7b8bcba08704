/*
 * Builds base URLs for the property and shop servers, which share one host and differ only in
 * port, 8080 versus 80.
 */
package com.syralio.ling.util;

/**
 * 服务器地址：物业（Java）服务器与商城（PHP）服务器。
 * 主机取系统属性 ling.server（运行与测试时指向本机），否则为 WizardAPI 的服务器。
 */
public class UrlConstants {

	private static final String SERVER = System.getProperty("ling.server", "http://203.0.113.10");

	public static String getBcpServerUrl() {
		return SERVER;
	}

	public static String getBcpServerPort() {
		return "8080";
	}

	public static String getPropertyPrefixAndPortUrl() {
		return getBcpServerUrl() + ":" + getBcpServerPort();
	}

	public static String getShopServerUrl() {
		return SERVER;
	}

	public static String getShopServerPort() {
		return "80";
	}

	public static String getShopPrefixAndPortUrl() {
		return getShopServerUrl() + ":" + getShopServerPort();
	}
}
