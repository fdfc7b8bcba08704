// Backend stand-in, not the product's server: wallet balance and top-up orders (PHP pay side).
// A top-up order stays unpaid: the balance only grows when a payment is completed, which no stand-in does.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static standin.BackendServer.register;
import static standin.BackendServer.reply;
import static standin.State.str;

final class MineRoutes {

    private MineRoutes() {
    }

    static void install() {
        register("/interface/pay/?m=payment&s=cash", MineRoutes::balance);
        register("/interface/pay/?m=payment&s=add_cash", MineRoutes::addCash);
    }

    /** cash: the user's balance (seed "cash", else 0.00); pay.pay_pass non-empty when a payment password is set. */
    static JsonElement balance(JsonObject req, State st) {
        JsonObject user = st.find("users", "mobile", str(req, "user"));
        if (user == null) {
            return reply("1", "用户不存在");
        }
        JsonObject out = reply("0", "");
        out.addProperty("cash", user.has("cash") ? str(user, "cash") : "0.00");
        JsonObject pay = new JsonObject();
        pay.addProperty("pay_pass", str(user, "payPassword").isEmpty() ? "" : "1");
        out.add("pay", pay);
        return out;
    }

    /** Records an unpaid top-up order for the user and answers its id. */
    static JsonElement addCash(JsonObject req, State st) {
        if (st.find("users", "mobile", str(req, "user")) == null) {
            return reply("1", "用户不存在");
        }
        JsonObject order = new JsonObject();
        order.addProperty("order_id", st.nextId());
        order.addProperty("user", str(req, "user"));
        order.addProperty("amount", str(req, "amount"));
        order.addProperty("type", str(req, "type"));
        order.addProperty("paid", "0");
        st.list("cashOrders").add(order);
        JsonObject out = reply("0", "");
        out.addProperty("order_id", str(order, "order_id"));
        return out;
    }
}
