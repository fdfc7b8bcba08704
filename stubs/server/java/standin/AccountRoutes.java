// Backend stand-in, not the product's server: login and account endpoints
// answered from the request fields against State.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static standin.BackendServer.register;
import static standin.BackendServer.reply;
import static standin.State.str;

final class AccountRoutes {

    private static final String[] PROFILE = {
        "nickName", "sex", "age", "profession", "affective", "hobby", "sign", "note", "headPicPath", "pictureId"
    };
    private static final java.util.Set<String> SECRET =
            java.util.Set.of("password", "rooms", "deviceId", "payPassword", "idCard");
    private static final String[] REMINDS = {"sysMsgRemind", "psMsgRemind", "legalMsgRemind"};

    private AccountRoutes() {
    }

    static void install() {
        register("/mobileInterface/user/login", AccountRoutes::login);
        register("/mobileInterface/user/login/checkLogin", AccountRoutes::checkLogin);
        register("/mobileInterface/user/login/sendSms", AccountRoutes::sendSms);
        register("/mobileInterface/user/info/sendSms", AccountRoutes::sendSms);
        register("/mobileInterface/user/info/updatePwd", AccountRoutes::updatePwd);
        register("/mobileInterface/user/info/checkUserInfo", AccountRoutes::checkUserInfo);
        register("/mobileInterface/user/info/update", AccountRoutes::updateInfo);
        register("/mobileInterface/user/regist/saveRoom", AccountRoutes::saveRoom);
        register("/mobileInterface/user/regist/setCommunity", AccountRoutes::setCommunity);
        register("/mobileInterface/user/msgRemind/push", AccountRoutes::getReminds);
        register("/mobileInterface/user/msgRemind/set", AccountRoutes::setReminds);
        register("/mobileInterface/user/loginPart", AccountRoutes::loginPart);
        register("/mobileInterface/shop/identity/checkInfo", AccountRoutes::checkIdentity);
        register("/phoneverify.php", AccountRoutes::payCode);
        register("/interface/pay/?m=payment&s=settings", AccountRoutes::setPayPassword);
        register("/bcportal/phone/getVersion.html", AccountRoutes::version);
        register("GET /bcportal/phone/getVersion.html", AccountRoutes::versionList);
    }

    /** loginType "2": mobile + SMS code (an unknown mobile is registered); any other: mobile + password. */
    static JsonElement login(JsonObject req, State st) {
        String mobile = str(req, "mobile");
        JsonObject user = st.find("users", "mobile", mobile);
        if ("2".equals(str(req, "loginType"))) {
            String code = str(req, "code");
            if (code.isEmpty() || !code.equals(st.smsCode(mobile))) {
                return reply("1", "验证码错误");
            }
            if (user == null) {
                user = newUser(mobile, st);
            }
        } else {
            if (user == null) {
                return reply("1", "该手机号尚未注册");
            }
            String password = str(user, "password");
            if (password.isEmpty()) {
                return reply("1", "尚未设置登录密码，请使用验证码登录");
            }
            if (!password.equals(str(req, "password"))) {
                return reply("1", "手机号或密码错误");
            }
        }
        if (!str(req, "deviceId").isEmpty()) {
            user.addProperty("deviceId", str(req, "deviceId"));
        }
        return answer(user, mobile, st);
    }

    /** What a successful login answers: the user's fields, its place and, with several rooms, list[]. */
    private static JsonObject answer(JsonObject user, String mobile, State st) {
        JsonObject out = reply("0", "登录成功");
        for (String field : user.keySet()) {
            if (!SECRET.contains(field)) {
                out.add(field, user.get(field).deepCopy());
            }
        }
        out.addProperty("registerMobile", mobile);
        out.addProperty("havePassword", str(user, "password").isEmpty() ? "No" : "Yes");
        if (!str(user, "smallCommunityCode").isEmpty()) {
            JsonObject place = place(st, str(user, "smallCommunityCode"), str(user, "newRoomCode"));
            for (String field : place.keySet()) {
                out.add(field, place.get(field));
            }
        }
        // The app sends the user to choose a house whenever "list" is present.
        JsonArray rooms = user.getAsJsonArray("rooms");
        if (rooms.size() > 1) {
            JsonArray list = new JsonArray();
            for (JsonElement element : rooms) {
                JsonObject room = element.getAsJsonObject();
                JsonObject entry = place(st, str(room, "smallCommunityCode"), str(room, "newRoomCode"));
                entry.addProperty("userType", str(room, "userType"));
                entry.addProperty("token", str(user, "token"));
                list.add(entry);
            }
            out.add("list", list);
        }
        return out;
    }

    /**
     * Binds a third-party account (partType, partCode) to a mobile proved by its SMS code; an
     * unknown mobile is registered. Answers as a login of that user.
     */
    static JsonElement loginPart(JsonObject req, State st) {
        String mobile = str(req, "mobile");
        String code = str(req, "code");
        if (code.isEmpty() || !code.equals(st.smsCode(mobile))) {
            return reply("1", "验证码错误");
        }
        JsonObject user = st.find("users", "mobile", mobile);
        if (user == null) {
            user = newUser(mobile, st);
            if (!str(req, "otherNickName").isEmpty()) {
                user.addProperty("nickName", str(req, "otherNickName"));
            }
        }
        JsonObject binding = new JsonObject();
        for (String field : new String[] {"partType", "partCode", "imgUrl", "otherNickName", "mobile"}) {
            binding.addProperty(field, str(req, field));
        }
        st.list("bindings").add(binding);
        user.addProperty("haveBindUser", "1");
        JsonObject out = answer(user, mobile, st);
        out.addProperty("message", "绑定成功");
        return out;
    }

    /** Real name and ID number must match the user's (before the pay password may be set). */
    static JsonElement checkIdentity(JsonObject req, State st) {
        JsonObject user = st.find("users", "mobile", str(req, "mobileNum"));
        if (user == null) {
            return reply("1", "用户不存在");
        }
        if (!str(user, "realName").isEmpty() && str(user, "realName").equals(str(req, "userName"))
                && str(user, "idCard").equalsIgnoreCase(str(req, "userIdentity"))) {
            return reply("0", "验证成功");
        }
        return reply("1", "姓名或身份证号不正确");
    }

    /** PHP side: SMS code for setting the pay password, with the uniqueid the setting must carry. */
    static JsonElement payCode(JsonObject req, State st) {
        String mobile = str(req, "mobile");
        if (st.find("users", "mobile", mobile) == null) {
            return reply("1", "该手机号尚未注册");
        }
        st.sendSms(mobile);
        String uniqueid = "pay-" + st.nextId();
        st.map("payVerify").addProperty(mobile, uniqueid);
        JsonObject out = reply("0", "验证码已发送");
        out.addProperty("uniqueid", uniqueid);
        return out;
    }

    /** PHP side, act set_pwd: code and uniqueid from payCode, the two entries equal. */
    static JsonElement setPayPassword(JsonObject req, State st) {
        String mobile = str(req, "user");
        JsonObject user = st.find("users", "mobile", mobile);
        if (user == null) {
            return reply("1", "用户不存在");
        }
        if (!str(req, "checkcode").equals(st.smsCode(mobile))
                || !str(req, "uniqueid").equals(str(st.map("payVerify"), mobile))) {
            return reply("1", "验证码错误");
        }
        if (str(req, "pay_pass").isEmpty() || !str(req, "pay_pass").equals(str(req, "re_pay_pass"))) {
            return reply("1", "两次输入的支付密码不一致");
        }
        user.addProperty("payPassword", str(req, "pay_pass"));
        return reply("0", "支付密码设置成功");
    }

    /** "0" while the user is logged in on this device or on none. */
    static JsonElement checkLogin(JsonObject req, State st) {
        JsonObject user = st.find("users", "userId", str(req, "userId"));
        if (user == null) {
            return reply("1", "用户不存在，请重新登录");
        }
        String device = str(user, "deviceId");
        if (!device.isEmpty() && !device.equals(str(req, "deviceId"))) {
            return reply("1", "您的账号已在其他设备登录，请重新登录");
        }
        return reply("0", "登录有效");
    }

    static JsonElement sendSms(JsonObject req, State st) {
        String mobile = str(req, "mobile");
        if (!mobile.matches("1\\d{10}")) {
            return reply("1", "请输入正确的手机号");
        }
        st.sendSms(mobile);
        return reply("0", "验证码已发送");
    }

    /** With a code (reset): the code must match. Without one: only for a user who has no password yet. */
    static JsonElement updatePwd(JsonObject req, State st) {
        String mobile = str(req, "mobile");
        JsonObject user = st.find("users", "mobile", mobile);
        if (user == null) {
            return reply("1", "该手机号尚未注册");
        }
        String code = str(req, "code");
        boolean allowed = code.isEmpty() ? str(user, "password").isEmpty() : code.equals(st.smsCode(mobile));
        if (!allowed) {
            return reply("1", "验证码错误");
        }
        if (str(req, "password").isEmpty()) {
            return reply("1", "密码不能为空");
        }
        user.addProperty("password", str(req, "password"));
        return reply("0", "密码设置成功");
    }

    static JsonElement checkUserInfo(JsonObject req, State st) {
        JsonObject user = st.find("users", "mobile", str(req, "mobileNumber"));
        if (user == null) {
            return reply("1", "用户不存在");
        }
        JsonObject out = reply("0", "查询成功");
        for (String field : PROFILE) {
            out.addProperty(field, str(user, field));
        }
        out.addProperty("userPicture", str(user, "headPicPath"));
        return out;
    }

    static JsonElement updateInfo(JsonObject req, State st) {
        JsonObject user = st.find("users", "userId", str(req, "userId"));
        if (user == null) {
            return reply("1", "用户不存在");
        }
        for (String field : PROFILE) {
            if (req.has(field)) {
                user.addProperty(field, str(req, field));
            }
        }
        if (req.has("headPicPath")) {
            user.addProperty("smallHeadPicPath", str(req, "headPicPath"));
        }
        return reply("0", "修改成功");
    }

    /** Makes one of the user's rooms the current one. */
    static JsonElement saveRoom(JsonObject req, State st) {
        JsonObject user = st.find("users", "mobile", str(req, "mobile"));
        if (user == null) {
            return reply("1", "用户不存在");
        }
        String community = str(req, "smallCommunityCode");
        String roomCode = str(req, "roomCode");
        for (JsonElement element : user.getAsJsonArray("rooms")) {
            JsonObject room = element.getAsJsonObject();
            if (community.equals(str(room, "smallCommunityCode")) && roomCode.equals(str(room, "newRoomCode"))) {
                user.addProperty("smallCommunityCode", community);
                user.addProperty("newRoomCode", roomCode);
                user.addProperty("userType", str(room, "userType"));
                return reply("0", "房屋切换成功");
            }
        }
        return reply("1", "您在该小区没有房屋");
    }

    /** Sets the user's community (no room yet). */
    static JsonElement setCommunity(JsonObject req, State st) {
        JsonObject user = st.find("users", "mobile", str(req, "mobile"));
        String community = str(req, "smallCommunityCode");
        if (user == null) {
            return reply("1", "用户不存在");
        }
        if (st.find("communities", "smallCommunityCode", community) == null) {
            return reply("1", "小区不存在");
        }
        user.addProperty("smallCommunityCode", community);
        user.addProperty("newRoomCode", "");
        return reply("0", "设置成功");
    }

    /** Body id is the userId. */
    static JsonElement getReminds(JsonObject req, State st) {
        JsonObject user = st.find("users", "userId", str(req, "id"));
        if (user == null) {
            return reply("1", "用户不存在");
        }
        JsonObject out = reply("0", "查询成功");
        for (String field : REMINDS) {
            out.addProperty(field, user.has(field) ? user.get(field).getAsInt() : 1);
        }
        return out;
    }

    static JsonElement setReminds(JsonObject req, State st) {
        JsonObject user = st.find("users", "userId", str(req, "userId"));
        if (user == null) {
            return reply("1", "用户不存在");
        }
        for (String field : REMINDS) {
            if (str(req, field).matches("\\d+")) {
                user.addProperty(field, Integer.parseInt(str(req, field)));
            }
        }
        return reply("0", "设置成功");
    }

    /** POST (WizardAPI.getAppUpdate): an object with the version fields top-level. */
    static JsonElement version(JsonObject req, State st) {
        JsonObject out = reply("0", "查询成功");
        JsonObject version = st.map("version");
        for (String field : version.keySet()) {
            out.add(field, version.get(field).deepCopy());
        }
        return out;
    }

    /** GET (UpdateAppService): a JSON array whose [0] is the version. */
    static JsonElement versionList(JsonObject req, State st) {
        JsonArray out = new JsonArray();
        out.add(st.map("version").deepCopy());
        return out;
    }

    /** Community and room codes with their names, as the login answer and its list[] carry them. */
    static JsonObject place(State st, String communityCode, String roomCode) {
        JsonObject community = st.find("communities", "smallCommunityCode", communityCode);
        JsonObject room = community == null ? null : State.find(community.getAsJsonArray("rooms"), "newRoomCode", roomCode);
        JsonObject out = new JsonObject();
        out.addProperty("smallCommunityCode", communityCode);
        out.addProperty("newSmallCommunityCode", communityCode);
        out.addProperty("smallCommunityName", str(community, "smallCommunityName"));
        out.addProperty("newRoomCode", roomCode);
        out.addProperty("roomCode", roomCode);
        out.addProperty("roomName", str(room, "roomName"));
        return out;
    }

    /** A user registered by SMS-code login: no password, community or room yet. */
    private static JsonObject newUser(String mobile, State st) {
        JsonObject user = new JsonObject();
        String id = st.nextId();
        user.addProperty("userId", id);
        user.addProperty("mobile", mobile);
        user.addProperty("password", "");
        user.addProperty("userAccount", mobile);
        user.addProperty("token", "token-" + id);
        user.addProperty("nickName", mobile);
        user.addProperty("sipNumber", "");
        user.addProperty("shopUserId", "");
        user.addProperty("haveBindUser", "1");
        user.addProperty("userType", "0");
        user.add("rooms", new JsonArray());
        st.list("users").add(user);
        return user;
    }
}
