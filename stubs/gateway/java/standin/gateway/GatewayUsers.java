// Stand-in for the smart-home gateway device, not the product's: its user commands (log in and
// out, users, passwords) and per-user properties (app.props.get / app.props.set).
package standin.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static standin.gateway.GatewayServer.array;
import static standin.gateway.GatewayServer.fail;
import static standin.gateway.GatewayServer.find;
import static standin.gateway.GatewayServer.push;
import static standin.gateway.GatewayServer.register;
import static standin.gateway.GatewayServer.str;

final class GatewayUsers {

    private GatewayUsers() {
    }

    static void install() {
        register("user.login", GatewayUsers::login);
        register("user.logout", GatewayUsers::logout);
        register("user.getalluser", GatewayUsers::all);
        register("user.add", GatewayUsers::add);
        register("user.del", GatewayUsers::del);
        register("user.chpwd", GatewayUsers::chpwd);
        register("app.props.get", GatewayUsers::getProps);
        register("app.props.set", GatewayUsers::setProps);
    }

    /** {uid, pwd} -> ssid (filled in by the server), role; -1 for an unknown user or a wrong password. */
    static JsonObject login(JsonObject req, GatewayServer.Conn from) {
        JsonObject user = find("users", "uid", str(req, "uid"));
        if (user == null || !str(user, "pwd").equals(str(req, "pwd"))) {
            return fail(-1, "用户名或密码错误");
        }
        from.uid = str(user, "uid");
        from.role = user.get("role").getAsInt();
        JsonObject out = new JsonObject();
        out.addProperty("ssid", 0);
        out.addProperty("role", from.role);
        return out;
    }

    static JsonObject logout(JsonObject req, GatewayServer.Conn from) {
        from.ssid = 0;
        from.uid = null;
        return new JsonObject();
    }

    /** Administrators only: value = [{uid, pwd, role, name}]. */
    static JsonObject all(JsonObject req, GatewayServer.Conn from) {
        if (from.role != 1) {
            return fail(-4, "没有权限");
        }
        JsonObject out = new JsonObject();
        out.add("value", array("users").deepCopy());
        return out;
    }

    /** Administrators only: {uid, pwd, name} -> a user of role 0; -2 if the uid exists. */
    static JsonObject add(JsonObject req, GatewayServer.Conn from) {
        if (from.role != 1) {
            return fail(-4, "没有权限");
        }
        String uid = str(req, "uid");
        if (uid.isEmpty() || str(req, "pwd").isEmpty()) {
            return fail(-1, "用户名和密码不能为空");
        }
        if (find("users", "uid", uid) != null) {
            return fail(-2, "用户已存在");
        }
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid);
        user.addProperty("pwd", str(req, "pwd"));
        user.addProperty("role", 0);
        user.addProperty("name", str(req, "name").isEmpty() ? uid : str(req, "name"));
        array("users").add(user);
        return new JsonObject();
    }

    /** Administrators only: {uid}; the user's sessions and the others hear user.del. */
    static JsonObject del(JsonObject req, GatewayServer.Conn from) {
        if (from.role != 1) {
            return fail(-4, "没有权限");
        }
        JsonObject user = find("users", "uid", str(req, "uid"));
        if (user == null) {
            return fail(-1, "用户不存在");
        }
        if (user.get("role").getAsInt() == 1) {
            return fail(-4, "不能删除管理员");
        }
        array("users").remove(user);
        GatewayServer.state().getAsJsonObject("props").remove(str(user, "uid"));
        JsonObject note = new JsonObject();
        note.addProperty("type", "user.del");
        note.addProperty("uid", str(user, "uid"));
        push(from, note);
        return new JsonObject();
    }

    /** {uid, oldpwd, newpwd}: one's own password, or any user's for an administrator. */
    static JsonObject chpwd(JsonObject req, GatewayServer.Conn from) {
        String uid = str(req, "uid");
        if (!uid.equals(from.uid) && from.role != 1) {
            return fail(-4, "没有权限");
        }
        JsonObject user = find("users", "uid", uid);
        if (user == null) {
            return fail(-1, "用户不存在");
        }
        if (!str(user, "pwd").equals(str(req, "oldpwd"))) {
            return fail(-1, "原密码错误");
        }
        if (str(req, "newpwd").isEmpty()) {
            return fail(-1, "新密码不能为空");
        }
        user.addProperty("pwd", str(req, "newpwd"));
        JsonObject note = new JsonObject();
        note.addProperty("type", "user.chpwd");
        note.addProperty("uid", uid);
        push(from, note);
        return new JsonObject();
    }

    /** {uid ("0": the gateway's own), key: [names] (none: all)} -> value = [{prop_key, prop_value}]. */
    static JsonObject getProps(JsonObject req, GatewayServer.Conn from) {
        JsonObject props = props(str(req, "uid"));
        JsonArray value = new JsonArray();
        JsonElement keys = req.get("key");
        if (keys != null && keys.isJsonArray()) {
            for (JsonElement k : keys.getAsJsonArray()) {
                add(value, props, k.getAsString());
            }
        } else {
            for (String k : props.keySet()) {
                add(value, props, k);
            }
        }
        JsonObject out = new JsonObject();
        out.add("value", value);
        return out;
    }

    /** {uid, key, value}; the other sessions hear app.props.set. */
    static JsonObject setProps(JsonObject req, GatewayServer.Conn from) {
        String uid = str(req, "uid");
        if (!uid.equals(from.uid) && from.role != 1) {
            return fail(-4, "没有权限");
        }
        String key = str(req, "key");
        if (key.isEmpty()) {
            return fail(-1, "缺少属性名");
        }
        props(uid).addProperty(key, str(req, "value"));
        JsonObject note = new JsonObject();
        note.addProperty("type", "app.props.set");
        note.addProperty("uid", uid);
        note.addProperty("key", key);
        note.addProperty("value", str(req, "value"));
        push(from, note);
        return new JsonObject();
    }

    private static JsonObject props(String uid) {
        JsonObject all = GatewayServer.state().getAsJsonObject("props");
        if (!all.has(uid)) {
            all.add(uid, new JsonObject());
        }
        return all.getAsJsonObject(uid);
    }

    private static void add(JsonArray value, JsonObject props, String key) {
        if (props.has(key)) {
            JsonObject p = new JsonObject();
            p.addProperty("prop_key", key);
            p.addProperty("prop_value", str(props, key));
            value.add(p);
        }
    }
}
