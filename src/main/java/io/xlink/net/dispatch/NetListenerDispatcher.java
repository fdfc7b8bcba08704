/*
 * Keeps a static, name-keyed registry of XlinkNetListener callbacks and fans out connectivity and
 * connection events to them. Registering under a name that is already in use replaces the earlier
 * listener. Each dispatch first copies the current listeners into a list, then calls one callback
 * per listener. Each call is wrapped in its own try, so one listener that throws does not stop the
 * others.
 */
package io.xlink.net.dispatch;

import android.net.NetworkInfo;

import io.xlink.net.listener.XlinkNetListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class NetListenerDispatcher {

	private static HashMap<String, XlinkNetListener> listeners = new HashMap<String, XlinkNetListener>();

	/**
	 * A null listener is rejected, so every value in the map is non-null and the dispatch loops
	 * can call it directly.
	 */
	public static void registerListener(String agentName, XlinkNetListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}
		
		listeners.put(agentName, listener);
	}
	
	public static void unregisterListener(String agentName) {
		listeners.remove(agentName);
	}
	
	/**
	 * Dispatch loops walk this copy instead of the map, so a listener that registers or
	 * unregisters during its callback does not break the iteration with a
	 * ConcurrentModificationException.
	 */
	private static ArrayList<XlinkNetListener> snapshotListeners() {
		ArrayList<XlinkNetListener> result = new ArrayList<XlinkNetListener>();
		Iterator iterator = listeners.entrySet().iterator();
	    while (iterator.hasNext()) {
	        Map.Entry mapEntry = (Map.Entry) iterator.next();
	        result.add((XlinkNetListener)mapEntry.getValue());
	    }
		
		return result;
	}

	public static void dispatchPhysicsState(NetworkInfo.State state) {
		ArrayList<XlinkNetListener> array = snapshotListeners();
		
		for (XlinkNetListener listener : array) {
			try {
				// Only CONNECTED and DISCONNECTED trigger a call; any other state, such as
				// CONNECTING, passes each listener without a callback.
				switch (state) {
				case CONNECTED:
					listener.onPhysicsConnected();
					break;
				case DISCONNECTED:
					listener.onPhysicsDisconnected();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void dispatchEvent(int eventCode, int xloE_ProxyEventCode) {
		ArrayList<XlinkNetListener> array = snapshotListeners();
		
		for (XlinkNetListener listener : array) {
			try {
				// Codes 1 to 4 select a callback. The second argument reaches only onConnected and
				// onHostNotFound, and any other code calls nothing.
				switch (eventCode) {
				case 1:
					listener.onConnected(xloE_ProxyEventCode);
					break;
				case 2:
					listener.onHostNotFound(xloE_ProxyEventCode);
					break;
				case 3:
					listener.onDisconnected();
					break;
				case 4:
					listener.onNetworkUnavailable();
					break;
				}
			} catch (Exception e) {
				// errors thrown by a listener are ignored
			}
		}
	}
}
