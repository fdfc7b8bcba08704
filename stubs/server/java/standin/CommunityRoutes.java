// Backend stand-in, not the product's server: community and room endpoints (with
// the city and community lists of the city/community pickers) answered from State.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

import static standin.BackendServer.register;
import static standin.BackendServer.reply;
import static standin.State.str;

final class CommunityRoutes {

    private CommunityRoutes() {
    }

    static void install() {
        register("/mobileInterface/user/info/acquireCity", CommunityRoutes::cities);
        register("/mobileInterface/user/info/smaillCommunitySwitch", CommunityRoutes::cityCommunities);
        register("/mobileInterface/communityInfo/list", CommunityRoutes::searchByName);
        register("/mobileInterface/communityInfo/findArea", CommunityRoutes::findArea);
        register("/mobileInterface/user/myRoom/list", CommunityRoutes::myRooms);
    }

    /** Cities that have a community: list[] {cityCode, city}. */
    static JsonElement cities(JsonObject req, State st) {
        JsonArray list = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (JsonElement element : st.list("communities")) {
            JsonObject community = element.getAsJsonObject();
            if (seen.add(str(community, "cityCode"))) {
                JsonObject city = new JsonObject();
                city.addProperty("cityCode", str(community, "cityCode"));
                city.addProperty("city", str(community, "city"));
                list.add(city);
            }
        }
        return listReply(list);
    }

    /** Communities of city areaId whose name contains communityName: list[] {smallCommunityCode, smallCommunityName}. */
    static JsonElement cityCommunities(JsonObject req, State st) {
        JsonArray list = new JsonArray();
        for (JsonElement element : st.list("communities")) {
            JsonObject community = element.getAsJsonObject();
            if (str(community, "cityCode").equals(str(req, "areaId"))
                    && str(community, "smallCommunityName").contains(str(req, "communityName"))) {
                JsonObject entry = new JsonObject();
                entry.addProperty("smallCommunityCode", str(community, "smallCommunityCode"));
                entry.addProperty("smallCommunityName", str(community, "smallCommunityName"));
                list.add(entry);
            }
        }
        return listReply(list);
    }

    /** Names containing the typed text, each once: list[] {smallCommunityName}. */
    static JsonElement searchByName(JsonObject req, State st) {
        String text = str(req, "communityName");
        JsonArray list = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (JsonElement element : st.list("communities")) {
            String name = str(element.getAsJsonObject(), "smallCommunityName");
            if (!text.isEmpty() && name.contains(text) && seen.add(name)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("smallCommunityName", name);
                list.add(entry);
            }
        }
        return listReply(list);
    }

    /** Every community of this exact name: list[] {smallCommunityName, newSmallCommunityCode, city, town}. */
    static JsonElement findArea(JsonObject req, State st) {
        JsonArray list = new JsonArray();
        for (JsonElement element : st.list("communities")) {
            JsonObject community = element.getAsJsonObject();
            if (str(community, "smallCommunityName").equals(str(req, "smallCommunityName"))) {
                JsonObject entry = new JsonObject();
                entry.addProperty("smallCommunityName", str(community, "smallCommunityName"));
                entry.addProperty("newSmallCommunityCode", str(community, "smallCommunityCode"));
                entry.addProperty("city", str(community, "city"));
                entry.addProperty("town", str(community, "town"));
                list.add(entry);
            }
        }
        JsonObject out = listReply(list);
        if (list.size() == 0) {
            out.addProperty("message", "没有找到该小区");
        }
        return out;
    }

    /** The user's rooms: list[] {newRoomCode, newSmallCommunityCode, roomName, smallCommunityName, userType}. */
    static JsonElement myRooms(JsonObject req, State st) {
        JsonObject user = st.find("users", "userId", str(req, "userId"));
        if (user == null) {
            return reply("1", "用户不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : user.getAsJsonArray("rooms")) {
            JsonObject room = element.getAsJsonObject();
            JsonObject entry = AccountRoutes.place(st, str(room, "smallCommunityCode"), str(room, "newRoomCode"));
            entry.addProperty("userType", str(room, "userType"));
            list.add(entry);
        }
        return listReply(list);
    }

    private static JsonObject listReply(JsonArray list) {
        JsonObject out = reply("0", "查询成功");
        out.add("list", list);
        return out;
    }
}
