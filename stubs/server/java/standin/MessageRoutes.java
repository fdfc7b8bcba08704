// Backend stand-in, not the product's server: message lists and unread counts, customer-service
// threads, complaints, legal advice and legal aid, kept in State.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static standin.BackendServer.javaUrl;
import static standin.BackendServer.register;
import static standin.BackendServer.reply;
import static standin.State.str;

final class MessageRoutes {

    private MessageRoutes() {
    }

    static void install() {
        register("/mobileInterface/newMessage/list", MessageRoutes::list);
        register("/mobileInterface/newMessage/read", MessageRoutes::read);
        register("/mobileInterface/customer/typeList", (req, st) -> {
            JsonObject out = reply("0", "查询成功");
            JsonElement types = st.map("customerTypes").get(str(req, "smallCommunityCode"));
            out.add("list", types == null ? new JsonArray() : types.deepCopy());
            return out;
        });
        register("/mobileInterface/customer/add", MessageRoutes::customerAdd);
        register("/mobileInterface/customer/customerInfo", MessageRoutes::customerInfo);
        register("/mobileInterface/customer/replyInfo", MessageRoutes::replyInfo);
        register("/mobileInterface/customer/reply", MessageRoutes::customerReply);
        register("/mobileInterface/service/complain/costList", (req, st) -> costs(st, "complainService",
                communityOfRoom(st, str(req, "roomCode"))));
        register("/mobileInterface/service/complain/add", (req, st) -> add(req, st, "complainService", "complaints",
                communityOfRoom(st, str(req, "roomCode"))));
        register("/mobileInterface/legal/costList", (req, st) -> costs(st, "legalService", str(req, "smallCommunityCode")));
        register("/mobileInterface/legal/add", (req, st) -> add(req, st, "legalService", "legalCases",
                str(req, "smallCommunityCode")));
        register("/mobileInterface/law/lawConsultInfo/findExistLawOffice", MessageRoutes::lawOffice);
        register("/mobileInterface/law/lawConsultInfo/publishLaw", MessageRoutes::publishLaw);
        register("/mobileInterface/law/lawConsultingReplay/findReplyList", MessageRoutes::lawReplies);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The messages user userId sees (those of its community or addressed to it) with code serviceCode. */
    private static boolean sees(JsonObject user, JsonObject msg) {
        return (str(msg, "userId").isEmpty() || str(msg, "userId").equals(str(user, "userId")))
                && (str(msg, "smallCommunityCode").isEmpty()
                || str(msg, "smallCommunityCode").equals(str(user, "smallCommunityCode")));
    }

    private static boolean isRead(JsonObject msg, String userId) {
        for (JsonElement id : msg.getAsJsonArray("readBy")) {
            if (id.getAsString().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /** Unread messages of user userId with code serviceCode ("1" official, "2" property). */
    static int unread(State st, String userId, String serviceCode) {
        JsonObject user = st.find("users", "userId", userId);
        int n = 0;
        for (JsonElement e : st.list("messages")) {
            JsonObject msg = e.getAsJsonObject();
            if (user != null && serviceCode.equals(str(msg, "serviceCode")) && sees(user, msg) && !isRead(msg, userId)) {
                n++;
            }
        }
        return n;
    }

    /** Page pageIndex (10 a page, newest first) of the user's messages with code serviceCode (empty: all codes). */
    static JsonElement list(JsonObject req, State st) {
        JsonObject user = st.find("users", "userId", str(req, "userId"));
        if (user == null) {
            return reply("1", "用户不存在");
        }
        JsonArray all = new JsonArray();
        JsonArray messages = st.list("messages");
        for (int i = messages.size() - 1; i >= 0; i--) {
            JsonObject msg = messages.get(i).getAsJsonObject();
            if ((str(req, "serviceCode").isEmpty() || str(req, "serviceCode").equals(str(msg, "serviceCode")))
                    && sees(user, msg)) {
                JsonObject item = new JsonObject();
                for (String f : new String[] {"title", "summary", "publishTime", "serviceType", "subServiceType",
                        "serviceIdFk"}) {
                    item.addProperty(f, str(msg, f));
                }
                item.addProperty("typeDesc", isRead(msg, str(user, "userId")) ? "已读" : "未读");
                item.addProperty("link", msg.has("link") ? str(msg, "link") : javaUrl("/mobileInterface/newMessage/read?id="
                        + str(msg, "id") + "&userId=" + str(user, "userId")));
                all.add(item);
            }
        }
        int page = Math.max(1, parse(str(req, "pageIndex")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(all.size(), page * 10); i++) {
            list.add(all.get(i));
        }
        JsonObject out = reply("0", "查询成功");
        out.addProperty("totalNumber", String.valueOf(all.size()));
        out.add("list", list);
        return out;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A message's link: marks it read for the user, answers the page showing it. */
    static JsonElement read(JsonObject req, State st) {
        JsonObject msg = st.find("messages", "id", str(req, "id"));
        if (msg == null) {
            return reply("1", "消息不存在");
        }
        if (!isRead(msg, str(req, "userId"))) {
            msg.getAsJsonArray("readBy").add(str(req, "userId"));
        }
        JsonObject out = reply("0", "查询成功");
        out.addProperty("link", javaUrl("/h5/message?id=" + str(msg, "id")));
        return out;
    }

    static JsonElement customerInfo(JsonObject req, State st) {
        JsonObject thread = st.find("customerThreads", "customerId", str(req, "customerId"));
        if (thread == null) {
            return reply("1", "留言不存在");
        }
        JsonObject out = reply("0", "查询成功");
        for (String f : new String[] {"serviceName", "consultingContent", "pictures", "audios"}) {
            out.add(f, thread.get(f).deepCopy());
        }
        return out;
    }

    /** A new customer-service thread when the service type is one of the room's community. */
    static JsonElement customerAdd(JsonObject req, State st) {
        JsonArray types = st.map("customerTypes").getAsJsonArray(communityOfRoom(st, str(req, "roomCode")));
        JsonObject type = types == null ? null : State.find(types, "costId", str(req, "costId"));
        if (type == null || !str(type, "serviceId").equals(str(req, "serviceId"))) {
            return reply("1", "请选择服务类型");
        }
        JsonObject thread = new JsonObject();
        thread.addProperty("customerId", st.nextId());
        thread.addProperty("userId", str(req, "userId"));
        thread.addProperty("serviceName", str(type, "serviceName"));
        thread.addProperty("consultingContent", str(req, "consultingContent"));
        thread.add("pictures", uploads(req, "picList", "pictrueId", ".jpg"));
        thread.add("audios", uploads(req, "audioList", "audioId", ".mp3"));
        thread.add("replies", new JsonArray());
        st.list("customerThreads").add(thread);
        return reply("0", "提交成功");
    }

    private static JsonArray uploads(JsonObject req, String list, String key, String ext) {
        JsonArray out = new JsonArray();
        if (req.get(list) instanceof JsonArray) {
            for (JsonElement e : req.getAsJsonArray(list)) {
                out.add(javaUrl("/upload/" + str(e.getAsJsonObject(), key) + ext));
            }
        }
        return out;
    }

    /** Page pageIndex of the thread's replies, newest first; result 2 when there are none. */
    static JsonElement replyInfo(JsonObject req, State st) {
        JsonObject thread = st.find("customerThreads", "customerId", str(req, "customerId"));
        if (thread == null || thread.getAsJsonArray("replies").size() == 0) {
            return reply("2", "暂无回复");
        }
        JsonArray replies = thread.getAsJsonArray("replies");
        int page = Math.max(1, parse(str(req, "pageIndex")));
        JsonArray list = new JsonArray();
        for (int i = replies.size() - 1 - (page - 1) * 10; i >= Math.max(0, replies.size() - page * 10); i--) {
            list.add(replies.get(i).deepCopy());
        }
        JsonObject out = reply("0", "查询成功");
        out.addProperty("totalNumber", String.valueOf(replies.size()));
        out.add("list", list);
        return out;
    }

    /** The user's reply: text (replyType 0), or an uploaded picture (1) / recording (2) id. */
    static JsonElement customerReply(JsonObject req, State st) {
        JsonObject thread = st.find("customerThreads", "customerId", str(req, "customerId"));
        if (thread == null) {
            return reply("1", "留言不存在");
        }
        if (str(req, "replyContent").isEmpty()) {
            return reply("1", "回复内容不能为空");
        }
        JsonObject user = st.find("users", "userId", str(req, "userId"));
        String type = str(req, "replyType");
        JsonObject r = new JsonObject();
        r.addProperty("userType", "0");
        r.addProperty("replyType", type);
        r.addProperty("replyContent", "0".equals(type) ? str(req, "replyContent")
                : javaUrl("/upload/" + str(req, "replyContent") + ("1".equals(type) ? ".jpg" : ".mp3")));
        r.addProperty("replyTime", now());
        r.addProperty("headPicPath", user == null ? "" : str(user, "headPicPath"));
        thread.getAsJsonArray("replies").add(r);
        return reply("0", "回复成功");
    }

    private static String communityOfRoom(State st, String roomCode) {
        for (JsonElement element : st.list("communities")) {
            JsonObject community = element.getAsJsonObject();
            if (State.find(community.getAsJsonArray("rooms"), "newRoomCode", roomCode) != null) {
                return str(community, "smallCommunityCode");
            }
        }
        return "";
    }

    /** The community's service id, contact phone and cost types (list[] {costId, costName}). */
    static JsonElement costs(State st, String table, String community) {
        JsonObject service = st.map(table).getAsJsonObject(community);
        JsonObject out = reply("0", "查询成功");
        out.addProperty("serviceId", service == null ? "" : str(service, "serviceId"));
        out.addProperty("contactPhone", service == null ? "" : str(service, "contactPhone"));
        out.add("list", service == null ? new JsonArray() : service.getAsJsonArray("list").deepCopy());
        return out;
    }

    /** Keeps a complaint or legal-aid request when its service and cost type are the community's. */
    static JsonElement add(JsonObject req, State st, String table, String keep, String community) {
        JsonObject service = st.map(table).getAsJsonObject(community);
        if (service == null || !str(service, "serviceId").equals(str(req, "serviceId"))) {
            return reply("1", "服务不存在");
        }
        boolean cost = str(req, "costName").isEmpty()
                ? State.find(service.getAsJsonArray("list"), "costId", str(req, "costId")) != null
                : State.find(service.getAsJsonArray("list"), "costName", str(req, "costName")) != null;
        if (!cost) {
            return reply("1", "请选择服务类型");
        }
        JsonObject entry = req.deepCopy();
        entry.addProperty("id", st.nextId());
        entry.addProperty("smallCommunityCode", community);
        entry.addProperty("createTime", now());
        st.list(keep).add(entry);
        return reply("0", "提交成功");
    }

    static JsonElement lawOffice(JsonObject req, State st) {
        JsonObject office = st.map("lawOffices").getAsJsonObject(str(req, "smallCommunityCode"));
        return office == null ? reply("1", "本小区暂未开通法律咨询") : reply("0", str(office, "officeName"));
    }

    /** The user's question (text, picture id or recording id) added to its thread with the community's office. */
    static JsonElement publishLaw(JsonObject req, State st) {
        JsonObject office = st.map("lawOffices").getAsJsonObject(str(req, "smallCommunityCode"));
        JsonObject user = st.find("users", "userId", str(req, "userId"));
        if (office == null || user == null) {
            return reply("1", "本小区暂未开通法律咨询");
        }
        if (str(req, "content").isEmpty() && str(req, "pictureId").isEmpty() && str(req, "audioId").isEmpty()) {
            return reply("1", "请输入内容后提交");
        }
        JsonObject m = new JsonObject();
        m.addProperty("smallCommunityCode", str(req, "smallCommunityCode"));
        m.addProperty("threadUserId", str(user, "userId"));
        m.addProperty("userId", str(user, "userId"));
        m.addProperty("nickName", str(user, "nickName"));
        m.addProperty("userPicture", str(user, "headPicPath"));
        m.addProperty("officeName", str(office, "officeName"));
        m.addProperty("outOfTime", "");
        m.addProperty("sendTime", now());
        m.addProperty("replyContent", str(req, "content"));
        m.addProperty("replyPicture", str(req, "pictureId").isEmpty() ? "" : javaUrl("/upload/" + str(req, "pictureId") + ".jpg"));
        m.addProperty("replyAudio", str(req, "audioId").isEmpty() ? "" : javaUrl("/upload/" + str(req, "audioId") + ".mp3"));
        st.list("lawMessages").add(m);
        return reply("0", "提交成功");
    }

    /** Page pageIndex of the user's thread with the office, newest first. */
    static JsonElement lawReplies(JsonObject req, State st) {
        JsonObject office = st.map("lawOffices").getAsJsonObject(str(req, "smallCommunityCode"));
        JsonArray mine = new JsonArray();
        for (JsonElement e : st.list("lawMessages")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "threadUserId").equals(str(req, "userId"))
                    && str(m, "smallCommunityCode").equals(str(req, "smallCommunityCode"))) {
                mine.add(m);
            }
        }
        JsonObject out = mine.size() == 0 ? reply("1", "暂无消息") : reply("0", "查询成功");
        out.addProperty("contactPhone", office == null ? "" : str(office, "contactPhone"));
        int page = Math.max(1, parse(str(req, "pageIndex")));
        JsonArray data = new JsonArray();
        for (int i = mine.size() - 1 - (page - 1) * 10; i >= Math.max(0, mine.size() - page * 10); i--) {
            data.add(mine.get(i).deepCopy());
        }
        out.addProperty("totalNum", String.valueOf(mine.size()));
        out.add("data", data);
        return out;
    }
}
