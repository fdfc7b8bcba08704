// Stand-in for the cloud-intercom (door-phone) server, not the product's: a small in-process TCP
// server on the ling.server loopback address, port 27799, speaking what the app's own
// cn.jh.doorphonecm code writes and reads. Each connection first sends "RegionCode=<region><sip>
// \nChannel=<c>" raw. On the control channel ("C") messages are unframed "Key=Value" lines, one
// message per write, written back to back with no separator, so a message starts at "Command="
// (not "SubCommand="), "Status=" or "RegionCode=" (not "TargetRegionCode="). A heartbeat is answered "Status=ACK\nCause=HeartBeat" (the app then
// shows online); "Command=Extend" with "SubCommand=unlock" is recorded and answered
// "Status=ACK\nCause=Extend" (the app takes it as unlock success). The other channels (SIP, audio,
// video, framed 55 AA len AA 55) have no door station behind them here: their data is dropped.
package standin.doorphone;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DoorPhoneServer {

    /** The port every channel of the app connects to (DataProxyManager.mRemotePort). */
    public static final int PORT = 27799;

    private static final String HOST =
            java.net.URI.create(System.getProperty("ling.server", "http://127.0.0.1")).getHost();
    private static final List<Map<String, String>> UNLOCKS = new ArrayList<>();
    private static boolean started;

    private DoorPhoneServer() {
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void ensureStarted() {
        if (started) {
            return;
        }
        try {
            ServerSocket server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(HOST, PORT), 50);
            daemon(() -> {
                while (true) {
                    try {
                        Socket s = server.accept();
                        daemon(() -> serve(s));
                    } catch (IOException e) {
                        return;
                    }
                }
            });
        } catch (IOException e) {
            throw new UncheckedIOException("door-phone stand-in could not listen", e);
        }
        started = true;
    }

    /** The unlock commands received (fields of each message), oldest first. */
    public static synchronized List<Map<String, String>> unlocks() {
        return new ArrayList<>(UNLOCKS);
    }

    public static synchronized void reset() {
        UNLOCKS.clear();
    }

    private static void serve(Socket s) {
        String phone = null;
        String channel = null;
        try (Socket socket = s) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                if (channel != null && !channel.equals("C")) {
                    continue; // a session channel: nobody to bridge to
                }
                String text = new String(buf, 0, n, StandardCharsets.UTF_8);
                for (String msg : text.split("(?<!Sub)(?=Command=)|(?<!Target)(?=RegionCode=)|(?=Status=)")) {
                    Map<String, String> f = fields(msg);
                    if (f.containsKey("RegionCode")) {
                        phone = f.get("RegionCode");
                        channel = f.getOrDefault("Channel", "");
                    } else if ("HeartBeat".equals(f.get("Command"))) {
                        send(out, "Status=ACK\nCause=HeartBeat");
                    } else if ("Extend".equals(f.get("Command")) && "unlock".equals(f.get("SubCommand"))) {
                        f.put("From", phone);
                        synchronized (DoorPhoneServer.class) {
                            UNLOCKS.add(f);
                        }
                        System.out.println("[door-phone stand-in] unlock door " + f.get("TargetSipNum")
                                + " of " + f.get("TargetRegionCode") + " from " + phone + ": ACK");
                        send(out, "Status=ACK\nCause=Extend");
                    }
                }
            }
        } catch (IOException e) {
            // the phone closed the channel
        }
    }

    /** One write per answer: the app reads and parses each read as one message. */
    private static void send(OutputStream out, String msg) throws IOException {
        out.write(msg.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static Map<String, String> fields(String msg) {
        Map<String, String> f = new LinkedHashMap<>();
        for (String line : msg.split("\r?\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                f.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        return f;
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "door-phone stand-in");
        t.setDaemon(true);
        t.start();
    }
}
