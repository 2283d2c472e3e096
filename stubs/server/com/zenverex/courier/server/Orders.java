package com.zenverex.courier.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Orders of the courier: the home tabs, grabbing, delivery, supply orders, search and the customers' comments. */
public class Orders {

    /**
     * The orders by order id, each as the app reads it (the keys of domin.MyOrderBean), plus
     * "courierId": the user id of the courier who holds it, null while it waits in the grab pool.
     * state: scramble (in the grab pool), accept (grabbed), delivery, confirm (delivered),
     * splitDelivery (a supply order delivered in batches); pay_state: pay or unpay. Paying and
     * delivery evidence change them too.
     */
    public final Map<String, Map<String, Object>> byId = new LinkedHashMap<>();
    /**
     * The goods of each supply order by order id, as domin.PrintCodeOrderData.ItemInfoList reads
     * them (deliveryQuantity: the batch waiting to go, or on its way), plus "batch": the quantity
     * one delivery takes.
     */
    public final Map<String, List<Map<String, Object>>> splitItems = new LinkedHashMap<>();
    /** The supply orders whose batch is on its way, by order id. */
    public final Set<String> delivering = new HashSet<>();
    /** Whether the courier followed up a delivered order, by order id. */
    public final Map<String, Boolean> followed = new HashMap<>();
    /** The customers' comments on delivered orders, by order id, as domin.CommentBean reads them. */
    public final Map<String, Map<String, Object>> comments = new LinkedHashMap<>();
    /** Tickets printed, by order id. */
    public final Map<String, Integer> printed = new HashMap<>();
    /** The picture pushed to couriers ("" for none). */
    public String picturePush = "";
    /** The seeded supply-chain courier (courier type 5), who delivers the split orders. */
    public final Accounts.Courier supplyCourier;
    private int nextId = 101;
    private final CourierServer server;

    Orders(CourierServer server) {
        this.server = server;
        // Seed: three orders in the grab pool, and the working courier's orders in each state.
        add(null, "scramble", "pay", "", "陈一", "人民路12号", "苹果", 6.5, 2);
        add(null, "scramble", "unpay", "sichu", "林二", "解放路5号", "红烧肉饭", 22.0, 1);
        add(null, "scramble", "pay", "crowdsourcing", "黄三", "建设路30号", "文件袋", 0.0, 1);
        add("1001", "accept", "pay", "", "张伟", "中山路1号", "矿泉水", 2.0, 6);
        add("1001", "accept", "unpay", "", "王芳", "中山路2号", "面包", 8.5, 2);
        add("1001", "delivery", "pay", "", "李娜", "长江路3号", "牛奶", 12.0, 2);
        add("1001", "delivery", "unpay", "sichu", "刘洋", "长江路4号", "牛肉面", 18.0, 1);
        add("1001", "delivery", "unpay", "crowdsourcing", "赵敏", "长江路5号", "鲜花", 0.0, 1);
        add("1001", "confirm", "pay", "", "孙磊", "黄河路6号", "鸡蛋", 15.0, 1);
        add("1001", "confirm", "pay", "", "周杰", "黄河路7号", "大米", 45.0, 1);
        comment("109", "5", "送得很快，鸡蛋一个没碎");
        comment("110", "4", "大米很重，辛苦了");
        // A courier of the supply chain with two supply orders delivered in batches.
        supplyCourier = server.accounts.add("13800000050", "123456", "吴九", "1");
        supplyCourier.courierType = "5";
        String supplier = String.valueOf(supplyCourier.userId);
        addSupply(supplier, "supplychain", "东方超市", "淮海路100号", "可乐", "箱", 48.0, 10, 4, "薯片", "箱", 36.0, 6, 3);
        addSupply(supplier, "", "好邻居便利店", "淮海路200号", "酱油", "瓶", 9.5, 12, 6, "食用油", "桶", 68.0, 2, 2);

        server.route("ci/orderController.do?getCourierOrderList", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> order : byId.values()) {
                if (p.get("courierId").equals(order.get("courierId")) && p.get("state").equals(order.get("state"))) {
                    list.add(order);
                }
            }
            int num = Integer.parseInt(p.get("num"));
            int from = Math.min((Integer.parseInt(p.get("start")) - 1) * num, list.size());
            return CourierServer.ok(list.subList(from, Math.min(from + num, list.size())));
        });
        server.route("ci/orderController.do?getCourierOrderNumbers", p -> CourierServer.ok(CourierServer.map(
                "scramble", count(null, "scramble"), "accept", count(p.get("courierId"), "accept"),
                "splitDelivery", count(p.get("courierId"), "splitDelivery"),
                "delivery", count(p.get("courierId"), "delivery"),
                "delivery_done", count(p.get("courierId"), "confirm"))));
        server.route("ci/orderController.do?scramble", p -> {
            if (!server.attendance.onDuty.contains(p.get("courierId"))) {
                return CourierServer.fail("10005", "您还未上班，上班后才能接单");
            }
            for (Map<String, Object> order : byId.values()) {
                if ("scramble".equals(order.get("state"))) {
                    order.put("courierId", p.get("courierId"));
                    order.put("state", "accept");
                    return CourierServer.ok(order.get("id"));
                }
            }
            return CourierServer.fail("10006", "暂无可抢的订单");
        });
        server.route("ci/orderController.do?deliveryBegin", p -> {
            Map<String, Object> order = held(p.get("courierId"), p.get("orderId"), "accept");
            if (order == null) {
                return CourierServer.fail("10007", "订单不存在或已开始配送");
            }
            order.put("state", "delivery");
            return CourierServer.ok(order.get("id"));
        });
        server.route("ci/orderController.do?deliveryDone", p -> {
            Map<String, Object> order = held(p.get("courierId"), p.get("orderId"), "delivery");
            if (held(p.get("courierId"), p.get("orderId"), "splitDelivery") != null) {
                return CourierServer.fail("10007", "分批送订单请扫码确认送达");
            }
            if (order == null) {
                return CourierServer.fail("10007", "订单不存在或已送达");
            }
            if (!paidOrCrowd(order)) {
                return CourierServer.fail("10008", "订单未支付，请先代付");
            }
            order.put("state", "confirm");
            return said(CourierServer.ok(order.get("id")), "确认送达成功");
        });
        server.route("ci/orderController.do?confirmOrders", p -> {
            List<Map<String, Object>> orders = new ArrayList<>();
            for (String id : p.get("orderIdsStr").split(",")) {
                Map<String, Object> order = held(p.get("courierId"), id, "delivery");
                if (order == null || !paidOrCrowd(order)) {
                    return CourierServer.fail("10007", "订单" + id + "不能完成");
                }
                orders.add(order);
            }
            for (Map<String, Object> order : orders) {
                order.put("state", "confirm");
            }
            return CourierServer.ok(orders.size());
        });
        server.route("ci/orderController.do?getOrderDetail", p -> {
            Map<String, Object> order = byId.get(p.get("orderId"));
            return order == null ? CourierServer.fail("10007", "订单不存在") : CourierServer.ok(List.of(order));
        });
        // Page "page" (from 1) of "rows" comments on the orders this courier delivered.
        server.route("ci/courierController.do?getCommentList", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, Map<String, Object>> comment : comments.entrySet()) {
                if (held(p.get("courierId"), comment.getKey(), "confirm") != null) {
                    list.add(comment.getValue());
                }
            }
            return CourierServer.ok(Attendance.page(list, p));
        });
        server.route("ci/courierController.do?confirm_follow", p -> {
            Map<String, Object> order = held(p.get("userId"), p.get("orderId"), "confirm");
            if (order == null) {
                return CourierServer.fail("10007", "订单未送达，不能回访");
            }
            if (followed.containsKey(p.get("orderId"))) {
                return CourierServer.fail("10009", "该订单已回访");
            }
            followed.put(p.get("orderId"), true);
            return CourierServer.ok(null);
        });
        server.route("ci/orderController.do?printOrder", p -> {
            if (!byId.containsKey(p.get("orderId"))) {
                return CourierServer.fail("10007", "订单不存在");
            }
            printed.merge(p.get("orderId"), 1, Integer::sum);
            return said(CourierServer.ok(null), "小票已发送到打印机");
        });
        // Some callers write the word as "changeOrderId=", which reaches the bare path.
        CourierServer.Route changeOrderId = p -> {
            Map<String, Object> order = held(p.get("courierId"), p.get("orderId"), "splitDelivery");
            return order == null ? CourierServer.fail("10007", "不是您的分批送订单") : CourierServer.ok(order.get("pay_id"));
        };
        server.route("ci/supplyOrderController.do?changeOrderId", changeOrderId);
        server.route("ci/supplyOrderController.do", changeOrderId);
        supplyRoutes("order", "GYL_MERCHANT_ORDER/");
        supplyRoutes("purchase", "GYL_PURCHASE_ORDER/");

        server.route("ci/PicturePushController.do?getPicturePush", p -> CourierServer.ok(CourierServer.map("url", picturePush)));
    }

    /**
     * The supply ERP's split delivery for one kind of courier (order: type 5, purchase: type 4),
     * whose delivery QR codes are this prefix and the order's pay_id.
     */
    private void supplyRoutes(String kind, String prefix) {
        server.route(kind + "/scanSplitDeliveryQRCode", p -> {
            String key = p.get("qrCodeKey");
            for (Map<String, Object> order : byId.values()) {
                if ("splitDelivery".equals(order.get("state")) && key.equals(prefix + order.get("pay_id"))) {
                    return erp(0, "", CourierServer.map("list", printCode(order)));
                }
            }
            return erp(1, "无效的配送二维码", null);
        });
        server.route(kind + "/startOrCompleteSplitDelivery", p -> {
            Map<String, Object> order = held(p.get("userId"), p.get("orderId"), "splitDelivery");
            if (order == null) {
                return erp(1, "不是您的分批送订单", null);
            }
            boolean start = "2".equals(p.get("itemstate"));
            if (!(boolean) printCode(order).get(start ? "startDeliveryButtonStatus" : "confirmDeliveryButtonStatus")) {
                return erp(1, start ? "本批货物已在配送中" : "没有配送中的货物", null);
            }
            boolean left = false;
            for (Map<String, Object> item : splitItems.get(p.get("orderId"))) {
                int remaining = (int) item.get("remainingQuantity");
                int delivery = (int) item.get("deliveryQuantity");
                if (start) {
                    item.put("remainingQuantity", remaining - delivery);
                } else {
                    item.put("receiptQuantity", (int) item.get("receiptQuantity") + delivery);
                    item.put("deliveryQuantity", Math.min((int) item.get("batch"), remaining));
                    left |= remaining > 0;
                }
            }
            if (start) {
                delivering.add(p.get("orderId"));
            } else {
                delivering.remove(p.get("orderId"));
                if (!left) {
                    order.put("state", "confirm");
                }
            }
            return erp(0, start ? "开始配送成功" : "确认送达成功", null);
        });
    }

    /** A supply order as domin.PrintCodeOrderData reads it. */
    private Map<String, Object> printCode(Map<String, Object> order) {
        boolean onTheWay = delivering.contains(order.get("id"));
        boolean waiting = false;
        for (Map<String, Object> item : splitItems.get(order.get("id"))) {
            waiting |= (int) item.get("deliveryQuantity") > 0;
        }
        return CourierServer.map("orderId", Integer.parseInt((String) order.get("id")), "orderNum", order.get("pay_id"),
                "orderCreateTime", order.get("create_day"), "orderSortNum", order.get("order_num"),
                "startDeliveryButtonStatus", !onTheWay && waiting, "confirmDeliveryButtonStatus", onTheWay,
                "distributionItemInfoList", splitItems.get(order.get("id")));
    }

    /** The supply ERP's answer: {"code":0,"msg":...,"response":...}; a code other than 0 is a refusal. */
    private static Map<String, Object> erp(int code, String msg, Object response) {
        return CourierServer.map("code", code, "msg", msg, "response", response);
    }

    private static Map<String, Object> said(Map<String, Object> answer, String msg) {
        answer.put("msg", msg);
        return answer;
    }

    /** Paid, or a crowdsourcing order, which the courier may deliver unpaid. */
    private static boolean paidOrCrowd(Map<String, Object> order) {
        return "pay".equals(order.get("pay_state")) || "crowdsourcing".equals(order.get("from_type"));
    }

    /** The order with this id if this courier holds it in this state, else null. */
    private Map<String, Object> held(String courierId, String orderId, String state) {
        Map<String, Object> order = byId.get(orderId);
        return order != null && state.equals(order.get("state")) && order.get("courierId") != null
                && order.get("courierId").equals(courierId) ? order : null;
    }

    private int count(String courierId, String state) {
        int count = 0;
        for (Map<String, Object> order : byId.values()) {
            if (state.equals(order.get("state")) && (courierId == null || courierId.equals(order.get("courierId")))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Adds an order that this courier holds (null: in the grab pool) in this state, with one goods
     * line and a delivery fee of 5 yuan.
     */
    public Map<String, Object> add(String courierId, String state, String payState, String fromType, String realname,
                                   String address, String goods, double price, int quantity) {
        String id = String.valueOf(nextId++);
        double total = price * quantity + 5;
        Map<String, Object> order = CourierServer.map("id", id, "pay_id", "P20260801" + id, "order_num", "A" + id,
                "title", "鲜果便利店", "realname", realname, "mobile", "1390000" + id, "address", address,
                "remark", "请放门口", "state", state, "pay_state", payState, "rstate", "normal", "from_type", fromType,
                "order_type", "mobile", "urgent_time", "0", "timeRemark", "尽快送达", "create_day", "2026-08-01 09:30",
                "totalMoney", String.format("%.2f", total), "otherCost", "5.00", "delivery_fee", "5",
                "m_address", "幸福路88号", "m_phone", "02160000000", "m_source", "1", "m_sourceName", "自营",
                "m_longitude", "121.4737", "m_latitude", "31.2304", "u_longitude", "121.4800", "u_latitude", "31.2350",
                "custType", "VIP1",
                "orderDetail", List.of(CourierServer.map("goodsName", goods, "jfcode", "JF" + id, "goodsNum", quantity,
                        "price", price, "totalPrice", price * quantity)),
                "courierOrderDetail", List.of(CourierServer.map("name", goods, "price", price, "quantity", quantity)),
                "courierId", courierId);
        byId.put(id, order);
        return order;
    }

    /** The customer of this delivered order comments on it, with a score of 1 to 5. */
    public void comment(String orderId, String score, String content) {
        comments.put(orderId, CourierServer.map("orderId", Integer.parseInt(orderId), "headIcon", "",
                "userName", byId.get(orderId).get("realname"), "time", java.sql.Timestamp.valueOf("2026-08-01 18:00:00").getTime(),
                "score", score, "content", content));
    }

    /** Adds a supply order of two goods (name, unit, price, total quantity, batch each), all still to ship. */
    private void addSupply(String courierId, String fromType, String shop, String address, String goods1, String unit1, double price1,
                           int total1, int batch1, String goods2, String unit2, double price2, int total2, int batch2) {
        Map<String, Object> order = add(courierId, "splitDelivery", "pay", fromType, shop, address, goods1, price1, total1);
        order.put("totalMoney", String.format("%.2f", price1 * total1 + price2 * total2));
        order.put("courierOrderDetail", List.of(CourierServer.map("name", goods1, "price", price1, "quantity", total1),
                CourierServer.map("name", goods2, "price", price2, "quantity", total2)));
        splitItems.put((String) order.get("id"), List.of(item(goods1, unit1, price1, total1, batch1),
                item(goods2, unit2, price2, total2, batch2)));
    }

    private static Map<String, Object> item(String name, String unit, double price, int total, int batch) {
        return CourierServer.map("itemName", name, "unitName", unit, "sellPrice", String.valueOf(price),
                "totalQuantity", total, "receiptQuantity", 0, "remainingQuantity", total, "deliveryQuantity", Math.min(batch, total),
                "batch", batch);
    }
}
