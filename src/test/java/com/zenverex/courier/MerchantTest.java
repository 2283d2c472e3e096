package com.zenverex.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Test;

/** Jobs 16 to 19: adding a merchant, market records, network development, the management desk. */
public class MerchantTest extends AppRun {

    /** Home of the seeded courier, on duty (adding a merchant asks for it). */
    private Phone onDuty() {
        server.attendance.onDuty.add("1001");
        return atHome();
    }

    /** Opens the home drawer and taps one of its entries. */
    private static void menu(Phone phone, String id) {
        phone.click("ll_mydeatil");
        phone.waitSeconds(1);
        phone.click(id);
        phone.waitSeconds(0.5);
    }

    /** Plays the photo picker the app just opened: the person picks a picture; waits for done. */
    private static void pickPhoto(Phone phone, BooleanSupplier done) throws Exception {
        Intent pick = phone.outside.get(phone.outside.size() - 1);
        File file = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        Intent picked = new Intent().putStringArrayListExtra("select_result",
                new ArrayList<>(Collections.singletonList(file.getPath())));
        shadowOf(phone.top()).receiveResult(pick, Activity.RESULT_OK, picked);
        assertTrue(phone.screen(), phone.until(done, 5));
    }

    private Map<String, String> newest() {
        Map<String, String> last = null;
        for (Map<String, String> m : server.merchants.byId.values()) {
            last = m;
        }
        return last;
    }

    @Test
    public void addMerchantFromHomeGoesToReview() throws Exception {
        Phone phone = onDuty();
        menu(phone, "ll_add_merchant");
        assertEquals("AddMerchantActivity1", phone.top().getClass().getSimpleName());
        phone.click("tv_merchant_send");
        assertEquals("餐饮", phone.text("tv_merchant_send"));
        phone.type("et_merchant_name", "湖边面馆");
        phone.type("username_txt", "林三");
        phone.type("merchant_phone_et", "13900000301");
        phone.click("et_merchant_address");
        phone.waitSeconds(0.5);
        phone.item("default_listview", 1);
        assertEquals("临江市", phone.text("tv_merchant_city"));
        phone.type("foodServiceLicense_txt", "JY1234567");
        phone.click("btn_confirm");
        assertEquals("您还未同意商户入住协议", phone.toast());
        phone.click("xy_simg");
        phone.click("btn_confirm");
        assertEquals("请上传店铺门头照", phone.toast());
        phone.click("rl_bank_front_1");
        pickPhoto(phone, () -> phone.text("tv_photo_num_anl").equals("2/4"));
        int before = server.merchants.byId.size();
        phone.click("btn_confirm");
        phone.until(() -> phone.screen().contains("提交成功，请等待审核"), 3);
        phone.click("知道了");

        assertEquals(before + 1, server.merchants.byId.size());
        Map<String, String> m = newest();
        assertEquals("湖边面馆", m.get("merchantName"));
        assertEquals("1", m.get("state"));
        assertEquals("1348", m.get("groupId"));
        assertEquals("101", m.get("cityId"));
        assertTrue(m.get("address"), m.get("address").startsWith("东湖省临江市"));
        assertTrue(m.get("merchantImgUrl"), m.get("merchantImgUrl").endsWith(".jpg"));

        // It waits for review in the records.
        menu(phone, "ll_merchant_history");
        phone.click("rl_open_history_open_expect");
        phone.waitSeconds(0.5);
        assertTrue(phone.screen(), phone.screen().contains("湖边面馆"));
    }

    @Test
    public void registerMerchantStepByStep() throws Exception {
        Phone phone = atHome();
        menu(phone, "ll_market_open");
        phone.click("ll_open_merchant");
        phone.waitSeconds(0.5);
        assertEquals("未填写", phone.text("tv_merchant_check"));

        // 商家资料, with the checks it makes.
        phone.click("merchant_detail_l");
        phone.waitSeconds(0.5);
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
        phone.click("ll_merchant_city");
        phone.item("lv_select_dialog", 0);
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
        assertEquals("周五", phone.text("et_real_name"));
        phone.type("et_idcard", "11010119900307777X");
        phone.type("et_bank_person_name", "周五");
        phone.type("et_bank_card_no", "622202");
        assertEquals("中国工商银行", phone.text("tv_merchant_bank_name"));
        phone.click("ll_branch_list");
        assertEquals("请先选择开户地", phone.toast());
        phone.click("ll_address_list");
        phone.click("tv_address_confirm");
        phone.click("ll_branch_list");
        phone.waitSeconds(0.5);
        phone.item("m_listview", 0);
        assertEquals("中国工商银行杭州西湖支行", phone.text("et_bank_bratch"));
        phone.type("et_bank_card_no", "6222024000123456789");
        phone.click("btn_confirm");
        phone.waitSeconds(0.5);
        assertEquals("银行卡号有误，请核对", phone.toast());
        phone.type("et_bank_card_no", "6222024000123456788");
        phone.click("btn_confirm");
        phone.waitSeconds(0.5);
        assertEquals("请上传身份证正面照", phone.toast());
        android.content.SharedPreferences merchant = phone.top().getSharedPreferences("Merchant", 0);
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
        assertEquals("已填写", phone.text("tv_merchant_check"));

        phone.click("btn_confirm");
        phone.until(() -> phone.screen().contains("注册成功"), 3);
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
        assertTrue(merchant.getAll().isEmpty());
    }
}
