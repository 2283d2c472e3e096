package com.zenverex.courier.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Adding merchants, market records, network development and the management desk. */
public class Merchants {

    /** The fields of an application (domin.MerchantBean); an answer gives "" for each one unset. */
    static final String[] FIELDS = {"accountHolder", "address", "bankCardFrontImgUrl", "bankCardNo", "bankCity",
            "bankId", "bankName", "business", "businessLicense", "businessLicenseImgUrl", "businessName",
            "businessType", "checkoutCounterImgUrl", "cityId", "company_flag", "contractImgUrl0", "contractImgUrl1",
            "contractImgUrl2", "contractImgUrl3", "contractNo", "courierId", "courierImgUrl", "deduction",
            "deduction_type", "foodServiceLicense", "foodServiceLicenseImgUrl", "groupId", "groupName", "id",
            "idCardBackImgUrl", "idCardFrontImgUrl", "idCardNo", "income_date", "latitude", "longitude",
            "merchantHoldIdCardImgUrl", "merchantImgUrl", "merchantName", "merchantSource", "merchant_nature",
            "mobile", "orgName", "otherIndustly", "profession_type", "qrcodeLibraryId", "service_phone",
            "shopIndoorSceneImgUrl", "shopkeeper", "sourceBank", "state", "supportSaleType"};
    /** Form fields the app posts under another name than the application's field. */
    static final String[][] RENAMED = {{"professionType", "profession_type"}, {"otherIndustry", "otherIndustly"},
            {"servicePhone", "service_phone"}, {"companyFlag", "company_flag"}, {"merchantNature", "merchant_nature"},
            {"business", "businessName"}, {"scanCablePoint", "deduction"}};

    /** Merchant applications by id; state "0" draft, "1" under review, "2" passed, "3" refused. */
    public final Map<String, Map<String, String>> byId = new LinkedHashMap<>();
    /** Mobile numbers that already have a merchant account. */
    public final Set<String> merchantUsers = new HashSet<>();
    /** Merchant groups (types) by id, and the company's cities (orgs) by city id. */
    public final Map<String, String> groups = new LinkedHashMap<>();
    public final Map<String, String> cities = new LinkedHashMap<>();
    /** Banks by id, and bank branches as {bank, city, district, branch}. */
    public final Map<String, String> banks = new LinkedHashMap<>();
    public final List<String[]> branches = new ArrayList<>();
    /** Suppliers and expectations the couriers reported, network points by id, partners (seeded only). */
    public final List<Map<String, String>> suppliers = new ArrayList<>();
    public final Map<String, Map<String, String>> points = new LinkedHashMap<>();
    public final Map<String, Map<String, String>> expectations = new LinkedHashMap<>();
    public final Map<String, Map<String, String>> partners = new LinkedHashMap<>();
    /** Shop types of the network development form. */
    public final Map<String, String> shopTypes = new LinkedHashMap<>();
    /** The management desk's reference pictures and featured types (its news are server.info.news). */
    public final List<String> references = new ArrayList<>();
    public final List<Map<String, Object>> featured = new ArrayList<>();

    private final CourierServer server;
    private int nextId = 1;
    private int nextContract = 100001;

    Merchants(CourierServer server) {
        this.server = server;
        groups.put("1348", "餐饮");
        groups.put("1349", "便利店");
        groups.put("1350", "工厂");
        cities.put("101", "临江市");
        cities.put("102", "深圳市");
        cities.put("103", "杭州市");
        merchantUsers.add("13900000009");
        String[] bankNames = {"中国工商银行", "中国农业银行", "中国建设银行", "中国银行", "招商银行", "交通银行"};
        for (int i = 0; i < bankNames.length; i++) {
            banks.put(String.valueOf(i + 1), bankNames[i]);
        }
        branches.add(new String[]{"中国工商银行", "深圳市", "南山区", "中国工商银行深圳南山支行"});
        branches.add(new String[]{"中国工商银行", "深圳市", "南山区", "中国工商银行深圳科技园支行"});
        branches.add(new String[]{"中国工商银行", "深圳市", "福田区", "中国工商银行深圳福田支行"});
        branches.add(new String[]{"中国建设银行", "深圳市", "南山区", "中国建设银行深圳南山支行"});
        branches.add(new String[]{"中国工商银行", "杭州市", "西湖区", "中国工商银行杭州西湖支行"});
        branches.add(new String[]{"中国工商银行", "杭州市", "西湖区", "中国工商银行杭州文三路支行"});
        branches.add(new String[]{"招商银行", "杭州市", "西湖区", "招商银行杭州西湖支行"});
        branches.add(new String[]{"中国农业银行", "北京市", "朝阳区", "中国农业银行北京朝阳支行"});
        shopTypes.put("1", "餐饮");
        shopTypes.put("2", "便利店");
        shopTypes.put("3", "水果生鲜");

        // Seed: two applications of the working courier, one passed and one refused.
        Map<String, String> passed = application("1001", "湖滨小馆", "13900000101", "1348", "101");
        passed.put("state", "2");
        merchantUsers.add("13900000101");
        Map<String, String> refused = application("1001", "青石路便利店", "13900000102", "1349", "101");
        refused.put("state", "3");
        refused.put("refuseReason", "营业执照照片不清晰");
        for (Map<String, String> m : new ArrayList<>(byId.values())) {
            m.put("shopkeeper", "钱" + m.get("id"));
            m.put("address", "东湖省临江市青湖区湖滨路" + m.get("id") + "号");
            m.put("latitude", "30.0021");
            m.put("longitude", "119.9972");
            m.put("foodServiceLicense", "JY10000" + m.get("id"));
            m.put("merchantImgUrl", "http://127.0.0.1:8081/static/merchant" + m.get("id") + ".jpg");
        }
        expectation("1", "1001", "南桥果蔬店", "意向洽谈", "进行中", "陈一", "13900000201", "上门拜访,产品介绍");
        expectation("2", "1001", "北港超市", "签约上线", "已完成", "吴二", "13900000202", "上门拜访,产品介绍,签约");
        partner("1", "1001", "临江速达", "1", "");
        partner("2", "1001", "湖滨跑腿", "3", "资料不全");
        for (int i = 1; i <= 3; i++) {
            references.add("http://127.0.0.1:8086/static/reference" + i + ".png");
        }
        featured.add(CourierServer.map("imageLink", "http://127.0.0.1:8087/static/fruit.png", "clickLink", "",
                "title", "时令水果", "firstItemTypeId", 11, "refId", 1, "industryId", 1));
        featured.add(CourierServer.map("imageLink", "http://127.0.0.1:8087/static/drink.png", "clickLink", "",
                "title", "冷饮专区", "firstItemTypeId", 12, "refId", 2, "industryId", 1));

        // Adding a merchant.
        server.route("ci/courierOpenUpMerchantController.do?getContractId", p ->
                CourierServer.ok("HT" + nextContract++));
        server.route("ci/courierOpenUpMerchantController.do?getMerchantGroup", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, String> group : groups.entrySet()) {
                list.add(CourierServer.map("id", group.getKey(), "idStr", group.getKey(), "name", group.getValue()));
            }
            return CourierServer.ok(list);
        });
        server.route("ci/courierOpenUpMerchantController.do?getMerchantCode", p -> {
            String[] names = "merchant_source".equals(p.get("code")) ? new String[]{"地推", "转介绍"}
                    : "support_sale_type".equals(p.get("code")) ? new String[]{"外卖", "到店自取"} : null;
            if (names == null) {
                return CourierServer.fail("10002", "未知的代码类型");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < names.length; i++) {
                String value = String.valueOf(i + 1);
                list.add(CourierServer.map("id", value, "codeValue", value, "codeName", names[i], "name", names[i]));
            }
            return CourierServer.ok(list);
        });
        server.route("orgController.do?getOrgIdAndName", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, String> city : cities.entrySet()) {
                list.add(CourierServer.map("cityId", city.getKey(), "orgName", city.getValue()));
            }
            return CourierServer.ok(list);
        });
        server.route("userController.do?existUser", p -> merchantUsers.contains(p.get("mobile"))
                ? CourierServer.map("code", "0", "msg", "该手机号码已注册") : CourierServer.map("code", "1", "msg", "未注册"));
        server.route("ci/courierOpenUpMerchantController.do?saveMerchantInformation", p -> save(p, "1"));
        server.route("ci/courierOpenUpMerchantController.do?saveDraft", p -> save(p, "0"));
        server.route("bankController.do?getBank", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, String> bank : banks.entrySet()) {
                list.add(CourierServer.map("id", bank.getKey(), "name", bank.getValue()));
            }
            return CourierServer.ok(list);
        });
        server.route("AppUserMerchantController.do?verifiBankCard", p -> {
            if (!luhn(p.get("cardNo"))) {
                return CourierServer.map("code", 1, "msg", "银行卡号有误，请核对");
            }
            if (p.get("phone") == null || !p.get("phone").matches("1\\d{10}")) {
                return CourierServer.map("code", 1, "msg", "预留手机号有误");
            }
            return CourierServer.map("code", 0, "msg", "验证通过");
        });
        server.route("CityAdressController.do?getBankAdressInfo", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            String key = p.get("orgName") == null ? "" : p.get("orgName");
            for (String[] branch : branches) {
                if (branch[0].equals(p.get("bankName")) && branch[1].equals(p.get("cityName"))
                        && (p.get("district") == null || branch[2].equals(p.get("district"))) && branch[3].contains(key)) {
                    list.add(CourierServer.map("bankName", branch[3]));
                }
            }
            return CourierServer.ok(list);
        });

        // Market records.
        server.route("ci/courierOpenUpMerchantController.do?getOpenUpMerchantRecord", p -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> m : byId.values()) {
                if (m.get("courierId").equals(p.get("courierId")) && (p.get("state") == null || m.get("state").equals(p.get("state")))) {
                    list.add(0, m);
                }
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, String> m : page(list, p)) {
                rows.add(CourierServer.map("id", m.get("id"), "merchantName", m.get("merchantName"), "createTime",
                        m.get("createTime"), "state", m.get("state"), "refuseReason", m.get("refuseReason")));
            }
            return CourierServer.ok(rows);
        });
        server.route("ci/courierOpenUpMerchantController.do?getMerchantApplyInfo", p -> {
            Map<String, String> m = byId.get(p.get("id"));
            if (m == null) {
                return CourierServer.fail("10008", "未找到该商家");
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            for (String field : FIELDS) {
                bean.put(field, m.containsKey(field) ? m.get(field) : "");
            }
            return CourierServer.ok(bean);
        });
        server.route("ci/courierOpenUpMerchantController.do?getNumberRankingToday", p -> {
            String today = now().substring(0, 10);
            Map<String, Integer> counts = new LinkedHashMap<>();
            int sum = 0;
            for (Map<String, String> m : byId.values()) {
                if (!"0".equals(m.get("state")) && m.get("createTime").startsWith(today)) {
                    counts.merge(m.get("courierId"), 1, Integer::sum);
                }
                if (!"0".equals(m.get("state")) && m.get("courierId").equals(p.get("courierId"))) {
                    sum++;
                }
            }
            int mine = counts.getOrDefault(p.get("courierId"), 0);
            int rank = 1;
            for (int count : counts.values()) {
                rank += count > mine ? 1 : 0;
            }
            return CourierServer.ok(CourierServer.map("todayRank", rank, "todayNum", mine, "sum", sum));
        });
        server.route("ci/courierDevelopController.do?getCourierDevMerchantHistory", p -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, String> e : page(mine(expectations, p.get("courierId")), p)) {
                rows.add(CourierServer.map("dev_id", e.get("devId"), "merchant_title", e.get("merchantName"), "stage",
                        e.get("stage"), "status", e.get("status"), "createTime", e.get("createTime"), "updateTime",
                        e.get("updateTime")));
            }
            return CourierServer.ok(rows);
        });
        server.route("ci/courierDevelopController.do?getCourierDevMerchantPhase", p -> {
            Map<String, String> e = expectations.get(p.get("devId"));
            return e == null ? CourierServer.fail("10008", "未找到该招商记录") : CourierServer.ok(e);
        });
        server.route("ci/courierDevelopController.do?saveCourierDevMerchant", p -> {
            if (p.get("merchantMobile") == null || !p.get("merchantMobile").matches("[0-9-]{7,13}")) {
                return CourierServer.fail("10005", "联系电话有误");
            }
            Map<String, String> e = new LinkedHashMap<>(p);
            e.put("devId", String.valueOf(expectations.size() + 1));
            e.put("stage", "意向洽谈");
            e.put("status", "进行中");
            e.put("createTime", now());
            e.put("updateTime", now());
            expectations.put(e.get("devId"), e);
            return CourierServer.ok(CourierServer.map("devId", e.get("devId")));
        });
        server.route("ci/partnerDevelopController.do?getPartnerDevelopList", p -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, String> e : page(mine(partners, p.get("courierId")), p)) {
                rows.add(CourierServer.map("id", e.get("id"), "partner_name", e.get("partnerName"), "createTime",
                        e.get("createTime"), "state", e.get("state"), "refuseReason", e.get("refuseReason")));
            }
            return CourierServer.ok(rows);
        });
        server.route("ci/partnerDevelopController.do?getPartnerDevelopDtl", p -> {
            Map<String, String> e = partners.get(p.get("id"));
            return e == null ? CourierServer.fail("10008", "未找到该合伙人") : CourierServer.ok(e);
        });
        server.route("ci/supplierDevelopController.do?saveSupplierInfo", p -> {
            if (p.get("mobile") == null || !p.get("mobile").matches("[0-9-]{7,13}")) {
                return CourierServer.fail("10005", "联系电话有误");
            }
            Map<String, String> supplier = new LinkedHashMap<>(p);
            supplier.put("createTime", now());
            suppliers.add(supplier);
            return CourierServer.ok(null);
        });

        // Network development; the three parts of a point share its id.
        server.route("ci/networkDevelopController.do?getShopList", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, String> type : shopTypes.entrySet()) {
                list.add(CourierServer.map("type", type.getKey(), "typeName", type.getValue()));
            }
            return CourierServer.ok(list);
        });
        server.route("ci/networkDevelopController.do?saveCommunityInfo", p -> savePoint(p, "communitySet"));
        server.route("ci/networkDevelopController.do?saveMerchantInfo", p -> savePoint(p, "merchantInfoSet"));
        server.route("ci/networkDevelopController.do?saveCompetitionAnalysis", p -> savePoint(p, "CompetitionSet"));
        server.route("ci/networkDevelopController.do?getNetworkRecord", p -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, String> point : page(mine(points, p.get("courierId")), p)) {
                rows.add(CourierServer.map("communityName", point.get("communityName"), "communityAddress",
                        point.get("communityAddress"), "createTime", point.get("createTime")));
            }
            return CourierServer.ok(rows);
        });

        // The management desk and a client's statistics (services on 8086, 8087 and 8084).
        server.route("news/getNews", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> item : server.info.news.values()) {
                if (p.get("ty") == null || "0".equals(p.get("ty")) || String.valueOf(item.get("ty")).equals(p.get("ty"))) {
                    list.add(item);
                }
            }
            return CourierServer.map("code", 0, "msg", "", "response", CourierServer.map("body", page(list, p)));
        });
        server.route("purchase/getReference", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String img : references) {
                list.add(CourierServer.map("img", img));
            }
            return CourierServer.map("code", "0", "msg", "", "response", CourierServer.map("body", list));
        });
        server.route("supplychainItemController/loadFeaturedTypes.do", p -> CourierServer.map("code", 0, "msg", "",
                "response", CourierServer.map("advertisement", featured)));
    }

    /** Saves a merchant application as a draft ("0") or for review ("1"): a new one, or again the one of this id or contract. */
    private Object save(Map<String, String> p, String state) {
        if (server.accounts.byId(p.get("courierId")) == null) {
            return CourierServer.fail("10003", "配送员不存在");
        }
        if ("1".equals(state) && (p.get("merchantName") == null || p.get("merchantName").isEmpty())) {
            return CourierServer.fail("10005", "请填写商家名称");
        }
        if ("1".equals(state) && merchantUsers.contains(p.get("mobile"))) {
            return CourierServer.fail("10006", "该手机号码已经注册商家");
        }
        Map<String, String> m = byId.get(p.get("id"));
        for (Map<String, String> other : byId.values()) {
            if (m == null && p.get("contractNo") != null && !p.get("contractNo").isEmpty()
                    && p.get("contractNo").equals(other.get("contractNo"))) {
                m = other;
            }
        }
        if (m != null && ("1".equals(m.get("state")) || "2".equals(m.get("state")))) {
            return CourierServer.fail("10007", "该商家已提交审核，请勿重复提交");
        }
        if (m == null) {
            m = application(p.get("courierId"), p.get("merchantName"), p.get("mobile"), p.get("groupId"), p.get("cityId"));
        }
        for (Map.Entry<String, String> param : p.entrySet()) {
            String field = param.getKey();
            for (String[] renamed : RENAMED) {
                field = field.equals(renamed[0]) ? renamed[1] : field;
            }
            if (!field.equals("id") && !field.equals("sessionkey") && !field.equals("channel")) {
                m.put(field, param.getValue());
            }
        }
        m.put("groupName", groups.getOrDefault(m.get("groupId"), ""));
        m.put("orgName", cities.getOrDefault(m.get("cityId"), ""));
        m.put("state", state);
        m.put("refuseReason", "");
        m.put("createTime", now());
        Map<String, Object> answer = CourierServer.ok(m.get("id"));
        answer.put("msg", "0".equals(state) ? "草稿已保存" : "提交成功，请等待审核");
        return answer;
    }

    private Map<String, String> application(String courierId, String name, String mobile, String groupId, String cityId) {
        Map<String, String> m = new LinkedHashMap<>();
        String id = String.valueOf(nextId++);
        m.put("id", id);
        m.put("courierId", courierId);
        m.put("merchantName", name);
        m.put("mobile", mobile);
        m.put("groupId", groupId == null ? "" : groupId);
        m.put("groupName", groups.getOrDefault(groupId, ""));
        m.put("cityId", cityId == null ? "" : cityId);
        m.put("orgName", cities.getOrDefault(cityId, ""));
        m.put("contractNo", "HT" + nextContract++);
        m.put("state", "1");
        m.put("refuseReason", "");
        m.put("createTime", now());
        byId.put(id, m);
        return m;
    }

    /** Saves one part of a network point: a new point, or the point of the id sent. */
    private Object savePoint(Map<String, String> p, String setFlag) {
        Map<String, String> point = points.get(p.get("id"));
        if (p.get("id") != null && point == null) {
            return CourierServer.fail("10008", "未找到该网点");
        }
        for (Map.Entry<String, String> param : p.entrySet()) {
            if (!param.getValue().matches("\\d+(\\.\\d+)?") && param.getKey().matches(
                    "household|rent|housePrice|shopTotalAmount|shopRent|\\w+Amount")) {
                return CourierServer.fail("10005", "请填写数字");
            }
        }
        if (point == null) {
            point = new LinkedHashMap<>();
            point.put("id", String.valueOf(points.size() + 1));
            point.put("createTime", now());
            points.put(point.get("id"), point);
        }
        point.putAll(p);
        point.put(setFlag, "1");
        return CourierServer.ok(CourierServer.map("id", point.get("id"), setFlag, "1"));
    }

    private void expectation(String devId, String courierId, String name, String stage, String status, String holder,
                             String mobile, String subTasks) {
        Map<String, String> e = new LinkedHashMap<>();
        e.put("devId", devId);
        e.put("courierId", courierId);
        e.put("merchantName", name);
        e.put("merchantHolder", holder);
        e.put("merchantMobile", mobile);
        e.put("checkedSubTasks", subTasks);
        e.put("remark", "");
        e.put("stage", stage);
        e.put("status", status);
        e.put("createTime", "2024-05-0" + devId + " 10:00:00");
        e.put("updateTime", now());
        expectations.put(devId, e);
    }

    private void partner(String id, String courierId, String name, String state, String refuseReason) {
        Map<String, String> e = new LinkedHashMap<>();
        e.put("id", id);
        e.put("courierId", courierId);
        e.put("partnerName", name);
        e.put("phone", "1390000030" + id);
        e.put("realName", name.substring(0, 2));
        e.put("state", state);
        e.put("refuseReason", refuseReason);
        e.put("createTime", "2024-04-1" + id + " 15:00:00");
        partners.put(id, e);
    }

    /** The records of this courier, newest first. */
    private static List<Map<String, String>> mine(Map<String, Map<String, String>> records, String courierId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> record : records.values()) {
            if (record.get("courierId").equals(courierId)) {
                list.add(0, record);
            }
        }
        return list;
    }

    /** The page of list that the parameters page (from 1) and rows ask for. */
    static <T> List<T> page(List<T> list, Map<String, String> p) {
        int rows = p.get("rows") == null ? list.size() : Integer.parseInt(p.get("rows"));
        int from = p.get("page") == null ? 0 : (Integer.parseInt(p.get("page")) - 1) * rows;
        return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + rows, list.size())));
    }

    /** A valid card number: 16 to 19 digits whose Luhn check holds. */
    static boolean luhn(String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{16,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < cardNo.length(); i++) {
            int digit = cardNo.charAt(cardNo.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
        }
        return sum % 10 == 0;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
