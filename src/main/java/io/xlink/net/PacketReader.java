/*
 * Runs a daemon thread that reads framed packets from the service's input stream and routes them;
 * each payload is preceded by a 16-byte header of magic, session id, reserved word and payload
 * length. A non-empty payload is parsed as a JsonPacket and passed to TaskDispatcher when its
 * session id matches PacketWriter's current one. Zero-length frames act as keep-alives that reset
 * or advance the static emptyReadCount. End of stream, too many empty frames, leaving the loop, or
 * an IOException all end in service.shutdown(true), and createThread must run again before
 * startReader can read once a thread has finished, because a Thread starts only once.
 */
package io.xlink.net;

import io.xlink.net.dispatch.TaskDispatcher;
import io.xlink.net.network.SdkHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

@SuppressWarnings({"UnusedDeclaration"})
public final class PacketReader {
    private XTService service;
    private InputStream input;
    private boolean stopped;
    private Thread readerThread;
    // Shared by all instances: it counts consecutive zero-length frames with session id 0 and is
    // cleared by any payload or by a keep-alive for the current session.
    public static int emptyReadCount;

    protected PacketReader(XTService service) {
        this.service = service;
        this.createThread();
    }

    protected final void createThread() {
        // The stream is captured here, so a new connection needs createThread to pick up
        // service.inputStream again.
        this.input = service.inputStream;
        this.stopped = false;
        MyLog.e("PacketReader","read init "+stopped);
        final PacketReader reader = PacketReader.this;
        readerThread = new Thread() {
            public final void run() {
                try {
                    int ssid;
                    MyLog.e("PacketReader","read done is"+ reader.stopped);
                    // Calling createThread replaces readerThread, so an older thread sees it is no
                    // longer current and leaves the loop.
                    while (!reader.stopped && this == reader.readerThread && reader.input != null) {
                        byte[] four = new byte[4];
                        byte[] ssid_bytes = new byte[4];
                        byte[] no_use = new byte[4];
                        byte[] length_bytes = new byte[4];
                        // A plain read comes first so that end of stream (-1) is detected before
                        // committing to a full header; readFully then completes whatever part of
                        // the first four bytes is still missing.
                        int red = reader.input.read(four, 0, four.length);
                        if (red == -1) {
                            MyLog.e("PacketReader","read ret ==-1 shutdown");
                            reader.stopped = true;
                            reader.service.shutdown(true);
                            return;
                        }
                        DataInputStream in = new DataInputStream(reader.input);
                        in.readFully(four, red, four.length - red);
                        in.readFully(ssid_bytes);
                        in.readFully(no_use);
                        in.readFully(length_bytes);
                        int length = SdkHelper.bytesToInt(length_bytes);
                        ssid = SdkHelper.bytesToInt(ssid_bytes);

                        if (length > 0) {
                            emptyReadCount = 0;
                            byte[] apduBytes = readBytes(reader.input, length);
                            // Decoded with the platform default charset, while PacketWriter
                            // encodes its payloads as UTF-8.
                            String s_apduBytes = new String(apduBytes);
                            JsonPacket j;

                            // Only replies for the current session are dispatched; while no
                            // session is set (ssid 0), a payload containing alert.get is let
                            // through as well, and anything else is dropped.
                            if(ssid == PacketWriter.getSsid()){
                                try {
                                    j = new JsonPacket(s_apduBytes);
                                    TaskDispatcher.getInstance().dispatchResponse(j);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else if(PacketWriter.getSsid() == 0&& s_apduBytes.contains("alert.get")){
                                try {
                                    j = new JsonPacket(s_apduBytes);
                                    TaskDispatcher.getInstance().dispatchResponse(j);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            if(ssid == 0){
                                ++emptyReadCount;
                                // The 21st consecutive empty frame with session id 0 shuts the
                                // connection down; empty frames for any other foreign session are
                                // only logged.
                                if(emptyReadCount > 20){
                                    MyLog.e("PacketReader","read_conut 接收数据长度大于 20 断线");
                                    reader.stopped = true;
                                    reader.service.shutdown(true);
                                }
                            }else if(ssid == PacketWriter.getSsid()){
                                emptyReadCount = 0;
                                // A keep-alive echoed for our own session also clears the writer's
                                // send counter.
                                PacketWriter.sendCounter = 0;
                            }
                            String log = "KeepAliveTask length is 0 Read ssid="+ssid+" My ssid == "+PacketWriter.getSsid();
                            MyLog.e("PacketReader", log);
                        }
                    }
                    MyLog.e("PacketReader", "read 循环退出...");
                    // Every exit from the loop asks for a shutdown, including one caused by
                    // stopReader or by this thread being replaced.
                    reader.service.shutdown(true); //主动断线
                } catch (IOException e) {
                    e.printStackTrace();
                    System.out.println("TCP异常:");
                    MyLog.e("PacketReader", "读线程TCP异常:" + e.getMessage());
                    // Skipped once stopped is set, so closing the stream after stopReader does not
                    // shut down a second time.
                    if (!reader.stopped) {
                        reader.handleError(e);
                    }
                }
            }
        };

        readerThread.setName("XTService Packet Reader");
        readerThread.setDaemon(true);
    }

    public final void startReader() {
        if ((readerThread != null) && (!readerThread.isAlive())) {
            readerThread.start();
        }
    }

    public final void stopReader() {
        this.stopped = true;
    }

    // Reads in chunks of at most 1024 bytes until length bytes have arrived, so 2500 takes at
    // least three reads of 1024, 1024 and 452; at end of stream it returns the shorter data read
    // so far.
    private static byte[] readBytes(InputStream input, long length) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int pos = 0;
        while (pos < length) {
            int red = input.read(buf, 0, (int) Math.min(buf.length, length - pos));
            if (red < 0) {
                break;
            }

            pos += red;
            bytes.write(buf, 0, red);
        }

        return bytes.toByteArray();
    }

    final void handleError(Exception e) {
        // stopped is set first so the read loop ends and a later IOException is not handled again.
        this.stopped = true;
        this.service.shutdown(true);
        try {
            MyLog.e("PacketReader", e.getMessage());
        } catch (Exception ex) {
            MyLog.e("PacketReader", ex.getMessage());
        }
    }


}
