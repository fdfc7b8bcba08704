/*
 * Tracks requests that wait for replies and routes replies back to them. send writes a task's
 * message through the XTService instance and stores tasks that have a listener, keyed by pid.
 * dispatchResponse runs on the main thread through XlinkAgent.postToMainThread. It looks the
 * reply's pid up, stops that task's timer and hands the JSON to its listener, or passes unmatched
 * packets to ServerListenerRegistry. pendingTasks is created only in the private constructor, so
 * getInstance must run before the static send, cancelAll or remove.
 */
package io.xlink.net.dispatch;

import io.xlink.net.JsonPacket;
import io.xlink.net.MyLog;
import io.xlink.net.PacketWriter;
import io.xlink.net.SendTask;
import io.xlink.net.XTService;
import io.xlink.net.XlinkAgent;

import java.util.HashMap;
import java.util.Map;

public final class TaskDispatcher {
	
	private static HashMap<String, SendTask> pendingTasks;
	private static TaskDispatcher instance = null;
	
	private TaskDispatcher() {
		pendingTasks = new HashMap<String, SendTask>();
	}
	
	public static TaskDispatcher getInstance () {
		if (instance == null) {
			instance = new TaskDispatcher();
		}
		return instance;
	}
	
	public static void send(SendTask task) {
		// A login request clears the session id to 0, which lets dispatchResponse adopt the ssid
		// carried by the login reply.
		if ("user.login".equals(task.getType())) {
			PacketWriter.setSsid(0);
		}
		// With no service instance, a task with a listener is stopped with false, and nothing is
		// sent or stored.
		if (null == XTService.getInstance()) {
			if (task.getListener() != null) {
				task.stopTime(false);
			}
			return;
		}
		
		if (task.getListener() == null) {
			XTService.getInstance().send(task.getMessg());
		} else {
			// The task is stored before sending, so the pid lookup in dispatchResponse can find it
			// when the reply arrives.
			pendingTasks.put(task.getPid(), task);
			XTService.getInstance().send(task.getMessg());
		}
	}
	
	public static void cancelAll() {
		synchronized (pendingTasks) {
			for (Map.Entry<String, SendTask> entry : pendingTasks.entrySet()) {
				try {
					entry.getValue().cancelTime(false);
				} catch (Exception e) {
				}
			}
			pendingTasks.clear();
		}
	}
	
	public static void remove(String pid) {
		pendingTasks.remove(pid);
	}
	
	public final void dispatchResponse(final JsonPacket response) {
		XlinkAgent.postToMainThread(new Runnable() {
			public final void run() {
				SendTask task = pendingTasks.get(response.getPid());
				if (task != null) {
					if (task.getType() != null) {
						if (task.getType().equals("user.login") && response.getReturnCode() == 0) {
							// The reply's ssid is adopted only while none is set and the reply
							// carries one other than -1. Adopting it also resets the send counter
							// and starts keep-alive on the service.
							if (PacketWriter.getSsid() == 0 && response.getSsid() != -1) {
								PacketWriter.setSsid(response.getSsid());
								PacketWriter.sendCounter = 0;
								MyLog.e("XTEventDispatcher", "接收到登录成功并且有监听数据:" + response.getJson() + " ");
								XTService.getInstance().startKeepAlive();
							}
						}
					}
					task.stopTime(true);
					task.getListener().onReceive(response.getJson());
				} else {
					ServerListenerRegistry.dispatchUnrequested(response.getJson());
				}
			}
		});
	}
	
}
