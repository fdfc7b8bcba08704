/*
 * Receives each host found during a LAN scan, then either the full list or a failure code, and
 * finally the end of the scan.
 */
package io.xlink.net.listener;

import io.xlink.net.Host;

import java.util.ArrayList;

/**
 * 局域网主机扫描的结果。失败码：10 未初始化，11 无 Wi-Fi 地址，13 未找到主机。
 */
public interface XlinkScanListener {

	void onQueryHost(Host host);

	void onSucceed(ArrayList<Host> hosts);

	void onFailure(int code);

	void onFinish();
}
