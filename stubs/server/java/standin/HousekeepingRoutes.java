// Backend stand-in, not the product's server: the housekeeping endpoints
// and the region list (m=product&s=district), answered from the request against State: categories,
// regions (a tree by "parent"), filter options, companies (houseShops) and their workers
// (houseWorkers). The workers list (s=house_pro_list, the app's HouseMainListFragment) filters by
// city, district, category, age and work-year ranges ("a-b") and native province/city; lists come
// in pages of 10 counted from 1. A booking (s=applyOrderInfo) is kept in houseOrders.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static standin.BackendServer.register;
import static standin.BackendServer.reply;
import static standin.State.str;

final class HousekeepingRoutes {

    private static final int PAGE_SIZE = 10;
    private static final String PHP = "/appInterface.php?m=houseservice&s=";
    /** The city of a request that names none (or one the regions lack). */
    private static final String DEFAULT_CITY = "440300";

    private HousekeepingRoutes() {
    }

    static void install() {
        register(PHP + "house_pro_cat", HousekeepingRoutes::categories);
        register(PHP + "search_condition", HousekeepingRoutes::conditions);
        register(PHP + "house_pro_list", HousekeepingRoutes::workers);
        register(PHP + "house_shop_info", HousekeepingRoutes::shop);
        register(PHP + "house_shop_pro", HousekeepingRoutes::shopWorkers);
        register(PHP + "get_sver_info", HousekeepingRoutes::worker);
        register(PHP + "applyOrderInfo", HousekeepingRoutes::apply);
        register("/appInterface.php?m=product&s=district", HousekeepingRoutes::district);
    }

    /** Categories, native provinces and the id of the city named cityname. */
    static JsonElement categories(JsonObject req, State st) {
        String name = str(req, "cityname");
        String cityId = DEFAULT_CITY;
        for (JsonElement e : st.list("houseRegions")) {
            String region = str(e.getAsJsonObject(), "name");
            if (!name.isEmpty() && (region.equals(name) || region.equals(name + "市"))) {
                cityId = str(e.getAsJsonObject(), "id");
            }
        }
        JsonObject out = reply("0", "成功");
        out.add("list", st.list("houseCategories").deepCopy());
        out.add("native_list", children(st, "", false));
        out.addProperty("city_id", cityId);
        return out;
    }

    /** Filter options: districts of cityid, cities of provinceid (native place), ages, work years. */
    static JsonElement conditions(JsonObject req, State st) {
        JsonObject out = reply("0", "成功");
        out.add("province", children(st, str(req, "cityid"), true));
        out.add("native_city", children(st, str(req, "provinceid"), true));
        out.add("select_age", st.list("houseAges").deepCopy());
        out.add("work_time", st.list("houseWorkTimes").deepCopy());
        return out;
    }

    /** The regions under areaid ("" for the provinces). */
    static JsonElement district(JsonObject req, State st) {
        JsonObject out = reply("0", "成功");
        out.add("district", children(st, str(req, "areaid"), false));
        return out;
    }

    /** Workers of the city (city_id) matching the filters; total_pages as text. */
    static JsonElement workers(JsonObject req, State st) {
        String cityId = str(req, "city_id").isEmpty() ? DEFAULT_CITY : str(req, "city_id");
        JsonArray found = new JsonArray();
        for (JsonElement e : st.list("houseWorkers")) {
            JsonObject w = e.getAsJsonObject();
            if (cityId.equals(str(w, "city_id")) && same(req, "class_id", w, "catid") && same(req, "areaid", w, "areaid")
                    && same(req, "provinceid", w, "native_province") && same(req, "cityid", w, "native_city")
                    && within(str(req, "age"), str(w, "age")) && within(str(req, "worktime"), str(w, "worktime"))) {
                found.add(row(w));
            }
        }
        JsonObject out = reply("0", "成功");
        out.add("list", page(found, str(req, "page")));
        out.addProperty("total_pages", String.valueOf(pages(found)));
        out.addProperty("city_id", cityId);
        return out;
    }

    /** The company shopCode and the categories of its workers. */
    static JsonElement shop(JsonObject req, State st) {
        JsonObject shop = st.find("houseShops", "shopid", str(req, "shopCode"));
        if (shop == null) {
            return reply("1", "家政公司不存在");
        }
        JsonArray classes = new JsonArray();
        for (JsonElement c : st.list("houseCategories")) {
            for (JsonElement w : st.list("houseWorkers")) {
                if (str(w.getAsJsonObject(), "shop_id").equals(str(shop, "shopid"))
                        && str(w.getAsJsonObject(), "catid").equals(str(c.getAsJsonObject(), "catid"))) {
                    classes.add(c.deepCopy());
                    break;
                }
            }
        }
        JsonObject out = reply("0", "成功");
        JsonArray info = new JsonArray();
        info.add(shop.deepCopy());
        out.add("shop_info", info);
        out.add("person_class", classes);
        return out;
    }

    /** Workers of company shopCode in category class_id whose name holds keywords. */
    static JsonElement shopWorkers(JsonObject req, State st) {
        JsonArray found = new JsonArray();
        for (JsonElement e : st.list("houseWorkers")) {
            JsonObject w = e.getAsJsonObject();
            if (str(w, "shop_id").equals(str(req, "shopCode")) && same(req, "class_id", w, "catid")
                    && str(w, "name").contains(str(req, "keywords"))) {
                found.add(row(w));
            }
        }
        JsonObject out = reply("0", "成功");
        out.add("product_list", page(found, str(req, "page")));
        out.addProperty("total_pages", pages(found));
        return out;
    }

    /** One worker (p_id) with the category name and the company's name and phone. */
    static JsonElement worker(JsonObject req, State st) {
        JsonObject w = st.find("houseWorkers", "id", str(req, "p_id"));
        if (w == null) {
            return reply("1", "服务人员不存在");
        }
        JsonObject shop = st.find("houseShops", "shopid", str(w, "shop_id"));
        JsonObject info = w.deepCopy();
        info.addProperty("cat", str(st.find("houseCategories", "catid", str(w, "catid")), "cat"));
        info.addProperty("company", str(shop, "company"));
        info.addProperty("tel_fixed", str(shop, "tel_fixed"));
        JsonArray list = new JsonArray();
        list.add(info);
        JsonObject out = reply("0", "成功");
        out.add("list", list);
        return out;
    }

    /** Books worker p_id for user uname at service_time and consignee_address; kept in houseOrders. */
    static JsonElement apply(JsonObject req, State st) {
        if (st.find("users", "mobile", str(req, "uname")) == null) {
            return reply("1", "请先登录");
        }
        if (st.find("houseWorkers", "id", str(req, "p_id")) == null) {
            return reply("1", "服务人员不存在");
        }
        if (str(req, "service_time").trim().isEmpty() || str(req, "consignee_address").trim().isEmpty()) {
            return reply("1", "请选择服务时间和地址");
        }
        JsonObject order = req.deepCopy();
        order.remove("m");
        order.remove("s");
        order.remove("version");
        order.addProperty("id", st.nextId());
        order.addProperty("status", "待确认");
        st.list("houseOrders").add(order);
        JsonObject out = reply("0", "预约成功，家政公司会尽快与您联系");
        out.addProperty("order_id", str(order, "id"));
        return out;
    }

    /** The regions whose parent is parent, as {id, name}; with any, a first "不限" entry. */
    private static JsonArray children(State st, String parent, boolean withAny) {
        JsonArray out = new JsonArray();
        if (withAny) {
            JsonObject any = new JsonObject();
            any.addProperty("id", "");
            any.addProperty("name", "不限");
            out.add(any);
        }
        for (JsonElement e : st.list("houseRegions")) {
            if (parent.equals(str(e.getAsJsonObject(), "parent"))) {
                JsonObject region = new JsonObject();
                region.addProperty("id", str(e.getAsJsonObject(), "id"));
                region.addProperty("name", str(e.getAsJsonObject(), "name"));
                out.add(region);
            }
        }
        return out;
    }

    /** A list row of a worker; "area" is the native place. */
    private static JsonObject row(JsonObject w) {
        JsonObject row = new JsonObject();
        for (String field : new String[] {"id", "name", "pic", "age", "worktime", "price"}) {
            row.addProperty(field, str(w, field));
        }
        row.addProperty("area", str(w, "place"));
        return row;
    }

    /** An empty request field matches everything. */
    private static boolean same(JsonObject req, String field, JsonObject w, String workerField) {
        return str(req, field).isEmpty() || str(req, field).equals(str(w, workerField));
    }

    /** range "a-b" (empty: any) holds the leading number of value ("8年" is 8). */
    private static boolean within(String range, String value) {
        if (range.isEmpty()) {
            return true;
        }
        String[] ends = range.split("-");
        int n = number(value.replaceAll("^(\\d*).*", "$1"));
        return ends.length == 2 && n >= number(ends[0]) && n <= number(ends[1]);
    }

    private static JsonArray page(JsonArray all, String page) {
        int from = (Math.max(1, number(page)) - 1) * PAGE_SIZE;
        JsonArray out = new JsonArray();
        for (int i = from; i < all.size() && i < from + PAGE_SIZE; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static int pages(JsonArray all) {
        return Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
