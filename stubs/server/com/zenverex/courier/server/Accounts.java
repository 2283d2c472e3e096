package com.zenverex.courier.server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/** Courier accounts: the session key, the version, log in, registration, passwords and profile. */
public class Accounts {

    /** The salt the app adds to a password before it hashes it with MD5. */
    static final String SALT = "@4!@#@W$%@";

    /** One courier account. */
    public static class Courier {
        public int userId;
        public String username;
        public String passwordHash;
        public String nickname;
        public String image = "";
        public String postionname = "配送员";
        public String courierType = "1";
        public String userState = "1";
        /** What the registration forms sent: name, gender, ID card, photos, bank card, agent... */
        public final Map<String, String> info = new LinkedHashMap<>();
        /** Merchants this courier opened today and in all. */
    }

    /** Couriers by their user name (their mobile number). */
    public final Map<String, Courier> couriers = new LinkedHashMap<>();
    /** The newest app version the server offers. */
    public int versionCode = 1;
    public String versionUrl = "http://127.0.0.1:8081/static/courier.apk";
    public String versionContent = "修复已知问题";
    /** The last SMS code sent to each mobile number. */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** The agents (partners) a courier binds by scanning their QR code: job number by user id. */
    public final Map<String, String> agents = new LinkedHashMap<>();
    /** The agreements by courier type, as HTML. */
    public final Map<String, String> agreements = new LinkedHashMap<>();
    private final Random random = new Random();
    private int nextUserId = 1001;
    private String sessionKey;
    /** Set by the server's staff: the app's access log in (controller.do?login) is refused. */
    public boolean accessClosed;

    Accounts(CourierServer server) {
        // Seed: a working courier and one account for each other state the log in answers.
        add("13800000001", "123456", "张三", "1");
        add("13800000002", "123456", "李四", "2");
        add("13800000003", "123456", "王五", "3");
        add("13800000004", "123456", "赵六", "4");
        add("13800000005", "123456", "孙七", "5");
        add("13800000006", "123456", "周八", "6");
        add("13800000007", "123456", "吴九", "4").courierType = "3";
        agents.put("3001", "HZ0001");
        agents.put("3002", "HZ0002");
        agreements.put("1", "<p>示例平台配送员合作协议</p><p>一、配送员应按时完成配送。</p>");
        agreements.put("2", "<p>合作商配送员协议</p><p>一、合作商负责配送员的日常管理。</p>");
        agreements.put("3", "<p>众包配送员协议</p><p>一、众包配送员自主接单。</p>");

        server.route("controller.do?login", p -> {
            if (!"getAccess".equals(p.get("id"))) {
                return CourierServer.fail("10002", "未知的接入方式");
            }
            if (accessClosed) {
                return CourierServer.fail("10004", "接入账号或密码错误");
            }
            sessionKey = UUID.randomUUID().toString();
            return CourierServer.ok(CourierServer.map("sessionkey", sessionKey));
        });
        server.execute("getVersionCode", p -> CourierServer.ok(CourierServer.map(
                "versionCode", versionCode, "url", versionUrl, "content", versionContent)));
        server.route("ci/wUserController.do?userLogin", p -> {
            Courier courier = couriers.get(p.get("username"));
            if (courier == null) {
                return CourierServer.fail("10003", "该账号未注册");
            }
            if (!courier.passwordHash.equals(p.get("password"))) {
                return CourierServer.fail("10004", "");
            }
            return CourierServer.ok(user(courier));
        });
        server.route("ci/courier/register.do?accountSendSms", p -> couriers.containsKey(p.get("mobile"))
                ? CourierServer.fail("10005", "该手机号已注册") : sendSms(p.get("mobile")));
        server.route("ci/courier/register.do?resetPassSendSms", p -> couriers.containsKey(p.get("mobile"))
                ? sendSms(p.get("mobile")) : CourierServer.fail("10003", "该手机号未注册"));
        server.route("ci/courier/register.do?account", p -> {
            if (couriers.containsKey(p.get("mobile"))) {
                return CourierServer.fail("10005", "该手机号已注册");
            }
            if (!useSmsCode(p.get("mobile"), p.get("verifyCode"))) {
                return CourierServer.fail("10006", "验证码错误");
            }
            Courier courier = add(p.get("mobile"), "", p.get("mobile"), "2");
            courier.passwordHash = p.get("password");
            courier.courierType = p.get("courierType");
            Map<String, Object> answer = CourierServer.ok(CourierServer.map("id", courier.userId,
                    "mobile", courier.username, "password", courier.passwordHash, "courierType", courier.courierType));
            answer.put("msg", "注册成功");
            answer.put("userState", courier.userState);
            return answer;
        });
        server.route("ci/wUserController.do?resetPassword", p -> {
            if (!useSmsCode(p.get("phone"), p.get("validateCodeStr"))) {
                return CourierServer.fail("10006", "验证码错误");
            }
            couriers.get(p.get("phone")).passwordHash = p.get("newPassword");
            return CourierServer.ok(null);
        });
        server.route("ci/wUserController.do?updatePassword", p -> {
            Courier courier = byId(p.get("userId"));
            if (courier == null || !courier.passwordHash.equals(p.get("oldPassword"))) {
                return CourierServer.fail("10004", "原密码错误");
            }
            courier.passwordHash = p.get("newPassword");
            return CourierServer.ok(null);
        });
        server.route("ci/courier/register.do?getCourierAgreement", p -> agreements.containsKey(p.get("courierType"))
                ? CourierServer.ok(CourierServer.map("content", agreements.get(p.get("courierType"))))
                : CourierServer.fail("10007", "暂无协议"));
        server.route("ci/courier/register.do?getAgreement", p -> agreements.containsKey(p.get("courierType"))
                ? CourierServer.ok(CourierServer.map("type", "1", "content", agreements.get(p.get("courierType"))))
                : CourierServer.fail("10007", "暂无协议"));
        // Completing the courier's info after registering: with an agent (NewRegisterInfoActivity)
        // or with a bank card (the register flows of a rejected courier); then it waits for review.
        server.route("ci/courier/register/perfect/personal/profile.do", p -> {
            if (!agents.containsKey(p.get("agentUserId"))) {
                return CourierServer.fail("10008", "合作商不存在");
            }
            return fill(byId(p.get("userId")), p, "资料已提交，请等待审核");
        });
        server.route("ci/courier/register.do?fill_personal_information", p -> fill(byId(p.get("id")), p, "提交成功"));
        server.route("ci/courier/register.do?modify_personal_information", p -> fill(byId(p.get("id")), p, "提交成功"));
        // The agent bind of a courier without one (user state 6), from the scanned QR code
        // http://host/<agent job number>/<agent user id>.
        server.route("ci/courier/register.do?bindAgent", p -> {
            String[] parts = p.get("qrCode").replaceFirst("^https?://", "").split("/");
            Courier courier = byId(p.get("userId"));
            if (parts.length < 3 || !agents.containsKey(parts[2]) || courier == null) {
                return CourierServer.fail("10008", "无效的合作商二维码");
            }
            courier.info.put("agentUserId", parts[2]);
            courier.userState = "1";
            return CourierServer.ok(null);
        });
    }

    /** Sends a new 6-digit code to the mobile number: here the message is printed. */
    private Map<String, Object> sendSms(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[短信] " + mobile + ": 您的验证码是 " + code);
        Map<String, Object> answer = CourierServer.ok(null);
        answer.put("msg", "验证码已发送");
        return answer;
    }

    /** Whether code is the one sent to mobile; a right code is used up. */
    private boolean useSmsCode(String mobile, String code) {
        return code != null && code.equals(smsCodes.get(mobile)) && smsCodes.remove(mobile) != null;
    }

    /** Keeps the sent info of the courier, whose account then waits for review. */
    private Map<String, Object> fill(Courier courier, Map<String, String> p, String msg) {
        if (courier == null) {
            return CourierServer.fail("10003", "用户不存在");
        }
        courier.info.putAll(p);
        courier.info.remove("sessionkey");
        courier.userState = "3";
        Map<String, Object> answer = CourierServer.ok(null);
        answer.put("msg", msg);
        return answer;
    }

    /** Adds a courier with this password and user state. */
    public Courier add(String mobile, String password, String nickname, String userState) {
        Courier courier = new Courier();
        courier.userId = nextUserId++;
        courier.username = mobile;
        courier.passwordHash = md5(password + SALT);
        courier.nickname = nickname;
        courier.userState = userState;
        couriers.put(mobile, courier);
        return courier;
    }

    public Courier byId(String userId) {
        for (Courier courier : couriers.values()) {
            if (String.valueOf(courier.userId).equals(userId)) {
                return courier;
            }
        }
        return null;
    }

    /** The log in answer's user, in the app's User fields; its row id is the user id. */
    static Map<String, Object> user(Courier courier) {
        return CourierServer.map("id", courier.userId, "userId", courier.userId, "username", courier.username,
                "mobile", courier.username, "nickname", courier.nickname, "image", courier.image,
                "postionname", courier.postionname, "courierType", courier.courierType,
                "userState", courier.userState);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
