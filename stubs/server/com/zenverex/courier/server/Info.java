package com.zenverex.courier.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** News, help and FAQ, system messages and notices, training, share. */
public class Info {

    /** System notices, newest first, as the app's domin.Message reads them (without read_status). */
    public final List<Map<String, Object>> notices = new ArrayList<>();
    /** Ids of the notices each courier (by user id) has read. */
    public final Map<String, Set<String>> read = new LinkedHashMap<>();
    /** Regulations and common questions: id, title, type ("0" HTML content, "1" a page at href). */
    public final List<Map<String, Object>> regulations = new ArrayList<>();
    /** News by id, as newjwx.domain.JfNewsBean reads them. */
    public final Map<String, Map<String, Object>> news = new LinkedHashMap<>();
    /** Training types (id, name, pid; pid 0 for the video and document groups), in order. */
    public final List<Map<String, Object>> trainTypes = new ArrayList<>();
    /** Training resources (name, url) by the id of their type. */
    public final Map<Integer, List<Map<String, Object>>> resources = new LinkedHashMap<>();
    /** The share of the invite reward: marquee text, title, content, url, image. */
    public final Map<String, Object> share = new LinkedHashMap<>();

    Info(CourierServer server) {
        for (int i = 1; i <= 12; i++) {
            String type = i % 3 == 0 ? "2" : "1";
            notices.add(0, CourierServer.map("id", String.valueOf(i), "title", "系统通知第" + i + "条",
                    "content", "配送规范第" + i + "次更新，请按新规范配送。",
                    "time", String.format("2024-05-%02d 09:00:00", i), "type", type));
        }
        notices.get(0).put("title", "配送员手册更新");
        notices.get(0).put("content", "http://127.0.0.1:8081/static/notice/handbook.html");

        regulations.add(CourierServer.map("id", "1", "title", "配送超时怎么办", "type", "0",
                "content", "<p>配送超时请先联系客户说明情况，<b>再</b>在订单中上报原因。</p>", "href", ""));
        regulations.add(CourierServer.map("id", "2", "title", "如何提现", "type", "0",
                "content", "<p>在钱包中选择提现，填写金额与银行卡，一个工作日内到账。</p>", "href", ""));
        regulations.add(CourierServer.map("id", "3", "title", "配送员管理办法", "type", "1",
                "content", "", "href", "http://127.0.0.1:8081/static/regulation/3.html"));

        String[][] seed = {{"同城配送新规发布", "<p>五月起各站点订单量上升，请合理安排配送路线。</p>"},
                {"本周配送之星", "<p>本周准时率最高的配送员获得表彰。</p>"},
                {"夏季配送安全提示", "<p>安全月期间请遵守交通规则，佩戴头盔。</p>"},
                {"商家开拓奖励加码", "<p>本月每开拓一家商户奖励加倍。</p>"}};
        for (int i = 1; i <= seed.length; i++) {
            news.put(String.valueOf(i), CourierServer.map("id", i, "title", seed[i - 1][0], "ty", i % 2 == 0 ? 2 : 1,
                    "titleImgUrl", "http://127.0.0.1:8086/static/news" + i + ".png",
                    "ctime", "2024-05-0" + i + " 09:00:00", "content", seed[i - 1][1]));
        }

        // The groups carry the ids the app's training tiles send: 2 videos, 1 documents.
        type(2, "培训视频", 0);
        type(1, "培训文档", 0);
        type(11, "配送规范", 2);
        type(12, "安全驾驶", 2);
        type(111, "取件流程", 11);
        type(112, "交付流程", 11);
        type(121, "电动车安全", 12);
        type(21, "员工手册", 1);
        type(22, "服务礼仪", 1);
        resource(111, "到店取件", "http://127.0.0.1:8086/static/train/pickup.mp4");
        resource(111, "核对订单", "http://127.0.0.1:8086/static/train/check.mp4");
        resource(112, "送达确认", "http://127.0.0.1:8086/static/train/deliver.mp4");
        resource(21, "配送员手册", "http://127.0.0.1:8086/static/train/handbook.pdf");
        resource(21, "考勤制度", "http://127.0.0.1:8086/static/train/attendance.pdf");
        resource(22, "服务用语", "http://127.0.0.1:8086/static/train/manners.pdf");

        share.put("marquee", "邀请好友成为配送员，每成功邀请一位奖励20元");
        share.put("title", "一起来当配送员");
        share.put("content", "接单自由，收入日结，快来加入吧");
        share.put("url", "http://127.0.0.1:8081/static/invite.html?inviter=");
        share.put("image", "");

        server.route("ci/wUserController.do?getUnreadNotice", p -> {
            if (notices.isEmpty()) {
                return CourierServer.fail("01", "系统没有发送消息");
            }
            int unread = 0;
            for (Map<String, Object> notice : notices) {
                if (!readBy(p.get("userId")).contains(notice.get("id"))) {
                    unread++;
                }
            }
            return CourierServer.ok(CourierServer.map("countUnread", String.valueOf(unread)));
        });
        server.route("ci/wUserController.do?getNotice", p -> {
            String keyword = p.get("keyword") == null ? "" : p.get("keyword");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> notice : notices) {
                if (((String) notice.get("title")).contains(keyword) || ((String) notice.get("content")).contains(keyword)) {
                    Map<String, Object> row = new LinkedHashMap<>(notice);
                    row.put("read_status", readBy(p.get("userId")).contains(notice.get("id")) ? "1" : "0");
                    found.add(row);
                }
            }
            return CourierServer.ok(page(found, p.get("page"), p.get("rows")));
        });
        server.route("ci/wUserController.do?readNotice", p -> {
            readBy(p.get("userId")).addAll(Arrays.asList(p.get("noticeIds").split(",")));
            return CourierServer.ok(null);
        });

        server.route("ci/wUserController.do?getRegulationName", p -> {
            List<Map<String, Object>> titles = new ArrayList<>();
            for (Map<String, Object> regulation : regulations) {
                titles.add(CourierServer.map("id", regulation.get("id"), "title", regulation.get("title")));
            }
            return CourierServer.ok(titles);
        });
        server.route("ci/wUserController.do?getRegulationContent", p -> {
            for (Map<String, Object> regulation : regulations) {
                if (regulation.get("id").equals(p.get("id"))) {
                    return CourierServer.ok(regulation);
                }
            }
            return CourierServer.fail("10002", "内容不存在");
        });

        server.route("news/getNewsInfo", p -> {
            Map<String, Object> item = news.get(p.get("id"));
            if (item == null) {
                return CourierServer.map("code", 1, "msg", "该新闻不存在");
            }
            return CourierServer.map("code", 0, "msg", "成功", "response", CourierServer.map("body", item));
        });

        server.route("mchIndex/trainResourceTypes", p -> {
            List<Map<String, Object>> body = new ArrayList<>();
            if (p.get("pid") == null) {
                for (Map<String, Object> group : children(0)) {
                    body.add(CourierServer.map("id", group.get("id"), "name", group.get("name"),
                            "types", children((Integer) group.get("id"))));
                }
            } else {
                int pid = Integer.parseInt(p.get("pid"));
                body.add(CourierServer.map("id", pid, "types", page(children(pid), p.get("page"), p.get("row"))));
            }
            return CourierServer.map("code", 1, "msg", "成功", "response", CourierServer.map("body", body));
        });
        server.route("mchIndex/trainResourceDetail", p -> {
            List<Map<String, Object>> list = below(Integer.parseInt(p.get("type")));
            return CourierServer.map("code", 1, "msg", "成功", "response", CourierServer.map("body",
                    page(list, p.get("page"), p.get("row"))));
        });

        server.route("appInviteRewardController/courier/share/info.do", p -> {
            Map<String, Object> answer = new LinkedHashMap<>(share);
            answer.put("url", share.get("url") + p.get("userId"));
            return CourierServer.ok(answer);
        });
        server.route("appInviteRewardController/courier/weixin/info.do", p -> CourierServer.ok(
                CourierServer.map("WXAppId", "wx-courier-app", "WXAppSecret", "courier-app-secret")));
    }

    private Set<String> readBy(String userId) {
        Set<String> ids = read.get(userId);
        if (ids == null) {
            ids = new HashSet<>();
            read.put(userId, ids);
        }
        return ids;
    }

    private void type(int id, String name, int pid) {
        trainTypes.add(CourierServer.map("id", id, "name", name, "pid", pid));
    }

    private void resource(int type, String name, String url) {
        if (!resources.containsKey(type)) {
            resources.put(type, new ArrayList<Map<String, Object>>());
        }
        resources.get(type).add(CourierServer.map("name", name, "url", url));
    }

    private List<Map<String, Object>> children(int pid) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> type : trainTypes) {
            if ((Integer) type.get("pid") == pid) {
                found.add(type);
            }
        }
        return found;
    }

    /** The resources of that type and of the types beneath it, in order. */
    private List<Map<String, Object>> below(int type) {
        List<Map<String, Object>> found = new ArrayList<>();
        if (resources.containsKey(type)) {
            found.addAll(resources.get(type));
        }
        for (Map<String, Object> child : children(type)) {
            found.addAll(below((Integer) child.get("id")));
        }
        return found;
    }

    /** The 1-based page of rows items. */
    private static <T> List<T> page(List<T> list, String page, String rows) {
        int size = Integer.parseInt(rows);
        int from = Math.min((Integer.parseInt(page) - 1) * size, list.size());
        return new ArrayList<>(list.subList(from, Math.min(from + size, list.size())));
    }
}
