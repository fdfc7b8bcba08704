/*
 * Receives the JSON of a server packet that answers no request.
 */
package io.xlink.net.listener;

/**
 * 服务器主动推送的数据包。
 */
public interface XlinkServerPacketListener {

	void onReceive(String json);
}
