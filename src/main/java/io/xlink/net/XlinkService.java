/*
 * An Android service that loads the xlink native library, starts and stops its local server
 * through the native Start and Stop, and follows that server through text datagrams on localhost.
 * init registers with ServiceHooks and starts GuiSocketListener, which binds localPort and reacts
 * to messages shaped ~TAG|... by logging, updating messagePort and guiPort, setting portReady and
 * subscribed, or shutting XTService down when onIntranet is false. isLocalServerRunning probes the
 * server with ~PING| on guiPort. The device id and channel id passed to Start come from
 * CacheStore, falling back to a generated id and to SdkHelper.userName.
 */
package io.xlink.net;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import io.xlink.net.cache.CacheStore;
import io.xlink.net.dispatch.ServiceCallback;
import io.xlink.net.dispatch.ServiceHooks;
import io.xlink.net.network.SdkHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Random;

@SuppressWarnings({"unused"})
public class XlinkService extends Service implements ServiceCallback {

    static {
        // Load native library.
        System.loadLibrary("stlport_shared");
        // Loaded in this order when the class is initialised, before any native Start or Stop can
        // run; a missing library throws UnsatisfiedLinkError here.
        System.loadLibrary("xlink");
    }
    public void OnInit() {}

    public native int Start(String deviceId, String channelId, int localPort, int msgPort);

    public native void Stop();

    private GuiSocketListener guiListener = null;
    private final IBinder binder = new LocalBinder();

    // guiPort receives the ~PING| probes and can be replaced by a ~GUI_PORT| message; localPort is
    // bound by GuiSocketListener; messagePort is passed to Start and replaced by ~MSG_PORT|.
    private static int guiPort = 1231;
    private static int localPort = 1230;
    public static int messagePort = 1873;
    private static String deviceIdKey = "xlink.device.id";
    private static String channelIdKey = "xlink.channel.id";
    private static String deviceId;
    private static CacheStore propertyStore;
    private boolean stopping = false;
    private boolean stopped = false;
    // portReady is cleared before each Start and on stop, and is set only when a ~MSG_PORT|
    // datagram arrives; subscribed is set by ~XLINK_SUB|2 and cleared by stopLocalServer.
    public static boolean portReady = false;
    public static boolean subscribed = false;

    private static XlinkService instance;

    public static XlinkService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
         MyLog.d("XLinkService ", "Xlink Service onCreate!");
        instance = this;
        init();
    }

    private void init() {
        MyLog.e("XLinkService ", "XlinkService init");
        // With no user name nothing is registered and no listener starts; onStartCommand and
        // startLocalServer call init again while guiListener is null.
        if (SdkHelper.userName == null || SdkHelper.userName.equals("")) {
            MyLog.e("XLinkService ", "设备ID为空.拦截init");
            return;
        }
        // An existing listener whose isSocketReady() is false keeps init from registering again or
        // starting a second listener on the same port.
        if (null != guiListener) {
            if (!guiListener.isSocketReady()) {
                MyLog.e("XLinkService ", "拦截GUI创建！");
                return;
            }
        }
        ServiceHooks.register(this);
        guiListener = new GuiSocketListener();
        guiListener.start();
        MyLog.e("XLinkService ", "init执行 成功");
    }

    public void exitGui() {
        try {
            // The flag is checked only between receives, and the socket has no timeout, so the
            // thread ends after its next datagram or socket error; a null guiListener throws
            // inside the try and is ignored.
            guiListener.exitRequested = true;
            guiListener = null;
            MyLog.e("XLinkService ","exitGui！");
        } catch (Exception e) {

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
         MyLog.i("XLinkService ", "Received start id " + startId + ": " + intent);
        MyLog.e("XLinkService ", "XlinkService onStart");
        if (guiListener == null) {
            init();
        }

        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // a new start request arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyLog.e("XLinkService ", "Xlink onDestroy...");
        ServiceHooks.unregister(this);
    }

    public void onConnected() {

    }

    public void onDisconnected() {

    }

    public void onChannelChanged(String name) {

    }


    public final class LocalBinder extends Binder {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void startLocalServer() {
        String deviceId = getLinkDeviceId();
        String channelId = getChannelId();
        MyLog.i("XLinkService ", "开始启动start localserver");
        // The checks run in order: a stop in progress, a server that already answers, then a
        // missing channel id; each one returns without starting.
        if (stopping) {
            MyLog.e("XLinkService ", "on_stop 正在停止服务中，不能启动..");
            return;
        }

        if (isLocalServerRunning()) {
            MyLog.e("XLinkService ", "Xlink 服务正在运行..拦截.startLocalServer");
            return;
        }

        if(channelId == null || channelId.equals("")){
            MyLog.e("XLinkService ", "channelID ==null 禁止 start");
            return;
        }
        if (null == guiListener) {
            init();
        }
        // Cleared before Start, so it turns true again only when the listener receives a
        // ~MSG_PORT| datagram for this run.
        portReady = false;
        Start(deviceId, channelId, localPort, messagePort);
        MyLog.i("XLinkService ", "启动完成start localserver");
        stopped = false;
    }

    public static String getLinkDeviceId() {
        if (null == deviceId) {
            // Resolved once per process: the cached static first, then the stored value, and only
            // when that is null or empty a new 16-character id, which is stored for later runs.
            deviceId = getProperty(deviceIdKey);
            if (null == deviceId || deviceId.isEmpty()) {
                deviceId = random(16);
                setProperty(deviceIdKey, deviceId);
            }
        }
        return deviceId;
    }

    public static String getProperty(String key) {
        if (null == propertyStore) {
            propertyStore = CacheStore.getInstance();
        }
        return propertyStore.get(key);
    }

    public static String getChannelId() {
        // A stored channel id wins; otherwise SdkHelper.userName is used, and if that is null or
        // empty startLocalServer refuses to start.
        return getProperty(channelIdKey, SdkHelper.userName);
    }

    public static void setProperty(String key, String value) {
        if (null == propertyStore) {
            propertyStore = CacheStore.getInstance();
        }
        propertyStore.put(key, value);
    }

    public static String getProperty(String key, String defaultValue) {
        if (null == propertyStore) {
            propertyStore = CacheStore.getInstance();
        }
        String v = propertyStore.get(key);
        return (null != v) ? v : defaultValue;
    }

    // Each character is drawn independently with java.util.Random from a 34-character alphabet of
    // digits and lowercase letters without l and o; random(16) gives 16 such characters.
    public static String random(int length) {
        StringBuffer sb = new StringBuffer("0123456789abcdefghijkmnpqrstuvwxyz");
        StringBuffer rs = new StringBuffer();
        Random rand = new Random();
        int len = sb.length();
        for (int i = 0; i < length; i++) {
            rs.append(sb.charAt(rand.nextInt(len)));
        }
        return rs.toString();
    }


    // Stops are serialised by the lock. stopped starts false, so the first call runs the native
    // Stop even if Start never ran, and later calls return at once until startLocalServer clears
    // stopped.
    public synchronized void stopLocalServer() {
        if (stopped) {
            MyLog.e("XLinkService ", "stopLocalServer local no run  return!");
            return;
        }
        MyLog.e("XLinkService ", "调用 stop localserver");
        // While this is set, a concurrent startLocalServer returns without starting.
        stopping = true;
        portReady = false;
        subscribed = false;
        Stop();
        MyLog.e("XLinkService ", "调用 stop localserver ok");
        stopping = false;
        stopped = true;
    }

    // Sends ~PING| to guiPort on the local host and waits at most 100 ms; only an exact ~PONG|
    // reply counts, and any exception, including the receive timeout, yields false.
    public static boolean isLocalServerRunning() {
        byte[] rxbuf = new byte[100];
        try {
            DatagramSocket dsocket = new DatagramSocket();
            InetAddress dip = InetAddress.getLocalHost();
            dsocket.setSoTimeout(100);
            // 发送数据包
            String s = "~PING|";
            byte[] sbuf = s.getBytes();
            DatagramPacket spacket = new DatagramPacket(sbuf, sbuf.length, dip, guiPort);
            dsocket.send(spacket);

            DatagramPacket rpacket = new DatagramPacket(rxbuf, rxbuf.length);
            dsocket.receive(rpacket);
            String rs = new String(rpacket.getData()).substring(0, rpacket.getLength());
            return rs.equals("~PONG|");

        } catch (Exception e) {
        }
        return false;
    }

    public void log(String s) {
        MyLog.e("XLinkService ", s);
    }


    // A Toast must be shown on the main thread, so the call is posted there through XlinkAgent.
    public void showTextOnScreen(final String text) {
        final XlinkService service = this;
        XlinkAgent.postToMainThread(new Runnable() {
            public void run() {
                Toast.makeText(service.getApplicationContext(), text, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void OnLogCallback(String s) {
        MyLog.e("OnLogCallback", s);
    }

    public static void OnStaticInit() {
        MyLog.e("OnStaticInit", "");
    }

    public static void OnStaticLogCallback(String s) {
        MyLog.e("OnStaticLogCallback", s);
    }

    public final class GuiSocketListener extends Thread {
        private XlinkService service = XlinkService.this;
        private DatagramSocket socket = null;
        boolean exitRequested = false;

        public final boolean isSocketReady() {
            return ((null != socket) && (!socket.isBound()));
        }

        public final void run() {
            try {
                // A bind failure, for example when localPort is already taken, ends the thread
                // without retrying.
                socket = new DatagramSocket(localPort);
                service.log("GUISocketListener ready...");
            } catch (SocketException e) {
                service.log("GUISocketListener bind socket error:" + e.getMessage());
                return;
            }
            while (!exitRequested) {
                DatagramPacket rpacket;
                try {
                    rpacket = new DatagramPacket(new byte[1024], 1024);
                    socket.receive(rpacket);
                    String rc = new String(rpacket.getData()).substring(0, rpacket.getLength());
                    // For example ~LOG|4|hello logs hello at info level: the digit at index 5
                    // picks the level (0 to 2 verbose, 3 debug, 4 info, 5 warn, 6 error, others
                    // dropped) and the text starts after the separator at index 6.
                    if (rc.length() > 5 && rc.substring(0, 5).equals("~LOG|")) {
                        int level = Integer.parseInt(rc.substring(5, 6));
                        String sub = rc.substring(7, rc.length());
                        switch (level) {
                            case 0:
                                MyLog.v("XLinkServiceLocal ", sub);
                                break;
                            case 1:
                                MyLog.v("XLinkServiceLocal ", sub);
                                break;
                            case 2:
                                MyLog.v("XLinkServiceLocal ", sub);
                                break;
                            case 3:
                                MyLog.d("XLinkServiceLocal ", sub);
                                break;
                            case 4:
                                MyLog.i("XLinkServiceLocal ", sub);
                                break;
                            case 5:
                                MyLog.w("XLinkServiceLocal ", sub);
                                break;
                            case 6:
                                MyLog.e("XLinkServiceLocal ", sub);
                                break;
                            default:
                                break;
                        }
                    } else if (rc.length() > 10 && rc.substring(0, 10).equals("~MSG_PORT|")) {
                        // rc is replaced by the port digits, so the second chain below sees only
                        // those digits and normally logs them under its final branch.
                        rc = rc.substring(10, rc.length());
                        messagePort = Integer.parseInt(rc);
                        service.log("绑定端口：" + rc);
                        portReady = true;
                    }
                    // This chain is separate from the one above, so ~LOG| messages are examined
                    // here again and usually logged a second time by the last branch.
                    if (rc.length() > 10 && rc.substring(0, 10).equals("~GUI_PORT|")) {
                        String port = rc.substring(10, rc.length());
                        guiPort = Integer.parseInt(port);
                        service.log("GUI端口:" + port);
                    } else if (rc.length() > 6 && rc.substring(0, 6).equals("~SHOW|")) {
                        String message = rc.substring(6, rc.length() - 1);
                        service.log(message);
                    } else if (rc.length() > 15 && (rc.substring(0, 15).equals("~SERVERSTARTED|") || rc.substring(0, 15).equals("~SERVERSTOPPED|"))) {
                        service.log(rc);
                    } else if (rc.length() > 10 && rc.substring(0, 11).equals("~CONNECTED|")) {
                        String date = rc.substring(11, rc.length() - 1);
                        service.log(date);
                    } else if ((rc.length() > 13 && rc.substring(0, 14).equals("~DISCONNECTED|"))) {
                        // Disconnect, unsubscribe (~XLINK_SUB|0), ~ERROR_CODE|0 and
                        // ~XLINK_CONNECT|0 reports shut XTService down only when onIntranet is
                        // false, and XTService.getInstance() must be non-null by then.
                        if (XTService.getInstance().onIntranet == false) {
                            XTService.getInstance().shutdown(true);
                        }
                        service.log(rc);
                    } else if (rc.contains("~XLINK_SUB|2")) {
                        subscribed = true;
                        service.log("订阅成功！");
                        service.log(rc);
                    } else if (rc.contains("~XLINK_SUB|0")) {
                        if (XTService.getInstance().onIntranet == false) {
                            XTService.getInstance().shutdown(true);
                        }
                        service.log("订阅断开！是否通知？false通知" + XTService.getInstance().onIntranet);
                    } else if (rc.contains("~ERROR_CODE|0") || rc.contains("~XLINK_CONNECT|0")) {
                        if (XTService.getInstance().onIntranet == false) {
                            service.log(rc + " shutdown");
                            XTService.getInstance().shutdown(true);
                        }
                    } else {
                        service.log("rc: " + rc);
                    }
                } catch (IOException e) {
                    MyLog.e("XLinkService ", "GUISocketListener error!" +
                            e.getMessage());

                }
            }
            MyLog.e("XLinkService ", "GUI 线程关闭...");
            // The socket is closed and cleared only after the loop ends, which frees localPort for
            // a new listener.
            socket.close();
            socket = null;
        }
    }

}
