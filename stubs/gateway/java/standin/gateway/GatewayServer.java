// Stand-in for the smart-home gateway device, not the product's: a small in-process device on the
// ling.server loopback address that speaks what the app's io.xlink.net code writes and reads. It
// answers the UDP probe "xlink_probe" on port 6985 with "A-<id>-<version>", greets each TCP
// connection on port 6793 with the same name, then takes frames (16-byte little-endian header:
// magic, session id, 0, payload length; then UTF-8 JSON) and answers each {"type", "pid", ...}
// request with {"type", "pid", "ret", ...}; empty frames are keep-alives and are acknowledged.
// Users, devices, rooms and properties are kept in memory, seeded from stubs/gateway/gateway.json;
// changes are pushed (frames without a pid) to the other logged-in sessions.
package standin.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public final class GatewayServer {

    /** The gateway's TCP port (session and scan). */
    public static final int PORT = 6793;
    /** The UDP port of the scan probe. */
    public static final int PROBE_PORT = 6985;

    /** One command: the request fields and the session; returns the reply fields (ret 0 if absent). */
    public interface Command {
        JsonObject handle(JsonObject req, Conn from);
    }

    /** One app connection; ssid is 0 until a user logs in. */
    public static final class Conn {
        final Socket socket;
        final OutputStream out;
        public int ssid;
        public String uid;
        public int role;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }
    }

    static final String HOST =
            java.net.URI.create(System.getProperty("ling.server", "http://127.0.0.1")).getHost();
    private static final Map<String, Command> COMMANDS = new HashMap<>();
    private static final Map<String, JsonObject> REQUESTS = new HashMap<>();
    private static final List<Conn> CONNS = new ArrayList<>();
    private static final Timer TIMER = new Timer("gateway", true);
    private static JsonObject state;
    private static int nextSsid = 1000;
    private static boolean started;

    static {
        GatewayUsers.install();
        GatewayDevices.install();
        GatewayHome.install();
        GatewaySecurity.install();
    }

    private GatewayServer() {
    }

    /** Adds a command by its request type. */
    public static synchronized void register(String type, Command command) {
        COMMANDS.put(type, command);
    }

    /** Starts the device once per JVM; later calls do nothing. */
    public static synchronized void ensureStarted() {
        if (started) {
            return;
        }
        state();
        try {
            ServerSocket tcp = new ServerSocket();
            tcp.setReuseAddress(true);
            tcp.bind(new InetSocketAddress(HOST, PORT), 50);
            daemon(() -> accept(tcp));
            DatagramSocket probe = new DatagramSocket(null);
            probe.setReuseAddress(true);
            probe.bind(new InetSocketAddress(PROBE_PORT));
            DatagramSocket answer = new DatagramSocket(new InetSocketAddress(HOST, 0));
            daemon(() -> probe(probe, answer));
        } catch (IOException e) {
            throw new UncheckedIOException("gateway stand-in could not listen", e);
        }
        System.setProperty("standin.gateway.id", str(state, "id"));
        started = true;
    }

    /** Reloads the seed and forgets the received requests. */
    public static synchronized void reset() {
        state = load();
        REQUESTS.clear();
    }

    /** The current state (users, devices, groups, props, ...). */
    public static synchronized JsonObject state() {
        if (state == null) {
            state = load();
        }
        return state;
    }

    /** The fields of the last request of this type, or null. */
    public static synchronized JsonObject lastRequest(String type) {
        JsonObject req = REQUESTS.get(type);
        return req == null ? null : req.deepCopy();
    }

    /** A new numeric id for a device, room, scene, ... */
    public static synchronized int nextId() {
        int id = state.get("nextId").getAsInt();
        state.addProperty("nextId", id + 1);
        return id;
    }

    /** Sends a packet (no pid) to every logged-in session except one (null: all). */
    public static void push(Conn except, JsonObject packet) {
        List<Conn> to;
        synchronized (GatewayServer.class) {
            to = new ArrayList<>(CONNS);
        }
        for (Conn c : to) {
            if (c != except && c.ssid > 0) {
                send(c, c.ssid, packet.toString());
            }
        }
    }

    /** Runs a request ({type, ...}) as another phone of the home sends it; the app's sessions hear what it changes. */
    public static synchronized JsonObject fromAnotherPhone(JsonObject req) {
        return COMMANDS.get(str(req, "type")).handle(req, null);
    }

    /** Sends a packet (no pid) to every connection, logged in or not (an alarm reaches a phone's background service). */
    public static void pushAll(JsonObject packet) {
        List<Conn> to;
        synchronized (GatewayServer.class) {
            to = new ArrayList<>(CONNS);
        }
        for (Conn c : to) {
            send(c, c.ssid, packet.toString());
        }
    }

    /** Runs a task after a delay, off the connection thread (a device that reacts later). */
    public static void later(long millis, Runnable task) {
        TIMER.schedule(new TimerTask() {
            @Override
            public void run() {
                task.run();
            }
        }, millis);
    }

    /** The reply fields for a refusal. */
    public static JsonObject fail(int ret, String desc) {
        JsonObject out = new JsonObject();
        out.addProperty("ret", ret);
        out.addProperty("desc", desc);
        return out;
    }

    public static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject load() {
        try {
            String seed = Files.readString(Paths.get(System.getProperty("standin.gateway.seed", "stubs/gateway/gateway.json")),
                    StandardCharsets.UTF_8);
            return JsonParser.parseString(seed).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("gateway stand-in seed not readable", e);
        }
    }

    private static String name() {
        return "A-" + str(state(), "id") + "-" + str(state(), "version");
    }

    private static void probe(DatagramSocket probe, DatagramSocket answer) {
        byte[] buf = new byte[200];
        while (true) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                probe.receive(p);
                if (new String(buf, 0, p.getLength(), StandardCharsets.UTF_8).equals("xlink_probe")) {
                    byte[] reply = name().getBytes(StandardCharsets.UTF_8);
                    answer.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void accept(ServerSocket tcp) {
        while (true) {
            try {
                Socket s = tcp.accept();
                daemon(() -> serve(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void serve(Socket socket) {
        Conn conn = null;
        try (socket) {
            conn = new Conn(socket);
            synchronized (GatewayServer.class) {
                CONNS.add(conn);
            }
            // The greeting: a scan reads the name and closes; a session drops it (no matching session id).
            byte[] hello = name().getBytes(StandardCharsets.UTF_8);
            write(conn, frame(-1, hello));
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] head = new byte[16];
            while (true) {
                in.readFully(head);
                ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                h.getInt();
                int ssid = h.getInt();
                h.getInt();
                int len = h.getInt();
                if (len == 0) {
                    if (conn.ssid > 0 && ssid == conn.ssid) {
                        write(conn, frame(conn.ssid, new byte[0]));
                    }
                    continue;
                }
                byte[] body = new byte[len];
                in.readFully(body);
                answer(conn, new String(body, StandardCharsets.UTF_8));
            }
        } catch (IOException | RuntimeException e) {
            // the app closed the connection
        } finally {
            synchronized (GatewayServer.class) {
                CONNS.remove(conn);
            }
        }
    }

    private static void answer(Conn conn, String json) {
        JsonObject req;
        try {
            req = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            System.err.println("[gateway] not a JSON request: " + json);
            return;
        }
        String type = str(req, "type");
        JsonObject reply;
        int replySsid = conn.ssid;
        synchronized (GatewayServer.class) {
            REQUESTS.put(type, req.deepCopy());
            Command command = COMMANDS.get(type);
            if (conn.ssid == 0 && !type.equals("user.login")) {
                reply = fail(-5, "未登录");
            } else if (command == null) {
                System.err.println("[gateway] unknown command: " + type);
                reply = fail(-3, "不支持的命令");
            } else {
                try {
                    reply = command.handle(req, conn);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = fail(-1, "主机内部错误");
                }
            }
            if (type.equals("user.login") || type.equals("user.logout")) {
                // The app still uses the old session id (0 at login, 0 once its logout is written).
                replySsid = 0;
                if (type.equals("user.login") && reply.has("ssid")) {
                    reply.addProperty("ssid", ++nextSsid);
                    conn.ssid = nextSsid;
                }
            }
        }
        reply.addProperty("type", type);
        reply.addProperty("pid", str(req, "pid"));
        if (!reply.has("ret")) {
            reply.addProperty("ret", 0);
        }
        send(conn, replySsid, reply.toString());
    }

    private static void send(Conn conn, int ssid, String json) {
        try {
            write(conn, frame(ssid, json.getBytes(StandardCharsets.UTF_8)));
        } catch (IOException e) {
            // the app went away
        }
    }

    private static void write(Conn conn, byte[] bytes) throws IOException {
        synchronized (conn.out) {
            conn.out.write(bytes);
            conn.out.flush();
        }
    }

    private static byte[] frame(int ssid, byte[] payload) {
        ByteBuffer b = ByteBuffer.allocate(16 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(1).putInt(ssid).putInt(0).putInt(payload.length).put(payload);
        return b.array();
    }

    static JsonArray array(String name) {
        if (!state().has(name)) {
            state().add(name, new JsonArray());
        }
        return state().getAsJsonArray(name);
    }

    static JsonObject find(String list, String field, String value) {
        for (JsonElement e : array(list)) {
            if (str(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "gateway");
        thread.setDaemon(true);
        thread.start();
    }
}
