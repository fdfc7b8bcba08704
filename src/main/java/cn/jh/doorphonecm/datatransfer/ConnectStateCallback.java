/*
 * Listener that receives a connection state as a boolean.
 */
package cn.jh.doorphonecm.datatransfer;

public interface ConnectStateCallback {
     public void notifyConnectState(boolean connectState);
}
