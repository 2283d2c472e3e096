package com.zenverex.courier.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the courier company's HTTP server, which can't be had here: a small JDK HttpServer
 * on this machine's loopback address, on each port the app names, answering the paths the app
 * calls from in-memory state that the calls change. Each area of the app keeps its state and its
 * paths in a class of its own (Accounts, Orders, ...), made here with a small seed.
 */
public class CourierServer {

    /** The ports the app's addresses name. */
    public static final int[] PORTS = {8081, 8084, 8086, 8087, 8088, 6067};

    /** Answers one path: a String is sent as it is, anything else as JSON. */
    public interface Route {
        Object answer(Map<String, String> params) throws Exception;
    }

    private static CourierServer running;

    static final Gson GSON = new Gson();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> executes = new HashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();
    /** Every call, as "path params", oldest first. */
    public final List<String> calls = new ArrayList<>();

    public final Accounts accounts;
    public final Orders orders;
    public final Payments payments;
    public final Money money;
    public final Attendance attendance;
    public final Merchants merchants;
    public final Customers customers;
    public final Info info;

    private CourierServer() {
        route("controller.do?execute", p -> {
            Route route = executes.get(p.get("ids"));
            return route == null ? fail("10002", "no such call: " + p.get("ids")) : route.answer(p);
        });
        accounts = new Accounts(this);
        orders = new Orders(this);
        payments = new Payments(this);
        money = new Money(this);
        attendance = new Attendance(this);
        merchants = new Merchants(this);
        customers = new Customers(this);
        info = new Info(this);
    }

    /** Starts the one server of this process on loopback, or gives it with a fresh seed. */
    public static synchronized CourierServer start() throws IOException {
        if (running == null) {
            running = new CourierServer();
            for (int port : PORTS) {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                server.createContext("/", CourierServer::handle);
                server.start();
                running.servers.add(server);
            }
        } else {
            CourierServer fresh = new CourierServer();
            fresh.servers.addAll(running.servers);
            running = fresh;
        }
        System.setProperty("courier.host", "127.0.0.1");
        return running;
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Answers controller.do?execute calls whose "ids" parameter is ids. */
    void execute(String ids, Route route) {
        executes.put(ids, route);
    }

    /** The key of a call: its path without leading or doubled slashes, and a bare first query word. */
    static String key(String path, String query) {
        String key = path.replaceAll("/+", "/").replaceFirst("^/", "");
        if (query != null && !query.isEmpty()) {
            String first = query.split("&")[0];
            if (!first.contains("=")) {
                key += "?" + first;
            }
        }
        return key;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        CourierServer server = running;
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = new LinkedHashMap<>();
        parse(query, params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parse(body, params);
        }
        String key = key(exchange.getRequestURI().getPath(), query);
        Route route;
        synchronized (server) {
            server.calls.add(key + " " + params);
            route = server.routes.get(key);
        }
        int status = 200;
        String answer;
        if (route == null) {
            status = 404;
            answer = "{\"success\":false,\"msg\":\"no such path: " + key + "\"}";
        } else {
            try {
                Object value;
                synchronized (server) {
                    value = route.answer(params);
                }
                answer = value instanceof String ? (String) value : GSON.toJson(value);
            } catch (Exception e) {
                status = 500;
                answer = "{\"success\":false,\"msg\":\"" + e + "\"}";
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The main server's answer: {"success":true,"stateCode":"00","msg":"操作成功","obj":obj}. */
    static Map<String, Object> ok(Object obj) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        answer.put("stateCode", "00");
        answer.put("msg", "操作成功");
        answer.put("obj", obj);
        return answer;
    }

    /** The main server's refusal, with its state code and message. */
    static Map<String, Object> fail(String stateCode, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", false);
        answer.put("stateCode", stateCode);
        answer.put("msg", msg);
        answer.put("obj", null);
        return answer;
    }

    /** A small map of alternating keys and values. */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
