// Stand-in for the smart-home gateway device, not the product's: what it does to the devices
// (switching, dimming, curtains, the air-conditioner and infrared transcoders, RF learning) and
// its rooms, scenes, scene devices and timers. A device that changes state reports it to every
// logged-in session (dev.universal.ctrl without a pid), as the gateway's devices do; a scene run
// applies each of its devices' point states after that device's delay.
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

final class GatewayHome {

    private static final String[] SCENE_DEVICE_FIELDS = {"total", "delay", "trigger", "runtime", "pointstatus", "f1"};
    private static final String[] TIMER_FIELDS = {"uid", "timertype", "timersubtype", "trigger", "total", "runtime", "timecycle", "f1"};

    private GatewayHome() {
    }

    static void install() {
        register("dev.universal.ctrl", GatewayHome::control);
        register("dev.air.ctrl", GatewayHome::infrared);
        register("dev.inf.ctrl", GatewayHome::infrared);
        register("dev.inf.sty", GatewayHome::learnInfrared);
        register("dev.rf.sty", GatewayHome::learnRf);
        register("group.add", GatewayHome::addRoom);
        register("group.update", (req, from) -> update("groups", "group.update", req, from));
        register("group.del", GatewayHome::delRoom);
        register("scene.get", (req, from) -> owned("scenes", req));
        register("scene.add", GatewayHome::addScene);
        register("scene.update", (req, from) -> update("scenes", "scene.update", req, from));
        register("scene.del", GatewayHome::delScene);
        register("scene.exec", GatewayHome::runScene);
        register("scenedevice.get", GatewayHome::sceneDevices);
        register("scenedevice.add", GatewayHome::addSceneDevice);
        register("scenedevice.update", GatewayHome::updateSceneDevice);
        register("scenedevice.del", GatewayHome::delSceneDevice);
        register("timer.get", (req, from) -> owned("timers", req));
        register("timer.add", GatewayHome::addTimer);
        register("timer.update", (req, from) -> update("timers", "timer.update", req, from));
        register("timer.del", GatewayHome::delTimer);
    }

    /** {id, point, value}: the point takes the value; reply and report carry id, point, value. */
    static JsonObject control(JsonObject req, GatewayServer.Conn from) {
        JsonObject dev = find("devices", "id", str(req, "id"));
        if (dev == null) {
            return fail(-1, "设备不存在");
        }
        if (str(dev, "status").equals("0")) {
            return fail(-1, "设备不在线");
        }
        if (!setPoint(dev, str(req, "point"), str(req, "value"))) {
            return fail(-1, "设备没有该控制点");
        }
        report(dev, str(req, "point"), str(req, "value"));
        return state(dev, str(req, "point"), str(req, "value"));
    }

    /** Infrared and air-conditioner codes go out through a transcoder; nothing reports back. */
    static JsonObject infrared(JsonObject req, GatewayServer.Conn from) {
        JsonObject dev = find("devices", "id", str(req, "id"));
        if (dev == null) {
            return fail(-1, "转发器不存在");
        }
        if (str(dev, "status").equals("0")) {
            return fail(-1, "转发器不在线");
        }
        setPoint(dev, str(req, "point"), str(req, "value"));
        return new JsonObject();
    }

    /** The transcoder learns the code it is told to keep ("88:<key>:0:0") and answers it. */
    static JsonObject learnInfrared(JsonObject req, GatewayServer.Conn from) {
        JsonObject out = infrared(req, from);
        if (!out.has("ret")) {
            out.addProperty("value", str(req, "value"));
        }
        return out;
    }

    /** The relay hears a remote: value is the code it learned (a new one each time). */
    static JsonObject learnRf(JsonObject req, GatewayServer.Conn from) {
        JsonObject relay = find("devices", "id", str(req, "id"));
        if (relay == null) {
            return fail(-1, "转发器不存在");
        }
        JsonObject out = new JsonObject();
        out.addProperty("value", String.format("%06x", 0xa10000 + GatewayServer.nextId()));
        return out;
    }

    /** {name, icon} -> id; -2 when a room of that name exists. */
    static JsonObject addRoom(JsonObject req, GatewayServer.Conn from) {
        if (str(req, "name").isEmpty()) {
            return fail(-1, "房间名称不能为空");
        }
        if (find("groups", "name", str(req, "name")) != null) {
            return fail(-2, "房间已存在");
        }
        JsonObject room = new JsonObject();
        room.addProperty("id", GatewayServer.nextId());
        room.addProperty("name", str(req, "name"));
        room.addProperty("icon", str(req, "icon"));
        array("groups").add(room);
        JsonObject note = room.deepCopy();
        note.addProperty("type", "group.add");
        push(from, note);
        return idOf(room);
    }

    /** {id}: the room goes, its devices stay outside any room. */
    static JsonObject delRoom(JsonObject req, GatewayServer.Conn from) {
        JsonObject room = find("groups", "id", str(req, "id"));
        if (room == null) {
            return fail(-1, "房间不存在");
        }
        array("groups").remove(room);
        for (JsonElement d : array("devices")) {
            if (str(d.getAsJsonObject(), "groupid").equals(str(room, "id"))) {
                d.getAsJsonObject().addProperty("groupid", 0);
            }
        }
        push(from, note("group.del", room));
        return new JsonObject();
    }

    /** {name, icon, uid} -> id. */
    static JsonObject addScene(JsonObject req, GatewayServer.Conn from) {
        if (str(req, "name").isEmpty()) {
            return fail(-1, "情景名称不能为空");
        }
        JsonObject scene = new JsonObject();
        scene.addProperty("id", GatewayServer.nextId());
        scene.addProperty("name", str(req, "name"));
        scene.addProperty("icon", str(req, "icon"));
        scene.addProperty("uid", str(req, "uid").isEmpty() ? from.uid : str(req, "uid"));
        array("scenes").add(scene);
        JsonObject note = scene.deepCopy();
        note.addProperty("type", "scene.add");
        push(from, note);
        return idOf(scene);
    }

    /** {uid, id}: the scene and its devices go. */
    static JsonObject delScene(JsonObject req, GatewayServer.Conn from) {
        JsonObject scene = find("scenes", "id", str(req, "id"));
        if (scene == null) {
            return fail(-1, "情景不存在");
        }
        array("scenes").remove(scene);
        for (java.util.Iterator<JsonElement> it = array("scenedevices").iterator(); it.hasNext(); ) {
            if (str(it.next().getAsJsonObject(), "sceneid").equals(str(scene, "id"))) {
                it.remove();
            }
        }
        push(from, note("scene.del", scene));
        return new JsonObject();
    }

    /** {uid, id}: each device of the scene takes its point states after its delay (ms). */
    static JsonObject runScene(JsonObject req, GatewayServer.Conn from) {
        if (find("scenes", "id", str(req, "id")) == null) {
            return fail(-1, "情景不存在");
        }
        for (JsonObject sd : devicesOf(str(req, "id"))) {
            String delay = str(sd, "delay");
            GatewayServer.later(delay.isEmpty() ? 0 : Long.parseLong(delay), () -> apply(sd));
        }
        return new JsonObject();
    }

    /** {sceneid} -> value = [{sceneid, deviceid, delay, total, trigger, runtime, pointstatus, f1}]. */
    static JsonObject sceneDevices(JsonObject req, GatewayServer.Conn from) {
        JsonArray value = new JsonArray();
        devicesOf(str(req, "sceneid")).forEach(sd -> value.add(sd.deepCopy()));
        JsonObject out = new JsonObject();
        out.add("value", value);
        return out;
    }

    /** {sceneid, deviceid, total, delay, trigger, runtime, pointstatus}; -2 if the device is in it. */
    static JsonObject addSceneDevice(JsonObject req, GatewayServer.Conn from) {
        if (find("scenes", "id", str(req, "sceneid")) == null) {
            return fail(-1, "情景不存在");
        }
        if (find("devices", "id", str(req, "deviceid")) == null) {
            return fail(-1, "设备不存在");
        }
        if (sceneDevice(req) != null) {
            return fail(-2, "设备已在情景中");
        }
        JsonObject sd = new JsonObject();
        sd.add("sceneid", req.get("sceneid"));
        sd.addProperty("deviceid", str(req, "deviceid"));
        for (String f : SCENE_DEVICE_FIELDS) {
            sd.add(f, req.has(f) ? req.get(f) : new com.google.gson.JsonPrimitive(""));
        }
        if (str(sd, "delay").isEmpty()) {
            sd.addProperty("delay", 500);
        }
        if (str(sd, "total").isEmpty()) {
            sd.addProperty("total", 1);
        }
        array("scenedevices").add(sd);
        JsonObject note = sd.deepCopy();
        note.addProperty("type", "scenedevice.add");
        push(from, note);
        return new JsonObject();
    }

    /** {sceneid, deviceid, value: {changed fields}}. */
    static JsonObject updateSceneDevice(JsonObject req, GatewayServer.Conn from) {
        JsonObject sd = sceneDevice(req);
        if (sd == null) {
            return fail(-1, "情景中没有该设备");
        }
        JsonElement value = req.get("value");
        if (value == null || !value.isJsonObject()) {
            return fail(-1, "缺少修改内容");
        }
        value.getAsJsonObject().entrySet().forEach(e -> sd.add(e.getKey(), e.getValue()));
        JsonObject note = new JsonObject();
        note.addProperty("type", "scenedevice.update");
        note.add("sceneid", sd.get("sceneid"));
        note.addProperty("deviceid", str(sd, "deviceid"));
        note.addProperty("value", value.toString());
        push(from, note);
        return new JsonObject();
    }

    /** {sceneid, deviceid}. */
    static JsonObject delSceneDevice(JsonObject req, GatewayServer.Conn from) {
        JsonObject sd = sceneDevice(req);
        if (sd == null) {
            return fail(-1, "情景中没有该设备");
        }
        array("scenedevices").remove(sd);
        JsonObject note = new JsonObject();
        note.addProperty("type", "scenedevice.del");
        note.add("sceneid", sd.get("sceneid"));
        note.addProperty("deviceid", str(sd, "deviceid"));
        push(from, note);
        return new JsonObject();
    }

    /** {timertype, timersubtype, trigger (a scene id), total, runtime, timecycle, uid, f1} -> id. */
    static JsonObject addTimer(JsonObject req, GatewayServer.Conn from) {
        if (find("scenes", "id", str(req, "trigger")) == null) {
            return fail(-1, "定时的情景不存在");
        }
        if (str(req, "runtime").isEmpty()) {
            return fail(-1, "缺少定时时间");
        }
        JsonObject timer = new JsonObject();
        timer.addProperty("id", GatewayServer.nextId());
        for (String f : TIMER_FIELDS) {
            timer.add(f, req.has(f) && !req.get(f).isJsonNull() ? req.get(f) : new com.google.gson.JsonPrimitive(""));
        }
        array("timers").add(timer);
        JsonObject note = timer.deepCopy();
        note.addProperty("type", "timer.add");
        push(from, note);
        return idOf(timer);
    }

    /** {id}. */
    static JsonObject delTimer(JsonObject req, GatewayServer.Conn from) {
        JsonObject timer = find("timers", "id", str(req, "id"));
        if (timer == null) {
            return fail(-1, "定时不存在");
        }
        array("timers").remove(timer);
        push(from, note("timer.del", timer));
        return new JsonObject();
    }

    /** The list's entries belonging to the request's uid (all of them without one). */
    static JsonObject owned(String list, JsonObject req) {
        JsonArray value = new JsonArray();
        for (JsonElement e : array(list)) {
            if (str(req, "uid").isEmpty() || str(e.getAsJsonObject(), "uid").equals(str(req, "uid"))) {
                value.add(e.deepCopy());
            }
        }
        JsonObject out = new JsonObject();
        out.add("value", value);
        return out;
    }

    /** {id, value: {changed fields}} on a room, scene or timer; the other sessions hear it. */
    static JsonObject update(String list, String type, JsonObject req, GatewayServer.Conn from) {
        JsonObject item = find(list, "id", str(req, "id"));
        if (item == null) {
            return fail(-1, "不存在");
        }
        JsonElement value = req.get("value");
        if (value == null || !value.isJsonObject()) {
            return fail(-1, "缺少修改内容");
        }
        value.getAsJsonObject().entrySet().forEach(e -> item.add(e.getKey(), e.getValue()));
        JsonObject note = note(type, item);
        note.addProperty("value", value.toString());
        push(from, note);
        return new JsonObject();
    }

    /** Applies a scene device's "point=value,point=value" (infrared devices only get their codes sent). */
    private static void apply(JsonObject sd) {
        synchronized (GatewayServer.class) {
            JsonObject dev = find("devices", "id", str(sd, "deviceid"));
            if (dev == null || str(dev, "ptype").equals("64") || str(dev, "status").equals("0")) {
                return;
            }
            for (String pair : str(sd, "pointstatus").split(",")) {
                String[] pv = pair.split("=", 2);
                if (pv.length == 2 && setPoint(dev, pv[0], pv[1])) {
                    report(dev, pv[0], pv[1]);
                }
            }
        }
    }

    private static boolean setPoint(JsonObject dev, String point, String value) {
        for (JsonElement e : dev.getAsJsonArray("endpoint")) {
            if (str(e.getAsJsonObject(), "point").equals(point)) {
                e.getAsJsonObject().addProperty("status", value);
                return true;
            }
        }
        return false;
    }

    /** The device reports its new state to every session, just after the reply to the command. */
    private static void report(JsonObject dev, String point, String value) {
        JsonObject note = state(dev, point, value);
        note.addProperty("type", "dev.universal.ctrl");
        GatewayServer.later(100, () -> push(null, note));
    }

    private static JsonObject state(JsonObject dev, String point, String value) {
        JsonObject out = new JsonObject();
        out.addProperty("id", Integer.parseInt(str(dev, "id")));
        out.addProperty("point", point);
        out.addProperty("value", value);
        return out;
    }

    private static List<JsonObject> devicesOf(String sceneid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array("scenedevices")) {
            if (str(e.getAsJsonObject(), "sceneid").equals(sceneid)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonObject sceneDevice(JsonObject req) {
        for (JsonObject sd : devicesOf(str(req, "sceneid"))) {
            if (str(sd, "deviceid").equals(str(req, "deviceid"))) {
                return sd;
            }
        }
        return null;
    }

    private static JsonObject note(String type, JsonObject item) {
        JsonObject note = new JsonObject();
        note.addProperty("type", type);
        note.addProperty("id", item.get("id").getAsInt());
        return note;
    }

    private static JsonObject idOf(JsonObject item) {
        JsonObject out = new JsonObject();
        out.addProperty("id", item.get("id").getAsInt());
        return out;
    }
}
