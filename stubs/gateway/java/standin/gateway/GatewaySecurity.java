// Stand-in for the smart-home gateway device, not the product's: its security part. A sensor
// (ptype 65) that is triggered while the security mode is armed (property alert.status "1" of uid
// "0") and its own switch is on (status "1") records an alert and pushes it (alert.get) to every
// connection, logged in or not, as the gateway does so that a phone's background service hears
// it. A sensor the seed marks with "trip" (ms) is triggered that long after the mode is armed, as
// a person walking past would. The alerts are listed (alert.get), counted while unread
// (alert.count), marked read (alert.update) and deleted (alert.del) per device.
package standin.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Iterator;

import static standin.gateway.GatewayServer.array;
import static standin.gateway.GatewayServer.find;
import static standin.gateway.GatewayServer.register;
import static standin.gateway.GatewayServer.str;

public final class GatewaySecurity {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private GatewaySecurity() {
    }

    static void install() {
        register("app.props.set", GatewaySecurity::setProps);
        register("alert.get", GatewaySecurity::alerts);
        register("alert.count", GatewaySecurity::count);
        register("alert.update", GatewaySecurity::read);
        register("alert.del", GatewaySecurity::delete);
    }

    /**
     * A sensor is triggered (the app's side cannot do this; tests and the seed's "trip" do).
     * Returns whether an alert was recorded.
     */
    public static boolean trigger(String deviceId) {
        JsonObject alert;
        synchronized (GatewayServer.class) {
            JsonObject sensor = find("devices", "id", deviceId);
            if (sensor == null || !str(sensor, "ptype").equals("65") || !str(sensor, "status").equals("1") || !armed()) {
                return false;
            }
            alert = new JsonObject();
            alert.addProperty("id", GatewayServer.nextId());
            alert.addProperty("deviceid", deviceId);
            alert.addProperty("alerttime", LocalDateTime.now().format(TIME));
            alert.addProperty("status", "0");
            alert.addProperty("f1", str(sensor, "f2"));
            array("alerts").add(alert);
            alert = alert.deepCopy();
            alert.addProperty("name", str(sensor, "name"));
            alert.addProperty("f2", str(sensor, "f2"));
        }
        JsonArray value = new JsonArray();
        value.add(alert);
        JsonObject note = new JsonObject();
        note.addProperty("type", "alert.get");
        note.addProperty("deviceid", deviceId);
        note.addProperty("value", value.toString());
        GatewayServer.pushAll(note);
        return true;
    }

    /** The user properties; arming the security mode sets off the seed's walking-past sensors. */
    static JsonObject setProps(JsonObject req, GatewayServer.Conn from) {
        JsonObject out = GatewayUsers.setProps(req, from);
        if (!out.has("ret") && str(req, "uid").equals("0") && str(req, "key").equals("alert.status") && armed()) {
            for (JsonElement d : array("devices")) {
                String trip = str(d.getAsJsonObject(), "trip");
                if (!trip.isEmpty()) {
                    String id = str(d.getAsJsonObject(), "id");
                    GatewayServer.later(Long.parseLong(trip), () -> trigger(id));
                }
            }
        }
        return out;
    }

    /** {deviceid} -> value = the device's alerts, oldest first. */
    static JsonObject alerts(JsonObject req, GatewayServer.Conn from) {
        JsonArray value = new JsonArray();
        for (JsonElement a : array("alerts")) {
            if (str(a.getAsJsonObject(), "deviceid").equals(str(req, "deviceid"))) {
                value.add(a.deepCopy());
            }
        }
        JsonObject out = new JsonObject();
        out.add("value", value);
        return out;
    }

    /** total = the unread alerts; value = [{deviceid, count}] of them. */
    static JsonObject count(JsonObject req, GatewayServer.Conn from) {
        JsonArray counts = new JsonArray();
        int total = 0;
        for (JsonElement e : array("alerts")) {
            if (!str(e.getAsJsonObject(), "status").equals("0")) {
                continue;
            }
            total++;
            String did = str(e.getAsJsonObject(), "deviceid");
            JsonObject c = null;
            for (JsonElement x : counts) {
                if (str(x.getAsJsonObject(), "deviceid").equals(did)) {
                    c = x.getAsJsonObject();
                }
            }
            if (c == null) {
                c = new JsonObject();
                c.addProperty("deviceid", did);
                c.addProperty("count", 0);
                counts.add(c);
            }
            c.addProperty("count", c.get("count").getAsInt() + 1);
        }
        JsonObject out = new JsonObject();
        out.addProperty("total", total);
        out.add("value", counts);
        return out;
    }

    /** {deviceid}: its alerts are read. */
    static JsonObject read(JsonObject req, GatewayServer.Conn from) {
        for (JsonElement a : array("alerts")) {
            if (str(a.getAsJsonObject(), "deviceid").equals(str(req, "deviceid"))) {
                a.getAsJsonObject().addProperty("status", "1");
            }
        }
        return new JsonObject();
    }

    /** {deviceid}: its alerts go. */
    static JsonObject delete(JsonObject req, GatewayServer.Conn from) {
        for (Iterator<JsonElement> it = array("alerts").iterator(); it.hasNext(); ) {
            if (str(it.next().getAsJsonObject(), "deviceid").equals(str(req, "deviceid"))) {
                it.remove();
            }
        }
        return new JsonObject();
    }

    private static boolean armed() {
        JsonObject global = GatewayServer.state().getAsJsonObject("props").getAsJsonObject("0");
        return global != null && str(global, "alert.status").equals("1");
    }
}
