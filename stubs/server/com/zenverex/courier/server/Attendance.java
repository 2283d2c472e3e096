/*
 * Keeps attendance, delivery scopes, bound stores, uploaded locations and push feedback in memory,
 * and registers their paths on the given CourierServer. saveAttendance switches a courier in or
 * out of onDuty and appends a record stamped with the current time. The today and month queries
 * pick those records by the prefix of createTime, put the newest first, then cut one page with
 * page. The audit-state route reads the courier's user state from server.accounts, so Accounts
 * must already exist when these routes run, as CourierServer's constructor ensures.
 */
package com.zenverex.courier.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Attendance, delivery scope and bound stores, location uploads. */
public class Attendance {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** The user ids of the couriers on duty. */
    public final Set<String> onDuty = new HashSet<>();
    /** Clock-in ("0") and clock-out ("1") records by user id, oldest first: type, address, createTime. */
    public final Map<String, List<Map<String, Object>>> records = new HashMap<>();
    /** The working hours a clock-out is checked against, and how often the app uploads its location (s). */
    public LocalTime workStart = LocalTime.of(9, 0);
    public LocalTime workEnd = LocalTime.of(18, 0);
    public int reportPositionFrequency = 300;
    /** The latest uploaded location by user id: latitude, longitude. */
    public final Map<String, double[]> locations = new HashMap<>();
    /** Delivery addresses (orgName, address) and bound stores (title) by courier id. */
    public final Map<String, List<Map<String, Object>>> scopes = new HashMap<>();
    public final Map<String, List<Map<String, Object>>> stores = new HashMap<>();
    /** The push log ids the app reported as received. */
    public final Set<String> pushFeedBack = new HashSet<>();

    Attendance(CourierServer server) {
        // Seed: the working courier clocked in and out on the two days before today.
        for (int day = 2; day >= 1; day--) {
            LocalDate date = LocalDate.now().minusDays(day);
            record("1001", "0", "东湖省临江市青湖区青石路18号", date.atTime(8, 55));
            record("1001", "1", "东湖省临江市青湖区青石路18号", date.atTime(18, 5));
        }
        scopes.put("1001", new ArrayList<>(List.of(
                CourierServer.map("orgName", "青湖区青石路站", "address", "东湖省临江市青湖区青石路18号"),
                CourierServer.map("orgName", "青湖区柳岸街站", "address", "东湖省临江市青湖区柳岸街6号"),
                CourierServer.map("orgName", "临江新区站", "address", "东湖省临江市新区学府路1号"))));
        stores.put("1001", new ArrayList<>(List.of(
                CourierServer.map("title", "青石路便利店"), CourierServer.map("title", "柳岸街生鲜超市"))));

        server.route("ci/attendanceController.do?isOnDuty", p ->
                CourierServer.ok(CourierServer.map("isOnduty", onDuty.contains(p.get("courierId")))));
        server.route("systemconfigController.do?getSystemTime", p ->
                CourierServer.ok(LocalDateTime.now().format(TIME)));
        server.route("ci/attendanceController.do?saveAttendance", p -> {
            String userId = p.get("userId");
            boolean on = "0".equals(p.get("type"));
            if (on == onDuty.contains(userId)) {
                return CourierServer.fail("10005", on ? "已上班打卡，请勿重复打卡" : "尚未上班打卡");
            }
            if (on) {
                onDuty.add(userId);
            } else {
                onDuty.remove(userId);
            }
            record(userId, p.get("type"), p.get("address"), LocalDateTime.now());
            return CourierServer.ok(CourierServer.map("reportPositionFrequency", reportPositionFrequency));
        });
        server.route("ci/attendanceController.do?queryAttendancesByUserId", p -> {
            // Today's records, the latest first.
            List<Map<String, Object>> today = new ArrayList<>();
            for (Map<String, Object> record : recordsOf(p.get("userId"))) {
                if (((String) record.get("createTime")).startsWith(LocalDate.now().toString())) {
                    today.add(0, record);
                }
            }
            return CourierServer.ok(page(today, p));
        });
        server.route("ci/attendanceController.do?queryMonthAttendancesByUserId", p -> {
            // This month's records by day, the latest day first.
            Map<String, List<Map<String, Object>>> days = new LinkedHashMap<>();
            for (Map<String, Object> record : recordsOf(p.get("userId"))) {
                String date = ((String) record.get("createTime")).substring(0, 10);
                if (date.startsWith(LocalDate.now().toString().substring(0, 7))) {
                    days.computeIfAbsent(date, d -> new ArrayList<>()).add(record);
                }
            }
            List<Map<String, Object>> month = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> day : days.entrySet()) {
                month.add(0, CourierServer.map("date", day.getKey(), "attendanceList", day.getValue()));
            }
            return CourierServer.ok(page(month, p));
        });
        server.route("ci/attendanceController.do?getEffectiveTime", p -> {
            if (!onDuty.contains(p.get("courierId"))) {
                return CourierServer.fail("10005", "尚未上班打卡");
            }
            boolean early = LocalTime.now().isBefore(workEnd);
            return CourierServer.ok(CourierServer.map("effectiveTime", "有效打卡时间：" + workStart + "-" + workEnd,
                    "state", early ? "未到下班时间，确定下班打卡吗？" : "确定下班打卡吗？"));
        });
        server.route("ci/courierController.do?saveUserRenewalLocation", p -> {
            locations.put(p.get("userId"), new double[] {
                    Double.parseDouble(p.get("latitude")), Double.parseDouble(p.get("longitude"))});
            return CourierServer.ok(null);
        });
        server.route("ci/jpushLogController.do?changeIsFeedBack", p -> {
            pushFeedBack.add(p.get("jpushLogId"));
            return CourierServer.ok(null);
        });
        server.route("ci/courier/register/audit/state.do", p -> {
            // Attendance is open to couriers whose registration passed the audit.
            Accounts.Courier courier = server.accounts.byId(p.get("courierId"));
            if ("4".equals(courier.userState)) {
                return CourierServer.fail("04", "资料审核未通过，请重新提交资料");
            }
            return "1".equals(courier.userState) ? CourierServer.ok(null)
                    : CourierServer.fail("01", "资料在审核中，审核通过后才能打卡");
        });
        server.route("orgController.do?getOrgByCourierId", p ->
                CourierServer.ok(page(scopes.getOrDefault(p.get("courierId"), List.of()), p)));
        server.route("ci/courierController.do?queryBindMerchantList", p -> {
            List<Map<String, Object>> list = stores.getOrDefault(p.get("courierId"), List.of());
            return list.isEmpty() ? CourierServer.fail("10006", "暂无聚我行的绑定商户") : CourierServer.ok(page(list, p));
        });
    }

    private void record(String userId, String type, String address, LocalDateTime time) {
        recordsOf(userId).add(CourierServer.map("type", type, "address", address, "createTime", time.format(TIME)));
    }

    private List<Map<String, Object>> recordsOf(String userId) {
        return records.computeIfAbsent(userId, id -> new ArrayList<>());
    }

    /** Page "page" (from 1) of "rows" rows. */
    static List<Map<String, Object>> page(List<Map<String, Object>> list, Map<String, String> p) {
        // The min on from turns a page past the end into an empty list; for example, 3 rows with
        // rows=10 give all 3 on page 1 and none on page 2. A missing or non-numeric rows or page
        // throws, which CourierServer's handler answers with status 500.
        int rows = Integer.parseInt(p.get("rows"));
        int from = Math.min(list.size(), (Integer.parseInt(p.get("page")) - 1) * rows);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + rows)));
    }
}
