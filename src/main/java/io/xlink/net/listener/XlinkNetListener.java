package io.xlink.net.listener;

/**
 * Base class with empty callbacks, so a subclass overrides only the events it needs.
 * NetListenerDispatcher invokes these callbacks.
 */
public abstract class XlinkNetListener {
	
	public void onNetworkUnavailable() {
		
	}
	
	public void onPhysicsDisconnected() {
		
	}
	
	public void onPhysicsConnected() {
		
	}
	
	public void onDisconnected() {
		
	}
	
	public void onConnected(int event) {
		
	}
	
	public void onHostNotFound(int event) {
		
	}
	
}
