/*
 * Set of events a registered callback receives: init, connection changes, channel changes, and log
 * or on-screen text.
 */
package io.xlink.net.dispatch;

/**
 * 本地中继库回调 Java 的入口（由 XlinkService 实现）。
 */
public interface ServiceCallback {

	void OnInit();

	void onConnected();

	void onDisconnected();

	void onChannelChanged(String name);

	void log(String s);

	void showTextOnScreen(String text);

	void OnLogCallback(String s);
}
