/*
 * Runs the device side of a door-phone relay as a singleton. It opens UDP listeners for SIP, audio
 * and video, tunnels them over TCP to one remote server, and keeps a text control channel to that
 * server. init must run first: it builds the media proxies, hands them to the SIP proxy, then
 * starts the control channel's receive and heartbeat tasks. Server messages drive the session:
 * CreateBridge opens the SIP, audio and video links, an Extend unlock is passed to the local SIP
 * endpoint, and replies are reported through the caller, unlock and connect-state callbacks.
 * connectState and connectCount are shared between the heartbeat task and the receive path.
 */
package cn.jh.doorphonecm.datatransfer;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.StrictMode;
import android.util.Log;

import cn.jh.doorphonecm.DataManager;
import cn.jh.doorphonecm.msg.MsgFactory;
import cn.jh.doorphonecm.packer.TcpPacketReader;
import cn.jh.doorphonecm.tools.StringTools;
import cn.jh.doorphonecm.tools.XLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Map;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * 接收 单位机，区口机信令包，转发对话流。
 */
public class DataProxyManager implements SipEventCallback {

    private static final String TAG = "DataProxyManager";
    /**
     * Intent extra key for the door number in the remote_unlock broadcast; sendUnlock writes it
     * and broadcastReceiver reads it.
     */
    public final static String DOOR_NUMBER = "doornumber";

    /**
     * MediaChannelProxy treats any UDP packet whose source port equals this value as the first
     * exchange packet and forwards it to TCP.
     */
    public static final int preMediaPort = 27777;// 在音视频信道建立之前 需要发给服务端的消息

    // 服务端端口
    private int mRemotePort = 27799;

    /**
     * Server address shared by the control, SIP, audio and video channels; reset replaces it and
     * issame compares against it.
     */
    private String mRemoteIp = "";

    // 本地SIP端口
    private int mSipPort = 5060;
    // SIP监听端口
    private int mSipListenPort = 5061;

    private String mSipNumber;
    private String mRegionCode;

    private SipChannelProxy mSipDataTransfer;

    private MediaChannelProxy mAudioDataTranfer;
    private MediaChannelProxy mVideoDataTranfer;

    private String mLocalIp;// 本机IP

    /**
     * Local UDP port of the audio proxy; it is also announced to the SIP proxy through
     * setMediaListenPort when a session opens.
     */
    private int mTransferAudioPort = 27755;

    /**
     * Local UDP port of the video proxy, announced to the SIP proxy together with the audio port.
     */
    private int mTransferVideoPort = 27766;

    // 控制信道，
    private ControlChannel mControlChannel;

    /**
     * Becomes true only when a message with Cause=HeartBeat arrives, and false whenever the
     * control channel is opened, closed or times out; the callback fires only when the value
     * changes.
     */
    private boolean connectState = false;
    /**
     * Heartbeats sent since the last parsed control message: the heartbeat task increments it and
     * every parsed incoming message resets it to 0.
     */
    private int connectCount = 0;
    /**
     * Example: after a reply the count is 0; the next four heartbeats, 30 s apart, raise it to 4,
     * and the fourth one triggers the timeout, but only while connectState is true.
     */
    private final int connectTimeOut = 4; // 未收到应答的心跳次数上限

    private ConnectStateCallback mConnectStateCallback;

    private CallerCallback mCallerCaback;

    /**
     * Set at the end of init, so an exception part-way through leaves it false and a later init
     * starts over; reset, unLock and checkconnect depend on it being true.
     */
    private boolean isInited;

    private UnlockCallback mUnlockCallback;
    private String mDoorNumber;
    private Context mContext;

    /**
     * Updated by setWifikState; openSessionChannel opens video on a non-WiFi link only if
     * DataManager does not close video on mobile.
     */
    private boolean isWifi = true;
    /**
     * When true, a CreateBridge command checks whether the SIP service is running; the result is
     * only logged.
     */
    private boolean needCheckSipService = false;
    /**
     * Loop condition of the heartbeat task; once false, the loop exits after its current sleep,
     * and setting it true again does not restart a loop that has ended.
     */
    private boolean isHeartBeat = true;

    /**
     * Always returns the instance built in the static block; init must be called on it before any
     * channel method is used.
     */
    public static DataProxyManager getInstance() {
        return mTransferManager;
    }

    private static DataProxyManager mTransferManager;

    static {
        mTransferManager = new DataProxyManager();
    }

    public DataProxyManager() {

    }

    /**
     * Returns at once if already initialised, so repeated calls keep the first remote and local
     * addresses; reset is how the server is changed.
     */
    public void init(String remoteIp, String localIp, String regionCode,
                     String sipNumber) throws IOException {
        if (isInited) {
            return;
        }

        // 运行的代码是在主线程，会卡主线程.要开线程。
        // 进行网络操作。
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads().detectDiskWrites().detectNetwork()
                .build();
        // The policy applies only to the thread that calls init.
        StrictMode.setThreadPolicy(policy);

        mRemoteIp = remoteIp;

        mLocalIp = localIp;
        mRegionCode = regionCode;
        mSipNumber = sipNumber;

        // 音频信道
        mAudioDataTranfer = new MediaChannelProxy(mTransferAudioPort,
                mRemotePort, mRemoteIp, "");
        mAudioDataTranfer.startUdpListen();

        // 视频信道
        mVideoDataTranfer = new MediaChannelProxy(mTransferVideoPort,
                mRemotePort, mRemoteIp, "");
        mVideoDataTranfer.startUdpListen();

        // sip信道
        mSipDataTransfer = new SipChannelProxy(mSipListenPort, mSipPort,
                mRemotePort, mRemoteIp, mLocalIp);
        mSipDataTransfer.setSipEventCallback(this);
        mSipDataTransfer.startUdpListen();
        // The SIP proxy is given both media proxies, which were created and started listening
        // above; all three send to mRemoteIp:mRemotePort.
        mSipDataTransfer.setMediaChannelProxy(mAudioDataTranfer,
                mVideoDataTranfer);

        // The control channel does not connect here; only its receive and heartbeat tasks start,
        // and the first heartbeat opens it through sendControlChannelMsg if its socket is still
        // null.
        mControlChannel = new ControlChannel(mRemotePort, mRemoteIp);
        mControlChannel.startTransferThread();
        mControlChannel.startHeartBeatThread();

        isInited = true;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setNeedCheckSipService(boolean need) {
        needCheckSipService = need;
    }

    /**
     * Derives a port only for a 9-character number whose characters 5 to 8 are 8888: last digit
     * times 2, plus 28880. Example: 123488885 gives 5*2=10, so 28890. Any other shape gives 0, and
     * a non-digit last character makes parseInt throw NumberFormatException.
     */
    public int getPreMediaPort(String telnumber) {
        if (telnumber != null && telnumber.length() == 9
                && telnumber.substring(4, 8).equals("8888")) {
            int key = Integer.parseInt(telnumber.substring(8)) * 2;
            return 28880 + key;
        } else {
            return 0;
        }
    }

    public boolean getConnectState() {
        return connectState;
    }

    /**
     * 更新连接状态，状态变化时通知回调。
     */
    private void setConnectState(boolean state) {
        // Logs every call, but the callback below fires only when the value actually changes.
        Log.e(TAG, state + "");
        if (connectState != state && mConnectStateCallback != null) {
            mConnectStateCallback.notifyConnectState(state);
        }

        connectState = state;
    }

    public void setConnectStateCallback(
            ConnectStateCallback connectStateCallback) {
        mConnectStateCallback = connectStateCallback;
    }

    public void setCallerCallback(CallerCallback callerCaback) {
        mCallerCaback = callerCaback;
    }

    public void setUnlockCallback(UnlockCallback unLockCallback) {
        mUnlockCallback = unLockCallback;
    }

    /**
     * 设置当前是否为WiFi网络；
     */
    public void setWifikState(boolean wifi) {
        isWifi = wifi;

        Log.i("proxy", "setWifikState == " + wifi);
    }

    public boolean getWifiState() {
        return isWifi;
    }

    /**
     * Does nothing before init. Otherwise it tears down both the control and session links,
     * re-points all four channels at the new server and reopens only the control channel; the
     * session waits for the next CreateBridge. mLocalIp is refreshed by openControlChannel.
     */
    public void reset(String remoteIp, String regionCode, String sipNumber) {
        Log.e(TAG, "reset");
        if (isInited) {
            mRemoteIp = remoteIp;
            mRegionCode = regionCode;
            mSipNumber = sipNumber;

            try {// 服务器要从本地段开链接
                closeControlChannel();
                closeSessionChannel();
            } catch (Exception e) {
                // Close failures are only printed, so the re-pointing below still happens.
                e.printStackTrace();
            }
            mControlChannel.setRemote(remoteIp, mRemotePort);
            mSipDataTransfer.setRemote(remoteIp, mRemotePort);
            mAudioDataTranfer.setRemote(remoteIp, mRemotePort);
            mVideoDataTranfer.setRemote(remoteIp, mRemotePort);
            openControlChannel();
        }
    }

    public void setDoorNumber(String doorNumber) {
        this.mDoorNumber = doorNumber;
    }

    public void startUnlockBroadReceiver(Context context) {
        // Only senders holding the app's own signature permission (the app itself) can ask for an unlock
        context.registerReceiver(broadcastReceiver, new IntentFilter(
                "remote_unlock"), context.getPackageName() + ".permission.REMOTE_UNLOCK", null);
    }

    /**
     * Receives remote_unlock broadcasts; a broadcast without the door number extra is ignored.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String number = intent.getStringExtra(DOOR_NUMBER);
            if (number != null) {
                // unLock writes to the control socket, so it runs on a new thread instead of the
                // receiver's thread.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        unLock(number);
                    }
                };
                thread.start();
            }
        }
    };

    /**
     * Only broadcasts; the unlock itself happens in the receiver registered by
     * startUnlockBroadReceiver, whose permission requirement applies to this sender too.
     */
    public void sendUnlock(Context context, String doorNumber) {
        Intent intent = new Intent("remote_unlock");
        intent.putExtra(DOOR_NUMBER, doorNumber);
        context.sendBroadcast(intent);
    }

    /**
     * Always marks the link disconnected first; it becomes connected only when a heartbeat reply
     * arrives. Exceptions are printed, not thrown, so a failed connect shows only as connectState
     * staying false.
     */
    public void openControlChannel() {
        try {
            setConnectState(false);
            mControlChannel.connectTcpServer();
            // The local address is refreshed after connecting and passed to the SIP proxy.
            mLocalIp = getLocalIpAddress();
            mSipDataTransfer.setLocalIp(mLocalIp);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public void closeControlChannel() throws IOException {
        XLog.e(TAG, "closeControlChannel");
        setConnectState(false);
        if (mControlChannel != null) {
            mControlChannel.disConnectTcpServer();
        }
    }

    public boolean isInited() {
        return isInited;
    }

    // 建立sip 音频，视频 信道。已经UDP 绑定端口
    public void openSessionChannel() throws IOException {

        // Closing first means a repeated CreateBridge replaces any links still open from an
        // earlier session.
        closeSessionChannel();

        mSipDataTransfer.connectTcpServer();
        mSipDataTransfer.setMediaListenPort(mTransferAudioPort,
                mTransferVideoPort);
        mAudioDataTranfer.connectTcpServer();
        // Video is connected when the mobile-close-video setting is off or the link is WiFi. For
        // example, on mobile with that setting on, only SIP and audio open, and openVieoChannel
        // can add video later.
        if (!DataManager.getInstance().isMobileCloseVieo() || getWifiState()) {
            mVideoDataTranfer.connectTcpServer();
        }

        PhoneCallState callState = PhoneCallState.getInstance();
        callState.isIdle();
    }

    /**
     * Returns at once; the connect runs on a new thread, and any IOException there is only
     * printed.
     */
    public void openVieoChannel() throws IOException {
        Log.i("proxy", "openVieoChannel");
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    mVideoDataTranfer.connectTcpServer();

                    Log.i("proxy", "openVieoChannel ============");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();

    }

    // 关闭本次对话
    public void closeSessionChannel() throws IOException {

        // The null checks let this run before init has created the proxies.
        if (mSipDataTransfer != null) {
            mSipDataTransfer.disConnectTcpServer();
        }

        if (mAudioDataTranfer != null) {
            mAudioDataTranfer.disConnectTcpServer();
        }

        if (mVideoDataTranfer != null) {
            mVideoDataTranfer.disConnectTcpServer();
        }
    }

    // 请求呼叫某个区口机
    public void sendRequestBridgeMsg(String sipNumber) {
        // Requires init. The SIP side is prepared before the request is sent; the target region
        // code sent is this device's own mRegionCode, and sipNumber becomes TargetSipNum.
        mSipDataTransfer.prepareSipSession();
        String msg = MsgCreator.getRequestBridgeMsg(mRegionCode, sipNumber);
        mControlChannel.sendControlChannelMsg(msg);
    }

    // 服务器通过转发方式与区口机建立联系
    public String getConnectMsg(String regionCode) {

        // The argument becomes the Channel line; the RegionCode line is built from the stored
        // region code and SIP number.
        return MsgCreator.getConnectMsg(mRegionCode, mSipNumber, regionCode);

    }

    // 发送开门命令给服务中心。
    public boolean unLock() {
        // Uses the number set by setDoorNumber; if none was set, the message carries
        // TargetSipNum=null.
        return unLock(mDoorNumber);
    }

    // 发送开门命令给服务中心。
    public boolean unLock(String regionCode) {
        XLog.i(TAG, "" + isInited);
        // True means only that the message was handed to the control channel, where send errors
        // are swallowed; a confirmed unlock arrives later as a reply whose cause is Extend. The
        // argument is sent as TargetSipNum, with this device's region code as TargetRegionCode.
        if (isInited) {
            String msg = MsgCreator.getUnlokMsg(mRegionCode, regionCode);
            mControlChannel.sendControlChannelMsg(msg);
            return true;
        } else {
            return false;
        }

    }

    /**
     * Text control link to the server: replies arrive through incommingProcessTransferDatagram,
     * outgoing messages are written straight to mTcpSocket, and heartbeats run on
     * mExecutorService.
     */
    class ControlChannel extends BaseDataProxy {

        public ControlChannel(int remotePort, String remoteIp) {
            super(0, 0, remotePort, remoteIp, "");
        }

        @Override
        protected int tcpRead(InputStream inputStream, TcpPacketReader packetReader,
                              byte[] buffer) throws IOException {
            // Reads raw bytes into the buffer without using packetReader.
            return inputStream.read(buffer);
        }

        @Override
        protected void outgoingProcessTransferDatagram(DatagramPacket packet)
                throws IOException {

        }

        @Override
        protected void incommingProcessTransferDatagram(DatagramPacket packet)
                throws IOException {

            String msg = new String(packet.getData(), 0, packet.getLength());
            XLog.i(TAG, "content =================== " + msg);
            // Parses key=value fields; empty or unparseable messages are logged and dropped
            // without resetting connectCount.
            Map<String, String> contentParams = StringTools.extractParams(msg);

            if (null == contentParams || contentParams.isEmpty()) {
                XLog.i(TAG, "" + msg);
                return;
            }
            String command = contentParams.get("Command");
            String status = contentParams.get("Status");
            String cause = contentParams.get("Cause");
            String need = contentParams.get("Reason");
            // Any parsed message counts as a sign of life for the heartbeat timeout, whatever its
            // content.
            connectCount = 0;
            // Only a HeartBeat cause marks the link connected.
            if (cause != null && cause.equals("HeartBeat")) {
                setConnectState(true);

            }
            XLog.i(TAG, "content =================== command=" + command
                    + " status=" + status + " cause=" + cause);
            if (command != null) {
                if (command.contains("CreateBridge")) {// 应答 创建 对讲会话
                    if (needCheckSipService && null != mContext && !isSipServiceRunning(mContext)) {
                        Log.i("proxy", "startService @@@@@@@@@@@@ com.ikong.service.SipService");
                    }
                    // The server is acknowledged before the session links are opened; an
                    // IOException from openSessionChannel propagates to the caller of this method.
                    String ack = MsgCreator.getAckMsg("CreateBridge");
                    sendControlChannelMsg(ack);
                    openSessionChannel();
                } else if (command.contains("Extend")) { // 透传命令
                    // 判断是否是开锁
                    if (msg.contains("SubCommand=unlock")) {
                        // An unlock forwarded by the server is delivered to the local SIP endpoint
                        // over UDP; other Extend sub-commands are ignored.
                        mSipDataTransfer.sendUdpToLocalSip(MsgFactory
                                .getUnlock());

                        XLog.i(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u037f\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2 = "
                                + MsgFactory.getUnlock());
                    }
                } else if (msg.contains("Command=BridgeOK")) {

                    if (msg.contains("CalleeNumber=0")) {// 公用到0，代表网络不行，或者其他异常。
                        if (mCallerCaback != null) {
                            mCallerCaback
                                    .bridgeCreateResult(BidgeCreateResult.NET_ERROE);
                        }
                    } else {
                        if (mCallerCaback != null) {
                            mCallerCaback
                                    .bridgeCreateResult(BidgeCreateResult.SUCCESS);
                        }
                    }

                    // BridgeOK is acknowledged whether it reports success or an error, and even
                    // when no caller callback is set.
                    String ack = MsgCreator.getAckMsg("BridgeOK");

                    sendControlChannelMsg(ack);
                }
            } else if (status != null) {
                if (status.contains("")) {// 处理应答
                    if (cause != null) {
                        // A reply whose cause contains Extend is reported as a successful unlock.
                        if (cause.contains("Extend") && mUnlockCallback != null) {// 开锁指令
                            mUnlockCallback.unlockSuccess();
                        }
                    }
                } else if (status.contains("")) {
                    XLog.i(TAG, "" + cause);
                    if (cause != null) {
                        if (cause.contains("RequestBridge")
                                && mCallerCaback != null) {

                            if (need.contains("TargetOffline")) {// 目标机不在线。
                                mCallerCaback
                                        .bridgeCreateResult(BidgeCreateResult.OFFLINE);
                            } else if (need.contains("PeersInUse")) {// 已经在通话中
                                mCallerCaback
                                        .bridgeCreateResult(BidgeCreateResult.BUSY);
                            }
                        }
                    }
                }
            }
        }

        // 检查SIP服务是否在运行
        private boolean isSipServiceRunning(Context context) {
            // Scans the running services for one specific class name.
            Log.e(TAG, "判断 Service 是否存活");
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo info : activityManager
                    .getRunningServices(Integer.MAX_VALUE)) {
                if ("com.csipsimple.service.SipService".equals(info.service.getClassName())) {
                    return true;
                }
            }
            return false;
        }

        // 发送 msg
        private void sendControlChannelMsg(String msg) {
            Log.e(TAG, "sendControlChannelMsg: " + msg);
            // A null socket triggers a connect first; if the socket is still null or not
            // connected, the message is dropped silently.
            if (mTcpSocket == null) {
                openControlChannel();
            }

            if (mTcpSocket != null) {
                if (mTcpSocket.isConnected()) {
                    try {
                        // Written with the platform default charset and no delimiter between
                        // messages.
                        mTcpSocket.getOutputStream().write(msg.getBytes());
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        private void startHeartBeatThread() {
            mExecutorService.execute(new HeartBeatThread());
        }

        /**
         * shutdown stops new tasks but does not interrupt running ones, so the heartbeat loop ends
         * after its current sleep, and any task already running on mExecutorService keeps going.
         */
        public void stopHeartBeatThread() {
            isHeartBeat = false;
            mExecutorService.shutdown();
        }

        class HeartBeatThread implements Runnable {// 每30秒一次心跳。

            @Override
            public void run() {
                while (isHeartBeat) {
                    try {
                        String msg = MsgCreator.getHeartBeatMsg();
                        sendControlChannelMsg(msg);
                        // The send is counted first; incoming messages reset the count, so it
                        // reaches connectTimeOut only when four heartbeats in a row get nothing
                        // back.
                        connectCount++;
                        if (connectState && connectCount >= connectTimeOut) {
                            connectCount = 0;
                            setConnectState(false);
                            Log.e(TAG, "timeOut =====  ");
                            // The channel is closed but not reopened here; reconnecting is left to
                            // other callers such as checkconnect or reset.
                            closeControlChannel();
                        }

                        Thread.sleep(30 * 1000);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Closes the session links one second after the SIP side reports the call ended, on a new
     * thread so the callback returns at once.
     */
    @Override
    public void callEnd() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    closeSessionChannel();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();

    }

    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface
                    .getNetworkInterfaces())) {
                if (intf.getName().toLowerCase().contains("usb")
                        || intf.getName().toLowerCase().contains("")
                        || intf.getName().toLowerCase().contains("")) {
                    continue;
                }
                for (InetAddress inetAddress : Collections.list(intf
                        .getInetAddresses())) {

                    if (!inetAddress.isLoopbackAddress()) {
                        String sAddr = inetAddress.getHostAddress()
                                .toUpperCase();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
                        if (isIPv4) {
                            Log.i("test", sAddr + "##########################");
                            return sAddr;
                        }

                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "1.1.1.1";
    }

    /**
     * False when any stored value is null, so before init it never matches; otherwise all three
     * must be equal. For example, the same IP and region with another SIP number gives false.
     */
    public boolean issame(String ip, String sipNumber, String regionCode) {
        if (mRemoteIp == null || mRegionCode == null || mSipNumber == null) {
            return false;
        }
        boolean equal = false;
        if (mRemoteIp.equals(ip) && mSipNumber.equals(sipNumber)
                && mRegionCode.equals(regionCode)) {
            equal = true;
        }
        return equal;
    }

    /**
     * Does nothing before init; reconnect errors are printed, not thrown.
     */
    public void checkconnect() {
        if (isInited) {
            try {
                mControlChannel.checkAndrReconnectTcpServer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isHeartBeat() {
        return isHeartBeat;
    }

    public void setHeartBeat(boolean heartBeat) {
        isHeartBeat = heartBeat;
    }

    /**
     * Exceptions are swallowed, and before init nothing is called because the control channel is
     * still null.
     */
    public void stopHeartBeat() {
        try {
            if (mControlChannel != null) {
                mControlChannel.stopHeartBeatThread();
            }
        } catch (Exception e) {
        }
    }
}
