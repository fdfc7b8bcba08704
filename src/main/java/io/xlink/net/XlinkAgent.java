/*
 * Static entry point that wraps XTService, XlinkService, the dispatchers and SdkHelper. init must
 * run first: it stores the context and token in SdkHelper, starts its threads and sets the
 * initialized flag that several methods check. startService stores the host address and device id,
 * then starts XlinkService before XTService. Status queries read XTService's static instance or
 * PacketWriter's ssid. Listeners are registered under their class name, so add and remove find the
 * same entry only by class.
 */
package io.xlink.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import io.xlink.net.cache.KeyValueCache;
import io.xlink.net.dispatch.NetListenerDispatcher;
import io.xlink.net.dispatch.ServerListenerRegistry;
import io.xlink.net.dispatch.TaskDispatcher;
import io.xlink.net.listener.XlinkNetListener;
import io.xlink.net.listener.XlinkScanListener;
import io.xlink.net.listener.XlinkServerPacketListener;
import io.xlink.net.network.SdkHelper;

import java.util.HashMap;
import java.util.concurrent.ScheduledExecutorService;

public class XlinkAgent {

    private static boolean initialized = false;
    public static boolean scanning = false;

    /**
     * Fills SdkHelper before the flag is set, then passes the token to MyLog and calls
     * MyLog.delFile.
     */
    public static void init(Context context, String authToken) {
        Log.e("", "XlinkAgent 初始化.");
        SdkHelper.appContext = context;
        SdkHelper.initThreads();
        XlinkAgent.initialized = true;
        SdkHelper.authToken = authToken;

        MyLog.init(authToken);
        MyLog.delFile();

    }

    public static boolean IsInit() {
        return initialized;
    }

    public static void setLogfile(boolean isWriteToFile) {
        MyLog.MYLOG_WRITE_TO_FILE = isWriteToFile;

    }

    public static void setLogShow(boolean showLog) {
        MyLog.MYLOG_SWITCH = showLog;
    }

    /**
     * Calls exitGui on XlinkService, stops both services (XTService's onDestroy closes its link
     * without a disconnect event) and cancels queued tasks.
     */
    public static void exit(Activity context) {
        if (XlinkService.getInstance() != null) {
            XlinkService.getInstance().exitGui();
        }
        context.stopService(new Intent(context, XTService.class));
        context.stopService(new Intent(context, XlinkService.class));
        if (null != TaskDispatcher.getInstance()) {
            TaskDispatcher.getInstance().cancelAll();
        }
    }

    /**
     * Calls onFailure(10) before init. A call made while scanning is true is ignored without
     * notifying the listener.
     */
    public static void startScan(XlinkScanListener xlinkScanListener) {
        if (!initialized) {
            xlinkScanListener.onFailure(10);
            return;
        }
        if (scanning) {
            Log.d("startScan", "正在扫描中,忽略掉");
            return;
        }
        scanning = true;
        new HostScanner(xlinkScanListener);
    }

    /**
     * Only clears HostScanner.running; the scanning flag is not reset here.
     */
    public static void stopScan() {
        HostScanner.running = false;
    }

    public static void sendTask(SendTask task) {
        if (!initialized) {
            return;
        }
        TaskDispatcher.getInstance().send(task);
    }

    /**
     * Needs XTService to exist, since its instance is read without a null check.
     */
    public static boolean isConnectOnIntranet() {
        return XTService.getInstance().onIntranet;
    }

    public static int getSSID() {
        return PacketWriter.getSsid();
    }

    /**
     * Sends a "user.logout" JSON with the uid straight to the writer, without XTService.send's
     * connect-on-demand path, so a writer must already exist.
     */
    public static void sendLogoutTask(String deviceId) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("type", "user.logout");
        map.put("uid", deviceId);
        XTService.getInstance().sender.enqueue(JsonPacket.toJsonString(map));
    }

    public static void stopAllPacket() {
        if (!initialized) {
            return;
        }
        TaskDispatcher.getInstance().cancelAll();
    }

    public static boolean isServiceConnected() {
        if (null != XTService.getInstance()) {
            return XTService.getInstance().isConnected();
        }
        return false;
    }

    public static boolean isLogin() {
        return PacketWriter.getSsid() > 0;
    }

    /**
     * Registered under the listener's class name, so two listeners of the same class share one
     * key.
     */
    public static void addXlinkNetListener(XlinkNetListener listener) {
        NetListenerDispatcher.registerListener(listener.getClass().getName(), listener);
    }

    public static void removeXlinkNetListener(XlinkNetListener listener) {
        NetListenerDispatcher.unregisterListener(listener.getClass().getName());
    }

    public static void addXlinkServerListener(XlinkServerPacketListener listener) {
        ServerListenerRegistry.register(listener.getClass().getName(), listener);
    }

    public static void removeXlinkServerListener(XlinkServerPacketListener listener) {
        ServerListenerRegistry.unregister(listener.getClass().getName());
    }

    /**
     * Only stores the values, and XTService reads them on its next connect.
     */
    public static void setHostIP_Id(String hostIP, String deviceId) {
        SdkHelper.sessionId = hostIP;
        SdkHelper.userName = deviceId;
    }

    public static ScheduledExecutorService getTimer() {
        return SdkHelper.scheduler;
    }

    /**
     * Returns before init or when both arguments are null. Otherwise it stops any host scan,
     * stores the address and device id, starts XlinkService and then XTService, and registers the
     * listener.
     */
    public static void startService(String hostIP, String deviceId, Context appContext, XlinkNetListener xlinkNetListener) {
        if (!initialized) {
            return;
        }
        if (hostIP == null && deviceId == null) {
            return;
        }
        HostScanner.running = false;
        SdkHelper.sessionId = hostIP;
        SdkHelper.userName = deviceId;
        MyLog.e("", " XlinkAgent startService ip =" + hostIP + " id" + SdkHelper.userName);
        appContext.startService(new Intent(appContext, XlinkService.class));
        appContext.startService(new Intent(appContext, XTService.class));
        addXlinkNetListener(xlinkNetListener);
    }

    /**
     * Closes the link and posts the disconnect event.
     */
    public static void shutdownService() {
        if (null != XTService.getInstance()) {
            XTService.getInstance().shutdown(true);
        }
    }

    public static void postToMainThread(Runnable runnable) {
        SdkHelper.postToMainThread(runnable);
    }

    public static void postToWorkerThread(Runnable runnable) {
        SdkHelper.postToWorkerThread(runnable);
    }

    /**
     * Closes the link without posting the disconnect event.
     */
    public static void systemShutdown() {
        if (null != XTService.getInstance()) {
            XTService.getInstance().shutdown(false);
        }
    }

    /**
     * Returns true only for an active Wi-Fi network; with no active network the type is -1, so the
     * result is false.
     */
    public static boolean isWifi() {
        boolean result = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) SdkHelper.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        int type;
        if (activeNetInfo != null) {
            type = activeNetInfo.getType();
        } else {
            type = -1;
        }
        if (type == ConnectivityManager.TYPE_WIFI) {
            result = true;
        }
        return result;
    }

    /**
     * Reads from KeyValueCache; setProperty below writes to it.
     */
    public static String getProperty(String key) {
        return KeyValueCache.getValue(key);
    }

    public static void setProperty(String key, String value) {
        KeyValueCache.putValue(key, value);
    }

}
