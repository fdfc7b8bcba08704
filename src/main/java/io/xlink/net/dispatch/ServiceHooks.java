/*
 * Static list of ServiceCallback objects, guarded by the class lock.
 */
package io.xlink.net.dispatch;

import java.util.ArrayList;

/**
 * 本地中继库回调的登记处：登记后中继库的事件交给这些回调。
 */
public final class ServiceHooks {

	private static final ArrayList<ServiceCallback> callbacks = new ArrayList<ServiceCallback>();

	public static synchronized void register(ServiceCallback callback) {
		// contains uses equals, so registering the same callback twice keeps only one entry.
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public static synchronized void unregister(ServiceCallback callback) {
		callbacks.remove(callback);
	}
}
