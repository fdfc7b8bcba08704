// Backend stand-in, not the product's server: houses for rent or sale
// and the resident attestation. Areas come from "rentAreas" (province > cities > towns, a town's id
// is its area path); published houses are kept in "rentHouses", attestations in "attestations".
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static standin.BackendServer.register;
import static standin.BackendServer.reply;
import static standin.State.str;

final class HouseRentRoutes {

    private static final String PATH = "/mobileInterface/service/houserent/";
    private static final int PAGE = 10;

    private HouseRentRoutes() {
    }

    static void install() {
        register(PATH + "provinceList", (req, st) -> names(st.list("rentAreas")));
        register(PATH + "cityList", (req, st) -> names(children(st.list("rentAreas"), str(req, "provinceId"), "cities")));
        register(PATH + "townshipList", (req, st) -> names(townsOf(st, str(req, "cityId"))));
        register(PATH + "findTownList", HouseRentRoutes::townsByCityName);
        register(PATH + "getHouseRentByAreaPath", HouseRentRoutes::byAreaPath);
        register(PATH + "getHouseRentByPosition", HouseRentRoutes::byPosition);
        register(PATH + "publishHouseRent", HouseRentRoutes::publish);
        register("/mobileInterface/user/info/residentAttestation", HouseRentRoutes::attest);
    }

    private static JsonArray children(JsonArray parents, String id, String field) {
        JsonObject parent = State.find(parents, "id", id);
        return parent == null ? new JsonArray() : parent.getAsJsonArray(field);
    }

    private static JsonArray townsOf(State st, String cityId) {
        for (JsonElement p : st.list("rentAreas")) {
            JsonArray towns = children(p.getAsJsonObject().getAsJsonArray("cities"), cityId, "towns");
            if (towns.size() > 0) {
                return towns;
            }
        }
        return new JsonArray();
    }

    /** list[] {id, name} */
    private static JsonObject names(JsonArray areas) {
        JsonArray list = new JsonArray();
        for (JsonElement e : areas) {
            JsonObject item = new JsonObject();
            item.addProperty("id", str(e.getAsJsonObject(), "id"));
            item.addProperty("name", str(e.getAsJsonObject(), "name"));
            list.add(item);
        }
        JsonObject out = reply("0", "查询成功");
        out.add("list", list);
        return out;
    }

    /** data[] {name, areaPath}: the towns of the city named cityName. */
    static JsonElement townsByCityName(JsonObject req, State st) {
        JsonArray data = new JsonArray();
        for (JsonElement p : st.list("rentAreas")) {
            JsonObject city = State.find(p.getAsJsonObject().getAsJsonArray("cities"), "name", str(req, "cityName"));
            if (city != null) {
                for (JsonElement t : city.getAsJsonArray("towns")) {
                    JsonObject item = new JsonObject();
                    item.addProperty("name", str(t.getAsJsonObject(), "name"));
                    item.addProperty("areaPath", str(t.getAsJsonObject(), "id"));
                    data.add(item);
                }
            }
        }
        JsonObject out = reply("0", "查询成功");
        out.add("data", data);
        return out;
    }

    static JsonElement byAreaPath(JsonObject req, State st) {
        return page(req, st, "areaPath", str(req, "areaPath"), "", "");
    }

    static JsonElement byPosition(JsonObject req, State st) {
        return page(req, st, "provinceName", str(req, "provinceName"), str(req, "cityName"), str(req, "townshipName"));
    }

    /** Houses matching the area and the filters (searchKey, room), newest first, one page of 10. */
    private static JsonObject page(JsonObject req, State st, String field, String value, String city, String town) {
        JsonArray found = new JsonArray();
        JsonArray houses = st.list("rentHouses");
        for (int i = houses.size() - 1; i >= 0; i--) {
            JsonObject h = houses.get(i).getAsJsonObject();
            String key = str(req, "searchKey");
            String room = str(req, "room");
            if ((value.isEmpty() || value.equals(str(h, field)))
                    && (city.isEmpty() || city.equals(str(h, "cityName")))
                    && (town.isEmpty() || town.equals(str(h, "townshipName")))
                    && (key.isEmpty() || str(h, "infoTitle").contains(key) || str(h, "address").contains(key))
                    && (room.isEmpty() || room.equals(str(h, "room")))) {
                found.add(h.deepCopy());
            }
        }
        int index = Math.max(1, parse(str(req, "pageIndex")));
        JsonArray list = new JsonArray();
        for (int i = (index - 1) * PAGE; i < Math.min(found.size(), index * PAGE); i++) {
            list.add(found.get(i));
        }
        JsonObject out = reply(found.size() == 0 ? "1" : "0", found.size() == 0 ? "暂无房源" : "查询成功");
        out.addProperty("totalPage", (found.size() + PAGE - 1) / PAGE);
        out.add("list", list);
        return out;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** Keeps the house in its area (areaPath: a town id; else the province/city/area names sent). */
    static JsonElement publish(JsonObject req, State st) {
        if (str(req, "infoTitle").isEmpty() || str(req, "price").isEmpty()) {
            return reply("1", "房源信息不完整");
        }
        JsonObject h = new JsonObject();
        for (String f : new String[] {"price", "content", "address", "owner", "phone", "infoTitle", "roomArea",
            "room", "hall", "toilet", "floor", "roomFace", "userId"}) {
            h.addProperty(f, str(req, f));
        }
        h.addProperty("id", st.nextId());
        h.addProperty("rentType", "1".equals(str(req, "rentType")) ? "出售" : "出租");
        h.addProperty("releaseTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        h.addProperty("provinceName", str(req, "provinceName"));
        h.addProperty("cityName", str(req, "cityName"));
        h.addProperty("townshipName", str(req, "areaName"));
        h.addProperty("areaPath", str(req, "areaPath"));
        for (JsonElement p : st.list("rentAreas")) {
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cities")) {
                JsonObject town = State.find(c.getAsJsonObject().getAsJsonArray("towns"), "id", str(req, "areaPath"));
                if (town != null) {
                    h.addProperty("provinceName", str(p.getAsJsonObject(), "name"));
                    h.addProperty("cityName", str(c.getAsJsonObject(), "name"));
                    h.addProperty("townshipName", str(town, "name"));
                }
            }
        }
        JsonArray pictures = new JsonArray();
        for (String id : str(req, "pricturesIds").split(",")) {
            if (!id.isEmpty()) {
                JsonObject pic = new JsonObject();
                pic.addProperty("picturePath", "/upload/" + id + ".jpg");
                pic.addProperty("samllPicturePath", "/upload/" + id + "_s.jpg");
                pictures.add(pic);
            }
        }
        h.add("picturePathList", pictures);
        h.addProperty("smallPicturePath", pictures.size() > 0 ? "/upload/" + str(req, "firstPicId") + "_s.jpg" : "");
        st.list("rentHouses").add(h);
        return reply("0", "发布成功");
    }

    /** Keeps the attestation request for the property to check. */
    static JsonElement attest(JsonObject req, State st) {
        if (str(req, "smallCommunityCode").isEmpty() || str(req, "roomName").isEmpty()) {
            return reply("1", "请填写小区和房号");
        }
        JsonObject a = req.deepCopy();
        a.addProperty("id", st.nextId());
        a.addProperty("state", "待审核");
        st.list("attestations").add(a);
        return reply("0", "提交成功，请等待物业审核");
    }
}
