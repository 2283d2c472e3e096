package com.zenverex.courier.server;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Customers and visits, customer service and work orders, feedback. */
public class Customers {

    /** A customer of a courier: a store (merchant) or a channel. */
    public static class Client {
        public int userId;
        public int courierId;
        public boolean channel;
        public String userName;
        public String address;
        public String contacts;
        public String mobile;
        public String img = "";
        public int groupId;
        public double latitude;
        public double longitude;
    }

    /** A visit of a courier to a customer; comment is the boss's, "" while there is none. */
    public static class Visit {
        public int clientId;
        public int courierId;
        public String visitLog;
        public String address;
        public String img;
        public String time;
        public String comment = "";
        public String commentTime = "";
    }

    /** A feedback type; pid 0 marks a top type, type is the submit form of a product type. */
    static class FeedbackType {
        int id;
        int pid;
        String name;
        int type;
    }

    /** A help question of the customer service centre. */
    static class Question {
        int id;
        int categoryId;
        String title;
        String content;
    }

    public final Map<Integer, Client> clients = new LinkedHashMap<>();
    public final List<Visit> visits = new ArrayList<>();
    /** Sales of a customer as {client id, month, category, money}. */
    final List<Object[]> sales = new ArrayList<>();
    final Map<Integer, FeedbackType> feedbackTypes = new LinkedHashMap<>();
    /** Submitted feedback (work orders) by id, each as the fields sent plus the server's own. */
    public final Map<Integer, Map<String, Object>> feedbacks = new LinkedHashMap<>();
    /** Feedback sent from the question feedback form (feedback.do?problem), oldest first; feedbacks holds it too. */
    public final List<Map<String, String>> problems = new ArrayList<>();
    final Map<Integer, String> categories = new LinkedHashMap<>();
    final List<Question> questions = new ArrayList<>();
    /** The channel each courier belongs to. */
    final Map<String, String> channelTexts = new LinkedHashMap<>();
    private int nextFeedbackId = 501;
    private final Accounts accounts;

    Customers(CourierServer server) {
        accounts = server.accounts;
        client(2001, 1001, false, "福田汽修店", "深圳市福田区深南大道1001号", "陈老板", "13700000001", "", 1353, 22.541, 114.055);
        client(2002, 1001, false, "南山车行", "深圳市南山区科技园路8号", "林经理", "13700000002",
                "http://images.oss.example/store_2002.jpg", 534, 22.540, 114.062);
        client(2003, 1001, false, "宝安汽配城", "深圳市宝安区新安路66号", "黄老板", "13700000003", "", 476, 22.555, 113.883);
        client(3001, 1001, true, "华南配件渠道", "深圳市龙岗区布吉街道18号", "吴总", "13700000004", "", 538, 22.605, 114.120);
        client(3002, 1001, true, "东莞分销商", "东莞市南城区鸿福路20号", "郑总", "13700000005", "", 1351, 23.010, 113.750);
        client(2101, 1002, false, "罗湖车友会", "深圳市罗湖区人民南路3号", "周老板", "13700000006", "", 1352, 22.540, 114.118);

        visit(2001, 1001, "介绍了新到的刹车片，老板有意下单", "2024-05-06 10:20", "下周再去跟进", "2024-05-06 18:00");
        visit(2002, 1001, "了解门店库存，补货需求不大", "2024-05-08 09:30", "", "");
        visit(2001, 1001, "送去样品，约定月底结算", "2024-05-13 15:40", "", "");

        sale(3001, "3", "刹车片", 1200);
        sale(3001, "3", "机油", 800);
        sale(3001, "4", "刹车片", 1500);
        sale(3001, "5", "机油", 950);
        sale(3001, "5", "滤清器", 300);
        sale(2001, "5", "刹车片", 460);

        feedbackType(1, 0, "系统问题", 0);
        feedbackType(79, 1, "软件问题", 0);
        feedbackType(80, 1, "软件需求", 0);
        feedbackType(2, 0, "服务投诉", 0);
        feedbackType(21, 2, "服务态度", 0);
        feedbackType(22, 2, "配送时效", 0);
        feedbackType(3, 0, "产品问题", 0);
        feedbackType(31, 3, "汽车配件", 0);
        feedbackType(311, 31, "质量问题", 1);
        feedbackType(312, 31, "缺货登记", 2);
        feedbackType(313, 31, "装车不符", 3);
        feedbackType(32, 3, "润滑油", 0);
        feedbackType(321, 32, "产品需求", 5);
        feedbackType(322, 32, "包装破损", 7);
        feedbackType(10, 0, "其他问题", 0);

        Map<String, Object> done = feedback("1001", 79, CourierServer.map("content", "订单列表偶尔刷新不出来",
                "img", "[]", "backName", "张三", "backTel", "13800000001"));
        done.put("feedbackState", 1);
        done.put("c_content", "已修复，请更新到最新版本");
        feedback("1001", 312, CourierServer.map("content", "刹车片缺货", "img", "[]", "jfcode", "BP-1001"));

        category(10, "产品问答");
        category(11, "营销问答");
        category(12, "财务问答");
        category(13, "企业文化");
        category(14, "配送指南");
        category(15, "账户帮助");
        question(101, 10, "如何查询商品库存？", "<p>在商品详情页可以看到当前库存。</p>");
        question(111, 11, "新店开业有哪些优惠？", "<p>新店首单可享九折。</p>");
        question(121, 12, "收益什么时候到账？", "<p>每月10日结算上月收益。</p>");
        question(131, 13, "公司的服务理念是什么？", "<p>准时、周到、诚信。</p>");
        question(141, 14, "如何开始配送？", "<p>在待配送订单中点击开始配送。</p>");
        question(142, 14, "送达后如何确认？", "<p>上传送达照片后点击确认送达。</p>");
        question(143, 14, "配送超时怎么办？", "<p>请及时联系客户并说明原因。</p>");
        question(151, 15, "忘记密码怎么办？", "<p>在登录页点击忘记密码，用短信验证码重设。</p>");
        channelTexts.put("1001", "所属渠道：华南配件渠道，客服热线 4000000000");

        server.route("customerManagement/getMerchantList.do", p -> clientList(p, false));
        server.route("customerManagement/getChannelList.do", p -> clientList(p, true));
        server.route("customerManagement/getCustomerDetailsById.do", p -> {
            Client client = clients.get(number(p.get("userId")));
            if (client == null) {
                return CourierServer.fail("10002", "该客户不存在");
            }
            List<Object> obj = new ArrayList<>();
            obj.add(CourierServer.map("userId", client.userId, "userName", client.userName, "address", client.address,
                    "contacts", client.contacts, "mobile", client.mobile, "img", client.img));
            return CourierServer.ok(obj);
        });
        server.route("customerManagement/addChannelImg.do", p -> {
            Client client = clients.get(number(p.get("userId")));
            if (client == null) {
                return CourierServer.fail("10002", "该客户不存在");
            }
            client.img = p.get("img");
            return CourierServer.ok(null);
        });
        server.route("customerManagement/getCustomerVisitingRecord.do", p -> {
            List<Object> rows = new ArrayList<>();
            for (int i = visits.size() - 1; i >= 0; i--) {
                Visit visit = visits.get(i);
                if (String.valueOf(visit.clientId).equals(p.get("userId"))) {
                    Accounts.Courier courier = accounts.byId(String.valueOf(visit.courierId));
                    rows.add(CourierServer.map("visitTime", visit.time, "userName", courier == null ? "" : courier.nickname,
                            "visitLog", visit.visitLog, "img", visit.img));
                }
            }
            return CourierServer.ok(page(rows, p.get("page"), p.get("pageSize")));
        });
        server.route("customerManagement/getCourierVisitingRecord.do", p -> {
            String name = p.getOrDefault("userName", "");
            List<Object> rows = new ArrayList<>();
            for (int i = visits.size() - 1; i >= 0; i--) {
                Visit visit = visits.get(i);
                Client client = clients.get(visit.clientId);
                if (String.valueOf(visit.courierId).equals(p.get("courierId")) && client.userName.contains(name)
                        && (!"1".equals(p.get("commentType")) || !visit.comment.isEmpty())) {
                    rows.add(CourierServer.map("userName", client.userName, "vistTime", visit.time, "visitLog", visit.visitLog,
                            "address", visit.address, "img", visit.img, "url", client.img, "comment", visit.comment,
                            "commentTime", visit.commentTime));
                }
            }
            return CourierServer.ok(page(rows, p.get("page"), p.get("pageSize")));
        });
        server.route("customerManagement/saveCustomerVisiting.do", p -> {
            Client client = clients.get(number(p.get("userId")));
            if (client == null) {
                return CourierServer.fail("10002", "该客户不存在");
            }
            Visit visit = visit(client.userId, number(p.get("courierId")), p.get("visitLog"), now(), "", "");
            visit.address = p.get("address");
            visit.img = p.get("img");
            return CourierServer.ok(null);
        });
        server.route("customerManagement/getMerchantCoordinateList.do", p -> {
            String name = p.getOrDefault("userName", "");
            List<Object> merchant = new ArrayList<>();
            for (Client client : clients.values()) {
                if (String.valueOf(client.courierId).equals(p.get("userId")) && client.userName.contains(name)) {
                    merchant.add(CourierServer.map("userId", client.userId, "groupId", client.groupId,
                            "latitude", client.latitude, "longitude", client.longitude));
                }
            }
            return CourierServer.ok(CourierServer.map("merchant", merchant));
        });
        server.route("customerManagement/getChannelToSubordinateSales.do", p -> {
            Map<String, Double> months = new LinkedHashMap<>();
            double sum = 0;
            for (Object[] sale : sales) {
                if (String.valueOf(sale[0]).equals(p.get("userId"))) {
                    months.merge((String) sale[1], (Double) sale[3], Double::sum);
                    sum += (Double) sale[3];
                }
            }
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, Double> month : months.entrySet()) {
                list.add(CourierServer.map("time", month.getKey(), "money", month.getValue()));
            }
            return CourierServer.ok(CourierServer.map("sum", sum, "list", list));
        });
        server.route("customerManagement/getCategorySalesByTime.do", p -> {
            Map<String, Double> byCategory = new LinkedHashMap<>();
            for (Object[] sale : sales) {
                if (String.valueOf(sale[0]).equals(p.get("userId")) && sale[1].equals(p.get("time"))) {
                    byCategory.merge((String) sale[2], (Double) sale[3], Double::sum);
                }
            }
            List<Object> obj = new ArrayList<>();
            for (Map.Entry<String, Double> category : byCategory.entrySet()) {
                obj.add(CourierServer.map("name", category.getKey(), "money", category.getValue()));
            }
            return CourierServer.ok(obj);
        });

        server.route("channelOrder/getUserInfo", p -> channelTexts.containsKey(p.get("userId"))
                ? CourierServer.map("success", true, "channel_txt", channelTexts.get(p.get("userId")))
                : CourierServer.map("success", false, "msg", "未绑定渠道"));
        server.route("problemController/managementProblems.do", p -> {
            List<Object> response = new ArrayList<>();
            for (Map.Entry<Integer, String> category : categories.entrySet()) {
                List<Object> body = new ArrayList<>();
                for (Question question : questions) {
                    if (question.categoryId == category.getKey()) {
                        body.add(CourierServer.map("id", question.id, "title", question.title));
                    }
                }
                response.add(CourierServer.map("id", category.getKey(), "name", category.getValue(), "body", body));
            }
            return service(response);
        });
        server.route("problemController/ProblemPaging.do", p -> {
            List<Object> body = new ArrayList<>();
            for (Question question : questions) {
                if (String.valueOf(question.categoryId).equals(p.get("id"))) {
                    body.add(CourierServer.map("id", question.id, "title", question.title));
                }
            }
            return service(CourierServer.map("body", page(body, p.get("page"), p.get("row"))));
        });
        server.route("problemController/queryProblem.do", p -> {
            List<Object> body = new ArrayList<>();
            for (Question question : questions) {
                if (question.title.contains(p.getOrDefault("cname", ""))) {
                    body.add(CourierServer.map("id", question.id, "title", question.title));
                }
            }
            return service(CourierServer.map("body", page(body, p.get("page"), p.get("row"))));
        });
        server.route("problemController/problemContent.do", p -> {
            for (Question question : questions) {
                if (String.valueOf(question.id).equals(p.get("id"))) {
                    List<Object> response = new ArrayList<>();
                    response.add(CourierServer.map("content", URLEncoder.encode(question.content, StandardCharsets.UTF_8)));
                    return service(response);
                }
            }
            return CourierServer.map("code", 0, "msg", "该问题不存在");
        });

        server.route("feedback/getFeedBackTypes.do", p -> {
            List<Object> body = new ArrayList<>();
            for (FeedbackType type : feedbackTypes.values()) {
                if (String.valueOf(type.pid).equals(p.get("pid"))) {
                    body.add(CourierServer.map("id", type.id, "name", type.name, "type", type.type));
                }
            }
            return service(CourierServer.map("body", page(body, p.get("page"), p.get("row"))));
        });
        server.route("feedback/applyFeedback.do", p -> {
            FeedbackType type = feedbackTypes.get(number(p.get("typeId")));
            if (type == null || accounts.byId(p.get("userId")) == null) {
                return CourierServer.map("code", 0, "msg", type == null ? "反馈类型不存在" : "用户不存在");
            }
            Map<String, Object> fields = new LinkedHashMap<>(p);
            fields.remove("userId");
            fields.remove("typeId");
            feedback(p.get("userId"), type.id, fields);
            return CourierServer.map("code", 1, "msg", "反馈已提交");
        });
        server.route("feedback/getFeedbackLog.do", p -> {
            List<Object> body = new ArrayList<>();
            List<Map<String, Object>> all = new ArrayList<>(feedbacks.values());
            for (int i = all.size() - 1; i >= 0; i--) {
                if (all.get(i).get("userId").equals(p.get("userId"))) {
                    body.add(all.get(i));
                }
            }
            return CourierServer.map("code", 1, "msg", "没有更多了",
                    "response", CourierServer.map("body", page(body, p.get("page"), p.get("row"))));
        });
        server.route("feedback/getFeedbackLogDetail.do", p -> {
            List<Object> body = new ArrayList<>();
            if (feedbacks.containsKey(number(p.get("feedbackId")))) {
                body.add(feedbacks.get(number(p.get("feedbackId"))));
            }
            return service(CourierServer.map("body", body));
        });
        server.route("feedback.do?problem", p -> {
            if (accounts.byId(p.get("user_id")) == null) {
                return CourierServer.fail("10002", "用户不存在");
            }
            problems.add(new LinkedHashMap<>(p));
            // The feedback log lists it too: the form's 软件问题 (type_id 1) under 系统问题, the others under 其他问题.
            feedback(p.get("user_id"), "1".equals(p.get("type_id")) ? 79 : 10, new LinkedHashMap<String, Object>(p));
            Map<String, Object> answer = CourierServer.ok(null);
            answer.put("stateCode", 1);
            answer.put("msg", "感谢您的反馈，我们会尽快处理");
            return answer;
        });
    }

    private Client client(int userId, int courierId, boolean channel, String userName, String address, String contacts,
                          String mobile, String img, int groupId, double latitude, double longitude) {
        Client client = new Client();
        client.userId = userId;
        client.courierId = courierId;
        client.channel = channel;
        client.userName = userName;
        client.address = address;
        client.contacts = contacts;
        client.mobile = mobile;
        client.img = img;
        client.groupId = groupId;
        client.latitude = latitude;
        client.longitude = longitude;
        clients.put(userId, client);
        return client;
    }

    private Visit visit(int clientId, int courierId, String visitLog, String time, String comment, String commentTime) {
        Visit visit = new Visit();
        visit.clientId = clientId;
        visit.courierId = courierId;
        visit.visitLog = visitLog;
        visit.address = clients.get(clientId).address;
        visit.img = "http://images.oss.example/visit_" + (visits.size() + 1) + ".jpg";
        visit.time = time;
        visit.comment = comment;
        visit.commentTime = commentTime;
        visits.add(visit);
        return visit;
    }

    private void sale(int clientId, String month, String category, double money) {
        sales.add(new Object[]{clientId, month, category, money});
    }

    private void feedbackType(int id, int pid, String name, int type) {
        FeedbackType feedbackType = new FeedbackType();
        feedbackType.id = id;
        feedbackType.pid = pid;
        feedbackType.name = name;
        feedbackType.type = type;
        feedbackTypes.put(id, feedbackType);
    }

    /** Stores a feedback of this type, unhandled, under the name of its top type. */
    private Map<String, Object> feedback(String userId, int typeId, Map<String, Object> fields) {
        FeedbackType top = feedbackTypes.get(typeId);
        while (top.pid != 0) {
            top = feedbackTypes.get(top.pid);
        }
        Map<String, Object> feedback = new LinkedHashMap<>(fields);
        feedback.put("feedbackId", nextFeedbackId);
        feedback.put("userId", userId);
        feedback.put("typeId", typeId);
        feedback.put("parentTypeName", top.name);
        feedback.put("templateViewId", feedbackTypes.get(typeId).type);
        feedback.put("feedbackState", 0);
        feedback.put("c_content", "");
        feedback.put("ctime", System.currentTimeMillis());
        feedbacks.put(nextFeedbackId++, feedback);
        return feedback;
    }

    private void category(int id, String name) {
        categories.put(id, name);
    }

    private void question(int id, int categoryId, String title, String content) {
        Question question = new Question();
        question.id = id;
        question.categoryId = categoryId;
        question.title = title;
        question.content = content;
        questions.add(question);
    }

    /** The courier's stores or channels whose name holds the userName parameter, one page. */
    private Map<String, Object> clientList(Map<String, String> p, boolean channel) {
        List<Object> rows = new ArrayList<>();
        for (Client client : clients.values()) {
            if (client.channel == channel && String.valueOf(client.courierId).equals(p.get("userId"))
                    && client.userName.contains(p.getOrDefault("userName", ""))) {
                rows.add(CourierServer.map("userId", client.userId, "userName", client.userName, "address", client.address));
            }
        }
        return CourierServer.ok(page(rows, p.get("page"), p.get("pageSize")));
    }

    /** The answer of the 8084 service: {"code":1,"msg":"success","response":response}. */
    private static Map<String, Object> service(Object response) {
        return CourierServer.map("code", 1, "msg", "success", "response", response);
    }

    /** Page page (from 1) of rows, size rows a page. */
    private static List<Object> page(List<Object> rows, String page, String size) {
        int n = number(size);
        int from = Math.min(rows.size(), (Math.max(number(page), 1) - 1) * n);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + n)));
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
