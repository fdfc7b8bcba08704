/*
 * Serialises outgoing JSON strings onto the service's output stream from one daemon writer thread.
 * enqueue puts strings on a bounded, fair queue and wakes the thread. nextPacket blocks until a
 * string arrives or the writer closes, then frames it with a 16-byte header of magic 1, the static
 * session id, a zero reserved word and the UTF-8 payload length. The static ssid is shared with
 * PacketReader, which dispatches only replies with the same id, and it drops to 0 once a
 * user.logout request has been sent. Write failures go to the reader's handleError, so both sides
 * stop through one path.
 */
package io.xlink.net;

import io.xlink.net.network.SdkHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

@SuppressWarnings({"UnusedDeclaration"})
public final class PacketWriter {
    // Holds at most 500 strings; enqueue blocks in put while it is full.
    private final BlockingQueue<String> queue = new ArrayBlockingQueue<String>(500, true);
    private Boolean closed;
    public static String prefixA;
    public static String prefixB;
    public static int sendCounter = 0;
    private static int ssid = 0;
    private XTService service;
    private Thread writerThread;
    private OutputStream output;

    protected PacketWriter(XTService service) {
        this.service = service;
        this.createThread();
    }

    protected final void createThread() {
        this.output = service.outputStream;
        this.closed = false;
        sendCounter = 0;
        final PacketWriter writer = PacketWriter.this;
        writerThread = new Thread() {
            public final void run() {
                try {
                    while (!writer.closed) {
                        // A replaced thread returns quietly, so only the thread created last
                        // writes.
                        if (writer.writerThread != this) {
                            return;
                        }

                        byte[] apduBuffer = writer.nextPacket();
                        if (apduBuffer != null) {
                            // Holding the stream lock keeps one frame's bytes together, and the 10
                            // ms pause comes before every write.
                            synchronized (writer.output) {
                                try {
                                    sleep(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                writer.output.write(apduBuffer, 0, apduBuffer.length);
                                writer.output.flush();
                                // An empty string yields a 16-byte header-only frame, so frames
                                // under 18 bytes are logged as heartbeats.
                                if(apduBuffer.length < 18){
                                    MyLog.e("PacketWriter", "发出一个心跳..");
                                }
                                StringBuffer sb  = new StringBuffer();
                                String string = new String(apduBuffer);
                                // The logout frame itself has already gone out with the old id;
                                // only frames built after this carry 0.
                                if(string.contains("user.logout")){
                                    ssid = 0;
                                }
                                sb.append("发送ssid: ").append(ssid).append("packet 大小").append(apduBuffer.length).append(string);

                            }
                        }
                    }
                } catch (IOException e) {
                    // Writer IOExceptions go through the reader so that stopped is set and
                    // shutdown runs from one place.
                    writer.service.reader.handleError(e);
                }
            }
        };

        writerThread.setName("XtService Packet Writer");
        writerThread.setDaemon(true);
        MyLog.e("", "writerThread init done = " + closed);
    }

    // A string offered after stopWriter is dropped silently, and so is one whose put is
    // interrupted.
    public final void enqueue(String packet) {
        if (!closed)
        {
            try {
                queue.put(packet);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
            // The explicit notifyAll is needed because nextPacket waits on the queue monitor
            // rather than calling take.
            synchronized (queue) {
                queue.notifyAll();
            }
        }
    }

    public final void startWriter() {
        if (writerThread != null && !writerThread.isAlive()) {
            writerThread.start();
        }
    }

    public final void stopWriter() {
        this.closed = true;
        // Wakes a waiting nextPacket so that it sees closed.
        synchronized (queue) {
            queue.notifyAll();
        }
    }

    private byte[] nextPacket() {
        String packet = null;
        // If the writer closes while the queue is empty, packet stays null and a header-only frame
        // is still returned; the thread writes it once before its loop sees closed.
        while (!closed) {
            packet = queue.poll();
            if (packet != null) {
                break;
            }
            try {
                synchronized (queue) {
                    if (queue.isEmpty() && !closed) {
                        queue.wait();
                    }
                }
            } catch (InterruptedException ignore) {
            }
        }
        byte packetData[] = null;
        //payload
        if(packet != null&&packet.length() != 0){
            try {
                byte aKeepAlive[];
                aKeepAlive = packet.getBytes("UTF-8");
                packetData = new byte[16+aKeepAlive.length];

//		Byte	Description
//        0~3	Magic
//        4~7	Session ID
//        8~11	Reserved (0x0)
//        12~15	Payload length = n, i.e., the size below
//        16~16+n-1	The payload as a string
                byte[] magic = SdkHelper.intToBytes(1);
                // The session id is read when the frame is built, so setSsid affects strings still
                // waiting in the queue.
                byte[] sessionId = SdkHelper.intToBytes(ssid);
                byte[] reserved = SdkHelper.intToBytes(0);
                byte[] payLoadLength = SdkHelper.intToBytes(aKeepAlive.length);

                System.arraycopy(magic, 0, packetData, 0, 4);
                System.arraycopy(sessionId, 0, packetData, 4, 4);
                System.arraycopy(reserved, 0, packetData, 8, 4);
                System.arraycopy(payLoadLength, 0, packetData, 12, 4);
                System.arraycopy(aKeepAlive, 0, packetData, 16, aKeepAlive.length);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else{
            byte[] magic = SdkHelper.intToBytes(1);
            byte[] sessionId = SdkHelper.intToBytes(ssid);
            byte[] reserved = SdkHelper.intToBytes(0);
            byte[] payLoadLength = SdkHelper.intToBytes(0);
            packetData = new byte[16];

            System.arraycopy(magic, 0, packetData, 0, 4);
            System.arraycopy(sessionId, 0, packetData, 4, 4);
            System.arraycopy(reserved, 0, packetData, 8, 4);
            System.arraycopy(payLoadLength, 0, packetData, 12, 4);
        }

        return packetData;
    }

    public static int getSsid() {
        return ssid;
    }

    public static void setSsid(int ssid) {
        PacketWriter.ssid = ssid;
    }
}
