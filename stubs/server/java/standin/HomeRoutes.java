// Backend stand-in, not the product's server: the community home page (the community side and
// the home calls of the shop side): section switches, ads, recommended links and shops, property
// notices and unread message counts, answered per community from State.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static standin.BackendServer.register;
import static standin.BackendServer.reply;
import static standin.State.str;

final class HomeRoutes {

    private static final String[] UNREAD = {"system", "propertyNotice", "legal", "orderNotice", "customer"};

    private HomeRoutes() {
    }

    static void install() {
        register("/appInterface.php?m=good&s=switch", HomeRoutes::sections);
        register("/advResponse.php", HomeRoutes::ads);
        register("/appInterface.php?m=good&s=friends", HomeRoutes::links);
        register("/mobileInterface/msgSoft/home", HomeRoutes::notices);
        register("/mobileInterface/newMessage/statistical", HomeRoutes::unread);
    }

    /** Which home sections community smallUnitCode shows: allocation {common, ..., function}, 1 = shown. */
    static JsonElement sections(JsonObject req, State st) {
        JsonObject community = st.map("homeSections").getAsJsonObject(str(req, "smallUnitCode"));
        if (community == null) {
            return reply("1", "小区不存在");
        }
        JsonObject out = reply("0", "查询成功");
        out.add("allocation", community.deepCopy());
        return out;
    }

    /** Ads of community smallCommunityCode at position: list[] {titlePicPath, title, link}. */
    static JsonElement ads(JsonObject req, State st) {
        JsonArray list = new JsonArray();
        for (JsonElement element : st.list("homeAds")) {
            JsonObject ad = element.getAsJsonObject();
            if (str(ad, "smallCommunityCode").equals(str(req, "smallCommunityCode"))
                    && str(ad, "position").equals(str(req, "position"))) {
                JsonObject entry = new JsonObject();
                entry.addProperty("titlePicPath", here(str(ad, "titlePicPath")));
                entry.addProperty("title", str(ad, "title"));
                entry.addProperty("link", here(str(ad, "link")));
                list.add(entry);
            }
        }
        JsonObject out = reply("0", "查询成功");
        out.add("list", list);
        return out;
    }

    /**
     * Links of community smallUnitCode of one type (4 flash sale, 5 group buy, 6 charity, 7 shops
     * recommended, 8 grid): shoplist[] {shopid, shopname, logo, note, url, url_name}; no shoplist
     * when there are none.
     */
    static JsonElement links(JsonObject req, State st) {
        JsonArray shoplist = new JsonArray();
        for (JsonElement element : st.list("homeLinks")) {
            JsonObject link = element.getAsJsonObject();
            if (str(link, "smallUnitCode").equals(str(req, "smallUnitCode")) && str(link, "type").equals(str(req, "type"))) {
                JsonObject entry = link.deepCopy();
                entry.remove("smallUnitCode");
                entry.remove("type");
                entry.addProperty("logo", here(str(link, "logo")));
                entry.addProperty("url", here(str(link, "url")));
                shoplist.add(entry);
            }
        }
        JsonObject out = reply("0", "查询成功");
        if (shoplist.size() > 0) {
            out.add("shoplist", shoplist);
        }
        return out;
    }

    /** Property notices of community smallCommunityCode: list[] {title, content, publishTime}. */
    static JsonElement notices(JsonObject req, State st) {
        JsonArray list = new JsonArray();
        for (JsonElement element : st.list("notices")) {
            JsonObject notice = element.getAsJsonObject();
            if (str(notice, "smallCommunityCode").equals(str(req, "smallCommunityCode"))) {
                list.add(notice.deepCopy());
            }
        }
        JsonObject out = reply("0", "查询成功");
        out.add("list", list);
        return out;
    }

    /** Unread counts of user userId in community smallCommunityCode, per kind, as numeric strings. */
    static JsonElement unread(JsonObject req, State st) {
        if (st.find("users", "userId", str(req, "userId")) == null) {
            return reply("1", "用户不存在");
        }
        JsonObject counts = st.map("unread").getAsJsonObject(str(req, "userId") + "@" + str(req, "smallCommunityCode"));
        JsonObject out = reply("0", "查询成功");
        for (String kind : UNREAD) {
            out.addProperty(kind, counts == null || str(counts, kind).isEmpty() ? "0" : str(counts, kind));
        }
        // official and property notices: the user's unread messages (MessageRoutes), added to the seed counts
        out.addProperty("system", String.valueOf(Integer.parseInt(str(out, "system"))
                + MessageRoutes.unread(st, str(req, "userId"), "1")));
        out.addProperty("propertyNotice", String.valueOf(Integer.parseInt(str(out, "propertyNotice"))
                + MessageRoutes.unread(st, str(req, "userId"), "2")));
        return out;
    }

    /** A path of the stand-in ("/h5/...") as an address on it (system property ling.server); others as given. */
    private static String here(String path) {
        return path.startsWith("/") ? System.getProperty("ling.server", "http://127.0.0.1") + path : path;
    }
}
