// Backend stand-in, not the product's server: the points endpoints answered
// from the request fields against State: a user's points total and records, the points goods, and
// exchange orders. An exchange (points_form) takes its points off the total, adds a record and an
// order "待发货"; orders "待收货" can be confirmed (points_order_detail act=had) and become "已完成".
// Lists come in pages of 10 counted from 1 (page 0 is the first page too); "page" answers the count.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import static standin.BackendServer.register;
import static standin.BackendServer.reply;
import static standin.State.str;

final class PointsRoutes {

    private static final int PAGE_SIZE = 10;
    private static final String PHP = "/appInterface.php?m=points&s=";
    private static final Map<String, String> STATUS_TEXT = Map.of("10", "待发货", "20", "待收货", "30", "已完成");
    /** Order list "search" codes: 1 to ship, 2 to receive, 3 done; others all. */
    private static final Map<String, String> SEARCH = Map.of("1", "10", "2", "20", "3", "30");

    private PointsRoutes() {
    }

    static void install() {
        register(PHP + "points", PointsRoutes::total);
        register(PHP + "points_record", PointsRoutes::records);
        register(PHP + "points_cart", PointsRoutes::goods);
        register(PHP + "points_form", PointsRoutes::exchange);
        register(PHP + "points_order_list", PointsRoutes::orders);
        register(PHP + "points_order_detail", PointsRoutes::orderDetail);
    }

    /** The points account of uname; a user without one gets an empty one. Null for an unknown user. */
    private static JsonObject account(JsonObject req, State st) {
        String uname = str(req, "uname");
        JsonObject account = st.find("pointsAccounts", "uname", uname);
        if (account == null && st.find("users", "mobile", uname) != null) {
            account = new JsonObject();
            account.addProperty("uname", uname);
            account.addProperty("points", 0);
            account.add("records", new JsonArray());
            st.list("pointsAccounts").add(account);
        }
        return account;
    }

    static JsonElement total(JsonObject req, State st) {
        JsonObject account = account(req, st);
        if (account == null) {
            return reply("1", "用户不存在");
        }
        JsonObject out = reply("0", "成功");
        out.addProperty("points", str(account, "points"));
        return out;
    }

    static JsonElement records(JsonObject req, State st) {
        JsonObject account = account(req, st);
        if (account == null) {
            return reply("1", "用户不存在");
        }
        JsonArray all = account.getAsJsonArray("records");
        int page = Math.max(1, number(str(req, "page")));
        JsonObject out = reply("0", "成功");
        out.addProperty("page", String.valueOf((all.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        out.add("list", slice(all, (page - 1) * PAGE_SIZE));
        return out;
    }

    /** All goods, or the one of id pid. */
    static JsonElement goods(JsonObject req, State st) {
        String pid = str(req, "pid");
        JsonArray list = new JsonArray();
        if (pid.isEmpty()) {
            list = st.list("pointsGoods").deepCopy();
        } else {
            JsonObject good = st.find("pointsGoods", "id", pid);
            if (good == null) {
                return reply("1", "商品不存在");
            }
            list.add(good.deepCopy());
        }
        JsonObject out = reply("0", "成功");
        out.add("list", list);
        return out;
    }

    /** list_arr {goodId: quantity}: one order per good, paid with points. */
    static JsonElement exchange(JsonObject req, State st) {
        JsonObject account = account(req, st);
        if (account == null) {
            return reply("1", "用户不存在");
        }
        if (str(req, "contact").trim().isEmpty() || str(req, "tel").trim().isEmpty()
                || str(req, "address").trim().isEmpty()) {
            return reply("1", "请填写收货人、联系电话和收货地址");
        }
        JsonElement wanted = req.get("list_arr");
        if (wanted == null || !wanted.isJsonObject() || wanted.getAsJsonObject().size() == 0) {
            return reply("1", "请选择兑换商品");
        }
        long cost = 0;
        for (Map.Entry<String, JsonElement> e : wanted.getAsJsonObject().entrySet()) {
            JsonObject good = st.find("pointsGoods", "id", e.getKey());
            int num = e.getValue().isJsonPrimitive() ? number(e.getValue().getAsString()) : -1;
            if (good == null) {
                return reply("1", "商品不存在");
            }
            if (num <= 0) {
                return reply("1", "兑换数量有误");
            }
            if (num > number(str(good, "stock"))) {
                return reply("1", "库存不足");
            }
            cost += (long) number(str(good, "points")) * num;
        }
        long balance = number(str(account, "points"));
        if (cost > balance) {
            return reply("1", "积分不足");
        }
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        String orderId = "";
        JsonArray records = new JsonArray();
        for (Map.Entry<String, JsonElement> e : wanted.getAsJsonObject().entrySet()) {
            JsonObject good = st.find("pointsGoods", "id", e.getKey());
            int num = number(e.getValue().getAsString());
            int all = number(str(good, "points")) * num;
            good.addProperty("stock", String.valueOf(number(str(good, "stock")) - num));
            good.addProperty("sell_amount", String.valueOf(number(str(good, "sell_amount")) + num));
            orderId = st.nextId();
            JsonObject order = new JsonObject();
            order.addProperty("id", orderId);
            order.addProperty("order_id", "JF" + orderId);
            order.addProperty("uname", str(account, "uname"));
            order.addProperty("status", "10");
            order.addProperty("status_txt", STATUS_TEXT.get("10"));
            order.addProperty("paytype", "积分兑换");
            order.addProperty("create_time", now);
            for (String field : new String[] {"contact", "tel", "address", "remark"}) {
                order.addProperty(field, str(req, field));
            }
            order.addProperty("admin_remark", "");
            order.addProperty("pid", str(good, "id"));
            order.addProperty("product_name", str(good, "name"));
            order.addProperty("pic", str(good, "pic"));
            order.addProperty("points", str(good, "points"));
            order.addProperty("num", String.valueOf(num));
            order.addProperty("allpoint", String.valueOf(all));
            st.list("pointsOrders").add(order);
            JsonObject record = new JsonObject();
            record.addProperty("create_time", now);
            record.addProperty("desc", "兑换商品：" + str(good, "name"));
            record.addProperty("points", "-" + all);
            records.add(record);
        }
        records.addAll(account.getAsJsonArray("records"));
        account.add("records", records);
        account.addProperty("points", balance - cost);
        JsonObject out = reply("0", "兑换成功");
        out.addProperty("orderid", orderId);
        return out;
    }

    /** The user's orders, newest first, filtered by search; no order on the page answers "1". */
    static JsonElement orders(JsonObject req, State st) {
        String uname = str(req, "uname");
        String status = SEARCH.get(str(req, "search"));
        JsonArray mine = new JsonArray();
        JsonArray all = st.list("pointsOrders");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject order = all.get(i).getAsJsonObject();
            if (uname.equals(str(order, "uname")) && (status == null || status.equals(str(order, "status")))) {
                mine.add(order.deepCopy());
            }
        }
        int page = Math.max(1, number(str(req, "page")));
        JsonArray list = slice(mine, (page - 1) * PAGE_SIZE);
        JsonObject out = list.size() == 0 ? reply("1", "暂无兑换记录") : reply("0", "成功");
        out.addProperty("page", String.valueOf((mine.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        out.add("list", list);
        return out;
    }

    /** act "info": the order as list; act "had": confirms receipt of an order "待收货". */
    static JsonElement orderDetail(JsonObject req, State st) {
        JsonObject order = st.find("pointsOrders", "id", str(req, "orderid"));
        if (order == null || !str(order, "uname").equals(str(req, "uname"))) {
            return reply("1", "订单不存在");
        }
        if ("had".equals(str(req, "act"))) {
            if (!"20".equals(str(order, "status"))) {
                return reply("1", "该订单不能确认收货");
            }
            order.addProperty("status", "30");
            order.addProperty("status_txt", STATUS_TEXT.get("30"));
            return reply("0", "收货成功");
        }
        JsonObject out = reply("0", "成功");
        out.add("list", order.deepCopy());
        return out;
    }

    private static JsonArray slice(JsonArray all, int from) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, from); i < all.size() && i < from + PAGE_SIZE; i++) {
            out.add(all.get(i).deepCopy());
        }
        return out;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
