/*
 * Relays one media stream between a local UDP port and a TCP link to the server, using
 * BaseDataProxy's listener and sockets. Outgoing UDP from the local port, and the first exchange
 * packet from the pre-media port, go to TCP. Incoming data from the remote port is redirected to
 * the local port. On the empty channel, incoming packets pass a size-based filter that remembers
 * the previous packet length and may forward only every third small packet.
 */
package cn.jh.doorphonecm.datatransfer;

import android.util.Log;

import cn.jh.utils.FlowMeter;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.Date;

public class MediaChannelProxy extends BaseDataProxy {

    /**
     * Set when a 16-byte packet follows a 21-byte one; while it is set, the every-third rule is
     * skipped and send keeps its last value unless another rule sets it.
     */
    boolean isMainKey;
    /**
     * Length of the previous incoming packet on the empty channel; it drives the filter in
     * incommingProcessTransferDatagram.
     */
    int preLength;
    long preTime;

    private boolean canSendAudiaData = true; // 音频视频控制开关

    public MediaChannelProxy(int localPort, int localSipPort, int remotePort,
                             String remoteIp, String channel) {
        super(localPort, localSipPort, remotePort, remoteIp, channel);

        // The flow meters are created only when mChannel is empty at this point; the send meter is
        // checked for null before use.
        if ("".equals(mChannel)) {
            meterForUdpRece = new FlowMeter("UdpRece", reporter);
            meterForUdpSend = new FlowMeter("UdpSend", reporter);
        }
    }

    public void setCanSendAudiaData(boolean canSendAudiaData) {
        this.canSendAudiaData = canSendAudiaData;
    }

    public MediaChannelProxy(int localAudioPort, int remoteAudioPort,
                             String remoteIp, String channel) {
        this(localAudioPort, 0, remoteAudioPort, remoteIp, "");
        // The given channel is stored only after the delegated constructor has run with an empty
        // channel.
        this.mChannel = channel;
    }

    @Override
    protected void outgoingProcessTransferDatagram(DatagramPacket packet)
            throws IOException {
        // Only packets from the local port or the pre-media port are forwarded; all others are
        // dropped.
        if (packet.getPort() == mLocalPort) {// 本地数据
            if (mTcpSocket != null) {
                if (mTcpSocket.isConnected()) {
                    if (!"".equals(mChannel) && "".equals(mChannel) && !canSendAudiaData) {
                        return;
                    }
                    tcpWrite(
                            packet.getData(),
                            packet.getLength());
                }
            }

        } else if (packet.getPort() == DataProxyManager.preMediaPort) {// 手机首次发十字交换包
            // The exchange packet is written without the connection check used in the branch
            // above.
            if ("".equals(mChannel)) {
                tcpWrite(packet.getData(), packet.getLength());
            }
        }
    }
    /**
     * Kept between packets, so a packet that matches no rule while isMainKey is set reuses the
     * previous decision.
     */
    boolean send = false;
    int count = 0;

    @Override
    protected void incommingProcessTransferDatagram(DatagramPacket packet)
            throws IOException {

        // Only packets from the server port are forwarded; they are re-addressed to mLocalPort
        // before sending.
        if (packet.getPort() == mRemotePort) {// 交换数据

            packet.setAddress(InetAddress.getByName(""));
            packet.setPort(mLocalPort);
            if (mDatagramSocket != null) {
                if ("".equals(mChannel)) {
                    if (preLength == 21 && packet.getLength() == 16) {
                        Log.e("UdpSend", "1111111111");
                        isMainKey = true;
                        send = true;
                    }

                    if (preLength != 1414) {
                        if (packet.getLength() == 21) {
                            Log.e("UdpSend", "222222222222");
                            send = true;
                        }
                    }

                    // Trace: when neither this packet nor the previous one is 1414 bytes long,
                    // count 0 sends, 1 and 2 drop, and 3 sends, so one packet in three gets
                    // through; count goes back to 0 after reaching 10000.
                    if (!isMainKey) {
                        if (preLength != 1414
                                && packet.getLength() != 1414) {
                            if (count % 3 == 0) {
                                Log.e("UdpSend", "44444444444");
                                send = true;
                            } else {
                                Log.e("UdpSend", "55555555555");
                                send = false;
                            }
                            if (count == 10000) {
                                Log.i("UdpSend", Integer.toString(count));
                                count = 0;
                            } else {
                                count++;
                            }

                        } else if (preLength == 1414
                                && packet.getLength() != 1414) {
                            Log.e("UdpSend", "66666666666666");
                            send = true;
                        } else if (preLength == 1414) {
                            Log.e("UdpSend", "77777777777");
                            send = true;
                        }

                    }

                    if (send) {
                        mDatagramSocket.send(packet);
                        Log.e("UdpSend", "88888888888");
                    }

                    // isMainKey ends when a packet that is not 1414 bytes follows a 1414-byte one,
                    // after this packet's send decision.
                    if (isMainKey && preLength == 1414
                            && packet.getLength() != 1414) {
                        Log.e("UdpSend", "99999999999999999");
                        isMainKey = false;
                    }

                } else {
                    mDatagramSocket.send(packet);
                }
            }
        }
        // Every incoming packet is metered and recorded in preLength, including packets from other
        // ports and packets the filter dropped.
        if (meterForUdpSend != null && "".equals(mChannel)) {
            meterForUdpSend.dataFlow(packet.getLength());
        }
        if ("".equals(mChannel)) {
            preLength = packet.getLength();
            preTime = new Date().getTime();
        }
    }
}
