package com.zenverex.courier.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Paying for orders, recharging and delivery evidence photos. */
public class Payments {

    /** The app id the app registers with WeChat, and the merchant the pay orders go to. */
    static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    static final String WECHAT_MERCHANT = "1900000001";

    /**
     * The WeChat and Alipay payments started (paying for an order, or recharging the balance),
     * oldest first: no, kind ("order" or "recharge"), orderId, userId, money (yuan), payType,
     * state. The pay services here never pay, so they all stay "unpay".
     */
    public final List<Map<String, Object>> started = new ArrayList<>();
    /** Delivery evidence by order id: userId, payId, images (the uploaded photos' URLs), textarea, state. */
    public final Map<String, Map<String, Object>> evidence = new LinkedHashMap<>();

    Payments(final CourierServer server) {
        server.route("ci/orderController.do?courierPayOrder", p -> {
            Map<String, Object> order = unpaid(server, p.get("orderid"));
            if (order == null) {
                return CourierServer.fail("10002", "操作有误");
            }
            double total = Double.parseDouble(String.valueOf(order.get("totalMoney")));
            double balance = server.money.balances.getOrDefault(p.get("courierid"), 0.0);
            if (balance < total) {
                return CourierServer.fail("10002", "余额不足");
            }
            server.money.balances.put(p.get("courierid"), Math.round((balance - total) * 100) / 100.0);
            order.put("pay_state", "pay");
            return CourierServer.ok(null);
        });
        server.route("ci/orderController.do?courierWeixinPayOrder", p -> payOrder(server, p, "weixinpay"));
        server.route("ci/orderController.do?courierAliPayOrder", p -> payOrder(server, p, "alipay"));
        server.route("ci/orderController.do?recharge", p -> {
            // Alipay sends the amount in yuan with payType and "userid"; WeChat sends fen and "userId".
            boolean alipay = "alipay".equals(p.get("payType"));
            double money;
            try {
                money = Double.parseDouble(p.get("money")) / (alipay ? 1 : 100);
            } catch (NumberFormatException e) {
                money = 0;
            }
            if (money <= 0) {
                return CourierServer.fail("10002", "充值金额有误");
            }
            return CourierServer.ok(start("recharge", null, alipay ? p.get("userid") : p.get("userId"), money,
                    alipay ? "alipay" : "weixinpay"));
        });
        server.route("ci/confirmOrderEvidenceController.do?createEvidence", p -> {
            List<String> images = new ArrayList<>(Arrays.asList(p.getOrDefault("images", "").split(",")));
            images.remove("");
            if (!server.orders.byId.containsKey(p.get("orderId"))) {
                return CourierServer.fail("10002", "订单不存在");
            }
            if (images.isEmpty()) {
                return CourierServer.fail("10002", "请上传凭据图片");
            }
            evidence.put(p.get("orderId"), CourierServer.map("userId", p.get("userId"), "payId", p.get("payId"),
                    "images", images, "textarea", p.get("textarea"), "state", "0"));
            return CourierServer.ok(null);
        });
        server.route("ci/confirmOrderEvidenceController.do?getEvidence", p -> {
            Map<String, Object> found = evidence.get(p.get("orderId"));
            return found == null ? CourierServer.fail("10002", "暂无凭据") : CourierServer.ok(found);
        });
    }

    /** The order with this id while it waits for payment, else null. */
    private static Map<String, Object> unpaid(CourierServer server, String orderId) {
        Map<String, Object> order = server.orders.byId.get(orderId);
        return order != null && "unpay".equals(order.get("pay_state")) ? order : null;
    }

    /** Starts paying an unpaid order with WeChat or Alipay for the courier. */
    private Object payOrder(CourierServer server, Map<String, String> p, String payType) {
        Map<String, Object> order = unpaid(server, p.get("orderid"));
        if (order == null) {
            return CourierServer.fail("10002", "操作有误");
        }
        return CourierServer.ok(start("order", p.get("orderid"), p.get("courierid"),
                Double.parseDouble(String.valueOf(order.get("totalMoney"))), payType));
    }

    /**
     * Records a started payment and answers what the pay service takes: Alipay a signed order
     * text, WeChat the fields of its pay request.
     */
    private Object start(String kind, String orderId, String userId, double money, String payType) {
        String no = String.format("P%06d", started.size() + 1);
        started.add(CourierServer.map("no", no, "kind", kind, "orderId", orderId, "userId", userId,
                "money", money, "payType", payType, "state", "unpay"));
        String amount = String.format("%.2f", money);
        if ("alipay".equals(payType)) {
            String info = "out_trade_no=\"" + no + "\"&subject=\"" + ("order".equals(kind) ? "代付" : "充值")
                    + "\"&total_fee=\"" + amount + "\"";
            return info + "&sign=\"" + Accounts.md5(info) + "\"";
        }
        String nonce = Accounts.md5(no).substring(0, 16);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String prepayId = "wx" + no;
        return CourierServer.map("appid", WECHAT_APP_ID, "partnerid", WECHAT_MERCHANT, "prepayid", prepayId,
                "noncestr", nonce, "timestamp", timestamp, "package", "Sign=WXPay",
                "sign", Accounts.md5(WECHAT_APP_ID + WECHAT_MERCHANT + prepayId + nonce + timestamp).toUpperCase());
    }
}
