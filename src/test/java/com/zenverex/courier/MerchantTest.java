/*
 * Tests for registering merchants and for market development: the step-by-step merchant form, its
 * drafts, the records by review state, expectations, partners, suppliers, network points and the
 * management desk. Each test drives the app from home through the Phone helper and then checks the
 * fake server's merchant store (server.merchants.byId, suppliers, points) and its recorded calls.
 * The app keeps an unfinished form in the SharedPreferences file "Merchant", and several tests
 * check that this file is emptied once the form reaches the server. The helpers open drawer
 * entries, pick album photos, wait for text in phone.screen() and click list rows by the text they
 * show.
 */
package com.zenverex.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;


import org.junit.Test;

/** Adding a merchant, market records, network development, the management desk. */
public class MerchantTest extends AppRun {

    /** Home of the seeded courier, on duty (adding a merchant asks for it). */
    private Phone onDuty() {
        // Puts the seeded courier 1001 on the server's on-duty list before home loads, so the app
        // starts on duty.
        server.attendance.onDuty.add("1001");
        return atHome();
    }

    /** Opens the home drawer and taps one of its entries. */
    private static void menu(Phone phone, String id) {
        phone.click("ll_mydeatil");
        phone.waitSeconds(1);
        phone.click(id);
        // Half a second for the chosen screen to open before the caller clicks into it.
        phone.waitSeconds(0.5);
    }

    /** In the album the app just opened, the person picks the first picture; waits for done. */
    private static void pickPhoto(Phone phone, BooleanSupplier done) {
        // Picks the album's first picture, then waits up to 5 for the caller's condition, failing
        // with the screen dump as the message.
        phone.item("gv_album", 0);
        assertTrue(phone.screen(), phone.until(done, 5));
    }

    /** Lets time pass until the screen shows text (a server's answer arrives). */
    private static void waitFor(Phone phone, String text) {
        // phone.screen() is a text dump that holds lines such as a view id with its type and text,
        // and "toast: " lines, so callers can wait on a field's value or on a toast.
        assertTrue(phone.screen(), phone.until(() -> phone.screen().contains(text), 5));
    }

    /** Clicks the row with this id (a list row's layout) that shows text. */
    private static void clickRow(Phone phone, String id, String text) {
        // Tries rows with this id in order and clicks the first one whose subtree holds a view
        // with the text; the loop has no bound of its own, so it stops only at a matching row.
        for (int n = 0; ; n++) {
            android.view.View row = phone.find(id, n);
            java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches a view whose text contains the given text, ignoring
            // case.
            row.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                row.performClick();
                // Settles so the screen the row opens is on top when the caller goes on.
                phone.settle();
                return;
            }
        }
    }

    /** Fills and saves 商家资料 of the step-by-step registration. */
    private static void fillDetail(Phone phone, String name) {
        phone.click("merchant_detail_l");
        // The category "餐饮" is loaded from the server, so the form is not filled until it shows.
        waitFor(phone, "tv_merchant_send TextView \"餐饮\"");
        phone.type("et_merchant_name", name);
        phone.type("merchant_phone_et", "13900000303");
        phone.type("username_txt", "赵九");
        phone.click("ll_merchant_city");
        // Takes the first city of the dialog and the second address suggestion, then saves the
        // details.
        phone.item("lv_select_dialog", 0);
        phone.click("et_merchant_address");
        phone.waitSeconds(0.5);
        phone.item("default_listview", 1);
        phone.click("btn_confirm");
    }

    /**
     * Returns the last merchant in byId's iteration order, or null when there is none, and the
     * tests take it as the newest one added.
     */
    private Map<String, String> newest() {
        Map<String, String> last = null;
        for (Map<String, String> m : server.merchants.byId.values()) {
            last = m;
        }
        return last;
    }

    @Test
    public void addMerchantFromHomeGoesToReview() {
        Phone phone = onDuty();
        menu(phone, "ll_add_merchant");
        assertEquals("AddMerchantActivity1", phone.top().getClass().getSimpleName());
        phone.click("tv_merchant_send");
        waitFor(phone, "tv_merchant_send TextView \"餐饮\"");
        phone.type("et_merchant_name", "湖边面馆");
        phone.type("username_txt", "林三");
        phone.type("merchant_phone_et", "13900000101");
        // A phone number that is already registered brings this toast, and the field is emptied.
        waitFor(phone, "toast: 该手机号码已经注册，您可以直接登录优递商家");
        assertEquals("", phone.text("merchant_phone_et"));
        phone.type("merchant_phone_et", "13900000301");
        phone.click("et_merchant_address");
        phone.waitSeconds(0.5);
        // Choosing the second address suggestion also fills the city, to 临江市.
        phone.item("default_listview", 1);
        assertEquals("临江市", phone.text("tv_merchant_city"));
        phone.type("foodServiceLicense_txt", "JY1234567");
        phone.click("btn_confirm");
        // The checks run in order: the agreement first, then the storefront photo.
        assertEquals("您还未同意商户入住协议", phone.toast());
        // Ticks the agreement box.
        phone.click("xy_simg");
        phone.click("btn_confirm");
        assertEquals("请上传店铺门头照", phone.toast());
        phone.click("rl_bank_front_1");
        // After one picture is picked the photo counter must read 2/4.
        pickPhoto(phone, () -> phone.text("tv_photo_num_anl").equals("2/4"));
        int before = server.merchants.byId.size();
        phone.click("btn_confirm");
        waitFor(phone, "提交成功，请等待审核");
        phone.click("知道了");

        assertEquals(before + 1, server.merchants.byId.size());
        Map<String, String> m = newest();
        assertEquals("湖边面馆", m.get("merchantName"));
        // A merchant sent for review has state "1". A draft saved from the form has "0", and the
        // refused-tab test sets "2" for an approved merchant.
        assertEquals("1", m.get("state"));
        assertEquals("1348", m.get("groupId"));
        assertEquals("101", m.get("cityId"));
        // The stored address begins with the province and city of the chosen suggestion.
        assertTrue(m.get("address"), m.get("address").startsWith("东湖省临江市"));
        assertTrue(m.get("merchantImgUrl"), m.get("merchantImgUrl").endsWith(".jpg"));

        // It waits for review in the records.
        menu(phone, "ll_merchant_history");
        phone.click("rl_open_history_open_expect");
        waitFor(phone, "湖边面馆");
    }

    @Test
    public void registerMerchantStepByStep() {
        Phone phone = atHome();
        menu(phone, "ll_market_open");
        phone.click("ll_open_merchant");
        // Opening the form shows a contract number that begins with HT, awaited before anything
        // else.
        waitFor(phone, "合同编号：HT");
        assertEquals("未填写", phone.text("tv_merchant_check"));

        // 商家资料, with the checks it makes.
        phone.click("merchant_detail_l");
        waitFor(phone, "tv_merchant_send TextView \"餐饮\"");
        // Each failed check shows its toast and keeps the form open; the order is the name, then
        // the phone format, then the city.
        phone.click("btn_confirm");
        assertEquals("请填写商家名称", phone.toast());
        phone.type("et_merchant_name", "南桥面馆");
        phone.type("merchant_phone_et", "12345");
        phone.type("username_txt", "周五");
        phone.click("btn_confirm");
        assertEquals("手机号码输入有误", phone.toast());
        phone.type("merchant_phone_et", "13900000302");
        phone.click("btn_confirm");
        assertEquals("请选择城市", phone.toast());
        phone.click("et_merchant_address");
        phone.waitSeconds(0.5);
        phone.item("default_listview", 2);
        phone.click("btn_confirm");
        assertEquals("已填写", phone.text("tv_merchant_detail"));

        // 资质验证: the owner's ID and bank card, then the business licence.
        phone.click("merchant_check_l");
        phone.click("btn_confirm");
        assertEquals("请填写身份认证信息", phone.toast());
        phone.click("ll_marchant_photo_IdCard");
        // The real name is prefilled from the contact name entered in 商家资料.
        assertEquals("周五", phone.text("et_real_name"));
        phone.type("et_idcard", "11010119900307777X");
        phone.type("et_bank_person_name", "周五");
        phone.type("et_bank_card_no", "622202");
        // The card's first digits are enough to fill in the bank name.
        assertEquals("中国工商银行", phone.text("tv_merchant_bank_name"));
        phone.click("ll_branch_list");
        // A branch cannot be chosen before the place of account is set.
        assertEquals("请先选择开户地", phone.toast());
        phone.click("ll_address_list");
        phone.click("tv_address_confirm");
        phone.click("ll_branch_list");
        waitFor(phone, "中国工商银行杭州西湖支行");
        phone.item("m_listview", 0);
        assertEquals("中国工商银行杭州西湖支行", phone.text("et_bank_bratch"));
        // The full numbers here and below differ only in their last digit, and only the second
        // passes the card check; the refusal toast is awaited, not read at once.
        phone.type("et_bank_card_no", "6222024000123456789");
        phone.click("btn_confirm");
        waitFor(phone, "toast: 银行卡号有误，请核对");
        phone.type("et_bank_card_no", "6222024000123456788");
        phone.click("btn_confirm");
        waitFor(phone, "toast: 请上传身份证正面照");
        // The draft file where each picked photo is stored under its own key.
        android.content.SharedPreferences merchant = phone.top().getSharedPreferences("Merchant", 0);
        // Each pair is a photo area and the draft key it fills; a picture counts as picked once
        // that key is no longer empty.
        for (String[] photo : new String[][]{{"rl_bussinessman_front_idcard", "idcard.jpg"},
                {"rl_bussinessman_back_idcard", "idcardback.jpg"}, {"merchant_ll", "merchantimg.jpg"},
                {"rl_bank_front", "bank.jpg"}}) {
            phone.click(photo[0]);
            pickPhoto(phone, () -> !merchant.getString(photo[1], "").isEmpty());
        }
        phone.click("btn_confirm");
        phone.waitSeconds(0.5);
        assertEquals("MerchantPhotoUpdateActivity9", phone.top().getClass().getSimpleName());
        assertEquals("已填写", phone.text("tv_id_state"));
        phone.click("ll_marchant_photo_service_bussiness_license");
        phone.click("btn_confirm");
        assertEquals("请填写营业执照注册号", phone.toast());
        phone.type("et_bussiness", "91330100MA2000000X");
        phone.click("btn_confirm");
        assertEquals("已填写", phone.text("tv_bussiness_state"));
        phone.click("btn_confirm");
        // Both qualification parts are done, so the form's 资质验证 row turns to 已填写.
        assertEquals("已填写", phone.text("tv_merchant_check"));

        phone.click("btn_confirm");
        waitFor(phone, "注册成功");
        phone.click("知道了");
        assertEquals("MarketOpenActivity", phone.top().getClass().getSimpleName());
        Map<String, String> m = newest();
        assertEquals("南桥面馆", m.get("merchantName"));
        assertEquals("周五", m.get("shopkeeper"));
        assertEquals("1348", m.get("groupId"));
        assertEquals("101", m.get("cityId"));
        assertEquals("中国工商银行", m.get("bankName"));
        assertEquals("中国工商银行杭州西湖支行", m.get("sourceBank"));
        assertEquals("6222024000123456788", m.get("bankCardNo"));
        assertEquals("91330100MA2000000X", m.get("businessLicense"));
        assertTrue(m.get("idCardFrontImgUrl"), m.get("idCardFrontImgUrl").endsWith(".jpg"));
        assertEquals("1", m.get("state"));
        // Registering empties the draft file.
        assertTrue(merchant.getAll().isEmpty());
    }

    @Test
    public void draftIsKeptOnThePhoneOrSavedOnTheServer() {
        Phone phone = atHome();
        menu(phone, "ll_market_open");
        phone.click("ll_open_merchant");
        waitFor(phone, "合同编号：HT");
        // Kept so the contract number can be compared after a reopen and after the save.
        String contract = phone.text("con_id");
        fillDetail(phone, "草稿面馆");
        phone.click("back");
        assertTrue(phone.screen(), phone.screen().contains("是否保存填写信息"));
        // txt_no leaves the draft on the phone only.
        phone.click("txt_no");
        assertEquals("MarketOpenActivity", phone.top().getClass().getSimpleName());

        // Kept on the phone: the next visit goes on with it.
        phone.click("ll_open_merchant");
        phone.waitSeconds(0.5);
        // Reopening resumes the kept draft, with the same contract number.
        assertEquals("已填写", phone.text("tv_merchant_detail"));
        assertEquals(contract, phone.text("con_id"));
        phone.click("merchant_detail_l");
        assertEquals("草稿面馆", phone.text("et_merchant_name"));
        phone.click("back");
        int before = server.merchants.byId.size();
        phone.click("back");
        // This time txt_yes sends the draft to the server, which stores it with state "0" and the
        // contract number without its label, and the phone's draft is cleared.
        phone.click("txt_yes");
        waitFor(phone, "供应商开拓");
        Map<String, String> draft = newest();
        assertEquals(before + 1, server.merchants.byId.size());
        assertEquals("草稿面馆", draft.get("merchantName"));
        assertEquals("0", draft.get("state"));
        assertEquals(contract, "合同编号：" + draft.get("contractNo"));
        assertTrue(phone.top().getSharedPreferences("Merchant", 0).getAll().isEmpty());
    }

    @Test
    public void savedDetailsAreSavedAgainWithTheirType() {
        Phone phone = atHome();
        menu(phone, "ll_market_open");
        phone.click("ll_open_merchant");
        waitFor(phone, "合同编号：HT");
        fillDetail(phone, "回头面馆");
        android.content.SharedPreferences merchant = phone.top().getSharedPreferences("Merchant", 0);
        // The longitude that fillDetail stored in the draft.
        String longitude = merchant.getString("longitude", "");
        phone.click("merchant_detail_l");
        phone.waitSeconds(0.5);
        // Saving details that were saved before, without edits, must show 保存成功, return to the form
        // and leave the stored longitude unchanged.
        phone.click("btn_confirm");
        assertEquals("保存成功", phone.toast());
        assertEquals("AddMerchantActivity", phone.top().getClass().getSimpleName());
        assertEquals(longitude, merchant.getString("longitude", ""));
    }

    @Test
    public void recordsByStateAndAnotherSubmitAfterRefusal() {
        Phone phone = atHome();
        menu(phone, "ll_merchant_history");

        // A passed merchant can only be looked at.
        waitFor(phone, "湖滨小馆");
        // A passed merchant is listed on the tab that opens first.
        clickRow(phone, "ll_open_list_item", "湖滨小馆");
        waitFor(phone, "== AddMerchantActivity1");
        assertEquals("湖滨小馆", phone.text("et_merchant_name"));
        // No btn_confirm in the dump means the passed record opens read-only.
        assertTrue(phone.screen(), !phone.screen().contains("btn_confirm"));
        phone.back();
        // The refused tab shows each refusal with its reason.
        phone.click("rl_open_history_open_shop");
        waitFor(phone, "拒绝原因：营业执照照片不清晰");

        // A refused one is corrected and sent again: the same application goes back to review.
        clickRow(phone, "ll_open_list_item", "青石路便利店");
        waitFor(phone, "== AddMerchantActivity1");
        assertEquals("再次提交", phone.text("btn_confirm"));
        assertEquals("临江市", phone.text("tv_merchant_city"));
        int before = server.merchants.byId.size();
        // The agreement has to be ticked again before a resubmission.
        phone.click("xy_simg");
        phone.click("btn_confirm");
        waitFor(phone, "提交成功，请等待审核");
        phone.click("知道了");
        // Resubmitting updates merchant "2" in place: the count is unchanged, its state is back to
        // "1", and its groupId 1349 is kept and sent in saveMerchantInformation.
        assertEquals(before, server.merchants.byId.size());
        assertEquals("1", server.merchants.byId.get("2").get("state"));
        assertEquals("1349", server.merchants.byId.get("2").get("groupId"));
        assertTrue(server.calls.stream().anyMatch(c -> c.contains("saveMerchantInformation") && c.contains("groupId=1349")));
    }

    @Test
    public void refusedTabRefreshedAfterItsMerchantWasApprovedShowsItsEmptyView() {
        Phone phone = atHome();
        menu(phone, "ll_merchant_history");
        phone.click("rl_open_history_open_shop");
        waitFor(phone, "拒绝原因：营业执照照片不清晰");
        // Changes the merchant's state on the server while the refused tab is shown, then
        // refreshes that tab with a pull.
        server.merchants.byId.get("2").put("state", "2");
        android.view.View tab = OrderTest.tab(phone, com.zenverex.courier.fragment.HistoryMerchantRejectedListFragement.class);
        android.widget.ListView list = (android.widget.ListView) tab.findViewById(R.id.merchant_lv);
        OrderTest.pull(phone, list);
        // The ListView still counts 2 rows after the refresh; that the list is empty is shown by
        // ll_merchant_empty_not being visible.
        assertEquals(2, list.getCount());
        assertEquals(android.view.View.VISIBLE, tab.findViewById(R.id.ll_merchant_empty_not).getVisibility());
    }

    @Test
    public void expectationsPartnersAndSuppliers() {
        Phone phone = atHome();
        menu(phone, "ll_market_open");
        phone.click("ll_history");
        phone.click("rl_open_history_open_expect");
        waitFor(phone, "南桥果蔬店");
        clickRow(phone, "ll_open_list_item", "南桥果蔬店");
        waitFor(phone, "负责人");
        assertEquals("OpenExpectActivity", phone.top().getClass().getSimpleName());
        // The expectation detail shows its holder and its finished tasks joined by a comma.
        assertTrue(phone.screen(), phone.screen().contains("负责人：陈一"));
        assertTrue(phone.screen(), phone.screen().contains("已完成事项：上门拜访,产品介绍"));
        phone.back();
        phone.back();

        phone.click("ll_open_partner");
        waitFor(phone, "临江速达");
        clickRow(phone, "ll_open_list_item", "湖滨跑腿");
        waitFor(phone, "合伙人名称");
        assertTrue(phone.screen(), phone.screen().contains("审核状态：审核被拒绝"));
        assertTrue(phone.screen(), phone.screen().contains("合伙人名称：湖滨跑腿"));
        phone.back();
        phone.back();
        // Opening the partner list a second time must load it again.
        phone.click("ll_open_partner");
        waitFor(phone, "临江速达");
        phone.back();

        phone.click("ll_open_supplier");
        phone.type("et_supplier_name_osp", "临江果业");
        phone.click("btn_confirm_osp");
        // Supplier checks run in order; the contact name comes before the phone number.
        assertEquals("请输入联系人！", phone.toast());
        phone.type("et_linkman_osp", "郑六");
        // A phone number that is not digits brings a dialog, and nothing is stored until it is
        // fixed.
        phone.type("et_mobile_osp", "电话");
        phone.type("et_address_osp", "临江市青湖区果园路2号");
        phone.type("et_products_osp", "水果");
        phone.click("btn_confirm_osp");
        waitFor(phone, "联系电话有误");
        phone.click("确定");
        assertTrue(server.merchants.suppliers.isEmpty());
        phone.type("et_mobile_osp", "13900000401");
        phone.click("btn_confirm_osp");
        waitFor(phone, "供应商资料已经提交到后台");
        phone.click("确定");
        assertEquals("MarketOpenActivity", phone.top().getClass().getSimpleName());
        assertEquals("临江果业", server.merchants.suppliers.get(0).get("supplierName"));
        // The supplier is stored with the courier who sent it.
        assertEquals("1001", server.merchants.suppliers.get(0).get("courierId"));
    }

    @Test
    public void newExpectationFromTheMenu() {
        Phone phone = atHome();
        menu(phone, "ll_market_open");
        phone.click("ll_open_expect");
        phone.click("btn_confirm_oe");
        assertEquals("请输入商家名称！", phone.toast());
        // Pairs of field id and value, typed in this order.
        String[][] fields = {{"et_merchant_name_oe", "东岸茶铺"}, {"et_holder_oe", "孙七"},
                {"et_mobile_oe", "13900000501"}, {"et_sub_tasks_oe", "上门拜访"}};
        for (String[] field : fields) {
            phone.type(field[0], field[1]);
        }
        phone.click("btn_confirm_oe");
        waitFor(phone, "招商意向已经提交到后台");
        phone.click("确定");
        phone.click("ll_history");
        phone.click("rl_open_history_open_expect");
        waitFor(phone, "东岸茶铺");
        clickRow(phone, "ll_open_list_item", "东岸茶铺");
        waitFor(phone, "负责人：孙七");
    }

    @Test
    public void networkPointInThreeParts() {
        Phone phone = atHome();
        menu(phone, "ll_market_open");
        phone.click("ll_open_shop");
        phone.click("ll_community_os");
        phone.type("et_shop_com_name", "湖滨社区");
        phone.click("btn_confirm");
        // The community form asks for the number of households first, then for a mark on the map.
        assertEquals("请输入住户数！", phone.toast());
        phone.type("et_shop_com_home_num", "1200");
        phone.type("et_shop_com_home_rent", "2500");
        phone.type("et_shop_com_housing_price", "18000");
        phone.click("btn_confirm");
        assertEquals("请在地图中标记社区位置！", phone.toast());
        phone.click("ll_shop_map");
        waitFor(phone, "东湖省临江市");
        // Confirming the map position sets the state to 已标记.
        phone.click("btn_confirm_geo");
        assertEquals("已标记", phone.text("tv_map_state"));
        phone.click("btn_confirm");
        waitFor(phone, "社区资料已经提交到后台");
        phone.click("确定");
        assertEquals("已设置", phone.text("tv_community_state_os"));

        phone.click("ll_merchant_os");
        waitFor(phone, "水果生鲜");
        phone.type("et_shop_num", "35");
        phone.click("btn_confirm");
        assertEquals("请输入店铺租金！", phone.toast());
        phone.type("et_shop_rent", "6000");
        phone.waitSeconds(1);
        phone.click("btn_confirm");
        waitFor(phone, "商家情况已经提交到后台");
        phone.click("确定");
        phone.click("ll_compete_os");
        // ev_other gets text that is not a number, so the save stops with a 请填写数字 dialog until it
        // is given a digit.
        String[][] amounts = {{"ev_elm", "10"}, {"ev_mt", "12"}, {"ev_bd", "3"}, {"ev_kb", "2"}, {"ev_other", "一些"},
                {"ev_order_everyday", "300"}};
        for (String[] amount : amounts) {
            phone.type(amount[0], amount[1]);
        }
        phone.click("btn_confirm");
        waitFor(phone, "请填写数字");
        phone.click("确定");
        phone.type("ev_other", "1");
        phone.click("btn_confirm");
        waitFor(phone, "竞争分析已经提交到后台");
        phone.click("确定");
        assertEquals("已设置", phone.text("tv_merchant_state_os"));
        assertEquals("已设置", phone.text("tv_compete_state_os"));

        // The three parts went to one point.
        assertEquals(1, server.merchants.points.size());
        Map<String, String> point = server.merchants.points.get("1");
        assertEquals("湖滨社区", point.get("communityName"));
        assertEquals("6000", point.get("shopRent"));
        assertEquals("300", point.get("orderAmount"));
        phone.back();
        phone.click("ll_history");
        phone.click("rl_open_history_open_shop");
        // The new point is listed in the records under its community name.
        waitFor(phone, "tv_community_name TextView \"湖滨社区\"");
    }

    @Test
    public void managementDesk() {
        Phone phone = atHome();
        menu(phone, "ll_management_desk");
        // Waits until both the news and the goods lists are on screen; the checks below then read
        // a single dump.
        phone.until(() -> phone.screen().contains("夏季配送安全提示") && phone.screen().contains("时令水果"), 5);
        String screen = phone.screen();
        assertTrue(screen, screen.contains("时令水果"));
        assertTrue(screen, screen.contains("同城配送新规发布"));
        assertTrue(screen, screen.contains("夏季配送安全提示"));
        // The ticker turns through the news of ty 2.
        waitFor(phone, "本周配送之星");
        waitFor(phone, "商家开拓奖励加码");
        // From this desk the training entry opens TrainingActivity, not the Training1Activity that
        // the drawer opens.
        phone.click("customer_training_ll");
        assertEquals("TrainingActivity", phone.top().getClass().getSimpleName());
        phone.back();
    }
}
