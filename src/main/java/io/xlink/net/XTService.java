package io.xlink.net;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import io.xlink.net.dispatch.NetListenerDispatcher;
import io.xlink.net.listener.XlinkNetListener;
import io.xlink.net.network.NetworkMonitor;
import io.xlink.net.network.SdkHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.TimeoutException;

public class XTService extends Service {

    private static final String TAG = "XTService";

    /**
     * Assigned in onCreate, so it stays null until the system has created the service and static
     * callers must check it first.
     */
    private static XTService instance;
    private Socket socket;
    /**
     * Set only after both streams and the reader/writer threads have started on connect's worker
     * thread, and cleared by shutdown or by a failed setup.
     */
    private boolean connected;
    /**
     * Static guard against overlapping connect attempts; connect ignores a true value once the
     * last attempt is more than 20 seconds old.
     */
    public static boolean connecting = false;

    /**
     * Kept across reconnects: built on the first connection, after which only their threads are
     * recreated.
     */
    public PacketWriter sender;
    public PacketReader reader;

    public InputStream inputStream;
    public OutputStream outputStream;
    private NetworkMonitor adapter;

    private PendingIntent keepAliveIntent;
    /**
     * Wall-clock time of the last heartbeat sent; the receiver measures the time since this value
     * to space heartbeats.
     */
    private long lastKeepAliveTime;
    /**
     * Start time of the latest connect attempt, used to expire a stuck connecting flag.
     */
    private long lastConnectTime;
    private BroadcastReceiver keepAliveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            if (intent.getAction().equals("xlink-keep")) {
                long nowKeepAliveTime = System.currentTimeMillis();
                long differenceTime = nowKeepAliveTime - lastKeepAliveTime;

                // A heartbeat is sent when at least 55 s (60000 - 5000 ms) have passed, or at once
                // when sendCounter is already above zero and a session exists. Example with the 20
                // s alarm started at t=0: ticks at 0, 20 and 40 s are skipped, and the tick at 60
                // s sends.
                if (differenceTime >= (60000 - 5000) || (PacketWriter.sendCounter > 0 && PacketWriter.getSsid() > 0)) {
                    // An ssid of 0 means there is no logged-in session, so the alarm is stopped
                    // instead of sending.
                    if (PacketWriter.getSsid() == 0) {
                        cancelKeepAlive();
                        return;
                    }
                    PacketWriter.sendCounter++;
                    // Clears the reader's empty-read count along with each heartbeat.
                    PacketReader.emptyReadCount = 0;
                    MyLog.e(TAG, "满足心跳包," + differenceTime + " ssidInt:" + PacketWriter.getSsid());
                    lastKeepAliveTime = nowKeepAliveTime;
                    // The heartbeat payload is an empty string handed to the writer queue.
                    sender.enqueue("");
                    MyLog.e(TAG, "send keep succeed sendHeartPackCount:" + PacketWriter.sendCounter);
                    // Each send raises sendCounter. When the counter passes 3 (the fourth send
                    // without a reset elsewhere), the link is treated as dead and closed with a
                    // disconnect event.
                    if (PacketWriter.sendCounter > 3) {
                        shutdown(true);
                    }
                    // Checked again after sending because shutdown above resets ssid to 0.
                    if (PacketWriter.getSsid() == 0) {
                        cancelKeepAlive();
                        return;
                    }
                } else {
                    if (PacketWriter.getSsid() == 0) {
                        cancelKeepAlive();
                    }
                    MyLog.e(TAG, "未满足: differenceTime:  " + differenceTime + " ssidInt:" + PacketWriter.getSsid());
                }
            }
        }

    };
    /**
     * True when the current socket goes straight to the intranet host, false when it goes through
     * the loopback port.
     */
    public boolean onIntranet = true;
    /**
     * Registered with NetListenerDispatcher under TAG. It reconnects when the physical network
     * comes back and disconnects when the network goes away.
     */
    private XlinkNetListener physicsListener = new XlinkNetListener() {

        @Override
        public void onPhysicsConnected() {
            if (!isConnected()) {
                connect(null);
            }
        }

        @Override
        public void onPhysicsDisconnected() {
            if (isConnected()) {
                if (SdkHelper.sessionId.equals("127.0.0.1")) { //如果是本地服务器，链路不通连接，不需要断开
                    return;
                }
                shutdown(true);
            }
        }

        @Override
        public void onConnected(int type) {

        }

    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLog.d(TAG, "onStart! 当前服务器状态:" + connected);
        if (!connected) {
            connect(null);
        }
        return START_NOT_STICKY;
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MyLog.e(TAG, "XtService onCreate! ");
        instance = this;
        adapter = new NetworkMonitor();
        NetListenerDispatcher.registerListener(TAG, physicsListener);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("xlink-keep");
        this.registerReceiver(keepAliveReceiver, intentFilter);

    }

    public static XTService getInstance() {
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyLog.e(TAG, "XtService onDestroy! ");
        NetListenerDispatcher.unregisterListener(TAG);
        if (null != adapter) {
            try {
                SdkHelper.appContext.getApplicationContext().unregisterReceiver(adapter.receiver);
                Log.d("NetworkAdapter", "unregisterReceiver mReceiver");
            } catch (Exception e) {
                Log.d("NetworkAdapter", "err unregisterReceiver mReceiver");
                e.printStackTrace();
            }
        }
        shutdown(false);
        this.unregisterReceiver(keepAliveReceiver);
    }

    /**
     * When disconnected, the enqueue is wrapped in a callback that connect runs only after it
     * succeeds. If the attempt is blocked by the 20-second guard or fails, the data is not sent.
     */
    public void send(final String data) {
        if (!isConnected()) {
            final Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    sender.enqueue(data);
                }
            };
            connect(runnable);
        } else {
            sender.enqueue(data);
        }
    }

    /**
     * Checks run on the calling thread and the socket work runs on a new thread. The runnable is
     * run on that thread only after the connection succeeds.
     */
    private void connect(final Runnable runnable) {
        if (connecting) {
            // Integer seconds: a call 20 500 ms after the last attempt gives 20 and is blocked,
            // while one at 21 000 ms gives 21 and proceeds.
            if ((System.currentTimeMillis() - lastConnectTime) / 1000 <= 20) {
                MyLog.e(TAG, "正在连接中`拦截connect`");
                return;
            } else {
                MyLog.e(TAG, "20秒还为 标识为false 不拦截`connect`");
            }
        }
        lastConnectTime = System.currentTimeMillis();

        // At least one of the host address and the device id is needed to try either route.
        if (SdkHelper.sessionId.equals("") && SdkHelper.userName.equals("")) {
            MyLog.e(TAG, "设备ID和IP都为空。");
            return;
        }

        // Unless the target is loopback, NetworkMonitor must report a usable physical network.
        // Otherwise event 4 is posted and the flag is cleared.
        if (!SdkHelper.sessionId.equals("127.0.0.1") && !adapter.refreshNetworkState()) {
            SdkHelper.postDispatchEvent(4, 0);
            connecting = false;
            MyLog.d(TAG, "another thread is connecting, 或者没有物理网络！");
            return;
        }
        MyLog.e(TAG, "connect id =" + SdkHelper.userName + " ip=" + SdkHelper.sessionId);

        connecting = true;
        // A new connection starts with the heartbeat counter at zero.
        PacketWriter.sendCounter = 0;

        new Thread(new Runnable() {
            public void run() {
                // Another thread may have finished connecting between the checks above and this
                // thread starting.
                if (connected) {
                    return;
                }
                MyLog.e(TAG, "正在连接..connecting to server... ");
                //判断本地服务器，XlinkService有没有启动
                if (XlinkService.getInstance() == null) {
                    MyLog.e(TAG, "XLinkService.getInstance() =null startxLINKsERVICE");
                    SdkHelper.appContext.startService(new Intent(SdkHelper.appContext, XlinkService.class));
                }
                try {
                    // With no host address, throwing skips the intranet attempt and goes straight
                    // to the fallback route.
                    if (SdkHelper.sessionId.equals("")) {
                        MyLog.e(TAG, "无IP。。连接公网..");
                        throw new IOException();
                    } else {
                        MyLog.e(TAG, "connect 内网...");
                    }

                    socket = new Socket();
                    // 800 ms connect timeout to the intranet host on port 6793.
                    socket.connect(new InetSocketAddress(SdkHelper.sessionId, 6793), 800);
                    onIntranet = true;
                } catch (IOException e1) {
                    MyLog.e(TAG, "内网异常,切换外网.... ");
                    // errorCode goes to postDispatchEvent(2, errorCode) if the fallback fails. It
                    // stays 27 unless the device id is missing (26) or the ping fails (28).
                    int errorCode = 27;
                    // 内网连接失败时重启本地服务
                    if (!SdkHelper.sessionId.equals("127.0.0.1") && null != SdkHelper.userName && null != XlinkService.getInstance()) {
                        MyLog.e(TAG, "Restart Local  服务");
                        XlinkService.getInstance().stopLocalServer();
                        XlinkService.getInstance().startLocalServer();
                        MyLog.e(TAG, "Restart Local  服务完成！");
                    }
                    try {
                        onIntranet = false;
                        if (null == SdkHelper.userName || SdkHelper.userName.equals("")) {
                            errorCode = 26;
                            throw new IOException();
                        } else {
                            //判断在10次内是否订阅
                            for (int i = 0; !XlinkService.subscribed && i <= 10 && !XlinkService.portReady; i++) {
                                try {
                                    Thread.sleep(600);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                MyLog.e(TAG, "等待...公网通道建立.." + (i + 1));
                            }

                            // If neither flag became true, one ping with a 1500 ms timeout checks
                            // reachability. Any exception leaves exitValue at -1, which counts as
                            // failure.
                            if (!XlinkService.portReady && !XlinkService.subscribed) {
                                int exitValue = -1;
                                try {
                                    exitValue = NetworkMonitor.execWithTimeout("ping -c 1 -w 100 203.0.113.23", 1500);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } catch (TimeoutException e) {
                                    e.printStackTrace();
                                    MyLog.e(TAG, "ping  主机超时 ");
                                }
                                if (exitValue != 0) {
                                    errorCode = 28;
                                    MyLog.e(TAG, "ping 主机失败.. ");
                                    throw new IOException();
                                } else {
                                    MyLog.e(TAG, "ping 主机成功.. ");

                                }
                            }
                            MyLog.e(TAG, "正在连接公网: 端口号:" + XlinkService.messagePort);
                            socket = new Socket();
                            // 1000 ms connect timeout to the loopback port published by
                            // XlinkService.
                            socket.connect(new InetSocketAddress("127.0.0.1", XlinkService.messagePort), 1000);
                        }

                    } catch (IOException e) {
                        // Failure of both routes: posts event 2 with errorCode, stops the local
                        // server and returns without touching the reader or writer.
                        MyLog.e(TAG, "外网连接异常.... ");
                        connecting = false;
                        SdkHelper.postDispatchEvent(2, errorCode);
                        if (XlinkService.getInstance() != null) {
                            XlinkService.getInstance().stopLocalServer();
                        }
                        connecting = false;
                        return;
                    }
                } finally {
                    // Runs on both the success path and the early return. It clears the flag only
                    // when no open, connected socket exists, so a success keeps it set until setup
                    // below ends.
                    if (socket == null || !socket.isConnected() || socket.isClosed()) {
                        connecting = false;
                    }
                }

                try {
                    boolean createThread = false;
                    // Only the first connection builds a new reader and writer bound to this
                    // service. Later ones reuse them and restart their threads.
                    if (reader == null || sender == null) {
                        createThread = true;
                    }
                    try {
                        inputStream = socket.getInputStream();
                        outputStream = socket.getOutputStream();
                        if (createThread) {
                            sender = new PacketWriter(XTService.this);
                            reader = new PacketReader(XTService.this);
                        } else {
                            sender.createThread();
                            reader.createThread();
                        }
                        sender.startWriter();
                        reader.startReader();
                        connected = true;

                    } catch (IOException e) {
                        // A setup failure tears down and nulls the writer, reader, streams and
                        // socket, so the next attempt builds everything afresh. The exception is
                        // rethrown to the outer handler, which posts event 2.
                        if (sender != null) {
                            try {
                                sender.stopWriter();
                            } catch (Throwable ignore) {
                            }
                            sender = null;
                        }

                        if (reader != null) {
                            try {
                                reader.stopReader();
                            } catch (Throwable ingore) {
                            }
                            reader = null;
                        }

                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Throwable ignore) {
                            }
                            inputStream = null;
                        }
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (Throwable ignore) {
                            }
                            outputStream = null;
                        }
                        if (socket != null) {
                            try {
                                socket.close();
                            } catch (Exception ignore) {
                            }
                            socket = null;
                        }
                        connected = false;
                        throw e;
                    }

                    // On success the intranet route stops the local server and posts event 1 with
                    // 24, the fallback route posts event 1 with 25. Any pending callback then runs
                    // on this worker thread.
                    if (isConnected()) {
                        MyLog.d(TAG, "连接成功了connected! 是否内网:" + onIntranet);
                        if (onIntranet) {
                            if (XlinkService.getInstance() != null) {
                                XlinkService.getInstance().stopLocalServer();
                            }
                            SdkHelper.postDispatchEvent(1, 24);
                        } else {
                            SdkHelper.postDispatchEvent(1, 25);
                        }

                        if (null != runnable) {
                            MyLog.d(TAG, "run callback...");
                            runnable.run();
                        }
                    } else {
                        SdkHelper.postDispatchEvent(2, 0);
                        MyLog.e(TAG, "连接失败！！！不可能吧？");
                    }
                } catch (IOException e) {
                    MyLog.e(TAG, "initConnection 失败.... " + e.getMessage());
                    e.printStackTrace();
                    SdkHelper.postDispatchEvent(2, 0);
                } finally {
                    // Clears the flag on every exit from the block above, including the rethrow.
                    connecting = false;
                }
                connecting = false;
            }
        }).start();
        MyLog.e(TAG, "connec 主线程执行完成.");
    }

    /**
     * Does nothing until PacketWriter holds a session. The RTC_WAKEUP alarm fires at once and then
     * every 20 s, and the receiver's 55-second check turns that into roughly one heartbeat on
     * every third tick.
     */
    public void startKeepAlive() {
        if (PacketWriter.getSsid() > 0) {
            MyLog.e(TAG, "start KeepAlive ");
            lastKeepAliveTime = System.currentTimeMillis();
            Intent intent = new Intent("xlink-keep");
            keepAliveIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
            AlarmManager am = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
            am.setRepeating(AlarmManager.RTC_WAKEUP, lastKeepAliveTime, 20 * 1000, keepAliveIntent);
        }
    }

    /**
     * Does nothing before the first startKeepAlive, because the pending intent is still null.
     */
    public void cancelKeepAlive() {
        if (keepAliveIntent != null) {
            AlarmManager am = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
            am.cancel(keepAliveIntent);
        }
    }

    /**
     * Synchronized, so calls from the alarm receiver, the network listener and agents run one at a
     * time; a second call sees connected false and only logs. Steps: stop the alarm, clear the
     * flag and ssid, stop the threads, stop the local server on the scheduler, close the streams
     * and socket, and post event 3 only if isDispatch is true.
     */
    public synchronized void shutdown(boolean isDispatch) {
        cancelKeepAlive();
        if (connected) {
            connected = false;
            MyLog.e(TAG, "断开shutdown isDispatch =" + isDispatch);
            // Clearing ssid makes XlinkAgent.isLogin false and makes later alarm ticks cancel the
            // alarm.
            PacketWriter.setSsid(0);

            if (reader != null) {
                reader.stopReader();
            }
            if (sender != null) {
                sender.stopWriter();
            }
            // Stopping the local server is handed to the shared scheduler instead of running on
            // the thread that called shutdown.
            SdkHelper.scheduler.submit(new Runnable() {

                @Override
                public void run() {
                    XlinkService.getInstance().stopLocalServer();
                }
            });

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable ignore) {
                }
                inputStream = null;
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable ignore) {
                }
                outputStream = null;
            }

            try {
                socket.close();
            } catch (Exception e) {
            }
            if (isDispatch) {
                MyLog.e(TAG, "发出掉线广播。。");
                SdkHelper.postDispatchEvent(3, 0);
            }
        } else {
            Log.e(TAG, "已经掉线。过滤shutdown");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
