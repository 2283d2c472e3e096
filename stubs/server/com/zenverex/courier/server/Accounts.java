package com.zenverex.courier.server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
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
    }

    /** Couriers by their user name (their mobile number). */
    public final Map<String, Courier> couriers = new LinkedHashMap<>();
    /** The newest app version the server offers. */
    public int versionCode = 1;
    public String versionUrl = "http://127.0.0.1:8081/static/courier.apk";
    public String versionContent = "修复已知问题";
    private int nextUserId = 1001;
    private String sessionKey;

    Accounts(CourierServer server) {
        // Seed: a working courier and one account for each other state the log in answers.
        add("13800000001", "123456", "张三", "1");
        add("13800000002", "123456", "李四", "2");
        add("13800000003", "123456", "王五", "3");
        add("13800000004", "123456", "赵六", "4");
        add("13800000005", "123456", "孙七", "5");
        add("13800000006", "123456", "周八", "6");

        server.route("controller.do?login", p -> {
            if (!"getAccess".equals(p.get("id"))) {
                return CourierServer.fail("10002", "未知的接入方式");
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
