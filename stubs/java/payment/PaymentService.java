// Stand-in for the payment service (the Alipay / WeChat Pay checkout the app hands an order to):
// no money can be taken here, so every order answers unpaid. Only a test may make it answer paid
// (setPaid), to reach the app's paid path; nothing in the app or the start command sets it.
package payment;

public final class PaymentService {

    /** The channels the payment screen offers. */
    public static final String ALIPAY = "支付宝";
    public static final String WECHAT = "微信支付";

    private static volatile boolean paid;

    private PaymentService() {
    }

    /**
     * Takes amount (yuan, as text) for order orderNo through channel; blocks as a checkout does.
     * Returns true only if the order was paid.
     */
    public static boolean pay(String orderNo, String amount, String channel) {
        return paid;
    }

    /** For tests: makes later payments answer paid (true) or unpaid (false, the default). */
    public static void setPaid(boolean answer) {
        paid = answer;
    }
}
