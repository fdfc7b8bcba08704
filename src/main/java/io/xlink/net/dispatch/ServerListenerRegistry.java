/*
 * Keyed table of listeners for server pushes; dispatchUnrequested hands each push to every
 * listener in registration order.
 */
package io.xlink.net.dispatch;

import io.xlink.net.listener.XlinkServerPacketListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 服务器主动推送（没有对应请求的应答）的监听表，按名字登记。
 */
public final class ServerListenerRegistry {

	private static final LinkedHashMap<String, XlinkServerPacketListener> listeners = new LinkedHashMap<String, XlinkServerPacketListener>();

	public static synchronized void register(String key, XlinkServerPacketListener listener) {
		// A repeated key replaces the listener but keeps the position it first had in the order.
		listeners.put(key, listener);
	}

	public static synchronized void unregister(String key) {
		listeners.remove(key);
	}

	/**
	 * 交给所有登记的监听；遍历副本，监听中可以增删登记。
	 */
	public static void dispatchUnrequested(String json) {
		ArrayList<XlinkServerPacketListener> copy;
		synchronized (ServerListenerRegistry.class) {
			copy = new ArrayList<XlinkServerPacketListener>(listeners.values());
		}
		for (XlinkServerPacketListener listener : copy) {
			// This runs on the caller's thread outside the lock, so a slow listener blocks only
			// this dispatch.
			listener.onReceive(json);
		}
	}
}
