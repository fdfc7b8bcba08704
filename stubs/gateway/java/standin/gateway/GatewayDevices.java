// Stand-in for the smart-home gateway device, not the product's: its device list (get, add, edit,
// delete), pairing (dev.add: a device waiting in "pairing" joins a moment later) and clearing
// (dev.clear: offline devices are dropped), and the lists the app loads after login (rooms,
// scenes, timers, alert counts).
package standin.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static standin.gateway.GatewayServer.array;
import static standin.gateway.GatewayServer.fail;
import static standin.gateway.GatewayServer.find;
import static standin.gateway.GatewayServer.push;
import static standin.gateway.GatewayServer.register;
import static standin.gateway.GatewayServer.str;

final class GatewayDevices {

    private static final String[] FIELDS = {"name", "icon", "mac", "ptype", "ctype", "status", "f1", "f2", "f3"};

    private GatewayDevices() {
    }

    static void install() {
        register("device.get", (req, from) -> list("devices"));
        register("device.add", GatewayDevices::add);
        register("device.update", GatewayDevices::update);
        register("device.del", GatewayDevices::del);
        register("dev.add", GatewayDevices::pair);
        register("dev.clear", GatewayDevices::clear);
        register("group.get", (req, from) -> list("groups"));
        register("scene.get", (req, from) -> list("scenes"));
        register("timer.get", (req, from) -> list("timers"));
        register("alert.count", GatewayDevices::alertCount);
    }

    static JsonObject list(String name) {
        JsonObject out = new JsonObject();
        out.add("value", array(name).deepCopy());
        return out;
    }

    /** {name, ptype, ctype, mac, groupid, ...} -> id; -2 if a device with that mac is there. */
    static JsonObject add(JsonObject req, GatewayServer.Conn from) {
        if (str(req, "name").isEmpty() || str(req, "ptype").isEmpty()) {
            return fail(-1, "设备名称和类型不能为空");
        }
        if (!str(req, "mac").isEmpty() && find("devices", "mac", str(req, "mac")) != null) {
            return fail(-2, "设备已存在");
        }
        JsonObject dev = new JsonObject();
        int id = GatewayServer.nextId();
        dev.addProperty("id", String.valueOf(id));
        for (String f : FIELDS) {
            dev.addProperty(f, str(req, f));
        }
        if (str(dev, "status").isEmpty()) {
            dev.addProperty("status", "1");
        }
        dev.addProperty("groupid", str(req, "groupid").isEmpty() ? 0 : req.get("groupid").getAsInt());
        JsonArray endpoint = new JsonArray();
        JsonObject point = new JsonObject();
        point.addProperty("point", "1");
        point.addProperty("pointptype", str(dev, "ptype"));
        point.addProperty("pointctype", str(dev, "ctype"));
        point.addProperty("status", "0");
        endpoint.add(point);
        dev.add("endpoint", endpoint);
        array("devices").add(dev);
        push(from, joined("device.add", dev));
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        return out;
    }

    /** {id, value: {changed fields}}; the other sessions hear device.update. */
    static JsonObject update(JsonObject req, GatewayServer.Conn from) {
        JsonObject dev = find("devices", "id", str(req, "id"));
        if (dev == null) {
            return fail(-1, "设备不存在");
        }
        JsonElement value = req.get("value");
        if (value == null || !value.isJsonObject()) {
            return fail(-1, "缺少修改内容");
        }
        for (String key : value.getAsJsonObject().keySet()) {
            dev.add(key, value.getAsJsonObject().get(key));
        }
        JsonObject note = new JsonObject();
        note.addProperty("type", "device.update");
        note.addProperty("id", Integer.parseInt(str(dev, "id")));
        note.addProperty("value", value.toString());
        push(from, note);
        return new JsonObject();
    }

    /** {id}; the other sessions hear device.del. */
    static JsonObject del(JsonObject req, GatewayServer.Conn from) {
        JsonObject dev = find("devices", "id", str(req, "id"));
        if (dev == null) {
            return fail(-1, "设备不存在");
        }
        array("devices").remove(dev);
        push(from, deleted(dev));
        return new JsonObject();
    }

    /** Pairing mode: the first device waiting in "pairing" joins a second later (dev.add to all sessions). */
    static JsonObject pair(JsonObject req, GatewayServer.Conn from) {
        JsonArray waiting = array("pairing");
        if (waiting.size() > 0) {
            GatewayServer.later(1000, () -> {
                JsonObject dev;
                synchronized (GatewayServer.class) {
                    if (waiting.size() == 0) {
                        return;
                    }
                    dev = waiting.remove(0).getAsJsonObject();
                    dev.addProperty("id", String.valueOf(GatewayServer.nextId()));
                    array("devices").add(dev);
                }
                push(null, joined("dev.add", dev));
            });
        }
        return new JsonObject();
    }

    /** Drops the offline devices (status "0"); every session hears device.del for each. */
    static JsonObject clear(JsonObject req, GatewayServer.Conn from) {
        List<JsonObject> gone = new ArrayList<>();
        for (JsonElement e : array("devices")) {
            if (str(e.getAsJsonObject(), "status").equals("0")) {
                gone.add(e.getAsJsonObject());
            }
        }
        for (JsonObject dev : gone) {
            array("devices").remove(dev);
            push(null, deleted(dev));
        }
        return new JsonObject();
    }

    /** total = number of alerts; value = [{deviceid, count}]. */
    static JsonObject alertCount(JsonObject req, GatewayServer.Conn from) {
        JsonArray alerts = array("alerts");
        JsonArray counts = new JsonArray();
        for (JsonElement e : alerts) {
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
        out.addProperty("total", alerts.size());
        out.add("value", counts);
        return out;
    }

    private static JsonObject joined(String type, JsonObject dev) {
        JsonObject note = new JsonObject();
        note.addProperty("type", type);
        JsonArray value = new JsonArray();
        value.add(dev.deepCopy());
        note.addProperty("value", value.toString());
        return note;
    }

    private static JsonObject deleted(JsonObject dev) {
        JsonObject note = new JsonObject();
        note.addProperty("type", "device.del");
        note.addProperty("id", Integer.parseInt(str(dev, "id")));
        return note;
    }
}
