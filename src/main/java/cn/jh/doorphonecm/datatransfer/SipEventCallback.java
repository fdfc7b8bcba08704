/*
 * Listener interface with a single no-argument callEnd method.
 */
package cn.jh.doorphonecm.datatransfer;

public interface SipEventCallback {
	public void callEnd();
}
