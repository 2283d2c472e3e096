package com.zenverex.courier.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Wallet, balance, bill log, withdrawals, bank cards, income and salary. */
public class Money {

    /** The bill types the log filters on: key, then label; a withdrawal is type "4". */
    static final String[][] BILL_TYPES = {{"1", "2", "3", "4"}, {"配送提成", "间接提成", "奖励", "提现"}};
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Wallet balances by courier user id, in yuan; paying from the balance lowers it too. */
    public final Map<String, Double> balances = new HashMap<>();
    /** Bank cards by user id, in the app's BankBean fields. */
    public final Map<String, Map<String, Object>> bankCards = new HashMap<>();
    /** The bill log by user id, newest first: MoneyLog fields (income signed) and the bill type. */
    public final Map<String, List<Map<String, Object>>> bills = new HashMap<>();
    /** Withdrawals by user id, newest first, in UseMoneyBean fields. */
    public final Map<String, List<Map<String, Object>>> withdrawals = new HashMap<>();
    /** This month's attendance salary days by user id, in MyAttendanceMoneyListBean fields. */
    public final Map<String, List<Map<String, Object>>> attendanceDays = new HashMap<>();
    /** This month's other salary parts by user id, in MyOtherMoneyBean fields (without the sum). */
    public final Map<String, Map<String, Object>> otherParts = new HashMap<>();
    /** Attendance days a month asks for, full hours a day, and the month's subsidies and full attendance reward. */
    static final int REQUIRED_DAYS = 22, FULL_HOURS = 8;
    static final double DAY_MEAL = 15, LODGING = 300, FULL_ATTENDANCE_REWARD = 200;

    Money(CourierServer server) {
        server.route("ci/courierRechargePromotionController.do?getScanCampaignRechargeUrl", p -> CourierServer.ok(
                CourierServer.map("rechargeUrl", "http://127.0.0.1:8081/static/recharge.html?courierType="
                        + p.get("courierType") + "&inviter=")));
        // Seed: the working courier's wallet, card, a withdrawal, yesterday's and today's bills, and month salary.
        balances.put("1001", 500.0);
        bankCards.put("1001", CourierServer.map("bankname", "中国工商银行", "card_no", "6222020200112233445",
                "phone", "13800000001", "username", "张三"));
        LocalDateTime now = LocalDateTime.now();
        bill("1001", "4", -100.0, "中国工商银行(3445)", now.minusDays(10));
        list(withdrawals, "1001").add(CourierServer.map("budgetType", "提现", "money", "100.00", "state", "已到账",
                "stateTime", now.minusDays(10).format(TIME)));
        bill("1001", "1", 4.0, "订单号 O20240001", now.minusDays(1).withHour(14));
        bill("1001", "1", 6.5, "订单号 O20240002", now.minusDays(1).withHour(15));
        bill("1001", "2", 2.0, "下级配送员订单 O20240003", now.minusDays(1).withHour(16));
        bill("1001", "3", 10.0, "好评奖励", now.minusDays(1).withHour(18));
        bill("1001", "1", 8.0, "订单号 O20240004", now.withHour(0).withMinute(30));
        bill("1001", "1", 5.0, "订单号 O20240005", now.withHour(0).withMinute(40));
        List<Map<String, Object>> month = new ArrayList<>();
        for (int i = 3; i >= 1; i--) {
            month.add(0, CourierServer.map("attendanceDate", LocalDate.now().minusDays(i).toString(),
                    "workingHours", String.valueOf(6 + i), "daySalary", i >= 2 ? "120.00" : "90.00"));
        }
        attendanceDays.put("1001", month);
        otherParts.put("1001", CourierServer.map("personalIncomeTax", "12.00", "personalSoicalInsurance", "80.00",
                "otherDebit", "20.00", "otherSupply", "50.00"));

        server.route("courier/income/wallet/page.do", p -> {
            int pending = 0;
            for (Map<String, Object> w : list(withdrawals, p.get("userId"))) {
                pending += "审核中".equals(w.get("state")) ? 1 : 0;
            }
            return CourierServer.ok(CourierServer.map("wallet", CourierServer.map("balance", yuan(balance(p.get("userId"))),
                    "withdrawalRemind", pending == 0 ? "" : "您有" + pending + "笔提现正在审核中，预计1-3个工作日到账")));
        });
        server.route("ci/wUserController.do?getBalanceNew", p -> CourierServer.ok(CourierServer.map(
                "balance", yuan(balance(p.get("userId"))), "withdrawal", yuan(0 - sum(p.get("userId"), "4", "")),
                "deduct", yuan(sum(p.get("userId"), "1", "") + sum(p.get("userId"), "2", "")))));
        server.route("ci/wUserController.do?getBudget", p -> CourierServer.ok(page(list(withdrawals, p.get("userId")), p)));
        server.execute("getBankCard", p -> CourierServer.ok(bankCards.get(p.get("userId"))));
        server.route("withdrawalsController.do?saveWithdrawals", p -> {
            String userId = p.get("userId");
            Accounts.Courier courier = server.accounts.byId(userId);
            if (courier == null || !courier.passwordHash.equals(p.get("password"))) {
                return CourierServer.fail("10004", "登录密码错误");
            }
            double money = Double.parseDouble(p.get("money"));
            if (money > balance(userId)) {
                return CourierServer.fail("10005", "余额不足，当前可提现" + yuan(balance(userId)) + "元");
            }
            balances.put(userId, balance(userId) - money);
            String card = (String) bankCards.get(userId).get("card_no");
            bill(userId, "4", -money, bankCards.get(userId).get("bankname") + "(" + card.substring(card.length() - 4) + ")",
                    LocalDateTime.now());
            list(withdrawals, userId).add(0, CourierServer.map("budgetType", "提现", "money", yuan(money),
                    "state", "审核中", "stateTime", LocalDateTime.now().format(TIME)));
            return CourierServer.ok(null);
        });

        server.route("courier/income/siftingWords.do", p -> CourierServer.ok(List.of(CourierServer.map("name", "账单类型",
                "type", CourierServer.map("key", BILL_TYPES[0], "value", BILL_TYPES[1])))));
        server.route("courier/income/total/income.do", p -> {
            double income = 0, pay = 0;
            List<Map<String, Object>> found = find(p);
            for (Map<String, Object> bill : found) {
                double amount = (Double) bill.get("amount");
                income += Math.max(amount, 0);
                pay -= Math.min(amount, 0);
            }
            return CourierServer.ok(CourierServer.map("num", found.size(), "sumIncome", yuan(income), "sumPay", yuan(pay)));
        });
        server.route("courier/income/total/list.do", p -> {
            List<Map<String, Object>> found = find(p);
            int size = Integer.parseInt(p.get("pageSize"));
            int from = Math.min((Integer.parseInt(p.get("pageNo")) - 1) * size, found.size());
            return CourierServer.ok(found.subList(from, Math.min(from + size, found.size())));
        });

        server.route("ci/orderController.do?getYesterdayIncome", p -> {
            String yesterday = LocalDate.now().minusDays(1).toString();
            double orderDeduct = sum(p.get("userId"), "1", yesterday), indirect = sum(p.get("userId"), "2", yesterday);
            double reward = sum(p.get("userId"), "3", yesterday);
            return CourierServer.ok(CourierServer.map("orderDeduct", yuan(orderDeduct), "indirectDeduct", yuan(indirect),
                    "reward", yuan(reward), "total", yuan(orderDeduct + indirect + reward),
                    "orders", String.valueOf(count(p.get("userId"), "1", yesterday)),
                    "indirectOrders", String.valueOf(count(p.get("userId"), "2", yesterday))));
        });
        server.route("ci/courierSalaryController.do?getTotalIncome", p -> {
            String id = p.get("courierId");
            double attendance = attendanceSalary(id), deduct = sum(id, "1", month()), reward = subsidyAndReward(id);
            double other = other(id);
            return CourierServer.ok(CourierServer.map("attendanceSalary", yuan(attendance), "deduct", yuan(deduct),
                    "subsidyAndReward", yuan(reward), "other", yuan(other),
                    "realPaySalary", yuan(attendance + deduct + reward + other),
                    "year", String.valueOf(LocalDate.now().getYear()),
                    "month", String.valueOf(LocalDate.now().getMonthValue()), "state", "未发放"));
        });
        server.route("ci/courierSalaryController.do?getAttendanceSalary", p -> CourierServer.ok(CourierServer.map(
                "attendanceSalary", yuan(attendanceSalary(p.get("courierId"))),
                "lowestWorkhoursPerday", String.valueOf(FULL_HOURS),
                "attendanceSalaryRecord", page(list(attendanceDays, p.get("courierId")), p))));
        server.route("ci/courierSalaryController.do?getDeduct", p -> {
            // The month's order commissions, a row a day, newest first.
            String id = p.get("courierId");
            Set<String> days = new LinkedHashSet<>();
            for (Map<String, Object> bill : list(bills, id)) {
                if ("1".equals(bill.get("type")) && ((String) bill.get("createTime")).startsWith(month())) {
                    days.add(((String) bill.get("createTime")).substring(0, 10));
                }
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String day : days) {
                rows.add(CourierServer.map("accountDate", day, "quantity", String.valueOf(count(id, "1", day)),
                        "everydayDeduct", yuan(sum(id, "1", day))));
            }
            return CourierServer.ok(CourierServer.map("deduct", yuan(sum(id, "1", month())), "everydayDeductRecord", page(rows, p)));
        });
        server.route("ci/courierSalaryController.do?getSubsidyAndReward", p -> {
            String id = p.get("courierId");
            int days = list(attendanceDays, id).size();
            return CourierServer.ok(CourierServer.map("mealSubsidy", yuan(days * DAY_MEAL), "lodgingSubsidy", yuan(LODGING),
                    "attendenceReward", yuan(days >= REQUIRED_DAYS ? FULL_ATTENDANCE_REWARD : 0),
                    "requiredAttendanceDays", String.valueOf(REQUIRED_DAYS),
                    "realAttendanceDays", String.valueOf(days), "subsidyAndReward", yuan(subsidyAndReward(id))));
        });
        server.route("ci/courierSalaryController.do?getOther", p -> {
            Map<String, Object> parts = new HashMap<>(otherParts.getOrDefault(p.get("courierId"), CourierServer.map(
                    "personalIncomeTax", "0.00", "personalSoicalInsurance", "0.00", "otherDebit", "0.00", "otherSupply", "0.00")));
            parts.put("other", yuan(other(p.get("courierId"))));
            return CourierServer.ok(parts);
        });
    }

    /** Adds a bill, newer than those before, to the top of the courier's log: amount is signed (a withdrawal is negative). */
    private void bill(String userId, String type, double amount, String remark, LocalDateTime time) {
        int index = java.util.Arrays.asList(BILL_TYPES[0]).indexOf(type);
        list(bills, userId).add(0, CourierServer.map("icon", "", "title", BILL_TYPES[1][index], "remark", remark,
                "createTime", time.format(TIME), "income", (amount > 0 ? "+" : "") + yuan(amount), "type", type,
                "amount", amount));
    }

    private double balance(String userId) {
        return balances.getOrDefault(userId, 0.0);
    }

    /** The courier's bills in the asked date range (whole days) of the asked types ("1,3," or all when empty). */
    private List<Map<String, Object>> find(Map<String, String> p) {
        List<Map<String, Object>> found = new ArrayList<>();
        List<String> types = List.of(p.getOrDefault("type", "").split(","));
        for (Map<String, Object> bill : list(bills, p.get("userId"))) {
            String day = ((String) bill.get("createTime")).substring(0, 10);
            if (day.compareTo(p.get("startTime")) >= 0 && day.compareTo(p.get("endTime")) <= 0
                    && (types.equals(List.of("")) || types.contains(bill.get("type")))) {
                found.add(bill);
            }
        }
        return found;
    }

    /** The signed sum of a courier's bills of this type whose time starts with prefix. */
    private double sum(String userId, String type, String prefix) {
        double sum = 0;
        for (Map<String, Object> bill : list(bills, userId)) {
            if (type.equals(bill.get("type")) && ((String) bill.get("createTime")).startsWith(prefix)) {
                sum += (Double) bill.get("amount");
            }
        }
        return sum;
    }

    private int count(String userId, String type, String prefix) {
        int count = 0;
        for (Map<String, Object> bill : list(bills, userId)) {
            count += type.equals(bill.get("type")) && ((String) bill.get("createTime")).startsWith(prefix) ? 1 : 0;
        }
        return count;
    }

    private double attendanceSalary(String userId) {
        double sum = 0;
        for (Map<String, Object> day : list(attendanceDays, userId)) {
            sum += Double.parseDouble((String) day.get("daySalary"));
        }
        return sum;
    }

    private double subsidyAndReward(String userId) {
        int days = list(attendanceDays, userId).size();
        return days * DAY_MEAL + LODGING + (days >= REQUIRED_DAYS ? FULL_ATTENDANCE_REWARD : 0);
    }

    /** Other supply less tax, social insurance and other debit. */
    private double other(String userId) {
        Map<String, Object> parts = otherParts.get(userId);
        if (parts == null) {
            return 0;
        }
        return Double.parseDouble((String) parts.get("otherSupply")) - Double.parseDouble((String) parts.get("personalIncomeTax"))
                - Double.parseDouble((String) parts.get("personalSoicalInsurance")) - Double.parseDouble((String) parts.get("otherDebit"));
    }

    /** Page "page" of "rows" rows. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> all, Map<String, String> p) {
        int rows = Integer.parseInt(p.get("rows"));
        int from = Math.min((Integer.parseInt(p.get("page")) - 1) * rows, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + rows, all.size())));
    }

    private static String month() {
        return LocalDate.now().toString().substring(0, 7);
    }

    private static List<Map<String, Object>> list(Map<String, List<Map<String, Object>>> byUser, String userId) {
        return byUser.computeIfAbsent(userId, id -> new ArrayList<>());
    }

    static String yuan(double amount) {
        return String.format("%.2f", amount);
    }
}
