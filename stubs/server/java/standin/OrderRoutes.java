// Backend stand-in, not the product's server: my orders, reviews, refunds/returns and logistics
// (order_search, getOrderInfo, comment, group_comment, order_return_search, all_apply,
// show_logistics, logistics_name). Orders are those the shop made ("orders") and the seed's
// ("orderSeed"): {order_id, user, status, sumprice, address{name,mobile,address}, buyerMsg,
// list[{seller_id, company, prolist[{product_id, pname, price, quantity, pic}]}], ...}.
// Their status moves with each action; refunds are kept in "refunds".
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static standin.BackendServer.register;
import static standin.BackendServer.reply;
import static standin.State.str;

final class OrderRoutes {

    private static final String APP = "/appInterface.php?m=order&s=";
    private static final int PAGE_SIZE = 10;
    private static final String[] STATUS_NAMES = {"已取消", "待付款", "待发货", "待收货", "已完成"};
    /** Refund return_status → its text (5 is not used). */
    private static final String[] REFUND_TEXTS = {"退款关闭", "退款申请中，等待商家处理", "商家已同意退款",
        "退款成功", "商家拒绝退款", "", "您已申请客服介入"};

    private OrderRoutes() {
    }

    static void install() {
        register(APP + "order_search", OrderRoutes::orderSearch);
        register(APP + "getOrderInfo", OrderRoutes::orderInfo);
        register(APP + "comment", OrderRoutes::comment);
        register(APP + "group_comment", OrderRoutes::comment);
        register(APP + "order_return_search", OrderRoutes::returnSearch);
        register(APP + "all_apply", OrderRoutes::apply);
        register("/apkInterface.php?m=product&s=show_logistics", OrderRoutes::logistics);
        register("/apkInterface.php?m=workbench&s=logistics_name", OrderRoutes::logisticsNames);
    }

    // ---- orders ----

    /** act list (user, page, order_status all|0-4) / detail / cancel / buyer_confirm (user, order_id). */
    static JsonElement orderSearch(JsonObject req, State st) {
        String act = str(req, "act");
        if ("list".equals(act)) {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject o : orders(st)) {
                String want = str(req, "order_status");
                if (str(o, "user").equals(str(req, "user")) && (want.isEmpty() || "all".equals(want)
                        || want.equals(str(o, "status")))) {
                    mine.add(0, o);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject o : page(mine, req)) {
                list.add(listRow(o, st));
            }
            return listReply(list, mine.size());
        }
        JsonObject order = order(req, st);
        if (order == null) {
            return reply("1", "订单不存在");
        }
        String status = str(order, "status");
        if ("detail".equals(act)) {
            JsonObject out = reply("0", "成功");
            out.add("detail", detail(order, st));
            return out;
        }
        if ("cancel".equals(act)) {
            if (!"1".equals(status) && !("2".equals(status) && "2".equals(str(order, "payment_type")))) {
                return reply("1", "该订单当前不能取消");
            }
            order.addProperty("status", "0");
            return reply("0", "订单已取消");
        }
        if ("buyer_confirm".equals(act)) {
            if (!"3".equals(status)) {
                return reply("1", "订单尚未发货，不能确认收货");
            }
            order.addProperty("status", "4");
            order.addProperty("uptime", now());
            return reply("0", "已确认收货");
        }
        return reply("1", "未知操作");
    }

    /** The goods of orderId to review ({id, name, pic}) and the time of the deal. */
    static JsonElement orderInfo(JsonObject req, State st) {
        JsonObject order = find(str(req, "orderId"), st);
        if (order == null) {
            return reply("1", "订单不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonObject g : goods(order)) {
            JsonObject item = new JsonObject();
            item.addProperty("id", str(g, "product_id"));
            item.addProperty("name", str(g, "pname"));
            item.addProperty("pic", str(g, "pic"));
            list.add(item);
        }
        JsonObject out = reply("0", "成功");
        out.addProperty("time", str(order, "uptime").isEmpty() ? created(order) : str(order, "uptime"));
        out.add("list", list);
        return out;
    }

    /** comment (uname, ctnArr[{id, content, sellerpoints}], depict, manner, delivery) or group_comment (content, sellerpoints). */
    static JsonElement comment(JsonObject req, State st) {
        JsonObject order = find(str(req, "orderId"), st);
        if (order == null || !"4".equals(str(order, "status"))) {
            return reply("1", "该订单还不能评价");
        }
        if ("1".equals(str(order, "buyer_comment"))) {
            return reply("1", "该订单已评价");
        }
        boolean group = !req.has("ctnArr");
        JsonArray items = group ? new JsonArray() : req.getAsJsonArray("ctnArr");
        if (group) {
            items.add(req.deepCopy());
        }
        if (items.size() == 0) {
            return reply("1", "请填写评价内容");
        }
        for (JsonElement e : items) {
            if (str(e.getAsJsonObject(), "content").trim().isEmpty()) {
                return reply("1", "请填写评价内容");
            }
        }
        JsonObject review = new JsonObject();
        review.add("goods", items);
        for (String f : new String[] {"depict", "manner", "delivery", "logistics"}) {
            review.addProperty(f, str(req, f));
        }
        review.addProperty("time", now());
        order.add("review", review);
        order.addProperty("buyer_comment", "1");
        return reply("0", "评价成功");
    }

    // ---- refunds ----

    /** act list (user, page, order_status all|refunding|refund_success|refund_cancel) / detail (refund_id). */
    static JsonElement returnSearch(JsonObject req, State st) {
        if ("detail".equals(str(req, "act"))) {
            JsonObject refund = st.find("refunds", "refund_id", str(req, "refund_id"));
            if (refund == null) {
                return reply("1", "退款单不存在");
            }
            return refundDetail(refund, st);
        }
        String want = str(req, "order_status");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : st.list("refunds")) {
            JsonObject r = e.getAsJsonObject();
            String s = str(r, "return_status");
            boolean match = want.isEmpty() || "all".equals(want) || ("refund_success".equals(want) && "3".equals(s))
                    || ("refund_cancel".equals(want) && "0".equals(s))
                    || ("refunding".equals(want) && !"3".equals(s) && !"0".equals(s));
            if (match && str(r, "user").equals(str(req, "user"))) {
                mine.add(0, r);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject r : page(mine, req)) {
            JsonObject order = find(str(r, "order_id"), st);
            JsonObject g = product(order, str(r, "pro_id"));
            JsonObject row = new JsonObject();
            copy(r, row, "refund_id", "order_id", "refund_price", "re_logistics_no");
            row.addProperty("userid", str(r, "user"));
            row.addProperty("shop_name", shopName(order));
            row.addProperty("name", str(g, "pname"));
            row.addProperty("pic", str(g, "pic"));
            row.addProperty("price", str(g, "price"));
            row.addProperty("num", str(g, "quantity"));
            row.addProperty("actual_pay", total(order));
            row.addProperty("logistics_price", logisticsPrice(order));
            row.addProperty("refund_status", str(r, "return_status"));
            row.addProperty("refund_status_text", refundText(r));
            row.addProperty("is_recieve_product", str(r, "goods_status"));
            row.addProperty("order_type", str(order, "order_type"));
            list.add(row);
        }
        return listReply(list, mine.size());
    }

    /**
     * act add / edit (user, order_id, pro_id, apply_type 1 refund | 2 return, refund_price, return_order_reason,
     * reason, goods_status, pic[], refund_id for edit); action cancel / service / edit_logistics (refund_id).
     */
    static JsonElement apply(JsonObject req, State st) {
        String action = str(req, "action");
        if (!action.isEmpty()) {
            JsonObject refund = st.find("refunds", "refund_id", str(req, "refund_id"));
            if (refund == null) {
                return reply("1", "退款单不存在");
            }
            String s = str(refund, "return_status");
            if ("cancel".equals(action)) {
                if (!"1".equals(s) && !"2".equals(s)) {
                    return reply("1", "当前状态不能撤销申请");
                }
                refund.addProperty("return_status", "0");
                return reply("0", "已撤销退款申请");
            }
            if ("service".equals(action)) {
                if (!"3".equals(s) && !"4".equals(s)) {
                    return reply("1", "当前状态不能申请客服介入");
                }
                refund.addProperty("return_status", "6");
                return reply("0", "已申请客服介入，请等待客服联系");
            }
            if ("edit_logistics".equals(action)) {
                refund.addProperty("re_logistics_name", str(req, "logistics_company"));
                refund.addProperty("re_logistics_no", str(req, "logisticsNo"));
                refund.addProperty("re_logistics_time", now());
                return reply("0", "退货物流已提交");
            }
            return reply("1", "未知操作");
        }
        JsonObject order = order(req, st);
        JsonObject g = product(order, str(req, "pro_id"));
        if (order == null || g == null) {
            return reply("1", "订单或商品不存在");
        }
        if (!"2".equals(str(order, "status")) && !"3".equals(str(order, "status")) && !"4".equals(str(order, "status"))) {
            return reply("1", "该订单不能申请退款");
        }
        JsonObject refund = refundOf(order, str(req, "pro_id"), st);
        boolean edit = "edit".equals(str(req, "act"));
        if (edit ? refund == null : refund != null && !"0".equals(str(refund, "return_status"))) {
            return reply("1", edit ? "退款单不存在" : "该商品已申请退款");
        }
        BigDecimal price = amount(str(req, "refund_price"));
        if (price.signum() <= 0 || price.compareTo(amount(lineTotal(g))) > 0) {
            return reply("1", "退款金额有误");
        }
        int times = refund == null ? 1 : Math.min(2, Integer.parseInt(str(refund, "apply_time")) + 1);
        if (refund == null) {
            refund = new JsonObject();
            refund.addProperty("refund_id", "RF" + st.nextId());
            st.list("refunds").add(refund);
        }
        String type = "2".equals(str(req, "apply_type")) ? "3" : "1";
        refund.addProperty("order_id", str(order, "order_id"));
        refund.addProperty("pro_id", str(req, "pro_id"));
        refund.addProperty("user", str(req, "user"));
        refund.addProperty("type", type);
        refund.addProperty("return_type", "3".equals(type) ? "退货退款" : "仅退款");
        refund.addProperty("return_status", "1");
        refund.addProperty("apply_time", String.valueOf(times));
        refund.addProperty("refund_price", price.setScale(2).toPlainString());
        String key = str(req, "return_order_reason");
        refund.addProperty("return_order_reason", key);
        refund.addProperty("refund_reason", reasons().has(key) ? str(reasons(), key) : str(req, "reason"));
        refund.addProperty("return_status_reason", str(req, "reason"));
        refund.addProperty("goods_status", str(req, "goods_status"));
        refund.add("refund_pic", req.has("pic") && req.get("pic").isJsonArray() ? req.get("pic") : new JsonArray());
        refund.addProperty("uptime", now());
        return reply("0", "退款申请已提交，等待商家处理");
    }

    private static JsonObject refundDetail(JsonObject refund, State st) {
        JsonObject order = find(str(refund, "order_id"), st);
        JsonObject g = product(order, str(refund, "pro_id"));
        JsonObject detail = new JsonObject();
        copy(refund, detail, "refund_id", "apply_time", "return_status_reason", "uptime", "refund_price",
                "refund_reason", "return_type", "return_status");
        detail.addProperty("return_status_text", refundText(refund));
        detail.addProperty("userid", str(refund, "user"));
        detail.addProperty("pay_price", "3".equals(str(refund, "return_status")) ? str(refund, "refund_price") : "0");
        detail.add("refund_pic", refund.has("refund_pic") ? refund.get("refund_pic") : new JsonArray());
        JsonObject other = new JsonObject();
        copy(refund, other, "re_logistics_no", "re_logistics_name", "re_logistics_time", "order_id", "pro_id", "type",
                "goods_status", "return_order_reason", "refuse_reason");
        other.addProperty("return_name", shopName(order));
        other.addProperty("return_mobile", str(first(order), "tel"));
        other.addProperty("return_address", str(first(order), "address"));
        other.addProperty("return_adder_time", str(refund, "uptime"));
        other.addProperty("seller_id", str(first(order), "seller_id"));
        other.addProperty("status", str(order, "status"));
        other.addProperty("original_orderstatus", str(order, "status"));
        other.addProperty("is_recieve_product", str(refund, "goods_status"));
        other.addProperty("product_all_price", lineTotal(g));
        JsonObject info = new JsonObject();
        info.addProperty("auto_finish_time", "2天23小时");
        info.add("detail", detail);
        info.add("other", other);
        JsonObject out = reply("0", "成功");
        out.add("refund_info", info);
        out.add("return_all_reason", reasons());
        return out;
    }

    // ---- logistics ----

    /** The tracking (logistics[{time, context}], newest first) of the order shipped with logistics_no. */
    static JsonElement logistics(JsonObject req, State st) {
        for (JsonObject o : orders(st)) {
            if (!str(o, "invoice_no").isEmpty() && str(o, "invoice_no").equals(str(req, "logistics_no"))) {
                JsonObject out = reply("0", "成功");
                out.add("logistics", o.has("tracking") ? o.get("tracking") : new JsonArray());
                return out;
            }
        }
        return reply("1", "没有该运单的物流信息");
    }

    static JsonElement logisticsNames(JsonObject req, State st) {
        JsonObject out = reply("0", "成功");
        out.add("logisticsName", st.list("logisticsCompanies"));
        return out;
    }

    // ---- helpers ----

    /** Every order: made by the shop ("orders") and seeded ("orderSeed"). */
    private static List<JsonObject> orders(State st) {
        List<JsonObject> all = new ArrayList<>();
        for (String name : new String[] {"orderSeed", "orders"}) {
            for (JsonElement e : st.list(name)) {
                all.add(e.getAsJsonObject());
            }
        }
        return all;
    }

    private static JsonObject find(String orderId, State st) {
        for (JsonObject o : orders(st)) {
            if (!orderId.isEmpty() && orderId.equals(str(o, "order_id"))) {
                return o;
            }
        }
        return null;
    }

    /** The order of order_id if it is the requesting user's. */
    private static JsonObject order(JsonObject req, State st) {
        JsonObject o = find(str(req, "order_id"), st);
        return o != null && str(o, "user").equals(str(req, "user")) ? o : null;
    }

    private static JsonObject first(JsonObject order) {
        JsonArray groups = order == null ? null : order.getAsJsonArray("list");
        return groups == null || groups.size() == 0 ? new JsonObject() : groups.get(0).getAsJsonObject();
    }

    private static List<JsonObject> goods(JsonObject order) {
        List<JsonObject> all = new ArrayList<>();
        JsonArray groups = order == null ? null : order.getAsJsonArray("list");
        for (JsonElement g : groups == null ? new JsonArray() : groups) {
            for (JsonElement p : g.getAsJsonObject().getAsJsonArray("prolist")) {
                all.add(p.getAsJsonObject());
            }
        }
        return all;
    }

    private static JsonObject product(JsonObject order, String productId) {
        for (JsonObject g : goods(order)) {
            if (str(g, "product_id").equals(productId)) {
                return g;
            }
        }
        return null;
    }

    /** The latest refund of this product of the order, or null. */
    private static JsonObject refundOf(JsonObject order, String productId, State st) {
        JsonObject found = null;
        for (JsonElement e : st.list("refunds")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "order_id").equals(str(order, "order_id")) && str(r, "pro_id").equals(productId)) {
                found = r;
            }
        }
        return found;
    }

    private static String shopName(JsonObject order) {
        List<String> names = new ArrayList<>();
        for (JsonElement g : order == null || !order.has("list") ? new JsonArray() : order.getAsJsonArray("list")) {
            names.add(str(g.getAsJsonObject(), "company"));
        }
        return String.join("、", names);
    }

    private static String logisticsPrice(JsonObject order) {
        return str(order, "logistics_price").isEmpty() ? "0" : str(order, "logistics_price");
    }

    /** Goods plus delivery. */
    private static String total(JsonObject order) {
        return amount(str(order, "sumprice")).add(amount(logisticsPrice(order))).setScale(2).toPlainString();
    }

    private static String lineTotal(JsonObject g) {
        return amount(str(g, "price")).multiply(amount(str(g, "quantity"))).setScale(2).toPlainString();
    }

    private static String count(JsonObject order) {
        BigDecimal n = BigDecimal.ZERO;
        for (JsonObject g : goods(order)) {
            n = n.add(amount(str(g, "quantity")));
        }
        return n.toPlainString();
    }

    private static String created(JsonObject order) {
        if (str(order, "create_time").isEmpty()) {
            order.addProperty("create_time", now());
        }
        return str(order, "create_time");
    }

    private static JsonObject listRow(JsonObject o, State st) {
        JsonObject row = base(o);
        JsonArray info = new JsonArray();
        for (JsonObject g : goods(o)) {
            JsonObject item = new JsonObject();
            item.addProperty("product_name", str(g, "pname"));
            item.addProperty("price", str(g, "price"));
            item.addProperty("product_num", str(g, "quantity"));
            item.addProperty("pic", str(g, "pic"));
            info.add(item);
        }
        row.add("goods_info", info);
        copy(o, row, "order_logistics_code", "logistics_logo", "state");
        return row;
    }

    /** The fields a list row and the detail share. */
    private static JsonObject base(JsonObject o) {
        JsonObject row = new JsonObject();
        String status = str(o, "status");
        copy(o, row, "order_id", "status", "invoice_no", "logistics_name", "logistics_lowercase", "order_type");
        row.addProperty("userid", str(o, "user"));
        row.addProperty("status_name", status.matches("[0-4]") ? STATUS_NAMES[Integer.parseInt(status)] : "");
        row.addProperty("shop_name", shopName(o));
        row.addProperty("goods_num", count(o));
        row.addProperty("logistics_price", logisticsPrice(o));
        row.addProperty("product_price", total(o));
        row.addProperty("actual_pay", total(o));
        row.addProperty("payment_type", str(o, "payment_type").isEmpty() ? "1" : str(o, "payment_type"));
        row.addProperty("buyer_comment", "1".equals(str(o, "buyer_comment")) ? "1" : "0");
        return row;
    }

    private static JsonObject detail(JsonObject o, State st) {
        JsonObject d = base(o);
        JsonObject address = o.has("address") ? o.getAsJsonObject("address") : new JsonObject();
        d.addProperty("consignee", str(address, "name"));
        d.addProperty("consignee_mobile", str(address, "mobile"));
        d.addProperty("consignee_address", str(address, "area") + str(address, "address"));
        d.addProperty("tel", str(first(o), "tel"));
        d.addProperty("seller_id", str(first(o), "seller_id"));
        d.addProperty("order_price", str(o, "sumprice"));
        d.addProperty("pay_status", "1".equals(str(o, "status")) || "0".equals(str(o, "status")) ? "0" : "1");
        d.addProperty("payment_text", "在线支付");
        d.addProperty("create_time", created(o));
        copy(o, d, "deliver_time", "uptime", "buyerMsg");
        d.addProperty("can_return", "1");
        d.addProperty("is_promote", "0");
        d.add("return_all_reason", reasons());
        JsonArray goods = new JsonArray();
        for (JsonObject g : goods(o)) {
            JsonObject item = new JsonObject();
            item.addProperty("pro_id", str(g, "product_id"));
            item.addProperty("product_name", str(g, "pname"));
            item.addProperty("price", str(g, "price"));
            item.addProperty("product_num", str(g, "quantity"));
            item.addProperty("pic", str(g, "pic"));
            item.addProperty("product_all_price", lineTotal(g));
            JsonObject r = refundOf(o, str(g, "product_id"), st);
            item.addProperty("refund_id", str(r, "refund_id"));
            item.addProperty("apply_time", str(r, "apply_time"));
            item.addProperty("re_status", r == null ? "0" : str(r, "return_status"));
            goods.add(item);
        }
        d.add("goods_detail", goods);
        return d;
    }

    private static String refundText(JsonObject refund) {
        String s = str(refund, "return_status");
        return s.matches("[0-6]") ? REFUND_TEXTS[Integer.parseInt(s)] : "";
    }

    private static JsonObject reasons() {
        JsonObject r = new JsonObject();
        String[] texts = {"七天无理由退货", "收到商品与描述不符", "商品质量问题", "收到商品破损", "其他"};
        for (int i = 0; i < texts.length; i++) {
            r.addProperty(String.valueOf(i + 1), texts[i]);
        }
        return r;
    }

    private static List<JsonObject> page(List<JsonObject> all, JsonObject req) {
        int page = Math.max(1, str(req, "page").matches("\\d+") ? Integer.parseInt(str(req, "page")) : 1);
        return all.subList(Math.min(all.size(), (page - 1) * PAGE_SIZE), Math.min(all.size(), page * PAGE_SIZE));
    }

    private static JsonObject listReply(JsonArray list, int count) {
        JsonObject out = reply("0", "成功");
        out.addProperty("pageNum", String.valueOf((count + PAGE_SIZE - 1) / PAGE_SIZE));
        out.add("list", list);
        return out;
    }

    private static void copy(JsonObject from, JsonObject to, String... fields) {
        for (String f : fields) {
            to.addProperty(f, str(from, f));
        }
    }

    private static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
