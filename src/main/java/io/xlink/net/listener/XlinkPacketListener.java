/*
 * Outcome of one request: either its answer as JSON or a timeout.
 */
package io.xlink.net.listener;

/**
 * 一次请求的应答或超时（都在主线程回调）。
 */
public interface XlinkPacketListener {

	void onReceive(String json);

	void onTimeout();
}
