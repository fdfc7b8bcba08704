// Backend stand-in, not the product's server: the shop endpoints (nearby
// shops, shop goods, product detail, comments, search, cart, order confirmation, order number,
// payment status, delivery addresses) answered from the request and State. The cart holds what
// was added; an order is made from the lines asked for, and its lines leave the cart.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static standin.BackendServer.register;
import static standin.BackendServer.reply;
import static standin.State.str;

final class ShopRoutes {

    private static final int PAGE_SIZE = 10;
    private static final String APP = "/appInterface.php?m=";

    private ShopRoutes() {
    }

    static void install() {
        register(APP + "shop&s=nearby_shop", ShopRoutes::nearbyShops);
        register(APP + "product&s=nearby_shop_product", ShopRoutes::shopProducts);
        register(APP + "product&s=nearby_product_detail", ShopRoutes::productDetail);
        register(APP + "product&s=getAllComment", ShopRoutes::comments);
        register(APP + "home&s=home_search", ShopRoutes::search);
        register(APP + "product&s=cart_number", ShopRoutes::cartNumber);
        register(APP + "product&s=add_cart", ShopRoutes::addCart);
        register(APP + "product&s=cart", ShopRoutes::cart);
        register(APP + "order&s=confirm_order", ShopRoutes::confirmOrder);
        register(APP + "user&s=getMyAddress", ShopRoutes::addresses);
        register(APP + "user&s=add_udp_Address", ShopRoutes::saveAddress);
        register("/apkInterface.php?m=service&s=shop_addr", ShopRoutes::communityArea);
        register("/apkInterface.php?m=service&s=address", ShopRoutes::consigneeAddress);
    }

    // ---- shops and goods ----

    /** Shops of the community smallUnitCode, of category (all when empty); sort 4 by score, 5 by sales. */
    static JsonElement nearbyShops(JsonObject req, State st) {
        List<JsonObject> shops = new ArrayList<>();
        for (JsonElement e : st.list("shops")) {
            JsonObject shop = e.getAsJsonObject();
            if (str(shop, "smallUnitCode").equals(str(req, "smallUnitCode"))
                    && (str(req, "category").isEmpty() || str(shop, "category").equals(str(req, "category")))
                    && str(shop, "company").contains(str(req, "keywords"))) {
                shops.add(shop);
            }
        }
        if ("4".equals(str(req, "sort"))) {
            shops.sort(Comparator.comparing((JsonObject s) -> num(s, "score")).reversed());
        } else if ("5".equals(str(req, "sort"))) {
            shops.sort(Comparator.comparing((JsonObject s) -> num(s, "sales")).reversed());
        }
        JsonObject out = reply("0", shops.isEmpty() ? "附近暂无店铺" : "成功");
        out.addProperty("pageNum", pages(shops.size()));
        if (!shops.isEmpty()) {
            out.add("list", page(shops, req, "userid", "company", "logo", "area", "main_pro", "start_time", "end_time"));
        }
        return out;
    }

    /** Goods of shop shopCode (all shops when empty), optionally of one arrive state; sort 2 by sales, 1 price up, 0 price down. */
    static JsonElement shopProducts(JsonObject req, State st) {
        List<JsonObject> goods = new ArrayList<>();
        for (JsonElement e : st.list("products")) {
            JsonObject p = e.getAsJsonObject();
            if ((str(req, "shopCode").isEmpty() || str(p, "seller").equals(str(req, "shopCode")))
                    && (!req.has("arrive") || str(p, "arrive").equals(str(req, "arrive")))
                    && str(p, "name").contains(str(req, "keywords"))) {
                goods.add(p);
            }
        }
        String sort = str(req, "sort");
        if ("2".equals(sort)) {
            goods.sort(Comparator.comparing((JsonObject p) -> num(p, "sales")).reversed());
        } else if ("1".equals(sort)) {
            goods.sort(Comparator.comparing((JsonObject p) -> num(p, "price")));
        } else if ("0".equals(sort)) {
            goods.sort(Comparator.comparing((JsonObject p) -> num(p, "price")).reversed());
        }
        JsonObject out = reply("0", goods.isEmpty() ? "店铺暂无商品" : "成功");
        out.addProperty("total_pages", pages(goods.size()));
        out.add("product_list", page(goods, req, "id", "name", "pic", "price", "market_price", "group_price",
                "pro_type", "sales", "arrive"));
        return out;
    }

    /** One product (pid): list {the product, pic_more}, shopInfo[] {company, logo}, com_info {aw, bw, cw}, comment_nums. */
    static JsonElement productDetail(JsonObject req, State st) {
        JsonObject p = st.find("products", "id", str(req, "pid"));
        if (p == null) {
            return reply("1", "商品不存在或已下架");
        }
        JsonObject list = p.deepCopy();
        if (!list.has("pic_more")) {
            JsonArray pics = new JsonArray();
            pics.add(str(p, "pic"));
            list.add("pic_more", pics);
        }
        JsonObject shop = st.find("shops", "userid", str(p, "seller"));
        JsonObject info = new JsonObject();
        info.addProperty("company", str(shop, "company"));
        info.addProperty("logo", str(shop, "logo"));
        JsonArray shopInfo = new JsonArray();
        shopInfo.add(info);
        JsonObject com = new JsonObject();
        for (String key : new String[] {"aw", "bw", "cw"}) {
            com.addProperty(key, str(shop, key));
        }
        int comments = 0;
        for (JsonElement e : st.list("comments")) {
            if (str(e.getAsJsonObject(), "pid").equals(str(p, "id"))) {
                comments++;
            }
        }
        JsonObject out = reply("0", "成功");
        out.add("list", list);
        out.add("shopInfo", shopInfo);
        out.add("com_info", com);
        out.addProperty("comment_nums", String.valueOf(comments));
        return out;
    }

    /** Comments of product pid of one type (2 good, 3 middle, 4 bad): list[] {uname, content, time}, pageNum. */
    static JsonElement comments(JsonObject req, State st) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : st.list("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "pid").equals(str(req, "pid")) && str(c, "type").equals(str(req, "type"))) {
                found.add(c);
            }
        }
        JsonObject out = reply("0", "成功");
        out.addProperty("pageNum", pages(found.size()));
        out.add("list", page(found, req, "uname", "content", "time"));
        return out;
    }

    /** search_type 1: shops whose name or main goods hold the keywords; 2: goods whose name holds them. */
    static JsonElement search(JsonObject req, State st) {
        String words = str(req, "keywords");
        List<JsonObject> found = new ArrayList<>();
        boolean shops = "1".equals(str(req, "search_type"));
        for (JsonElement e : st.list(shops ? "shops" : "products")) {
            JsonObject o = e.getAsJsonObject();
            if (shops ? str(o, "company").contains(words) || str(o, "main_pro").contains(words)
                    : str(o, "name").contains(words)) {
                if (shops) {
                    o = o.deepCopy();
                    o.addProperty("addr", str(o, "area"));
                }
                found.add(o);
            }
        }
        JsonObject out = reply("0", "成功");
        out.addProperty("total_pages", pages(found.size()));
        out.add("list", shops
                ? page(found, req, "userid", "company", "logo", "area", "addr", "main_pro", "start_time", "end_time", "view_times")
                : page(found, req, "id", "name", "pic", "price", "market_price", "stock"));
        return out;
    }

    // ---- cart ----

    /** number: the units in phone's cart; with st=stu the payment status of order_id (pay_status "1" = paid). */
    static JsonElement cartNumber(JsonObject req, State st) {
        if ("stu".equals(str(req, "st"))) {
            JsonObject order = st.find("orders", "order_id", str(req, "order_id"));
            if (order == null) {
                return reply("1", "订单不存在");
            }
            JsonObject out = reply("0", "成功");
            out.addProperty("order_id", str(order, "order_id"));
            out.addProperty("pay_status", str(order, "pay_status"));
            return out;
        }
        int units = 0;
        for (JsonObject line : cartOf(str(req, "phone"), st)) {
            units += (int) num(line, "quantity");
        }
        JsonObject out = reply("0", "成功");
        out.addProperty("number", String.valueOf(units));
        return out;
    }

    /** Puts quantity of pid in phone's cart (added to a line of the same product), within the stock. */
    static JsonElement addCart(JsonObject req, State st) {
        String phone = str(req, "phone");
        JsonObject p = st.find("products", "id", str(req, "pid"));
        if (phone.isEmpty()) {
            return reply("1", "请先登录");
        }
        if (p == null) {
            return reply("1", "商品不存在或已下架");
        }
        int quantity = (int) num(req, "quantity");
        JsonObject line = null;
        for (JsonObject l : cartOf(phone, st)) {
            if (str(l, "pid").equals(str(p, "id")) && str(l, "spec_id").equals(str(req, "spec_id"))) {
                line = l;
            }
        }
        int total = quantity + (line == null ? 0 : (int) num(line, "quantity"));
        if (quantity < 1 || total > num(p, "stock")) {
            return reply("1", "库存不足");
        }
        if (line == null) {
            line = new JsonObject();
            line.addProperty("id", st.nextId());
            line.addProperty("phone", phone);
            line.addProperty("pid", str(p, "id"));
            line.addProperty("spec_id", str(req, "spec_id"));
            st.list("carts").add(line);
        }
        line.addProperty("quantity", String.valueOf(total));
        return reply("0", "加入购物车成功");
    }

    /** act list: phone's cart grouped by shop (no list when empty); update: cartid to num; del: the lines cartid_arr. */
    static JsonElement cart(JsonObject req, State st) {
        String phone = str(req, "phone");
        switch (str(req, "act")) {
            case "update": {
                JsonObject line = lineOf(phone, str(req, "cartid"), st);
                if (line == null) {
                    return reply("1", "购物车中没有该商品");
                }
                int num = (int) num(req, "num");
                JsonObject p = st.find("products", "id", str(line, "pid"));
                if (num < 1 || num > num(p, "stock")) {
                    return reply("1", "库存不足");
                }
                line.addProperty("quantity", String.valueOf(num));
                return reply("0", "修改成功");
            }
            case "del": {
                JsonArray ids = req.has("cartid_arr") && req.get("cartid_arr").isJsonArray()
                        ? req.getAsJsonArray("cartid_arr") : new JsonArray();
                int removed = 0;
                for (JsonElement id : ids) {
                    JsonObject line = lineOf(phone, id.getAsString(), st);
                    if (line != null && st.list("carts").remove(line)) {
                        removed++;
                    }
                }
                return removed == 0 ? reply("1", "请选择要删除的商品") : reply("0", "删除成功");
            }
            default: {
                JsonObject out = reply("0", "成功");
                JsonArray groups = new JsonArray();
                for (JsonObject line : cartOf(phone, st)) {
                    JsonObject p = st.find("products", "id", str(line, "pid"));
                    JsonObject item = new JsonObject();
                    item.addProperty("id", str(line, "id"));
                    item.addProperty("pid", str(p, "id"));
                    item.addProperty("pname", str(p, "name"));
                    item.addProperty("pic", str(p, "pic"));
                    item.addProperty("price", str(p, "price"));
                    item.addProperty("stock", str(p, "stock"));
                    item.addProperty("quantity", str(line, "quantity"));
                    item.addProperty("spec_id", str(line, "spec_id"));
                    shopGroup(groups, str(p, "seller"), st).getAsJsonArray("list").add(item);
                }
                if (groups.size() > 0) {
                    out.add("list", groups);
                }
                return out;
            }
        }
    }

    // ---- order ----

    /**
     * action show: the goods asked for (productid[] {pid, num} or the cart lines cartid[]) grouped by
     * shop with their sum, and the user's first address (address_info, [] without one).
     * action order: the same goods to address_id make an order (pay_status "0"); its cart lines go.
     */
    static JsonElement confirmOrder(JsonObject req, State st) {
        String phone = str(req, "user");
        JsonArray groups = new JsonArray();
        List<JsonObject> cartLines = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO;
        boolean fromCart = "cart".equals(str(req, "from"));
        JsonArray asked = req.has(fromCart ? "cartid" : "productid") && req.get(fromCart ? "cartid" : "productid").isJsonArray()
                ? req.getAsJsonArray(fromCart ? "cartid" : "productid") : new JsonArray();
        for (JsonElement e : asked) {
            String pid;
            int num;
            String spec;
            if (fromCart) {
                JsonObject line = lineOf(phone, e.getAsString(), st);
                if (line == null) {
                    return reply("1", "购物车中没有该商品");
                }
                cartLines.add(line);
                pid = str(line, "pid");
                num = (int) num(line, "quantity");
                spec = str(line, "spec_id");
            } else {
                JsonObject item = e.getAsJsonObject();
                pid = str(item, "pid");
                num = (int) num(item, "num");
                spec = str(item, "spec_id");
            }
            JsonObject p = st.find("products", "id", pid);
            if (p == null) {
                return reply("1", "商品不存在或已下架");
            }
            if (num < 1 || num > num(p, "stock")) {
                return reply("1", str(p, "name") + " 库存不足");
            }
            JsonObject pro = new JsonObject();
            pro.addProperty("product_id", pid);
            pro.addProperty("pname", str(p, "name"));
            // a group-buy product (pro_type 1) sells at its group price
            String price = str(p, "1".equals(str(p, "pro_type")) ? "group_price" : "price");
            pro.addProperty("price", price);
            pro.addProperty("quantity", String.valueOf(num));
            pro.addProperty("spec_id", spec);
            shopGroup(groups, str(p, "seller"), st).getAsJsonArray("prolist").add(pro);
            sum = sum.add(new BigDecimal(price).multiply(BigDecimal.valueOf(num)));
        }
        if (groups.size() == 0) {
            return reply("1", "请选择要购买的商品");
        }
        String sumprice = sum.setScale(2).toPlainString();
        if ("order".equals(str(req, "action"))) {
            JsonObject address = st.find("addresses", "id", str(req, "address_id"));
            if (address == null || !str(address, "uname").equals(phone)) {
                return reply("1", "请选择收货地址");
            }
            JsonObject order = new JsonObject();
            order.addProperty("order_id", "SO" + st.nextId());
            order.addProperty("user", phone);
            order.addProperty("from", str(req, "from"));
            order.addProperty("sumprice", sumprice);
            order.addProperty("pay_status", "0");
            order.addProperty("status", "1");
            order.addProperty("group_num", str(req, "group_num"));
            order.add("address", address.deepCopy());
            order.add("list", groups);
            if (req.has("buyerMsg")) {
                order.add("buyerMsg", req.get("buyerMsg"));
            }
            st.list("orders").add(order);
            for (JsonObject line : cartLines) {
                st.list("carts").remove(line);
            }
            JsonObject out = reply("0", "下单成功");
            out.addProperty("order_id", str(order, "order_id"));
            out.addProperty("sumprice", sumprice);
            return out;
        }
        JsonObject info = new JsonObject();
        info.addProperty("sumprice", sumprice);
        info.add("list", groups);
        JsonObject out = reply("0", "成功");
        out.add("info", info);
        JsonObject address = null;
        for (JsonElement e : st.list("addresses")) {
            if (address == null && str(e.getAsJsonObject(), "uname").equals(phone)) {
                address = e.getAsJsonObject();
            }
        }
        if (address == null) {
            out.add("address_info", new JsonArray());
        } else {
            out.add("address_info", pick(address, "id", "name", "mobile", "address"));
        }
        JsonArray invoice = new JsonArray();
        for (String kind : new String[] {"明细", "办公用品", "食品", "日用品"}) {
            invoice.add(kind);
        }
        out.add("invoice_con", invoice);
        return out;
    }

    // ---- addresses ----

    /** The addresses of uname (list[], pageNum); with only id, deletes that address. */
    static JsonElement addresses(JsonObject req, State st) {
        if (!req.has("uname")) {
            JsonObject address = st.find("addresses", "id", str(req, "id"));
            if (address == null) {
                return reply("1", "地址不存在");
            }
            st.list("addresses").remove(address);
            return reply("0", "删除成功");
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : st.list("addresses")) {
            if (str(e.getAsJsonObject(), "uname").equals(str(req, "uname"))) {
                mine.add(e.getAsJsonObject());
            }
        }
        JsonObject out = reply("0", "成功");
        out.addProperty("pageNum", String.valueOf(pages(mine.size())));
        out.add("list", page(mine, req, "id", "name", "mobile", "area", "address", "houseNo", "flag",
                "provinceid", "cityid", "areaid"));
        return out;
    }

    /** flag get: the area of community cell_id; add / edit (id): an address of uname. */
    static JsonElement saveAddress(JsonObject req, State st) {
        JsonObject area = st.map("shopAreas").has(str(req, "cell_id"))
                ? st.map("shopAreas").getAsJsonObject(str(req, "cell_id")) : new JsonObject();
        String flag = str(req, "flag");
        if ("get".equals(flag)) {
            JsonObject out = reply("0", "成功");
            out.addProperty("area", str(area, "area"));
            return out;
        }
        if (str(req, "name").trim().isEmpty() || str(req, "mobile").trim().isEmpty()
                || str(req, "address").trim().isEmpty()) {
            return reply("1", "请填写完整的收货信息");
        }
        JsonObject address;
        if ("edit".equals(flag)) {
            address = st.find("addresses", "id", str(req, "id"));
            if (address == null || !str(address, "uname").equals(str(req, "uname"))) {
                return reply("1", "地址不存在");
            }
        } else {
            address = new JsonObject();
            address.addProperty("id", st.nextId());
            address.addProperty("uname", str(req, "uname"));
            address.addProperty("flag", "Y");
            address.addProperty("houseNo", "");
            st.list("addresses").add(address);
        }
        for (String key : new String[] {"name", "mobile", "address", "cell_id"}) {
            address.addProperty(key, str(req, key));
        }
        for (String key : new String[] {"area", "provinceid", "cityid", "areaid"}) {
            address.addProperty(key, str(area, key));
        }
        JsonObject out = reply("0", "edit".equals(flag) ? "修改成功" : "添加成功");
        out.addProperty("addId", str(address, "id"));
        return out;
    }

    /** The area of community user (its code): info {area, provinceid, cityid, areaid}. */
    static JsonElement communityArea(JsonObject req, State st) {
        if (!st.map("shopAreas").has(str(req, "user"))) {
            return reply("1", "未找到小区所在地区");
        }
        JsonObject out = reply("0", "成功");
        out.add("info", st.map("shopAreas").getAsJsonObject(str(req, "user")).deepCopy());
        return out;
    }

    /** action mo_addr: makes address_id the default of shop user userid; add / edit: saves addressInfo. */
    static JsonElement consigneeAddress(JsonObject req, State st) {
        JsonObject user = st.find("users", "shopUserId", str(req, "userid"));
        if (user == null) {
            return reply("1", "用户不存在");
        }
        String phone = str(user, "mobile");
        if ("mo_addr".equals(str(req, "action"))) {
            JsonObject chosen = st.find("addresses", "id", str(req, "address_id"));
            if (chosen == null || !str(chosen, "uname").equals(phone)) {
                return reply("1", "地址不存在");
            }
            JsonArray reordered = new JsonArray();
            reordered.add(chosen);
            for (JsonElement e : st.list("addresses")) {
                if (e != chosen) {
                    reordered.add(e);
                }
            }
            st.data().add("addresses", reordered);
            return reply("0", "设置成功");
        }
        JsonObject info = req.has("addressInfo") && req.get("addressInfo").isJsonObject()
                ? req.getAsJsonObject("addressInfo") : new JsonObject();
        JsonObject fields = new JsonObject();
        fields.addProperty("flag", "edit".equals(str(req, "action")) ? "edit" : "add");
        fields.addProperty("id", str(info, "address_id"));
        fields.addProperty("uname", phone);
        fields.addProperty("cell_id", str(req, "community_code"));
        for (String key : new String[] {"name", "mobile", "address"}) {
            fields.addProperty(key, str(info, key));
        }
        JsonObject saved = (JsonObject) saveAddress(fields, st);
        if (saved.has("addId")) {
            saved.addProperty("addr_id", str(saved, "addId"));
        }
        return saved;
    }

    // ---- helpers ----

    private static List<JsonObject> cartOf(String phone, State st) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement e : st.list("carts")) {
            if (!phone.isEmpty() && str(e.getAsJsonObject(), "phone").equals(phone)) {
                lines.add(e.getAsJsonObject());
            }
        }
        return lines;
    }

    private static JsonObject lineOf(String phone, String cartId, State st) {
        JsonObject line = st.find("carts", "id", cartId);
        return line != null && str(line, "phone").equals(phone) ? line : null;
    }

    /** The group of shop seller in groups (company, seller_id, list[], prolist[]), added when missing. */
    private static JsonObject shopGroup(JsonArray groups, String seller, State st) {
        JsonObject group = State.find(groups, "seller_id", seller);
        if (group == null) {
            group = new JsonObject();
            group.addProperty("seller_id", seller);
            group.addProperty("company", str(st.find("shops", "userid", seller), "company"));
            group.add("list", new JsonArray());
            group.add("prolist", new JsonArray());
            groups.add(group);
        }
        return group;
    }

    private static double num(JsonObject o, String field) {
        try {
            return Double.parseDouble(str(o, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int pages(int count) {
        return Math.max(1, (count + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    /** Page "page" (from 1) of items, each cut to the fields given. */
    private static JsonArray page(List<JsonObject> items, JsonObject req, String... fields) {
        int page = Math.max(1, (int) num(req, "page"));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) {
            out.add(pick(items.get(i), fields));
        }
        return out;
    }

    private static JsonObject pick(JsonObject o, String... fields) {
        JsonObject out = new JsonObject();
        for (String f : fields) {
            out.addProperty(f, str(o, f));
        }
        return out;
    }
}
