/*
 * Holds process-wide SDK state and thread helpers: a background HandlerThread, a Handler for the
 * calling thread, a one-thread scheduler, a request-id counter and little-endian int/byte
 * conversion. initThreads must run before any post method, since both handlers are null until
 * then. new Handler() binds to the looper of whichever thread calls initThreads, so
 * postToMainThread reaches the main thread only if initThreads ran there.
 */
package io.xlink.net.network;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import io.xlink.net.dispatch.NetListenerDispatcher;

import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class SdkHelper {
	
	public static Context appContext;
	private static HandlerThread workerThread;
	private static Handler workerHandler;
	private static Handler mainHandler;
	private static int requestCounter;
	public static String sessionId = "";
	public static ScheduledExecutorService scheduler;
	public static String userName = "";
	public static String authToken;
	
	public static void postDispatchEvent(final int i, final int j) {
		postToMainThread(new Runnable()
		{
			public final void run() {
				NetListenerDispatcher.dispatchEvent(i, j);
			}
		});
	}
	
	public static void initThreads() {
		workerThread = new HandlerThread("SmartHome Worker Thread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
		workerThread.start();
		workerHandler = new Handler(workerThread.getLooper());
		mainHandler = new Handler();
		scheduler = Executors.newScheduledThreadPool(1);
	}
	
	public static void postToMainThread(Runnable runnable) {
		mainHandler.post(runnable);
	}
	
	public static void postToWorkerThread(Runnable runnable) {
		// The condition is false, so runnables always go to the back of the worker queue.
		if (Boolean.valueOf(false)) {
			workerHandler.postAtFrontOfQueue(runnable);
		} else {
			workerHandler.post(runnable);
		}
	}
	
	/**
	 * Increments, then returns the value in decimal. For example, a counter of 100 yields "101".
	 */
	public static String nextRequestId() {
		requestCounter++;
		return (new StringBuilder()).append(requestCounter).toString();
	}
	
	static {
		// nextInt(100000) gives 0 to 99999, and % 99901 folds 99901 to 99999 onto 0 to 98. Adding
		// 100 gives a start between 100 and 100000.
		requestCounter = (new Random()).nextInt(100000) % 99901 + 100;
	}
	
	/**
	 * Little-endian, lowest byte first: 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}.
	 */
	public static byte[] intToBytes(int i) {
		byte[] bytes = new byte[4];
		bytes[0] = (byte) i;
		bytes[1] = (byte) (i >> 8);
		bytes[2] = (byte) (i >> 16);
		bytes[3] = (byte) (i >> 24);
		return bytes;
	}
	
	public static int bytesToInt(byte[] bytes) {
		// Reverses intToBytes. Masks stop sign extension of bytes 0 and 1, and the shift left 24
		// then unsigned right 8 places byte 2 in bits 16 to 23 with zero high bits. Arrays shorter
		// than four bytes throw ArrayIndexOutOfBoundsException.
		return 0xff & bytes[0] | 0xff00 & bytes[1] << 8 | bytes[2] << 24 >>> 8 | bytes[3] << 24;
	}
	
}
