/*
 * Builds one outgoing request and, when it has a listener, a timeout for it. The constructor
 * copies the fields, adds a fresh pid and fixes the JSON text once. The scheduled timer removes
 * the pid from TaskDispatcher and reports a timeout. stopTime and cancelTime both end the timer,
 * and finish() lets only the first of them act.
 */
package io.xlink.net;

import io.xlink.net.dispatch.TaskDispatcher;
import io.xlink.net.listener.XlinkPacketListener;
import io.xlink.net.network.SdkHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 一次请求：请求字段加上新的 pid 转成 JSON。带监听的请求在 taskType 秒（默认 10 秒）内无应答时
 * 从待应答表移除并在主线程回调 onTimeout。
 */
public class SendTask {

	private static final int DEFAULT_TIMEOUT = 10;

	private final String type;
	private final String pid;
	private final String messg;
	private final XlinkPacketListener listener;
	private ScheduledFuture<?> timer;
	private boolean done;

	public SendTask(Map<String, Object> map) {
		this(map, null, DEFAULT_TIMEOUT);
	}

	public SendTask(Map<String, Object> map, XlinkPacketListener listener) {
		this(map, listener, DEFAULT_TIMEOUT);
	}

	public SendTask(Map<String, Object> map, XlinkPacketListener listener, int taskType) {
		// The map is copied so the caller's map is not changed; a pid already in the map is
		// overwritten.
		HashMap<String, Object> packet = new HashMap<String, Object>(map);
		this.pid = SdkHelper.nextRequestId();
		packet.put("pid", pid);
		Object t = packet.get("type");
		this.type = t == null ? null : t.toString();
		this.messg = JsonPacket.toJsonString(packet);
		this.listener = listener;
		// Without a listener, or while SdkHelper.scheduler is null, no timer is set and onTimeout
		// is never fired from here.
		if (listener != null && SdkHelper.scheduler != null) {
			timer = SdkHelper.scheduler.schedule(new Runnable() {
				@Override
				public void run() {
					TaskDispatcher.remove(pid);
					stopTime(false);
				}
			}, taskType, TimeUnit.SECONDS);
		}
	}

	public String getType() {
		return type;
	}

	public String getPid() {
		return pid;
	}

	public String getMessg() {
		return messg;
	}

	public XlinkPacketListener getListener() {
		return listener;
	}

	/**
	 * 结束计时。answered 为 false（超时或未能发出）时在主线程回调 onTimeout，每个请求至多一次。
	 */
	public void stopTime(boolean answered) {
		// Example: the timer fires first and calls stopTime(false); a later stopTime(true) for the
		// answer then returns here, so nothing is reported twice.
		if (!finish()) {
			return;
		}
		if (!answered && listener != null) {
			XlinkAgent.postToMainThread(new Runnable() {
				@Override
				public void run() {
					listener.onTimeout();
				}
			});
		}
	}

	/**
	 * 取消计时；notify 为 true 时同样回调 onTimeout。
	 */
	public void cancelTime(boolean notify) {
		if (notify) {
			stopTime(false);
		} else {
			finish();
		}
	}

	private synchronized boolean finish() {
		if (done) {
			return false;
		}
		done = true;
		if (timer != null) {
			timer.cancel(false);
		}
		return true;
	}
}
