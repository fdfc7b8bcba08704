// Backend stand-in, not the product's server: group buys (person_list with
// stu list / person / group_person_list / product) over "groups" {group_num, pid, num, end_time,
// members[{user, is_head, order_id, time}]}. A group-buy product is a product
// with pro_type "1" (group_price, some_people, group_end_time). Ordering one (ShopRoutes'
// confirm_order, wrapped here) without group_num opens a group, with group_num joins it; a group is
// "2" (in progress) until its seats are full ("1", success) or its time is over first ("0", failed).
// Installed after ShopRoutes: it wraps ShopRoutes' product detail and order confirmation.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static standin.BackendServer.register;
import static standin.BackendServer.reply;
import static standin.State.str;

final class GroupBuyRoutes {

    private static final String APP = "/appInterface.php?m=";
    /** A group-buy sale without an end time runs this long from the first look at it. */
    private static final long SALE_SECONDS = 3 * 24 * 3600;

    private GroupBuyRoutes() {
    }

    static void install() {
        register(APP + "product&s=person_list", GroupBuyRoutes::personList);
        register(APP + "product&s=nearby_product_detail", GroupBuyRoutes::productDetail);
        register(APP + "order&s=confirm_order", GroupBuyRoutes::confirmOrder);
    }

    static JsonElement personList(JsonObject req, State st) {
        switch (str(req, "stu")) {
            case "list":
                return myGroups(req, st);
            case "person":
            case "group_person_list":
                return members(req, st);
            case "product":
                return otherGroupBuys(st);
            default:
                return reply("1", "参数错误");
        }
    }

    /** uname's groups, last joined first, of type 0 all, 1 success, 2 in progress, 3 failed; no group when none. */
    private static JsonElement myGroups(JsonObject req, State st) {
        String want = str(req, "type");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st.list("groups")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject me = member(g, str(req, "uname"));
            String status = status(g, st);
            if (me == null || !(want.isEmpty() || "0".equals(want) || status.equals("3".equals(want) ? "0" : want))) {
                continue;
            }
            JsonObject p = st.find("products", "id", str(g, "pid"));
            JsonObject row = new JsonObject();
            row.addProperty("id", str(g, "group_num"));
            row.addProperty("pid", str(p, "id"));
            row.addProperty("bname", str(p, "name"));
            row.addProperty("pic", str(p, "pic"));
            row.addProperty("group_price", str(p, "group_price"));
            row.addProperty("oneprice", str(p, "price"));
            row.addProperty("some_people", str(g, "num"));
            row.addProperty("group_num", str(g, "group_num"));
            row.addProperty("group_status", status);
            row.addProperty("order_id", str(me, "order_id"));
            row.addProperty("astatus", str(st.find("orders", "order_id", str(me, "order_id")), "pay_status"));
            row.addProperty("payment_time", str(me, "time"));
            row.addProperty("group_end_time", String.valueOf(endOf(g, st)));
            list.add(row);
        }
        list.sort(Comparator.comparing((JsonObject row) -> Long.parseLong(str(row, "payment_time"))).reversed());
        JsonObject out = reply("0", list.isEmpty() ? "暂无拼团" : "成功");
        if (!list.isEmpty()) {
            JsonArray group = new JsonArray();
            list.forEach(group::add);
            out.add("group", group);
        }
        return out;
    }

    /** The members of group group_num; stu person (joining) also refuses a full or ended group. */
    private static JsonElement members(JsonObject req, State st) {
        JsonObject g = st.find("groups", "group_num", str(req, "group_num"));
        if (g == null || !str(g, "pid").equals(str(req, "pid"))) {
            return reply("1", "该团不存在");
        }
        String status = status(g, st);
        if ("person".equals(str(req, "stu")) && !"2".equals(status)) {
            return reply("1", "1".equals(status) ? "该团已满员，请另开一团" : "该团已失效");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("user", name(str(m, "user"), st));
            row.addProperty("logo", str(st.find("users", "mobile", str(m, "user")), "headPicPath"));
            row.addProperty("is_head", str(m, "is_head"));
            row.addProperty("group_num", str(g, "group_num"));
            row.addProperty("group_status", status);
            list.add(row);
        }
        JsonObject group = new JsonObject();
        group.addProperty("group_num", str(g, "group_num"));
        group.addProperty("num", str(g, "num"));
        group.add("list", list);
        JsonObject out = reply("0", "成功");
        out.addProperty("pid", str(g, "pid"));
        out.addProperty("group_num", str(g, "group_num"));
        out.addProperty("group_status", status);
        out.add("group", group);
        return out;
    }

    /**
     * The group-buy products still on sale. The caller shows market_price as the current price and
     * price as the original one, so market_price carries the group price.
     */
    private static JsonElement otherGroupBuys(State st) {
        JsonArray list = new JsonArray();
        for (JsonElement e : st.list("products")) {
            JsonObject p = e.getAsJsonObject();
            if (!"1".equals(str(p, "pro_type")) || now() > saleEnd(p)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", str(p, "id"));
            row.addProperty("name", str(p, "name"));
            row.addProperty("pic", str(p, "pic"));
            row.addProperty("price", str(p, "price"));
            row.addProperty("market_price", str(p, "group_price"));
            row.addProperty("subhead", str(p, "some_people") + "人团");
            row.addProperty("num", str(p, "some_people"));
            row.addProperty("member_id", str(p, "seller"));
            list.add(row);
        }
        JsonObject out = reply("0", "成功");
        if (list.size() > 0) {
            out.add("group", list);
        }
        return out;
    }

    /** ShopRoutes' detail; a group-buy product adds its end time and the open groups phone can join (group_message). */
    static JsonElement productDetail(JsonObject req, State st) {
        JsonObject out = ShopRoutes.productDetail(req, st).getAsJsonObject();
        JsonObject p = st.find("products", "id", str(req, "pid"));
        if (!out.has("list") || !"1".equals(str(p, "pro_type"))) {
            return out;
        }
        JsonObject list = out.getAsJsonObject("list");
        list.addProperty("group_end_time", String.valueOf(saleEnd(p)));
        JsonArray open = new JsonArray();
        int people = 0;
        for (JsonElement e : st.list("groups")) {
            JsonObject g = e.getAsJsonObject();
            if (!str(g, "pid").equals(str(p, "id")) || !"2".equals(status(g, st))
                    || member(g, str(req, "phone")) != null) {
                continue;
            }
            JsonArray members = g.getAsJsonArray("members");
            JsonObject head = members.get(0).getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("group_num", str(g, "group_num"));
            row.addProperty("user", name(str(head, "user"), st));
            row.addProperty("logo", str(st.find("users", "mobile", str(head, "user")), "headPicPath"));
            row.addProperty("need", String.valueOf(Integer.parseInt(str(g, "num")) - members.size()));
            open.add(row);
            people += members.size();
        }
        list.add("group_message", open);
        list.addProperty("now_buy_num", people);
        return out;
    }

    /**
     * ShopRoutes' order confirmation. Goods that are a group-buy product go into a group: group_num
     * must name an open group of that product the user is not in yet; without it the sale must still
     * run. The order placed opens the group (the user its head) or joins it.
     */
    static JsonElement confirmOrder(JsonObject req, State st) {
        JsonArray asked = req.has("productid") && req.get("productid").isJsonArray()
                ? req.getAsJsonArray("productid") : new JsonArray();
        JsonObject p = asked.size() == 1 && asked.get(0).isJsonObject()
                ? st.find("products", "id", str(asked.get(0).getAsJsonObject(), "pid")) : null;
        if ("cart".equals(str(req, "from")) || !"1".equals(str(p, "pro_type"))) {
            return ShopRoutes.confirmOrder(req, st);
        }
        String user = str(req, "user");
        JsonObject g = st.find("groups", "group_num", str(req, "group_num"));
        if (!str(req, "group_num").isEmpty()) {
            if (g == null || !str(g, "pid").equals(str(p, "id"))) {
                return reply("1", "该团不存在");
            }
            String status = status(g, st);
            if (!"2".equals(status)) {
                return reply("1", "1".equals(status) ? "该团已满员，请另开一团" : "该团已失效");
            }
            if (member(g, user) != null) {
                return reply("1", "您已在该团中");
            }
        } else if (now() > saleEnd(p)) {
            return reply("1", "团购时间已到期");
        }
        JsonObject out = ShopRoutes.confirmOrder(req, st).getAsJsonObject();
        if (!"order".equals(str(req, "action")) || !"0".equals(str(out, "result"))) {
            return out;
        }
        JsonObject m = new JsonObject();
        m.addProperty("user", user);
        m.addProperty("is_head", g == null ? "1" : "0");
        m.addProperty("order_id", str(out, "order_id"));
        m.addProperty("time", String.valueOf(now()));
        if (g == null) {
            g = new JsonObject();
            g.addProperty("group_num", "G" + st.nextId());
            g.addProperty("pid", str(p, "id"));
            g.addProperty("num", str(p, "some_people"));
            g.add("members", new JsonArray());
            st.list("groups").add(g);
        }
        g.getAsJsonArray("members").add(m);
        st.find("orders", "order_id", str(out, "order_id")).addProperty("group_num", str(g, "group_num"));
        return out;
    }

    // ---- helpers ----

    /** "1" success (seats full), "0" failed (time over first), "2" in progress. */
    private static String status(JsonObject g, State st) {
        if (g.getAsJsonArray("members").size() >= Integer.parseInt(str(g, "num"))) {
            return "1";
        }
        return now() > endOf(g, st) ? "0" : "2";
    }

    /** A group ends at its own end_time, else when its product's sale ends. */
    private static long endOf(JsonObject g, State st) {
        return str(g, "end_time").isEmpty() ? saleEnd(st.find("products", "id", str(g, "pid")))
                : Long.parseLong(str(g, "end_time"));
    }

    /** The product's group_end_time (seconds); set on the first look when the product has none. */
    private static long saleEnd(JsonObject p) {
        if (str(p, "group_end_time").isEmpty()) {
            p.addProperty("group_end_time", String.valueOf(now() + SALE_SECONDS));
        }
        return Long.parseLong(str(p, "group_end_time"));
    }

    private static JsonObject member(JsonObject g, String user) {
        return State.find(g.getAsJsonArray("members"), "user", user);
    }

    /** The user's nickname, else the phone with its middle hidden. */
    private static String name(String phone, State st) {
        String nick = str(st.find("users", "mobile", phone), "nickName");
        return !nick.isEmpty() ? nick : phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
