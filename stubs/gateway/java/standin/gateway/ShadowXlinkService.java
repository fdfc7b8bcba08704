// Stand-in for the native relay library (libxlink) behind io.xlink.net.XlinkService, not the
// product's: the library can't be had, so its two native calls are played in Java under
// Robolectric (the class is instrumented, which also makes its System.loadLibrary calls no-ops).
// Start(deviceId, channelId, localPort, msgPort) reaches the gateway by its channel id "through
// the cloud": when the channel is the gateway stand-in's id it opens a loopback TCP port that
// relays to the gateway, and reports to the app's UDP port localPort as the library does
// ("~MSG_PORT|port", then "~XLINK_SUB|2"); it answers "~PING|" with "~PONG|" on UDP 1231.
// Stop() closes the relay.
package standin.gateway;

import io.xlink.net.XlinkService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = XlinkService.class, isInAndroidSdk = false)
public class ShadowXlinkService {

    private static final int GUI_PORT = 1231;
    private static ServerSocket relay;
    private static DatagramSocket gui;
    private static final List<Socket> LINKS = new ArrayList<>();

    @Implementation
    public synchronized int Start(String deviceId, String channelId, int localPort, int msgPort) {
        Stop();
        if (channelId == null || !channelId.equals(System.getProperty("standin.gateway.id"))) {
            report(localPort, "~LOG|6|no gateway on channel " + channelId);
            return -1;
        }
        try {
            gui = new DatagramSocket(null);
            gui.setReuseAddress(true);
            gui.bind(new InetSocketAddress(GUI_PORT));
            DatagramSocket ping = gui;
            daemon(() -> pong(ping));
            relay = new ServerSocket();
            relay.setReuseAddress(true);
            relay.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            ServerSocket server = relay;
            daemon(() -> accept(server));
        } catch (IOException e) {
            report(localPort, "~LOG|6|relay could not start: " + e.getMessage());
            return -1;
        }
        report(localPort, "~MSG_PORT|" + relay.getLocalPort());
        report(localPort, "~XLINK_SUB|2");
        return 0;
    }

    @Implementation
    public synchronized void Stop() {
        close(relay);
        relay = null;
        if (gui != null) {
            gui.close();
            gui = null;
        }
        synchronized (LINKS) {
            for (Socket s : LINKS) {
                close(s);
            }
            LINKS.clear();
        }
    }

    private static void report(int port, String message) {
        try (DatagramSocket s = new DatagramSocket()) {
            byte[] b = message.getBytes(StandardCharsets.UTF_8);
            s.send(new DatagramPacket(b, b.length, InetAddress.getLoopbackAddress(), port));
        } catch (IOException e) {
            // nobody listens
        }
    }

    private static void pong(DatagramSocket s) {
        byte[] buf = new byte[100];
        while (true) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                s.receive(p);
                if (new String(buf, 0, p.getLength(), StandardCharsets.UTF_8).equals("~PING|")) {
                    byte[] b = "~PONG|".getBytes(StandardCharsets.UTF_8);
                    s.send(new DatagramPacket(b, b.length, p.getSocketAddress()));
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void accept(ServerSocket server) {
        while (true) {
            try {
                Socket app = server.accept();
                Socket gateway = new Socket(GatewayServer.HOST, GatewayServer.PORT);
                synchronized (LINKS) {
                    LINKS.add(app);
                    LINKS.add(gateway);
                }
                daemon(() -> pipe(app, gateway));
                daemon(() -> pipe(gateway, app));
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            in.transferTo(out);
        } catch (IOException e) {
            // one side closed
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "xlink-relay");
        thread.setDaemon(true);
        thread.start();
    }
}
