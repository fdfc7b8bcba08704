// Backend stand-in, not the product's server: the property bill endpoints
// answered from State's "propertyBills": fee items per room with their monthly charge, the billed
// months, the paid and prestored costs, automatic payment, and the orders the app places.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

import static standin.BackendServer.javaUrl;
import static standin.BackendServer.register;
import static standin.BackendServer.reply;
import static standin.State.str;

final class BillRoutes {

    private BillRoutes() {
    }

    static void install() {
        register("/psms/phone/costInfo/getCostInfoList", BillRoutes::bill);
        register("/psms/phone/costInfo/getHistoryMonthList", BillRoutes::months);
        register("/psms/phone/costInfo/savePropertyCostOrder", BillRoutes::saveOrder);
        register("/psms/phone/costInfo/getAutoPaymentStatus", BillRoutes::autoStatus);
        register("/psms/phone/costInfo/updateAutoPaymentStatus", BillRoutes::updateAuto);
        register("/psms/phone/costInfo/getPropertyCostStoredInfoList", BillRoutes::storedInfo);
        register("/psms/phone/costInfo/savePropertyCostStoredOrder", BillRoutes::saveStoredOrder);
    }

    private static JsonObject bills(State st) {
        return st.map("propertyBills");
    }

    /** The cost of one fee item in one month: "2026-06/C001010102002/F01". */
    private static String costId(String date, JsonObject fee) {
        return date + "/" + str(fee, "roomCode") + "/" + str(fee, "costItemId");
    }

    private static boolean has(JsonObject bills, String list, String costId) {
        return bills.has(list) && bills.getAsJsonArray(list).toString().contains("\"" + costId + "\"");
    }

    /** The user's rooms as place objects (roomCode, roomName, smallCommunityName), or null for no such user. */
    private static JsonArray rooms(JsonObject req, State st) {
        JsonObject user = st.find("users", "userId", str(req, "userId"));
        if (user == null) {
            return null;
        }
        JsonArray out = new JsonArray();
        for (JsonElement element : user.getAsJsonArray("rooms")) {
            JsonObject room = element.getAsJsonObject();
            out.add(AccountRoutes.place(st, str(room, "smallCommunityCode"), str(room, "newRoomCode")));
        }
        return out;
    }

    private static JsonArray fees(State st, String roomCode) {
        JsonArray out = new JsonArray();
        for (JsonElement element : bills(st).getAsJsonArray("feeItems")) {
            if (roomCode.equals(str(element.getAsJsonObject(), "roomCode"))) {
                out.add(element);
            }
        }
        return out;
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static boolean sameMoney(String sent, BigDecimal computed) {
        try {
            return new BigDecimal(sent).subtract(computed).abs().compareTo(new BigDecimal("0.01")) < 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * One month's bill (the latest with isCurrentMonth "true", else the one named by date), by room.
     * totalCost and each room's unPayAmount are what is still owed; a prestored cost counts as paid.
     */
    static JsonElement bill(JsonObject req, State st) {
        JsonArray rooms = rooms(req, st);
        if (rooms == null) {
            return reply("1", "用户不存在");
        }
        JsonObject bills = bills(st);
        JsonArray months = bills.getAsJsonArray("months");
        JsonObject month = "true".equals(str(req, "isCurrentMonth")) ? months.get(0).getAsJsonObject()
                : State.find(months, "date", str(req, "date"));
        if (month == null) {
            return reply("1", "该月没有账单");
        }
        String date = str(month, "date");
        boolean canPayment = month.get("canPayment").getAsBoolean();
        BigDecimal total = BigDecimal.ZERO;
        JsonArray roomCostList = new JsonArray();
        for (JsonElement element : rooms) {
            JsonObject room = element.getAsJsonObject();
            BigDecimal unpaid = BigDecimal.ZERO;
            JsonArray costs = new JsonArray();
            for (JsonElement f : fees(st, str(room, "roomCode"))) {
                JsonObject fee = f.getAsJsonObject();
                String id = costId(date, fee);
                boolean stored = has(bills, "stored", id);
                boolean paid = stored || has(bills, "paid", id);
                JsonObject cost = new JsonObject();
                cost.addProperty("costId", id);
                cost.addProperty("costName", str(fee, "costItemName"));
                cost.addProperty("costAmount", str(fee, "monthMoney"));
                cost.addProperty("paymentStatus", String.valueOf(paid));
                cost.addProperty("storedState", String.valueOf(stored));
                cost.addProperty("canPayment", canPayment);
                cost.addProperty("state", "1");
                costs.add(cost);
                if (!paid) {
                    unpaid = unpaid.add(new BigDecimal(str(fee, "monthMoney")));
                }
            }
            JsonObject roomCost = new JsonObject();
            roomCost.addProperty("roomCode", str(room, "roomCode"));
            roomCost.addProperty("xiaoQuName", str(room, "smallCommunityName"));
            roomCost.addProperty("roomName", str(room, "roomName"));
            roomCost.addProperty("unPayAmount", money(unpaid));
            roomCost.addProperty("onlinePaymentStatus", true);
            roomCost.add("costVoList", costs);
            roomCostList.add(roomCost);
            total = total.add(unpaid);
        }
        JsonObject data = new JsonObject();
        data.addProperty("date", date);
        data.addProperty("month", Integer.parseInt(date.substring(5)) + "月");
        data.addProperty("totalCost", money(total));
        data.addProperty("onlinePayment", true);
        data.add("roomCostList", roomCostList);
        JsonObject out = reply("0", "查询成功");
        out.add("data", data);
        return out;
    }

    /** The billed months, latest first: data.monthsList[] {month}. */
    static JsonElement months(JsonObject req, State st) {
        JsonArray list = new JsonArray();
        for (JsonElement element : bills(st).getAsJsonArray("months")) {
            JsonObject entry = new JsonObject();
            entry.addProperty("month", str(element.getAsJsonObject(), "date"));
            list.add(entry);
        }
        JsonObject data = new JsonObject();
        data.add("monthsList", list);
        JsonObject out = reply("0", "查询成功");
        out.add("data", data);
        return out;
    }

    /**
     * An order for the ticked costs (costList of costIds) of the user's rooms: each must be billed,
     * unpaid and still payable online, and orderMoney must be their sum. The order is kept unpaid.
     */
    static JsonElement saveOrder(JsonObject req, State st) {
        JsonArray rooms = rooms(req, st);
        if (rooms == null) {
            return reply("1", "用户不存在");
        }
        JsonArray costList = req.has("costList") && req.get("costList").isJsonArray()
                ? req.getAsJsonArray("costList") : new JsonArray();
        if (costList.size() == 0) {
            return reply("1", "请选择缴费项目");
        }
        JsonObject bills = bills(st);
        BigDecimal sum = BigDecimal.ZERO;
        JsonArray items = new JsonArray();
        for (JsonElement c : costList) {
            String id = c.getAsString();
            String[] part = id.split("/");
            JsonObject month = part.length == 3 ? State.find(bills.getAsJsonArray("months"), "date", part[0]) : null;
            JsonObject room = month == null ? null : State.find(rooms, "roomCode", part[1]);
            JsonObject fee = room == null ? null : State.find(fees(st, part[1]), "costItemId", part[2]);
            if (fee == null) {
                return reply("1", "缴费项目不存在");
            }
            if (has(bills, "paid", id) || has(bills, "stored", id)) {
                return reply("1", "该费用已缴纳");
            }
            if (!month.get("canPayment").getAsBoolean()) {
                return reply("1", "该费用已过在线缴费期限");
            }
            sum = sum.add(new BigDecimal(str(fee, "monthMoney")));
            JsonObject item = new JsonObject();
            item.addProperty("costId", id);
            item.addProperty("xiaoquName", str(room, "smallCommunityName"));
            item.addProperty("roomName", str(room, "roomName"));
            item.addProperty("paymentMonth", part[0]);
            item.addProperty("costName", str(fee, "costItemName"));
            item.addProperty("costMoney", str(fee, "monthMoney"));
            items.add(item);
        }
        if (!sameMoney(str(req, "orderMoney"), sum)) {
            return reply("1", "订单金额与账单不符");
        }
        JsonObject data = new JsonObject();
        data.addProperty("orderNo", "WY" + st.nextId());
        data.addProperty("orderMoney", money(sum));
        data.add("propertyCostOrderProVoList", items);
        keep(st, req, data);
        JsonObject out = reply("0", "下单成功");
        out.add("data", data);
        return out;
    }

    /** Keeps an order as placed: unpaid, with the user and what was ordered. */
    private static void keep(State st, JsonObject req, JsonObject data) {
        JsonObject order = data.deepCopy();
        order.addProperty("userId", str(req, "userId"));
        order.addProperty("status", "unpaid");
        bills(st).getAsJsonArray("orders").add(order);
    }

    /** Whether the user signed automatic payment, and the agreement page. */
    static JsonElement autoStatus(JsonObject req, State st) {
        if (st.find("users", "userId", str(req, "userId")) == null) {
            return reply("1", "用户不存在");
        }
        JsonObject out = reply("0", "查询成功");
        out.addProperty("status", has(bills(st), "autoPayment", str(req, "userId")));
        out.addProperty("url", javaUrl("/psms/phone/costInfo/autoPaymentAgreement"));
        return out;
    }

    /** Signs (status true) or ends automatic payment for the user. */
    static JsonElement updateAuto(JsonObject req, State st) {
        String userId = str(req, "userId");
        if (st.find("users", "userId", userId) == null) {
            return reply("1", "用户不存在");
        }
        JsonArray signed = bills(st).getAsJsonArray("autoPayment");
        signed.remove(new com.google.gson.JsonPrimitive(userId));
        if ("true".equals(str(req, "status"))) {
            signed.add(userId);
        }
        return reply("0", "设置成功");
    }

    /**
     * What may be prestored: this year and month, and per room its fee items with the monthly
     * charge and, for this year and the next, the months already paid or prestored.
     */
    static JsonElement storedInfo(JsonObject req, State st) {
        JsonArray rooms = rooms(req, st);
        if (rooms == null) {
            return reply("1", "用户不存在");
        }
        JsonObject bills = bills(st);
        int year = Integer.parseInt(str(bills, "today").substring(0, 4));
        JsonArray list = new JsonArray();
        for (JsonElement element : rooms) {
            JsonObject room = element.getAsJsonObject();
            JsonArray itemList = new JsonArray();
            for (JsonElement f : fees(st, str(room, "roomCode"))) {
                JsonObject fee = f.getAsJsonObject();
                JsonArray payMonthlist = new JsonArray();
                for (int y = year; y <= year + 1; y++) {
                    JsonArray month = new JsonArray();
                    for (int m = 1; m <= 12; m++) {
                        String id = costId(String.format("%d-%02d", y, m), fee);
                        if (has(bills, "paid", id) || has(bills, "stored", id)) {
                            month.add(m);
                        }
                    }
                    JsonObject entry = new JsonObject();
                    entry.add("month", month);
                    payMonthlist.add(entry);
                }
                JsonObject item = new JsonObject();
                item.addProperty("costItemId", str(fee, "costItemId"));
                item.addProperty("costItemName", str(fee, "costItemName"));
                item.addProperty("chargeItem", str(fee, "monthMoney"));
                item.add("payMonthlist", payMonthlist);
                itemList.add(item);
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("roomCode", str(room, "roomCode"));
            entry.addProperty("samllCommunityName", str(room, "smallCommunityName"));
            entry.addProperty("roomName", str(room, "roomName"));
            entry.add("itemList", itemList);
            list.add(entry);
        }
        JsonObject data = new JsonObject();
        data.addProperty("currentYear", String.valueOf(year));
        data.addProperty("currentMonth", String.valueOf(Integer.parseInt(str(bills, "today").substring(5))));
        data.add("storedInfoList", list);
        JsonObject out = reply("0", "查询成功");
        out.add("data", data);
        return out;
    }

    /**
     * A prestore order: per room (storedRoomList) the fee items with the chosen months
     * (yearList[] {year, monthList[]}). Months must lie after this month and not be paid or
     * prestored yet; each item's money is its monthly charge times its months, and orderMoney
     * their sum. The order is kept unpaid.
     */
    static JsonElement saveStoredOrder(JsonObject req, State st) {
        JsonArray rooms = rooms(req, st);
        if (rooms == null) {
            return reply("1", "用户不存在");
        }
        JsonArray storedRoomList = req.has("storedRoomList") && req.get("storedRoomList").isJsonArray()
                ? req.getAsJsonArray("storedRoomList") : new JsonArray();
        if (storedRoomList.size() == 0) {
            return reply("1", "请选择预存月份");
        }
        JsonObject bills = bills(st);
        String today = str(bills, "today");
        BigDecimal sum = BigDecimal.ZERO;
        JsonArray roomVoList = new JsonArray();
        for (JsonElement r : storedRoomList) {
            JsonObject stored = r.getAsJsonObject();
            JsonObject room = State.find(rooms, "roomCode", str(stored, "roomCode"));
            if (room == null) {
                return reply("1", "房间不存在");
            }
            BigDecimal roomMoney = BigDecimal.ZERO;
            JsonArray itemVoList = new JsonArray();
            for (JsonElement i : stored.getAsJsonArray("costItemList")) {
                JsonObject costItem = i.getAsJsonObject();
                JsonObject fee = State.find(fees(st, str(room, "roomCode")), "costItemId", str(costItem, "costItemId"));
                if (fee == null) {
                    return reply("1", "收费项目不存在");
                }
                JsonArray chosen = new JsonArray();
                for (JsonElement y : costItem.getAsJsonArray("yearList")) {
                    for (JsonElement m : y.getAsJsonObject().getAsJsonArray("monthList")) {
                        String date = str(y.getAsJsonObject(), "year") + "-" + m.getAsString();
                        String id = costId(date, fee);
                        if (date.compareTo(today) <= 0 || has(bills, "paid", id) || has(bills, "stored", id)) {
                            return reply("1", date + " 已缴费或不能预存");
                        }
                        chosen.add(date);
                    }
                }
                BigDecimal itemMoney = new BigDecimal(str(fee, "monthMoney")).multiply(new BigDecimal(chosen.size()));
                JsonObject item = new JsonObject();
                item.addProperty("costItemId", str(fee, "costItemId"));
                item.addProperty("costName", str(fee, "costItemName"));
                item.addProperty("itemMoney", money(itemMoney));
                item.addProperty("paymentMonth", chosen.get(0).getAsString()
                        + (chosen.size() > 1 ? "至" + chosen.get(chosen.size() - 1).getAsString() : ""));
                item.add("months", chosen);
                itemVoList.add(item);
                roomMoney = roomMoney.add(itemMoney);
            }
            JsonObject roomVo = new JsonObject();
            roomVo.addProperty("roomCode", str(room, "roomCode"));
            roomVo.addProperty("xiaoquName", str(room, "smallCommunityName"));
            roomVo.addProperty("roomName", str(room, "roomName"));
            roomVo.addProperty("storedRoomMoney", money(roomMoney));
            roomVo.add("propertyCostStoredOrderItemVoList", itemVoList);
            roomVoList.add(roomVo);
            sum = sum.add(roomMoney);
        }
        if (!sameMoney(str(req, "orderMoney"), sum)) {
            return reply("1", "订单金额与所选月份不符");
        }
        JsonObject data = new JsonObject();
        data.addProperty("orderNo", "YC" + st.nextId());
        data.addProperty("orderMoney", money(sum));
        data.add("propertyCostStoredOrderRoomVoList", roomVoList);
        keep(st, req, data);
        JsonObject out = reply("0", "下单成功");
        out.add("data", data);
        return out;
    }
}
