/*
 * Drives the app through Phone (click, type, item, until, toast, top, screen) and checks both what
 * the screen shows and the records in server.accounts, server.merchants and server.attendance.
 * AppRun gives every test a fresh server, so an account one test registers or changes is gone in
 * the next. Steps that wait on the server use phone.until before asserting, while checks the app
 * makes locally assert the toast right after the click. Each seeded account is picked for the
 * state the server reports for it, which decides the screen that follows log-in.
 */
package com.zenverex.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zenverex.courier.activity.ImageActivity;
import com.zenverex.courier.activity.MyDetailActivity;
import com.zenverex.courier.activity.NewRegisterActivity;
import com.zenverex.courier.activity.NewRegisterInfoActivity;
import com.zenverex.courier.activity.RegisterCrowdFirstActivity;
import com.zenverex.courier.activity.RegisterCrowdSecondActivity;
import com.zenverex.courier.activity.RegisterFirstActivity9;
import com.zenverex.courier.activity.UserInfoActivity;
import com.zenverex.courier.activity.WorkActivity;
import com.zenverex.courier.fragment.BaseOrderActivity;
import com.zenverex.courier.server.Accounts;

import org.junit.Test;

/** Register and complete the courier's info, passwords, profile and log out. */
public class AccountTest extends AppRun {

    /**
     * Not registered in the seed, and registerRefusesBadInput asserts it stays unregistered after
     * a failed attempt.
     */
    private static final String MOBILE = "13900000009";

    @Test
    public void registerThenCompleteInfoWithAnAgent() {
        Phone phone = atLogin();
        phone.click("txt_register");
        phone.type("my_phone", MOBILE);
        phone.click("txt_sms");
        // The code only shows up in smsCodes once the request has reached the server, so the test
        // waits up to 3 seconds before reading it.
        phone.until(() -> server.accounts.smsCodes.containsKey(MOBILE), 3);
        phone.type("my_code", server.accounts.smsCodes.get(MOBILE));
        phone.type("my_pass", "abc123");
        phone.type("my_pass_1", "abc123");
        phone.click("confirm");
        phone.until(() -> phone.top() instanceof BaseOrderActivity, 3);
        // A fresh registration has user state "2", and answering "是" to the prompt opens the info
        // form.
        assertEquals("2", server.accounts.couriers.get(MOBILE).userState);
        phone.click("是");
        assertSame(NewRegisterInfoActivity.class, phone.top().getClass());

        phone.type("my_name", "陈一");
        phone.click("tv_sex_info");
        // The first gender option is stored as "M", as asserted below.
        phone.item("lv_select_dialog", 0);
        phone.click("codebtn");
        // The last two path segments of the scanned text become the agent code shown (HZ0001) and
        // the stored agentUserId (3001).
        phone.type("et_capture_code", "http://agent.example/HZ0001/3001");
        phone.click("btn_capture_confirm");
        phone.click("确定");
        assertEquals("HZ0001", phone.text("my_code_txt"));
        // no_ll_1 takes the ID card front photo and no_ll_2 the back, each picked from the album
        // grid.
        phone.click("no_ll_1");
        phone.item("gv_album", 0);
        phone.click("no_ll_2");
        phone.item("gv_album", 1);
        phone.click("ok_btn");
        // Waits 5 seconds rather than 3, since the submission includes the photos, whose stored
        // addresses end in .jpg.
        phone.until(() -> phone.screen().contains("请等待审核"), 5);
        phone.click("知道了");
        assertSame(WorkActivity.class, phone.top().getClass());

        Accounts.Courier courier = server.accounts.couriers.get(MOBILE);
        // Submitting moves the state from "2" to "3", and a later log-in then shows the review
        // message.
        assertEquals("3", courier.userState);
        assertEquals("3001", courier.info.get("agentUserId"));
        assertEquals("陈一", courier.info.get("username"));
        assertEquals("M", courier.info.get("gender"));
        assertTrue(courier.info.get("idCardBackImgUrl"), courier.info.get("idCardBackImgUrl").endsWith(".jpg"));
        logIn(phone, MOBILE, "abc123");
        assertTrue(phone.screen(), phone.screen().contains("资料在审核中"));
    }

    @Test
    public void registerRefusesBadInput() {
        Phone phone = atLogin();
        phone.click("txt_register");
        // Seven digits are refused by the app itself, so the toast is checked at once.
        phone.type("my_phone", "1390000");
        phone.click("txt_sms");
        assertEquals("手机号输入有误", phone.toast());
        // 13800000001 is already registered, so this refusal comes back from the server.
        phone.type("my_phone", "13800000001");
        phone.click("txt_sms");
        phone.until(() -> "该手机号已注册".equals(phone.toast()), 3);
        assertEquals("该手机号已注册", phone.toast());

        phone.type("my_phone", MOBILE);
        phone.click("txt_sms");
        phone.until(() -> server.accounts.smsCodes.containsKey(MOBILE), 3);
        // Always differs from the sent code: "111111" when the sent code is "000000", otherwise
        // "000000".
        phone.type("my_code", "000000".equals(server.accounts.smsCodes.get(MOBILE)) ? "111111" : "000000");
        phone.type("my_pass", "abc123");
        phone.type("my_pass_1", "abc124");
        phone.click("confirm");
        // The match check runs before the length check, so "abc123" against "abc124" gives the
        // mismatch toast first. "abc" then fails the 6 to 12 length rule, and only valid passwords
        // reach the server's code check.
        assertEquals("请确认两次密码是否一致", phone.toast());
        phone.type("my_pass", "abc");
        phone.type("my_pass_1", "abc");
        phone.click("confirm");
        assertEquals("密码只允许6-12位含数字、字母、字符", phone.toast());
        phone.type("my_pass", "abc123");
        phone.type("my_pass_1", "abc123");
        phone.click("confirm");
        phone.until(() -> "验证码错误".equals(phone.toast()), 3);
        assertEquals("验证码错误", phone.toast());
        assertSame(NewRegisterActivity.class, phone.top().getClass());
        // A refused registration creates no account.
        assertTrue(!server.accounts.couriers.containsKey(MOBILE));
    }

    @Test
    public void completeInfoChecksItsFieldsAndTheAgent() {
        Phone phone = atLogin();
        logIn(phone, "13800000002", "123456");
        // Each tap shows the first missing field, in the order name, agent, gender, front photo.
        phone.click("ok_btn");
        assertEquals("请输入姓名", phone.toast());
        phone.type("my_name", "李四");
        phone.click("ok_btn");
        assertEquals("请绑定合作商", phone.toast());
        phone.click("codebtn");
        phone.type("et_capture_code", "http://agent.example/HZ0009/3009");
        phone.click("btn_capture_confirm");
        phone.click("确定");
        phone.click("ok_btn");
        assertEquals("请选择性别", phone.toast());
        phone.click("tv_sex_info");
        phone.item("lv_select_dialog", 1);
        phone.click("ok_btn");
        assertEquals("请上传身份证正面图片", phone.toast());
        phone.click("no_ll_1");
        phone.item("gv_album", 0);
        phone.click("no_ll_2");
        // The same album photo for both sides passes the app's checks, so the refusal comes from
        // the server for agent HZ0009.
        phone.item("gv_album", 0);
        phone.click("ok_btn");
        phone.until(() -> phone.screen().contains("合作商不存在"), 5);
        phone.click("确定");
        assertSame(NewRegisterInfoActivity.class, phone.top().getClass());
        // After the refusal the form stays open and the state stays "2".
        assertEquals("2", server.accounts.couriers.get("13800000002").userState);
    }

    @Test
    public void completeInfoWithTheGenderLastAndAnotherFrontPhotoAfterARefusal() {
        Phone phone = atLogin();
        logIn(phone, "13800000002", "123456");
        phone.type("my_name", "李四");
        phone.click("codebtn");
        phone.type("et_capture_code", "http://agent.example/HZ0009/3009");
        phone.click("btn_capture_confirm");
        phone.click("确定");
        phone.click("no_ll_1");
        phone.item("gv_album", 0);
        phone.click("no_ll_2");
        phone.item("gv_album", 1);
        phone.click("tv_sex_info");
        phone.item("lv_select_dialog", 1);
        // The button is enabled even though the gender was picked last.
        assertTrue(phone.find("ok_btn", 0).isEnabled());
        phone.click("ok_btn");
        phone.until(() -> phone.screen().contains("合作商不存在"), 5);
        phone.click("确定");

        // Another front photo: the back one that the first try uploaded is sent again.
        phone.click("no_ll_1");
        phone.item("gv_album", 1);
        phone.click("ok_btn");
        assertTrue(phone.screen(), phone.until(() -> phone.screen().contains("合作商不存在"), 5));
        // Collects every profile submission the server received, which should be the first try and
        // the retry.
        java.util.List<String> sent = server.calls.stream().filter(c -> c.contains("perfect/personal/profile.do"))
                .collect(java.util.stream.Collectors.toList());
        assertEquals(2, sent.size());
        // Takes the text between "idCardBackImgUrl=" and the next comma or brace, for example
        // "x.jpg" from "{idCardBackImgUrl=x.jpg, ...}".
        String back = sent.get(0).replaceAll(".*idCardBackImgUrl=([^,}]*).*", "$1");
        assertTrue(back, back.endsWith(".jpg"));
        // The trailing comma makes the match exact, so a longer address that shares the prefix
        // would not pass.
        assertTrue(sent.get(1), sent.get(1).contains("idCardBackImgUrl=" + back + ","));
    }

    @Test
    public void courierWithoutAgentBindsOneByScanning() {
        Phone phone = atLogin();
        logIn(phone, "13800000006", "123456");
        // This account has no agent, and "确定" leads to the scan screen.
        phone.click("确定");
        phone.type("et_capture_code", "http://agent.example/HZ0009/3009");
        phone.click("btn_capture_confirm");
        // HZ0009 is refused as an invalid agent code, while HZ0002 binds below.
        phone.until(() -> "无效的合作商二维码".equals(phone.toast()), 3);
        assertEquals("无效的合作商二维码", phone.toast());
        phone.type("et_capture_code", "http://agent.example/HZ0002/3002");
        phone.click("btn_capture_confirm");
        phone.until(() -> phone.top() instanceof WorkActivity, 3);
        assertEquals("绑定二维码成功", phone.toast());
        assertEquals("3002", server.accounts.couriers.get("13800000006").info.get("agentUserId"));
        // Once bound, the same account reaches the order screen on its next log-in.
        logIn(phone, "13800000006", "123456");
        phone.until(() -> phone.top() instanceof BaseOrderActivity, 3);
        assertSame(BaseOrderActivity.class, phone.top().getClass());
    }

    @Test
    public void rejectedOnTheNextStartFillsInfoAgain() {
        Phone phone = nextStartAs("4");
        phone.click("确定");
        assertSame(RegisterFirstActivity9.class, phone.top().getClass());
        // The rejected courier's id "1001" is carried into the "registerInfo" preferences for the
        // form.
        assertEquals("1001", phone.top().getSharedPreferences("registerInfo", 0).getString("id", ""));
    }

    @Test
    public void rejectedCourierKeepsTheConfirmedHomeCityAfterReopeningItsPicker() {
        Phone phone = atLogin();
        logIn(phone, "13800000004", "123456");
        phone.click("确定");
        phone.type("et_register_name", "钱一");
        phone.type("et_idcard", "440301199001011234");
        phone.type("et_bank_number", "6222020200112233445");
        phone.type("et_bank_name", "中国工商银行");
        phone.click("ll_address_list");
        phone.click("tv_address_confirm");
        phone.click("ll_branch_list");
        assertTrue(phone.screen(), phone.until(() -> phone.screen().contains("中国工商银行杭州西湖支行"), 5));
        phone.item("m_listview", 0);
        phone.type("et_home_address_detail", "文三路1号");
        phone.click("ll_home_city");
        ((kankan.wheel.widget.WheelView) phone.find("id_province", 0)).setCurrentItem(2);
        phone.click("tv_city_confirm");
        String city = phone.text("tv_home_city");
        phone.click("ll_home_city");
        // Reopening the picker and backing out without confirming must leave the shown city as it
        // was.
        phone.back();
        assertEquals(city, phone.text("tv_home_city"));
        phone.click("first_next");
        android.content.SharedPreferences info = phone.top().getSharedPreferences("registerInfo", 0);
        // Saved as province and city joined by a full-width comma, the same text the screen shows.
        assertEquals(city, info.getString("sheng", "") + "，" + info.getString("shi", ""));
    }

    @Test
    public void withoutAgentOnTheNextStartBindsFromTheSplash() {
        Phone phone = nextStartAs("6");
        phone.click("确定");
        phone.type("et_capture_code", "http://agent.example/HZ0002/3002");
        phone.click("btn_capture_confirm");
        phone.until(() -> phone.top() instanceof BaseOrderActivity, 3);
        assertSame(BaseOrderActivity.class, phone.top().getClass());
        assertEquals("1", App.user.getUserState());
    }

    /** Logs the working courier in, whom the server then answers in this user state, and starts the program again. */
    private Phone nextStartAs(String userState) {
        // Logs in first so the restart has a saved courier, then changes its state so that only
        // the restart sees the new one.
        atHome();
        server.accounts.couriers.get("13800000001").userState = userState;
        // Cleared so the restart cannot reuse the user held in memory from the first run.
        App.user = null;
        ((App) org.robolectric.RuntimeEnvironment.getApplication()).onCreate();
        Phone phone = new Phone();
        phone.waitSeconds(5);
        // The restart ends on a dialog chosen by the state, which the caller then confirms.
        phone.until(() -> phone.screen().contains("-- dialog"), 3);
        return phone;
    }

    @Test
    public void rejectedCrowdCourierFillsInfoAndBankCardAgain() {
        Phone phone = atLogin();
        logIn(phone, "13800000007", "123456");
        phone.click("确定");
        assertSame(RegisterCrowdFirstActivity.class, phone.top().getClass());
        phone.type("et_name", "吴九");
        // Seventeen digits fail the ID card check before any photo is needed.
        phone.type("et_idcard", "44030119900101123");
        phone.type("et_city", "深圳");
        phone.click("btn_next");
        assertEquals("身份证号码格式错误，请填写真实身份证号码", phone.toast());
        phone.type("et_idcard", "440301199001011234");
        phone.click("btn_next");
        assertEquals("请上传身份证正面图片", phone.toast());
        phone.click("iv_idcard_front");
        phone.item("gv_album", 0);
        phone.click("iv_idcard_back");
        phone.item("gv_album", 1);
        // Waits until the back photo's address is stored under "Crow", meaning its upload
        // finished, before going on.
        phone.until(() -> !phone.top().getSharedPreferences("Crow", 0).getString("idCardBackImgUrl", "").isEmpty(), 3);
        phone.click("btn_next");
        assertSame(RegisterCrowdSecondActivity.class, phone.top().getClass());

        phone.type("et_name", "吴九");
        phone.click("ll_bank_list");
        // The third bank in the dialog is stored as bankId "3", as asserted below.
        phone.item("lv_select_dialog", 2);
        phone.type("et_bank_card_no", "6225880123456789");
        phone.click("btn_confirm");
        // The agreement check comes before the bank card photo check, since no card photo has been
        // picked yet.
        assertEquals("请阅读并同意相关协议", phone.toast());
        phone.click("rl_bank_front");
        phone.item("gv_album", 0);
        phone.until(() -> "图片上传成功".equals(phone.toast()), 3);
        phone.click("ll_agreement");
        assertTrue(phone.text("tv_agreement").contains("众包配送员协议"));
        phone.back();
        phone.click("ll_read_and_agree");
        phone.click("btn_confirm");
        phone.until(() -> phone.screen().contains("绑定成功"), 3);
        phone.click("确定");
        assertSame(WorkActivity.class, phone.top().getClass());

        Accounts.Courier courier = server.accounts.couriers.get("13800000007");
        assertEquals("3", courier.userState);
        assertEquals("3", courier.info.get("bankId"));
        assertEquals("440301199001011234", courier.info.get("IdCard"));
        assertTrue(courier.info.get("bankCardFrontImgUrl").endsWith(".jpg"));
    }

    @Test
    public void forgotPasswordResetsItBySmsCode() {
        Phone phone = atLogin();
        phone.click("txt_findpwd");
        phone.type("my_phone", "13899999999");
        phone.click("txt_sms");
        // A number with no account is refused by the server before any code is sent.
        phone.until(() -> "该手机号未注册".equals(phone.toast()), 3);
        assertEquals("该手机号未注册", phone.toast());
        phone.type("my_phone", "13800000001");
        phone.click("txt_sms");
        phone.until(() -> server.accounts.smsCodes.containsKey("13800000001"), 3);
        phone.type("new_pwd", "333333");
        phone.type("again_new_pwd", "333333");
        phone.click("confirm_pwd");
        // An empty code is refused by the app before the request is sent.
        assertEquals("请输入验证码", phone.toast());
        String code = server.accounts.smsCodes.get("13800000001");
        phone.type("auth_code", code.equals("000000") ? "111111" : "000000");
        phone.click("confirm_pwd");
        phone.until(() -> "验证码错误".equals(phone.toast()), 3);
        assertEquals("验证码错误", phone.toast());
        phone.type("auth_code", code);
        // With the right code the app still checks that both new passwords match.
        phone.type("again_new_pwd", "333334");
        phone.click("confirm_pwd");
        assertEquals("两次密码输入不一致", phone.toast());
        phone.type("again_new_pwd", "333333");
        phone.click("confirm_pwd");
        phone.until(() -> phone.top() instanceof WorkActivity, 3);
        assertEquals("密码重置成功,请重新登录", phone.toast());

        // The old password no longer works, so the screen stays on log-in.
        logIn(phone, "13800000001", "123456");
        phone.waitSeconds(1);
        assertSame(WorkActivity.class, phone.top().getClass());
        logIn(phone, "13800000001", "333333");
        phone.until(() -> phone.top() instanceof BaseOrderActivity, 3);
        assertSame(BaseOrderActivity.class, phone.top().getClass());
    }

    @Test
    public void changePasswordChecksTheOldOneAndLogsOut() {
        Phone phone = atHome();
        openProfile(phone);
        phone.click("update_pwd");
        phone.type("old_pwd", "654321");
        phone.type("new_pwd", "222222");
        phone.type("again_new_pwa", "222223");
        phone.click("confirm_pwd");
        assertEquals("两次密码输入不一致", phone.toast());
        phone.type("again_new_pwa", "222222");
        phone.click("confirm_pwd");
        // The wrong old password is refused by the server, and the screen stays open.
        phone.until(() -> "密码修改失败".equals(phone.toast()), 3);
        assertEquals("密码修改失败", phone.toast());
        phone.type("old_pwd", "123456");
        phone.click("confirm_pwd");
        phone.until(() -> phone.top() instanceof WorkActivity, 3);
        assertEquals("密码修改成功", phone.toast());
        // A successful change logs the courier out and clears App.user.
        assertNull(App.user);

        logIn(phone, "13800000001", "222222");
        phone.until(() -> phone.top() instanceof BaseOrderActivity, 3);
        assertSame(BaseOrderActivity.class, phone.top().getClass());
    }

    @Test
    public void profileShowsTheCourierChecksTheVersionAndLogsOut() {
        // A server version code of 2 makes the update prompt appear at start and again from
        // check_version.
        server.accounts.versionCode = 2;
        Phone phone = atHome();
        phone.until(() -> phone.screen().contains("发现新版本"), 3);
        phone.click("以后再说");
        openProfile(phone);
        assertEquals("13800000001", phone.text("text_phone"));
        assertEquals("配送员", phone.text("txt_postionname"));
        phone.click("userinfo_img");
        assertSame(ImageActivity.class, phone.top().getClass());
        phone.back();
        phone.click("check_version");
        phone.until(() -> phone.screen().contains("发现新版本"), 3);
        assertTrue(phone.screen(), phone.screen().contains(server.accounts.versionContent));
        phone.click("以后再说");
        phone.click("clear_info");
        assertEquals("清理成功", phone.toast());

        phone.click("tv_quit_info");
        phone.click("txt_no");
        // Declining keeps the profile open, and only "txt_yes" logs out.
        assertSame(UserInfoActivity.class, phone.top().getClass());
        phone.click("tv_quit_info");
        phone.click("txt_yes");
        assertSame(WorkActivity.class, phone.top().getClass());
        assertNull(App.user);
    }

    @Test
    public void myPerformanceRanksTodaysOpenedMerchants() {
        // 1002 gets 4 merchants today and 1001 gets 1 on top of its two seeded ones, so 1001 has 3
        // and ranks second behind 4.
        opened("1002", 4);
        opened("1001", 1);
        Phone phone = atHome();
        phone.click("ll_mydeatil");
        phone.waitSeconds(1);
        phone.click("ll_my_gross_income");
        phone.click("ll_title_right");
        phone.until(() -> !phone.text("txt_rank").isEmpty(), 3);
        assertSame(MyDetailActivity.class, phone.top().getClass());
        assertEquals("2", phone.text("txt_rank"));
        assertEquals("3", phone.text("txt_orders"));
        assertEquals("3个", phone.text("txt_income"));
    }

    /** Merchants this courier opened today (besides the two seeded for 1001). */
    private void opened(String courierId, int count) {
        for (int i = 0; i < count; i++) {
            java.util.Map<String, String> merchant = new java.util.HashMap<>();
            merchant.put("courierId", courierId);
            merchant.put("state", "1");
            // Stamped with the current time so that the merchant counts as opened today.
            merchant.put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            // Keys differ by courier and index, so the two calls above add separate merchants.
            server.merchants.byId.put("today-" + courierId + "-" + i, merchant);
        }
    }

    @Test
    public void merchantAgreementComesFromTheServer() {
        // Putting 1001 on duty makes the app report work state 1, which the test waits for before
        // opening the merchant screens.
        server.attendance.onDuty.add("1001");
        Phone phone = atHome();
        phone.until(() -> App.getWorkState() == 1, 3);
        phone.click("ll_mydeatil");
        phone.waitSeconds(1);
        phone.click("ll_add_merchant");
        phone.click("tv_contract_state");
        // The agreement text arrives from the server, and the title is checked separately.
        phone.until(() -> phone.text("tv_drscription_content").contains("示例平台配送员合作协议"), 3);
        assertEquals("优递商户入驻协议", phone.text("txt_title_name"));
    }

    private static void openProfile(Phone phone) {
        phone.click("ll_mydeatil");
        // Gives the detail screen a second to open before tapping its profile entry.
        phone.waitSeconds(1);
        phone.click("ll_detailinfo");
        assertSame(UserInfoActivity.class, phone.top().getClass());
    }
}
