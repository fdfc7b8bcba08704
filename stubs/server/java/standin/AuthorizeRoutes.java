// Backend stand-in, not the product's server: door authorizations, applications for one,
// invitations and visitor / goods passes. What the app
// writes is kept in "authorizations", "applications", "invites", "visitorPasses" and "goodsPasses".
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.imageio.ImageIO;

import static standin.BackendServer.javaUrl;
import static standin.BackendServer.register;
import static standin.BackendServer.reply;
import static standin.State.str;

final class AuthorizeRoutes {

    private static final String APPLY = "/mobileInterface/authorize/userApplyAuthorize/";
    /** Where a pass's QR picture is served (a PNG, not JSON: see BackendServer.ensureStarted). */
    static final String QR = "/images/passQr";

    private AuthorizeRoutes() {
    }

    static void install() {
        register("/mobileInterface/user/authorize/roomList", AuthorizeRoutes::roomList);
        register("/mobileInterface/user/authorize/add", AuthorizeRoutes::authorize);
        register("/mobileInterface/user/authorize/list", AuthorizeRoutes::authorizations);
        register("/mobileInterface/user/authorize/delete", AuthorizeRoutes::revoke);
        register("/mobileInterface/user/invite/add", AuthorizeRoutes::invite);
        register("/mobileInterface/user/invite/list", AuthorizeRoutes::invites);
        register(APPLY + "add", AuthorizeRoutes::apply);
        register(APPLY + "list", AuthorizeRoutes::applications);
        register(APPLY + "listDetails", AuthorizeRoutes::application);
        register(APPLY + "check", AuthorizeRoutes::check);
        register(APPLY + "detail", AuthorizeRoutes::application);
        register("/mobileInterface/visitor/visitorPass/savePass", (req, st) ->
                save(req, st, "visitorPasses", "visitorName", "visitTimeEnd"));
        register("/mobileInterface/visitor/visitorPass/listPass", (req, st) -> page(req, st, "visitorPasses"));
        register("/mobileInterface/visitor/visitorPass/deletePass", (req, st) -> delete(req, st, "visitorPasses"));
        register("/mobileInterface/visitor/VisitorPermitThrough/savaPermitThrough", (req, st) ->
                save(req, st, "goodsPasses", "permitThroughName", "permitThroughTimeEnd"));
        register("/mobileInterface/visitor/VisitorPermitThrough/listPermitThrough", (req, st) -> page(req, st, "goodsPasses"));
        register("/mobileInterface/visitor/VisitorPermitThrough/deletePermitThrough", (req, st) -> delete(req, st, "goodsPasses"));
    }

    /** The rooms the user owns (userType "1"), with names; these can be authorized. */
    static JsonElement roomList(JsonObject req, State st) {
        JsonObject user = st.find("users", "userId", str(req, "userId"));
        if (user == null) {
            return reply("1", "用户不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : user.getAsJsonArray("rooms")) {
            JsonObject room = element.getAsJsonObject();
            if ("1".equals(str(room, "userType"))) {
                list.add(AccountRoutes.place(st, str(room, "smallCommunityCode"), str(room, "newRoomCode")));
            }
        }
        JsonObject out = reply("0", "查询成功");
        out.add("list", list);
        return out;
    }

    /** One authorization per room of list[]: the phone number may open that room's door. */
    static JsonElement authorize(JsonObject req, State st) {
        JsonObject user = st.find("users", "userId", str(req, "userId"));
        String phone = str(req, "invitePhoneNumber");
        if (user == null) {
            return reply("1", "用户不存在");
        }
        if (!phone.matches("1\\d{10}")) {
            return reply("1", "手机号格式不正确");
        }
        if (!req.has("list") || !req.get("list").isJsonArray() || req.getAsJsonArray("list").size() == 0) {
            return reply("1", "请选择需要授权的物业");
        }
        for (JsonElement element : req.getAsJsonArray("list")) {
            String roomCode = str(element.getAsJsonObject(), "roomCode");
            JsonObject owned = null;
            for (JsonElement r : user.getAsJsonArray("rooms")) {
                if (roomCode.equals(str(r.getAsJsonObject(), "newRoomCode"))) {
                    owned = r.getAsJsonObject();
                }
            }
            if (owned == null) {
                return reply("1", "您不是该房间的业主");
            }
            JsonObject a = AccountRoutes.place(st, str(owned, "smallCommunityCode"), roomCode);
            a.addProperty("id", st.nextId());
            a.addProperty("userId", str(user, "userId"));
            a.addProperty("anthorizeNumber", phone);
            a.addProperty("chekcType", str(req, "userType"));
            a.addProperty("createTime", now());
            st.list("authorizations").add(a);
        }
        return reply("0", "授权成功");
    }

    static JsonElement authorizations(JsonObject req, State st) {
        return paged(mine(st.list("authorizations"), "userId", str(req, "userId")), str(req, "pageIndex"), "totalNumber");
    }

    static JsonElement revoke(JsonObject req, State st) {
        JsonObject a = st.find("authorizations", "id", str(req, "authorizeId"));
        if (a == null) {
            return reply("1", "该授权不存在");
        }
        st.list("authorizations").remove(a);
        return reply("0", "已取消授权");
    }

    static JsonElement invite(JsonObject req, State st) {
        String phone = str(req, "invitePhoneNumber");
        if (!phone.matches("1\\d{10}")) {
            return reply("1", "手机号格式不正确");
        }
        JsonObject i = new JsonObject();
        i.addProperty("id", st.nextId());
        i.addProperty("userId", str(req, "userId"));
        i.addProperty("inviteMobile", phone);
        i.addProperty("createTime", now());
        st.list("invites").add(i);
        return reply("0", "邀请成功");
    }

    /** isCheck "1": the invited number has registered; "0": not yet. */
    static JsonElement invites(JsonObject req, State st) {
        JsonArray list = new JsonArray();
        for (JsonElement e : mine(st.list("invites"), "userId", str(req, "userId"))) {
            JsonObject i = e.getAsJsonObject().deepCopy();
            i.addProperty("isCheck", st.find("users", "mobile", str(i, "inviteMobile")) == null ? "0" : "1");
            if (str(req, "isCheck").equals(str(i, "isCheck"))) {
                list.add(i);
            }
        }
        return paged(list, str(req, "pageIndex"), "totalNumber");
    }

    static JsonElement apply(JsonObject req, State st) {
        if (str(req, "applyUserName").isEmpty() || !str(req, "residentMobileNumber").matches("1\\d{10}")) {
            return reply("1", "申请信息不完整");
        }
        JsonObject a = new JsonObject();
        for (String f : new String[]{"userId", "applyUserName", "applyUserPhone", "residentName",
            "residentMobileNumber", "authorizeAddress", "applyDesc", "smallCommunityCode"}) {
            a.addProperty(f, str(req, f));
        }
        a.addProperty("id", st.nextId());
        a.addProperty("createTime", now());
        a.addProperty("applyTime", now());
        st.list("applications").add(a);
        JsonObject owner = st.find("users", "mobile", str(req, "residentMobileNumber"));
        if (owner != null) { // the owner's property message (subtype 5) links to the application's check
            JsonObject msg = new JsonObject();
            msg.addProperty("id", st.nextId());
            msg.addProperty("serviceCode", "2");
            msg.addProperty("userId", str(owner, "userId"));
            msg.addProperty("title", "授权申请");
            msg.addProperty("summary", str(a, "applyUserName") + "申请" + str(a, "authorizeAddress") + "的授权");
            msg.addProperty("publishTime", now());
            msg.addProperty("serviceType", "3");
            msg.addProperty("subServiceType", "5");
            msg.addProperty("serviceIdFk", str(a, "id"));
            msg.addProperty("link", javaUrl(APPLY + "check?id=" + str(a, "id")));
            msg.add("readBy", new JsonArray());
            st.list("messages").add(msg);
        }
        return reply("0", "申请已提交");
    }

    /** My applications: those sent from mobileNumber. */
    static JsonElement applications(JsonObject req, State st) {
        return paged(mine(st.list("applications"), "applyUserPhone", str(req, "mobileNumber")), str(req, "pageIndex"), "count");
    }

    static JsonElement application(JsonObject req, State st) {
        JsonObject a = st.find("applications", "id", str(req, "id"));
        if (a == null) {
            return reply("1", "该申请不存在");
        }
        JsonObject out = reply("0", "查询成功");
        for (String f : a.keySet()) {
            out.add(f, a.get(f).deepCopy());
        }
        return out;
    }

    /** The message link of an application (?id=, else the newest): answers where its details are. */
    static JsonElement check(JsonObject req, State st) {
        JsonArray all = st.list("applications");
        JsonObject a = str(req, "id").isEmpty() && all.size() > 0
                ? all.get(all.size() - 1).getAsJsonObject() : st.find("applications", "id", str(req, "id"));
        if (a == null) {
            return reply("1", "该申请不存在");
        }
        JsonObject out = reply("0", "");
        out.addProperty("authorizeLink", javaUrl(APPLY + "detail?id=" + str(a, "id")));
        return out;
    }

    private static JsonElement save(JsonObject req, State st, String store, String nameField, String endField) {
        if (str(req, nameField).isEmpty() || str(req, endField).isEmpty()) {
            return reply("1", "通行证信息不完整");
        }
        JsonObject pass = req.deepCopy();
        pass.addProperty("id", st.nextId());
        pass.addProperty("State", "0");
        pass.addProperty("twoDimensionImgUrl", javaUrl(QR + "?store=" + store + "&id=" + str(pass, "id")));
        pass.addProperty("title", "visitorPasses".equals(store) ? "访客通行证" : "物品放行证");
        pass.addProperty("passContent", str(req, nameField) + "，有效期至" + str(req, endField));
        st.list(store).add(pass);
        return reply("0", "生成成功");
    }

    /** The QR picture of pass ?store=&id=: its title, id and content, encoded. */
    static void qrPicture(HttpExchange ex) throws IOException {
        JsonObject query = new JsonObject();
        BackendServer.addForm(query, ex.getRequestURI().getRawQuery());
        JsonObject pass = BackendServer.state().find(str(query, "store"), "id", str(query, "id"));
        if (pass == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            BitMatrix matrix = new QRCodeWriter().encode(str(pass, "title") + ";" + str(pass, "id") + ";"
                    + str(pass, "passContent"), BarcodeFormat.QR_CODE, 240, 240,
                    Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ImageIO.write(image, "png", png);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream out = ex.getResponseBody()) {
            png.writeTo(out);
        }
    }

    /** Newest first, page indexPage of pageSize. */
    private static JsonElement page(JsonObject req, State st, String store) {
        JsonArray all = mine(st.list(store), "userId", str(req, "userId"));
        JsonArray newest = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            newest.add(all.get(i));
        }
        return paged(newest, str(req, "indexPage"), "totalNumber");
    }

    private static JsonElement delete(JsonObject req, State st, String store) {
        JsonObject pass = st.find(store, "id", str(req, "id"));
        if (pass == null) {
            return reply("1", "该通行证不存在");
        }
        st.list(store).remove(pass);
        return reply("0", "删除成功");
    }

    private static JsonArray mine(JsonArray all, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            if (value.equals(str(e.getAsJsonObject(), field))) {
                out.add(e);
            }
        }
        return out;
    }

    /** Page pageIndex (from 1) of ten, with the total under totalKey. */
    private static JsonObject paged(JsonArray all, String pageIndex, String totalKey) {
        int page = pageIndex.matches("\\d+") ? Math.max(1, Integer.parseInt(pageIndex)) : 1;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(all.size(), page * 10); i++) {
            list.add(all.get(i).deepCopy());
        }
        JsonObject out = reply("0", "查询成功");
        out.addProperty(totalKey, String.valueOf(all.size()));
        out.add("list", list);
        return out;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
