// Backend stand-in, not the product's server: a small in-process HTTP server on loopback that
// answers the app's server paths (Java side on 8080, PHP side on 80) from the request fields and
// the in-memory State. Area classes (AccountRoutes, ...) register the routes.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class BackendServer {

    /** Java-side port (/mobileInterface/..., /psms/..., /bcportal/...). */
    public static final int JAVA_PORT = 8080;
    /** PHP-side port (/appInterface.php, /advResponse.php, /interface/pay/..., ...). */
    public static final int PHP_PORT = 80;

    /** One endpoint: reads the request fields and the state, returns the answer. */
    public interface Handler {
        /** A JSON object; a JSON array only where the app's caller parses one. */
        JsonElement handle(JsonObject req, State st);
    }

    private static final InetAddress LOCALHOST = InetAddress.getLoopbackAddress();
    /** The loopback address the app's servers point at (system property ling.server). */
    private static final String HOST =
            java.net.URI.create(System.getProperty("ling.server", "http://127.0.0.1")).getHost();
    private static final Map<String, Handler> ROUTES = new HashMap<>();
    private static final Map<String, JsonObject> REQUESTS = new HashMap<>();
    private static State state;
    private static boolean started;

    static {
        // Area classes, one line each.
        AccountRoutes.install();
        CommunityRoutes.install();
        BillRoutes.install();
        CircleRoutes.install();
        HomeRoutes.install();
        OrderRoutes.install();
        ShopRoutes.install();
        PointsRoutes.install();
        UploadRoutes.install();
        RepairRoutes.install();
        HousekeepingRoutes.install();
        HouseRentRoutes.install();
        AuthorizeRoutes.install();
        MineRoutes.install();
        GroupBuyRoutes.install(); // after ShopRoutes: wraps its product detail and order confirmation
        FastDeliveryRoutes.install(); // after GroupBuyRoutes: fast goods here, the rest handed on
        MessageRoutes.install();
        WeatherRoutes.install();
    }

    private BackendServer() {
    }

    /**
     * Adds a route. The key is the path ("/mobileInterface/user/login") or, for a PHP
     * multiplexer, path + "?m=X&s=Y" ("/appInterface.php?m=order&s=comment"). A key starting
     * with "GET " answers only GET requests and goes before the plain key.
     */
    public static synchronized void register(String key, Handler handler) {
        ROUTES.put(key, handler);
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void ensureStarted() {
        if (started) {
            return;
        }
        if (state == null) {
            state = State.load();
        }
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(LOCALHOST, 0), 0);
            http.createContext("/", BackendServer::serve);
            http.createContext(AuthorizeRoutes.QR, AuthorizeRoutes::qrPicture);
            int inner = http.getAddress().getPort();
            // Threads inherit daemon status, so the server's thread started here does not keep
            // the JVM alive.
            Thread starter = new Thread(http::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            for (int port : new int[] {JAVA_PORT, PHP_PORT}) {
                ServerSocket front = new ServerSocket();
                front.setReuseAddress(true);
                front.bind(new InetSocketAddress(HOST, port), 50);
                daemon(() -> accept(front, inner));
            }
        } catch (IOException e) {
            throw new UncheckedIOException("backend stand-in could not listen", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
        standin.doorphone.DoorPhoneServer.ensureStarted(); // the cloud-intercom server, same host
        started = true;
    }

    /** The fields of the last request received on this route key, or null. */
    public static synchronized JsonObject lastRequest(String routeKey) {
        JsonObject req = REQUESTS.get(routeKey);
        return req == null ? null : req.deepCopy();
    }

    /** Reloads the seed state and forgets the received requests. */
    public static synchronized void reset() {
        state = State.load();
        REQUESTS.clear();
    }

    /** The current state (loaded from the seed on first use). */
    public static synchronized State state() {
        if (state == null) {
            state = State.load();
        }
        return state;
    }

    /** The address of path on the Java-side port, as the app reaches it. */
    public static String javaUrl(String path) {
        return System.getProperty("ling.server", "http://127.0.0.1") + ":" + JAVA_PORT + path;
    }

    /** A {"result": result, "message": message} answer. */
    public static JsonObject reply(String result, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("result", result);
        out.addProperty("message", message);
        return out;
    }

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
        JsonObject query = new JsonObject();
        addForm(query, ex.getRequestURI().getRawQuery());
        JsonObject req = query.deepCopy();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            try {
                JsonObject fields = JsonParser.parseString(body).getAsJsonObject();
                for (String name : fields.keySet()) {
                    req.add(name, fields.get(name));
                }
            } catch (RuntimeException e) {
                System.err.println("[standin] body is not a JSON object: " + body);
            }
        } else if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/")) {
            // an upload: only the file's name is kept as a field
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(body);
            if (file.find()) {
                req.addProperty("filename", file.group(1));
            }
        } else {
            addForm(req, body);
        }
        String key = path;
        if (query.has("m")) {
            key += "?m=" + State.str(query, "m") + (query.has("s") ? "&s=" + State.str(query, "s") : "");
        }

        JsonElement answer;
        synchronized (BackendServer.class) {
            REQUESTS.put(key, req.deepCopy());
            Handler handler = ROUTES.get(ex.getRequestMethod() + " " + key);
            if (handler == null) {
                handler = ROUTES.get(key);
            }
            if (handler == null) {
                System.err.println("[standin] unknown path: " + ex.getRequestMethod() + " " + ex.getRequestURI()
                        + " (route key " + key + ")");
                answer = reply("1", "未知接口");
            } else {
                try {
                    answer = handler.handle(req, state());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    answer = reply("1", "服务器内部错误");
                }
            }
        }

        // a text answer (a JSON string) goes out as plain text
        byte[] bytes = (answer.isJsonPrimitive() ? answer.getAsString() : answer.toString()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // One request per connection, so the front (see relay) only has one request line to mend.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Adds a=b&c=d fields (URL-encoded) to fields. */
    static void addForm(JsonObject fields, String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!name.isEmpty()) {
                fields.addProperty(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    private static void accept(ServerSocket front, int inner) {
        while (true) {
            try {
                Socket client = front.accept();
                daemon(() -> relay(client, inner));
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * Passes one connection from a public port to the HTTP server. The app asks for paths like
     * "//appInterface.php", which the JDK's server refuses (400), so a leading "//" of the request
     * line's path becomes "/" on the way.
     */
    private static void relay(Socket client, int inner) {
        try (client) {
            InputStream in = client.getInputStream();
            String[] line = readLine(in).split(" ", 3);
            if (line[0].isEmpty()) {
                return; // no request: nothing to relay
            }
            relay(client, in, line, inner);
        } catch (IOException e) {
            // the client went away
        }
    }

    private static void relay(Socket client, InputStream in, String[] line, int inner) throws IOException {
        try (Socket server = new Socket(LOCALHOST, inner)) {
            if (line.length == 3) {
                line[1] = line[1].replaceFirst("^/{2,}", "/");
            }
            OutputStream toServer = server.getOutputStream();
            toServer.write((String.join(" ", line) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            daemon(() -> {
                try {
                    in.transferTo(toServer);
                } catch (IOException e) {
                    // the connection is closed once the answer is through
                }
            });
            server.getInputStream().transferTo(client.getOutputStream());
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "standin");
        thread.setDaemon(true);
        thread.start();
    }
}
