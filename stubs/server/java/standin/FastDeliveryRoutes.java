// Backend stand-in, not the product's server: the convenience-store quick delivery (each community's
// store in fastStores, its goods in fastGoods, their reviews in fastComments): categories, goods
// (search, sort, pages), the current state of cart goods, order preview and order (totals from the
// quantities, limit prices, stock and per-user limits), recorded-audio upload. Product detail,
// reviews and confirm_order are shared paths: fast goods are answered here, the rest by ShopRoutes.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static standin.BackendServer.register;
import static standin.BackendServer.reply;
import static standin.State.str;

final class FastDeliveryRoutes {

    private static final int PAGE_SIZE = 10;
    private static final String APP = "/appInterface.php?m=";

    private FastDeliveryRoutes() {
    }

    /** After ShopRoutes and GroupBuyRoutes: takes over the shared paths and hands them back for other goods. */
    static void install() {
        register(APP + "product&s=fast_cat", FastDeliveryRoutes::categories);
        register(APP + "product&s=fast_product", FastDeliveryRoutes::goods);
        register(APP + "product&s=cart_list", FastDeliveryRoutes::cartList);
        register("/?m=product&s=upload_order_audio", FastDeliveryRoutes::uploadAudio);
        register(APP + "order&s=confirm_order",
                (req, st) -> isFast(req, st) ? confirmOrder(req, st) : GroupBuyRoutes.confirmOrder(req, st));
        register(APP + "product&s=nearby_product_detail",
                (req, st) -> good(st, str(req, "pid")) != null ? detail(req, st) : GroupBuyRoutes.productDetail(req, st));
        register(APP + "product&s=getAllComment",
                (req, st) -> good(st, str(req, "pid")) != null ? comments(req, st) : ShopRoutes.comments(req, st));
    }

    /** user "F" + community code: the categories of its store, list[] {catid, cat}. */
    static JsonElement categories(JsonObject req, State st) {
        JsonObject store = store(req, st);
        if (store == null) {
            return reply("1", "本小区暂未开通便利店");
        }
        JsonObject out = reply("0", "成功");
        out.addProperty("userid", str(store, "userid"));
        out.add("list", st.list("fastCategories").deepCopy());
        return out;
    }

    /** The store's goods: keywords in the name, class_id; sort 1 sales, 2 popularity, 3 new, 4 price up. */
    static JsonElement goods(JsonObject req, State st) {
        JsonObject store = store(req, st);
        if (store == null) {
            return reply("1", "本小区暂未开通便利店");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : st.list("fastGoods")) {
            JsonObject g = e.getAsJsonObject();
            if (str(g, "seller").equals(str(store, "userid")) && str(g, "name").contains(str(req, "keywords"))
                    && (str(req, "class_id").isEmpty() || str(g, "catid").equals(str(req, "class_id")))) {
                found.add(g);
            }
        }
        if (found.isEmpty()) {
            return reply("1", "暂无数据");
        }
        switch (str(req, "sort")) {
            case "2":
                found.sort(Comparator.comparing((JsonObject g) -> num(g, "popularity")).reversed());
                break;
            case "3":
                found.sort(Comparator.comparing((JsonObject g) -> str(g, "is_new") + str(g, "uptime")).reversed());
                break;
            case "4":
                found.sort(Comparator.comparing((JsonObject g) -> unitPrice(g, null)));
                break;
            default:
                found.sort(Comparator.comparing((JsonObject g) -> num(g, "sales")).reversed());
        }
        int pages = Math.max(1, (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int page = Math.max(1, (int) num(req, "page"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            JsonObject g = found.get(i);
            JsonObject item = pick(g, "id", "name", "pic", "price", "market_price", "stock", "sales", "is_new",
                    "limit_status", "limit_num", "limit_price", "uptime");
            item.addProperty("buyNumber", String.valueOf(bought(st, str(req, "loginuser"), str(g, "id"))));
            item.add("porperty", array(g, "porperty"));
            item.add("setmeal", array(g, "setmeal"));
            list.add(item);
        }
        JsonObject out = reply("0", "成功");
        out.addProperty("userid", str(store, "userid"));
        out.addProperty("pageNums", String.valueOf(pages));
        out.add("list", list);
        return out;
    }

    /**
     * The current state of the goods in a phone's cart (proList[] {pid, setmeal[]}): list keyed by
     * product id; a product's specs under single_stock.list keyed by spec id. Goods gone are left out.
     */
    static JsonElement cartList(JsonObject req, State st) {
        JsonObject list = new JsonObject();
        JsonArray asked = array(req, "proList");
        for (JsonElement e : asked) {
            JsonObject g = e.isJsonObject() ? good(st, str(e.getAsJsonObject(), "pid")) : null;
            if (g == null) {
                continue;
            }
            JsonObject item = pick(g, "id", "name", "pic", "price", "stock", "limit_status", "limit_num",
                    "limit_price", "uptime");
            item.addProperty("buyNumber", String.valueOf(bought(st, str(req, "phone"), str(g, "id"))));
            if (array(g, "porperty").size() > 0) {
                JsonObject specs = new JsonObject();
                for (JsonElement s : array(g, "porperty")) {
                    JsonObject spec = s.getAsJsonObject();
                    specs.add(str(spec, "id"), pick(spec, "id", "setmeal", "price", "stock", "status"));
                }
                JsonObject singleStock = new JsonObject();
                singleStock.add("list", specs);
                item.add("single_stock", singleStock);
            }
            list.add(str(g, "id"), item);
        }
        JsonObject out = reply("0", "成功");
        out.add("list", list);
        return out;
    }

    /**
     * action show: the goods productid[] {pid, num, spec_id} priced (limit price for limited goods,
     * else the spec's or the product's price) with their sum, and the user's first address;
     * action order: the same goods to address_id at buyerMsg[0].service_time make an unpaid order,
     * taken from the stock. Goods gone, over the stock or over the limit answer result "2".
     */
    static JsonElement confirmOrder(JsonObject req, State st) {
        String phone = str(req, "user");
        JsonArray asked = array(req, "productid");
        if (asked.size() == 0) {
            return reply("1", "请选择要购买的商品");
        }
        JsonObject store = null;
        JsonArray prolist = new JsonArray();
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : asked) {
            JsonObject line = e.getAsJsonObject();
            JsonObject g = good(st, str(line, "pid"));
            if (g == null) {
                return reply("2", "您选的商品已下架，请重新选择");
            }
            JsonObject spec = State.find(array(g, "porperty"), "id", str(line, "spec_id"));
            if (array(g, "porperty").size() > 0 && (spec == null || !"1".equals(str(spec, "status")))) {
                return reply("2", str(g, "name") + " 的规格已失效，请重新选择");
            }
            int num = (int) num(line, "num");
            if (num < 1 || num > num(spec != null ? spec : g, "stock")) {
                return reply("2", str(g, "name") + " 库存不足");
            }
            if ("1".equals(str(g, "limit_status")) && num(g, "limit_num") > 0
                    && num + bought(st, phone, str(g, "id")) > num(g, "limit_num")) {
                return reply("2", str(g, "name") + " 每人限购" + str(g, "limit_num") + "件");
            }
            BigDecimal price = unitPrice(g, spec);
            JsonObject pro = new JsonObject();
            pro.addProperty("product_id", str(g, "id"));
            pro.addProperty("pname", str(g, "name"));
            pro.addProperty("pic", str(g, "pic"));
            pro.addProperty("price", price.setScale(2).toPlainString());
            pro.addProperty("quantity", String.valueOf(num));
            pro.addProperty("spec_id", spec == null ? "0" : str(spec, "id"));
            pro.addProperty("setmealname", str(spec, "setmeal"));
            prolist.add(pro);
            sum = sum.add(price.multiply(BigDecimal.valueOf(num)));
            store = st.find("shops", "userid", str(g, "seller"));
        }
        JsonObject shop = new JsonObject();
        shop.addProperty("seller_id", str(store, "userid"));
        shop.addProperty("company", str(store, "company"));
        shop.addProperty("shop_address", str(store, "area"));
        shop.add("prolist", prolist);
        JsonArray shops = new JsonArray();
        shops.add(shop);
        String sumprice = sum.setScale(2).toPlainString();

        if ("order".equals(str(req, "action"))) {
            JsonObject address = st.find("addresses", "id", str(req, "address_id"));
            if (address == null || !str(address, "uname").equals(phone)) {
                return reply("1", "请选择收货地址");
            }
            JsonArray msgs = array(req, "buyerMsg");
            JsonObject msg = msgs.size() > 0 ? msgs.get(0).getAsJsonObject() : new JsonObject();
            if (str(msg, "service_time").isEmpty()) {
                return reply("1", "请选择送货时间");
            }
            for (JsonElement e : prolist) {
                JsonObject pro = e.getAsJsonObject();
                JsonObject g = good(st, str(pro, "product_id"));
                JsonObject spec = State.find(array(g, "porperty"), "id", str(pro, "spec_id"));
                int num = Integer.parseInt(str(pro, "quantity"));
                JsonObject stockOf = spec != null ? spec : g;
                stockOf.addProperty("stock", String.valueOf((int) num(stockOf, "stock") - num));
                g.addProperty("sales", String.valueOf((int) num(g, "sales") + num));
            }
            JsonObject order = new JsonObject();
            order.addProperty("order_id", "FD" + st.nextId());
            order.addProperty("kind", "fast");
            order.addProperty("user", phone);
            order.addProperty("sumprice", sumprice);
            order.addProperty("pay_status", "0");
            order.addProperty("status", "1");
            order.add("address", address.deepCopy());
            order.add("list", shops);
            order.add("buyerMsg", msgs);
            order.add("sMethod", array(req, "sMethod"));
            st.list("orders").add(order);
            JsonObject out = reply("0", "下单成功");
            out.addProperty("order_id", str(order, "order_id"));
            out.addProperty("sumprice", sumprice);
            return out;
        }

        JsonObject info = new JsonObject();
        info.addProperty("sumprice", sumprice);
        info.add("list", shops);
        JsonObject out = reply("0", "成功");
        out.add("info", info);
        for (JsonElement e : st.list("addresses")) {
            if (str(e.getAsJsonObject(), "uname").equals(phone)) {
                out.add("address_info", pick(e.getAsJsonObject(), "id", "name", "mobile", "area", "address", "houseNo"));
                break;
            }
        }
        return out;
    }

    /** One fast good (pid): list {the good, pic_more}. */
    static JsonElement detail(JsonObject req, State st) {
        JsonObject g = good(st, str(req, "pid"));
        JsonObject list = pick(g, "id", "name", "pic", "price", "market_price", "stock");
        JsonArray pics = new JsonArray();
        pics.add(str(g, "pic"));
        list.add("pic_more", pics);
        JsonObject out = reply("0", "成功");
        out.add("list", list);
        return out;
    }

    /** Reviews of a fast good (pid) of type 1 all, 2 good, 3 middle, 4 bad; count {all, good, middle, bad}. */
    static JsonElement comments(JsonObject req, State st) {
        List<JsonObject> found = new ArrayList<>();
        int[] count = new int[5];
        for (JsonElement e : st.list("fastComments")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "pid").equals(str(req, "pid"))) {
                count[1]++;
                count[Math.min(4, Math.max(2, (int) num(c, "type")))]++;
                if ("1".equals(str(req, "type")) || str(c, "type").equals(str(req, "type"))) {
                    found.add(c);
                }
            }
        }
        int page = Math.max(1, (int) num(req, "page"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            list.add(pick(found.get(i), "uname", "head", "content", "time", "spec"));
        }
        JsonObject counts = new JsonObject();
        String[] names = {"all", "good", "middle", "bad"};
        for (int i = 0; i < names.length; i++) {
            counts.addProperty(names[i], String.valueOf(count[i + 1]));
        }
        JsonObject out = reply("0", "成功");
        out.addProperty("pageNum", String.valueOf(Math.max(1, (found.size() + PAGE_SIZE - 1) / PAGE_SIZE)));
        out.add("list", list);
        out.add("count", counts);
        return out;
    }

    /** Keeps an uploaded order recording; answers its address as plain text ("" without a file). */
    static JsonElement uploadAudio(JsonObject req, State st) {
        if (str(req, "filename").isEmpty()) {
            return new JsonPrimitive("");
        }
        JsonObject upload = new JsonObject();
        upload.addProperty("id", st.nextId());
        upload.addProperty("kind", "order_audio");
        upload.addProperty("filename", str(req, "filename"));
        st.list("uploads").add(upload);
        return new JsonPrimitive(System.getProperty("ling.server", "http://127.0.0.1") + ":" + BackendServer.PHP_PORT
                + "/uploads/order_audio/" + str(upload, "id") + "_" + str(req, "filename"));
    }

    // ---- helpers ----

    /** The store of community user ("F" + its code), with its shop. */
    private static JsonObject store(JsonObject req, State st) {
        String code = str(req, "user").replaceFirst("^F", "");
        return st.map("fastStores").has(code) ? st.find("shops", "userid", str(st.map("fastStores"), code)) : null;
    }

    private static JsonObject good(State st, String id) {
        return st.find("fastGoods", "id", id);
    }

    /** Whether a confirm_order asks for fast goods (goods that are no shop's products, also those gone). */
    private static boolean isFast(JsonObject req, State st) {
        JsonArray asked = array(req, "productid");
        return asked.size() > 0 && asked.get(0).isJsonObject()
                && st.find("products", "id", str(asked.get(0).getAsJsonObject(), "pid")) == null;
    }

    /** What user already ordered of a limited good. */
    private static int bought(State st, String phone, String pid) {
        int n = 0;
        for (JsonElement e : st.list("orders")) {
            JsonObject order = e.getAsJsonObject();
            if ("fast".equals(str(order, "kind")) && str(order, "user").equals(phone)) {
                for (JsonElement shop : order.getAsJsonArray("list")) {
                    for (JsonElement pro : shop.getAsJsonObject().getAsJsonArray("prolist")) {
                        if (str(pro.getAsJsonObject(), "product_id").equals(pid)) {
                            n += (int) num(pro.getAsJsonObject(), "quantity");
                        }
                    }
                }
            }
        }
        return n;
    }

    private static BigDecimal unitPrice(JsonObject g, JsonObject spec) {
        String price = "1".equals(str(g, "limit_status")) ? str(g, "limit_price") : str(spec != null ? spec : g, "price");
        return new BigDecimal(price.isEmpty() ? "0" : price);
    }

    private static JsonArray array(JsonObject o, String field) {
        return o != null && o.has(field) && o.get(field).isJsonArray() ? o.getAsJsonArray(field) : new JsonArray();
    }

    private static double num(JsonObject o, String field) {
        try {
            return Double.parseDouble(str(o, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject pick(JsonObject o, String... fields) {
        JsonObject out = new JsonObject();
        for (String f : fields) {
            out.addProperty(f, str(o, f));
        }
        return out;
    }
}
