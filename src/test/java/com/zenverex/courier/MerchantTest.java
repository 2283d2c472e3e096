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
}
