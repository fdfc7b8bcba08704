// Backend stand-in, not the product's server: repairs (the "special" endpoints and the
// Retrofit calls of myservice): repair types, reporting a repair, my repair orders, detail,
// cancelling (charge back) and the completion record. Reported repairs are kept in "repairs".
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static standin.BackendServer.javaUrl;
import static standin.BackendServer.register;
import static standin.BackendServer.reply;
import static standin.State.str;

final class RepairRoutes {

    private static final String PATH = "/mobileInterface/service/special/";
    /** Fields of a kept repair that the old detail (detailedInfo) answers at the top level. */
    private static final String[] DETAIL = {"formCode", "costName", "serviceContent", "needFinishedTime",
        "contactName", "serviceStatus", "receiveTime"};
    /** serviceList type: 1 in progress, 2 finished, 3 cancelled. */
    private static final List<List<String>> STATES = List.of(List.of("0", "1"), List.of("2", "3"), List.of("6"));

    private RepairRoutes() {
    }

    static void install() {
        register(PATH + "repairTypeList", RepairRoutes::types);
        register(PATH + "repairAdd", RepairRoutes::add);
        register(PATH + "findAddress", RepairRoutes::address);
        register(PATH + "list", RepairRoutes::oldList);
        register(PATH + "detailedInfo", RepairRoutes::oldDetail);
        register(PATH + "serviceList", RepairRoutes::serviceList);
        register(PATH + "serviceDetail", RepairRoutes::serviceDetail);
        register(PATH + "chargeBack", RepairRoutes::chargeBack);
        register(PATH + "finishDetail", RepairRoutes::finishDetail);
    }

    /** The community holding room roomCode, or null. */
    private static JsonObject communityOf(State st, String roomCode) {
        for (JsonElement element : st.list("communities")) {
            JsonObject community = element.getAsJsonObject();
            if (State.find(community.getAsJsonArray("rooms"), "newRoomCode", roomCode) != null) {
                return community;
            }
        }
        return null;
    }

    /** Repair types of the room's community: serviceId, contactPhone, list[] {costId, costName, costStandard}. */
    static JsonElement types(JsonObject req, State st) {
        JsonObject community = communityOf(st, str(req, "roomCode"));
        JsonObject service = community == null ? null : st.map("repairService").getAsJsonObject(
                str(community, "smallCommunityCode"));
        JsonObject out = reply("0", "查询成功");
        if (service == null) {
            out.add("list", new JsonArray());
            return out;
        }
        out.addProperty("serviceId", str(service, "serviceId"));
        out.addProperty("contactPhone", str(service, "contactPhone"));
        out.add("list", service.get("list").deepCopy());
        return out;
    }

    /** Keeps a new repair (status 0, not dispatched) for the user's room and the chosen type. */
    static JsonElement add(JsonObject req, State st) {
        JsonObject user = st.find("users", "userId", str(req, "userId"));
        JsonObject community = communityOf(st, str(req, "roomCode"));
        if (user == null || community == null) {
            return reply("1", "用户或房间不存在");
        }
        JsonObject service = st.map("repairService").getAsJsonObject(str(community, "smallCommunityCode"));
        JsonObject cost = service == null ? null
                : State.find(service.getAsJsonArray("list"), "costId", str(req, "costId"));
        if (cost == null || !str(service, "serviceId").equals(str(req, "serviceId"))) {
            return reply("1", "请选择服务类型");
        }
        String id = st.nextId();
        JsonObject repair = new JsonObject();
        repair.addProperty("formCode", "BX" + id);
        repair.addProperty("serviceId", str(req, "serviceId"));
        repair.addProperty("serviceCode", "SC" + id);
        repair.addProperty("userId", str(req, "userId"));
        repair.addProperty("roomCode", str(req, "roomCode"));
        repair.addProperty("smallCommunityCode", str(community, "smallCommunityCode"));
        repair.addProperty("costId", str(cost, "costId"));
        repair.addProperty("costName", str(cost, "costName"));
        repair.addProperty("orderMoney", str(cost, "costStandard"));
        repair.addProperty("serviceContent", str(req, "content"));
        repair.addProperty("contactName", str(req, "contactName"));
        repair.addProperty("contactPhone", str(req, "contactPhone"));
        repair.addProperty("servicePhone", str(service, "contactPhone"));
        repair.addProperty("orderAddress", str(req, "orderAddress"));
        repair.addProperty("needFinishedTime", str(req, "needFinishedTime"));
        repair.addProperty("receiveTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        repair.addProperty("serviceStatus", "0");
        repair.addProperty("isOrders", "0");
        repair.add("pictures", ids(req, "picList", "pictrueId", "jpg"));
        repair.add("audioList", ids(req, "audioList", "audioId", "mp3"));
        st.list("repairs").add(repair);
        return reply("0", "提交成功");
    }

    /** The uploaded files named by list[].field, as addresses on this server. */
    private static JsonArray ids(JsonObject req, String list, String field, String type) {
        JsonArray out = new JsonArray();
        if (req.has(list) && req.get(list).isJsonArray()) {
            for (JsonElement element : req.getAsJsonArray(list)) {
                String id = element.isJsonObject() ? str(element.getAsJsonObject(), field) : "";
                if (!id.isEmpty()) {
                    out.add(javaUrl("/upload/" + id + "." + type));
                }
            }
        }
        return out;
    }

    /** The room's address (community and room name) in message. */
    static JsonElement address(JsonObject req, State st) {
        String roomCode = str(req, "roomCode");
        JsonObject community = communityOf(st, roomCode);
        if (community == null) {
            return reply("1", "房间不存在");
        }
        JsonObject room = State.find(community.getAsJsonArray("rooms"), "newRoomCode", roomCode);
        return reply("0", str(community, "city") + str(community, "town") + str(community, "smallCommunityName")
                + str(room, "roomName"));
    }

    /** The user's repairs, newest first, that pass the filter. */
    private static JsonArray mine(State st, String userId, List<String> states, String community) {
        JsonArray out = new JsonArray();
        for (JsonElement element : st.list("repairs")) {
            JsonObject repair = element.getAsJsonObject();
            if (str(repair, "userId").equals(userId) && (states == null || states.contains(str(repair, "serviceStatus")))
                    && (community == null || community.equals(str(repair, "smallCommunityCode")))) {
                out.add(repair);
            }
        }
        JsonArray newest = new JsonArray();
        for (int i = out.size() - 1; i >= 0; i--) {
            newest.add(out.get(i));
        }
        return newest;
    }

    /** Old list: the user's repairs in the community, 10 a page (pageIndex from 1), and totalNumber. */
    static JsonElement oldList(JsonObject req, State st) {
        JsonArray all = mine(st, str(req, "userId"), null, str(req, "smallCommunityCode"));
        int page = Math.max(1, str(req, "pageIndex").isEmpty() ? 1 : Integer.parseInt(str(req, "pageIndex")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(all.size(), page * 10); i++) {
            JsonObject repair = all.get(i).getAsJsonObject();
            JsonObject entry = new JsonObject();
            for (String field : new String[] {"formCode", "costName", "serviceContent", "serviceStatus", "receiveTime"}) {
                entry.addProperty(field, str(repair, field));
            }
            list.add(entry);
        }
        JsonObject out = reply("0", "查询成功");
        out.addProperty("totalNumber", String.valueOf(all.size()));
        out.add("list", list);
        return out;
    }

    /**
     * Old detail: the repair's fields at the top level, with pictures[] and audioList[]; there
     * linkPhone is the reporter's phone and contactPhone the property office's.
     */
    static JsonElement oldDetail(JsonObject req, State st) {
        JsonObject repair = st.find("repairs", "formCode", str(req, "formCode"));
        if (repair == null) {
            return reply("1", "订单不存在");
        }
        JsonObject out = reply("0", "查询成功");
        for (String field : DETAIL) {
            out.addProperty(field, str(repair, field));
        }
        out.addProperty("linkPhone", str(repair, "contactPhone"));
        out.addProperty("contactPhone", str(repair, "servicePhone"));
        out.add("pictures", repair.get("pictures").deepCopy());
        out.add("audioList", repair.get("audioList").deepCopy());
        return out;
    }

    /** My repair orders of one tab (type 1, 2 or 3): list[] {formCode, costName, serviceStatus, accepectStatus, receiveTime}. */
    static JsonElement serviceList(JsonObject req, State st) {
        int type = str(req, "type").isEmpty() ? 0 : (int) Double.parseDouble(str(req, "type"));
        if (type < 1 || type > 3) {
            return reply("1", "参数错误");
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : mine(st, str(req, "userId"), STATES.get(type - 1), null)) {
            JsonObject repair = element.getAsJsonObject();
            JsonObject entry = new JsonObject();
            for (String field : new String[] {"formCode", "costName", "serviceStatus", "receiveTime"}) {
                entry.addProperty(field, str(repair, field));
            }
            entry.addProperty("accepectStatus", str(repair, "isOrders"));
            list.add(entry);
        }
        JsonObject out = reply("0", "查询成功");
        out.add("list", list);
        return out;
    }

    /** One repair order: data {formCode, status, worker, pictures, ...}. */
    static JsonElement serviceDetail(JsonObject req, State st) {
        JsonObject repair = st.find("repairs", "formCode", str(req, "formCode"));
        if (repair == null) {
            return reply("1", "订单不存在");
        }
        JsonObject data = repair.deepCopy();
        data.remove("finish");
        JsonObject out = reply("0", "查询成功");
        out.add("data", data);
        return out;
    }

    /** Cancels a repair not yet finished: status 6 with the reason. */
    static JsonElement chargeBack(JsonObject req, State st) {
        JsonObject repair = st.find("repairs", "formCode", str(req, "formCode"));
        if (repair == null) {
            return reply("1", "订单不存在");
        }
        if (!STATES.get(0).contains(str(repair, "serviceStatus"))) {
            return reply("1", "该订单已结束，不能退单");
        }
        if (str(req, "cancelExplain").isEmpty()) {
            return reply("1", "请选择退单理由");
        }
        repair.addProperty("serviceStatus", "6");
        repair.addProperty("cancelExplain", str(req, "cancelExplain"));
        return reply("0", "退单成功");
    }

    /** The completion record of a finished repair (by serviceId and serviceCode): times, materials, cost, pay state. */
    static JsonElement finishDetail(JsonObject req, State st) {
        JsonObject repair = st.find("repairs", "serviceCode", str(req, "serviceCode"));
        if (repair == null || !str(repair, "serviceId").equals(str(req, "serviceId")) || !repair.has("finish")) {
            return reply("1", "暂无完成情况");
        }
        JsonObject out = reply("0", "查询成功");
        out.add("data", repair.get("finish").deepCopy());
        return out;
    }
}
