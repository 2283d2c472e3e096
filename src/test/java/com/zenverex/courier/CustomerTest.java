package com.zenverex.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.zenverex.courier.activity.IssueActivity;
import com.zenverex.courier.newjwx.activity.FeedbackActivity;
import com.zenverex.courier.server.Customers;
import com.zenverex.courier.widget.MyPullToRefreshView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Customers and visits, customer service and work orders, feedback. */
public class CustomerTest extends AppRun {

    /** Opens the drawer ("我的") on home and taps its entry with this id name. */
    private static void fromDrawer(Phone phone, String id) {
        // Opens the 我的 drawer, then the entry, with pauses long enough for the drawer and the next
        // page to appear.
        phone.click("ll_mydeatil");
        phone.waitSeconds(0.5);
        phone.click(id);
        phone.waitSeconds(1);
    }

    /** A finger put down and lifted at (x, y) of the view. */
    private static void tap(Phone phone, View view, float x, float y) {
        // Both events share the same down time and spot, and the lift comes 50 ms later, so the
        // view reads a tap rather than a drag. The coordinates are relative to the view because
        // the events go straight to it.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        phone.waitSeconds(0.5);
    }

    /**
     * getCount includes header and footer views. For example, a pull-to-refresh list reporting 5
     * with one header and one footer has 3 data rows.
     */
    private static int rows(View list) {
        ListView view = (ListView) list;
        return view.getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
    }

    /**
     * Copies the feedback map's values and returns the one last in its iteration order; an empty
     * map would make get(-1) throw.
     */
    private Map<String, Object> lastFeedback() {
        List<Map<String, Object>> all = new ArrayList<>(server.customers.feedbacks.values());
        return all.get(all.size() - 1);
    }

    @Test
    public void customersLeadToTheirDetailAndAVisitIsSaved() throws IOException {
        Phone phone = atHome();
        fromDrawer(phone, "ll_customer_management");
        // My-clients opens on the store tab with 福田汽修店 first, and the 渠道客户 tab switches to channel
        // clients.
        phone.click("ll_my_client_cm");
        phone.waitSeconds(0.5);
        assertEquals("福田汽修店", phone.text("tv_client_name_ict"));
        phone.click("渠道客户");
        phone.waitSeconds(0.5);
        assertEquals("华南配件渠道", phone.text("tv_client_name_ict"));
        phone.click("ll_root_ict");
        phone.waitSeconds(1);
        assertEquals("华南配件渠道", phone.text("tv_client_username_acd"));
        // The channel client's detail shows the order total and its first goods type; the 客户详情 tab
        // shows the contact.
        assertEquals("总额：4750.0", phone.text("tv_all_money_lsaf"));
        assertEquals("机油", phone.text("tv_type_name_arc"));
        phone.click("客户详情");
        assertEquals("吴总", phone.text("tv_client_contacts_lcdf"));
        phone.back();
        phone.back();

        phone.click("ll_visiting_record_cm");
        phone.waitSeconds(0.5);
        phone.click("iv_add_record_avr");
        phone.click("ll_add_client_aav");
        phone.waitSeconds(0.5);
        // Index 1 picks the second client, 南山车行, whose id on the server is 2002. The form's
        // address is kept so the saved visit can be compared with it.
        phone.click("ll_root_ict", 1);
        assertEquals("南山车行", phone.text("tv_client_name_aav"));
        String address = phone.text("tv_address_aav");
        phone.type("et_visiting_content_aav", "询问补货情况");
        phone.click("iv_img1_aav");
        // Each of the three photo slots gets a camera shot, because a visit is only sent with
        // three photos.
        for (String slot : new String[]{"iv_img1_aav", "iv_img2_aav", "iv_img3_aav"}) {
            phone.click(slot);
            phone.camera();
        }
        phone.click("ll_title_right");
        // Three visits are seeded, so the new one is the fourth, at index 3.
        phone.until(() -> server.customers.visits.size() == 4, 3);
        Customers.Visit visit = server.customers.visits.get(3);
        assertEquals(2002, visit.clientId);
        assertEquals(1001, visit.courierId);
        assertEquals("询问补货情况", visit.visitLog);
        assertEquals(address, visit.address);
        // The image field holds three upload URLs joined by commas with no trailing comma: two
        // "url," groups, then a last URL.
        assertTrue(visit.img, visit.img.matches("(http://oss-bucket\\.example/courier_[^,]+\\.jpg,){2}http://oss-bucket\\.example/courier_[^,]+\\.jpg"));
        assertEquals("VisitingRecordActivity", phone.top().getClass().getSimpleName());
    }

    @Test
    public void serviceCentreAnswersQuestionsAndAWorkOrderIsSubmitted() {
        Phone phone = atHome();
        fromDrawer(phone, "ll_clientservice");
        // until returns whether the marquee shows the channel name before its limit, and that
        // result is asserted.
        assertTrue(phone.screen(), phone.until(() -> phone.text("marqueeTxt_service").contains("华南配件渠道"), 2));
        assertEquals("如何开始配送？", phone.text("tv_title_service_list"));
        phone.click("账户帮助");
        assertEquals("忘记密码怎么办？", phone.text("tv_title_service_list"));
        phone.click("ll_root_service_list");
        phone.waitSeconds(0.5);
        assertTrue(shadowOf((WebView) phone.find("web_html", 0)).getLastLoadData().data.contains("短信验证码"));
        phone.back();
        phone.click("ll_service_search");
        phone.type("et_item_customer_search", "配送");
        phone.waitSeconds(0.5);
        // The search for 配送 lists two questions; 快递 matches none and shows the 暂无数据 view.
        assertEquals(2, rows(((MyPullToRefreshView) phone.find("customer_problem_search_lv", 0)).getRefreshableView()));
        phone.type("et_item_customer_search", "快递");
        phone.waitSeconds(0.5);
        assertEquals("暂无数据", phone.text("order_view"));
        phone.back();
        phone.click("ll_pdanswer_as");
        phone.waitSeconds(0.5);
        assertEquals("如何查询商品库存？", phone.text("entry_info_tv"));
        phone.click("my_item_entry_view");
        phone.waitSeconds(0.5);
        assertTrue(shadowOf((WebView) phone.find("web_html", 0)).getLastLoadData().data.contains("库存"));
        phone.back();
        phone.back();
        // Three backs leave the search, the answer list and the service centre, returning to home.
        phone.back();

        phone.click("ll_method");
        phone.waitSeconds(0.5);
        // The second entry in the goods list is 缺货登记; its submit form stores the code as jfcode
        // and the text as content.
        phone.click("ll_root_right_issue_good", 1);
        assertEquals("缺货登记", phone.text("txt_title_name"));
        phone.type("et_content_submit_issue", "BP-2002");
        phone.type("et_specific_description_submit_issue", "店里缺货两周");
        phone.click("tv_submit_issue_submit");
        // A successful submit returns to IssueActivity, which is when the work order has been
        // stored.
        phone.until(() -> phone.top() instanceof IssueActivity, 3);
        Map<String, Object> order = lastFeedback();
        assertEquals(312, order.get("typeId"));
        assertEquals("BP-2002", order.get("jfcode"));
        assertEquals("店里缺货两周", order.get("content"));
        phone.click("ll_title_right");
        phone.waitSeconds(0.5);
        assertEquals("问题类型：产品问题", phone.text("tv_message_name"));
        // The history lists the new order first, and opening it refills the form with the stored
        // code and text.
        phone.click("ll_open_list_item");
        phone.waitSeconds(0.5);
        assertEquals("BP-2002", phone.text("et_content_submit_issue"));
        assertEquals("店里缺货两周", phone.text("et_specific_description_submit_issue"));
    }

    @Test
    public void feedbackHistoryShowsTheReplyAndTheFeedbackFormSends() throws IOException {
        Phone phone = atHome();
        fromDrawer(phone, "ll_method");
        phone.click("ll_title_right");
        phone.waitSeconds(1);
        assertEquals("问题类型：产品问题", phone.text("tv_message_name"));
        // The second history row is a system issue, shown with the reply stored for it.
        phone.click("ll_open_list_item", 1);
        phone.waitSeconds(0.5);
        assertEquals("订单列表偶尔刷新不出来", phone.text("et_complaints_issue_system"));
        assertEquals("已修复，请更新到最新版本", phone.text("tv_processing_status_issue_system"));
        phone.back();
        phone.back();

        // The form opens from ManagementDescriptionActivity, which nothing on home opens yet.
        phone.top().startActivity(new Intent(phone.top(), FeedbackActivity.class));
        phone.settle();
        phone.click("submit");
        assertEquals("请描述问题内容", phone.toast());
        phone.click("problem_2");
        phone.type("tv_info", "小区门禁不让进");
        phone.item("gride_view", 0);
        phone.item("gride_view", 0);
        phone.click("takepictures");
        phone.camera();
        // After one camera photo the grid has two cells, and after one gallery pick it has three.
        phone.until(() -> ((android.widget.GridView) phone.find("gride_view", 0)).getCount() == 2, 3);
        phone.item("gride_view", 1);
        phone.click("camera");
        phone.pick(1);
        phone.until(() -> ((android.widget.GridView) phone.find("gride_view", 0)).getCount() == 3, 3);
        phone.click("submit");
        phone.until(() -> !server.customers.problems.isEmpty(), 3);
        Map<String, String> sent = server.customers.problems.get(0);
        // problem_2 sends type_id "2"; the name and phone come from the logged-in courier.
        assertEquals("2", sent.get("type_id"));
        assertEquals("张三", sent.get("back_name"));
        assertEquals("13800000001", sent.get("back_tel"));
        assertEquals("小区门禁不让进", sent.get("content"));
        // img is a JSON array of exactly two quoted upload URLs.
        assertTrue(sent.get("img"), sent.get("img").matches("\\[(\"http://img-bucket\\.example/courier_[^\"]+\\.jpg\",?){2}]"));
        phone.click("知道了");
        assertEquals("IssueActivity", phone.top().getClass().getSimpleName());
        // The history lists it first, and its row opens it.
        phone.click("ll_title_right");
        phone.waitSeconds(1);
        assertEquals("问题类型：其他问题", phone.text("tv_message_name"));
        phone.click("ll_open_list_item");
        phone.waitSeconds(0.5);
        assertEquals("小区门禁不让进", phone.text("et_complaints_issue_other"));
    }

    @Test
    public void visitFormChecksClientTextAndThreePhotosBeforeSending() throws IOException {
        Phone phone = atHome();
        fromDrawer(phone, "ll_customer_management");
        phone.click("ll_visiting_record_cm");
        phone.click("iv_add_record_avr");
        // The checks run in order: client, then non-blank content, then three photos.
        phone.click("ll_title_right");
        assertEquals("请选择客户", phone.toast());
        phone.click("ll_add_client_aav");
        phone.waitSeconds(0.5);
        // Backing out of the client list without choosing leaves the form without a client.
        phone.back();
        phone.click("ll_title_right");
        assertEquals("请选择客户", phone.toast());
        phone.click("ll_add_client_aav");
        phone.waitSeconds(0.5);
        phone.click("ll_root_ict");
        // Content made only of spaces counts as empty.
        phone.type("et_visiting_content_aav", "   ");
        phone.click("ll_title_right");
        assertEquals("请输入拜访沟通内容", phone.toast());
        phone.type("et_visiting_content_aav", "回访");
        phone.click("iv_img1_aav");
        phone.click("iv_img1_aav");
        phone.camera();
        phone.click("iv_img2_aav");
        phone.camera();
        phone.click("ll_title_right");
        assertEquals("请上传三张照片", phone.toast());
        // With only two photos no saveCustomerVisiting request may go out, and the seeded three
        // visits stay.
        assertTrue(!server.calls.toString().contains("saveCustomerVisiting"));
        assertEquals(3, server.customers.visits.size());
    }

    @Test
    public void aClientPhotoIsUploadedOnlyWhileTheClientHasNone() throws IOException {
        Phone phone = atHome();
        fromDrawer(phone, "ll_customer_management");
        phone.click("ll_my_client_cm");
        phone.waitSeconds(0.5);
        phone.click("ll_root_ict", 1);
        phone.waitSeconds(0.5);
        // The second client already has a photo, so tapping it must launch no outside intent.
        int asked = phone.outside.size();
        phone.click("iv_client_img_acd");
        assertEquals(asked, phone.outside.size());
        phone.back();
        phone.click("ll_root_ict", 0);
        phone.waitSeconds(0.5);
        phone.click("iv_client_img_acd");
        // The first client, id 2001, has none, so the tap opens the gallery with ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, phone.outside.get(phone.outside.size() - 1).getAction());
        phone.pick(0);
        phone.until(() -> !server.customers.clients.get(2001).img.isEmpty(), 3);
        assertTrue(server.customers.clients.get(2001).img.matches("http://images\\.oss\\.example/courier_.+\\.jpg"));
        asked = phone.outside.size();
        phone.click("iv_client_img_acd");
        // Once the upload has set the photo, a further tap launches nothing.
        assertEquals(asked, phone.outside.size());
    }

    @Test
    public void visitRecordsSearchByStoreAndTheCommentTabOpensTheBossComment() {
        Phone phone = atHome();
        fromDrawer(phone, "ll_customer_management");
        phone.click("ll_visiting_record_cm");
        phone.waitSeconds(0.5);
        // Both tabs' lists share one id: index 0 is the all-visits list and index 1 the comments
        // list.
        View all = phone.find("slv_visiting_record", 0);
        View comments = phone.find("slv_visiting_record", 1);
        assertEquals(3, rows(all));
        assertEquals(1, rows(comments));
        phone.click("iv_search_avr");
        phone.type("et_search_key_avr", "南山");
        phone.waitSeconds(0.5);
        // Searching 南山 narrows the all-visits list to one row, and cancelling restores all three.
        assertEquals(1, rows(all));
        assertEquals("南山车行", phone.text("tv_user_name_iavl"));
        phone.click("tv_cancel_avr");
        phone.waitSeconds(0.5);
        assertEquals(3, rows(all));
        phone.click("评论");
        phone.waitSeconds(0.5);
        phone.click("ll_root_icvl");
        assertEquals("福田汽修店", phone.text("tv_user_name_avd"));
        assertEquals("下周再去跟进", phone.text("tv_boss_comment_avd"));
        assertEquals("2024-05-06 18:00", phone.text("tv_boss_time_avd"));
    }

    @Test
    public void theCustomerMapMarksTheCouriersCustomersAndShowsTheOneTapped() {
        Phone phone = atHome();
        fromDrawer(phone, "ll_customer_management");
        phone.click("ll_customer_map_cm");
        phone.waitSeconds(1);
        MapView map = (MapView) phone.find("map_acm", 0);
        // The projection turns the store's coordinates into a point on the map view, where the tap
        // lands on its marker.
        Point store = map.getMap().getProjection().toScreenLocation(new LatLng(22.541, 114.055));
        tap(phone, map, store.x, store.y);
        assertEquals("门店：福田汽修店", phone.text("tv_customer_name_acm"));
        assertEquals("电话：13700000001", phone.text("tv_customer_phone_acm"));
        phone.click("tv_see_road_acm");
        // The route page gets the store's longitude and latitude as strings under LONG and LATI.
        assertEquals("114.055", phone.top().getIntent().getStringExtra("LONG"));
        assertEquals("22.541", phone.top().getIntent().getStringExtra("LATI"));
        phone.back();
        phone.click("ll_merchant_type_5_acm");
        assertEquals("暂无该类型门店", phone.toast());
        // The coordinate request is sent with an empty userName and the courier's userId.
        assertTrue(server.calls.toString().contains("getMerchantCoordinateList.do {userName=, userId=1001}"));
    }

    @Test
    public void theCustomerMapClosesItsLoadingDialogWhenASearchFindsNoMerchant() {
        Phone phone = atHome();
        fromDrawer(phone, "ll_customer_management");
        phone.click("ll_customer_map_cm");
        phone.waitSeconds(1);
        phone.type("et_search_merchant_acm", "无此门店");
        phone.enter("et_search_merchant_acm");
        phone.waitSeconds(1);
        assertEquals("暂无商家信息", phone.toast());
        phone.click("ll_merchant_type_1_acm");
        // The Phone screen dump marks an open dialog with "-- dialog"; it must stay absent after
        // both taps on the type filter.
        assertFalse(phone.screen(), phone.screen().contains("-- dialog"));
        phone.click("ll_merchant_type_1_acm");
        phone.waitSeconds(0.5);
        assertFalse(phone.screen(), phone.screen().contains("-- dialog"));
    }

    @Test
    public void eachWorkOrderTabChecksItsFieldsAndSendsItsType() throws IOException {
        Phone phone = atHome();
        phone.click("ll_method");
        phone.waitSeconds(0.5);
        phone.item("lv_left_type_good_issue", 1);
        phone.waitSeconds(0.5);
        phone.click("ll_root_right_issue_good", 1);
        // The second left type and second right entry give 包装破损, whose submit needs at least one
        // picture.
        assertEquals("包装破损", phone.text("txt_title_name"));
        phone.type("et_content_submit_issue", "OIL-5");
        phone.click("tv_submit_issue_submit");
        assertEquals("请至少上传一张图片", phone.toast());
        phone.back();

        int sent = server.customers.feedbacks.size();
        phone.click("rl_type2_issue");
        phone.click("tv_submit_issue_system");
        assertEquals("请填写软件问题或需求", phone.toast());
        phone.click("ll_submit_software_requirements");
        phone.type("et_complaints_issue_system", "希望能批量打印取件码");
        phone.click("iv_img1_issue_system");
        phone.pick(0);
        phone.click("tv_submit_issue_system");
        phone.until(() -> server.customers.feedbacks.size() > sent, 3);
        Map<String, Object> system = lastFeedback();
        // The system issue is sent with type 80 and its parent name, and its one picture goes to
        // the images.example host.
        assertEquals(80, system.get("typeId"));
        assertEquals("系统问题", system.get("parentTypeName"));
        assertEquals("张三", system.get("backName"));
        assertTrue((String) system.get("img"), ((String) system.get("img")).matches("\\[\"http://images\\.example/courier_[^\"]+\\.jpg\"]"));

        phone.click("rl_type3_issue");
        phone.type("et_respondent_name_issue_service", "李四");
        phone.click("tv_submit_issue_service");
        assertEquals("请选择问题分类", phone.toast());
        phone.click("ll_classification_complaints_issue_service");
        View picker = phone.find("loopView", 0);
        // One picker row is estimated as 16sp times 2.2, so a tap one row below the centre selects
        // the next category, 配送时效.
        float row = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, picker.getResources().getDisplayMetrics()) * 2.2f;
        tap(phone, picker, picker.getWidth() / 2f, picker.getHeight() / 2f + row);
        assertEquals("配送时效", phone.text("tv_classification_complaints_issue_service"));
        phone.click("tv_submit_issue_service");
        assertEquals("请填写需要投诉问题", phone.toast());
        phone.type("et_complaints_issue_service", "送货晚了两个小时");
        phone.click("tv_submit_issue_service");
        phone.until(() -> server.customers.feedbacks.size() > sent + 1, 3);
        Map<String, Object> service = lastFeedback();
        // A complaint is type 2; its category id 22 and name go into complainTypeId and content,
        // and the typed text goes into complainContent.
        assertEquals(2, service.get("typeId"));
        assertEquals("22", service.get("complainTypeId"));
        assertEquals("配送时效", service.get("content"));
        assertEquals("送货晚了两个小时", service.get("complainContent"));

        phone.click("rl_type4_issue");
        phone.type("et_complaints_issue_other", "希望增加夜间配送补贴");
        phone.click("tv_submit_issue_other");
        phone.until(() -> server.customers.feedbacks.size() > sent + 2, 3);
        assertEquals(10, lastFeedback().get("typeId"));
        assertEquals("其他问题", lastFeedback().get("parentTypeName"));

        phone.click("ll_title_right");
        phone.waitSeconds(0.5);
        // The history lists newest first: the other issue at index 0, the complaint at index 1,
        // and then the system issue.
        phone.click("ll_open_list_item", 1);
        phone.waitSeconds(0.5);
        assertEquals("李四", phone.text("et_respondent_name_issue_service"));
        assertEquals("配送时效", phone.text("tv_classification_complaints_issue_service"));
        assertEquals("送货晚了两个小时", phone.text("et_complaints_issue_service"));
    }

    /** The photo for the first slot fails to upload, the one for the second is uploaded. */
    private static void firstPhotoFailsSecondUploads(Phone phone, String first, String second, File notAFolder) {
        // Resetting toasts keeps the wait below from seeing an earlier toast.
        ShadowToast.reset();
        // The property points at an ordinary file, so the upload of the first photo fails.
        System.setProperty("courier.oss.dir", notAFolder.getPath());
        phone.click(first);
        phone.pick(0);
        phone.until(() -> "图片上传失败,请重新上传".equals(phone.toast()), 3);
        assertEquals("图片上传失败,请重新上传", phone.toast());
        // With the property cleared, the second photo, gallery index 1, uploads normally.
        System.clearProperty("courier.oss.dir");
        phone.click(second);
        phone.pick(1);
        phone.until(() -> "图片上传成功".equals(phone.toast()), 3);
    }

    @Test
    public void aPhotoThatFailsToUploadIsReportedAndOnlyTheUploadedOneIsSent() throws IOException {
        Phone phone = atHome();
        // A temporary file serves as the path that is not a folder.
        File notAFolder = File.createTempFile("oss", ".txt");
        try {
            phone.click("ll_method");
            phone.waitSeconds(0.5);
            phone.click("ll_root_right_issue_good", 1);
            phone.type("et_content_submit_issue", "BP-2002");
            firstPhotoFailsSecondUploads(phone, "iv_img1_submit_issue", "iv_img2_submit_issue", notAFolder);
            phone.click("tv_submit_issue_submit");
            phone.until(() -> phone.top() instanceof IssueActivity, 3);
            String img = (String) lastFeedback().get("img");
            // Only the uploaded photo is sent: img holds a single URL.
            assertTrue(img, img.matches("\\[\"http://oss-bucket\\.example/courier_[^\"]+\\.jpg\"]"));

            int sent = server.customers.feedbacks.size();
            phone.click("rl_type2_issue");
            phone.click("ll_submit_software_requirements");
            phone.type("et_complaints_issue_system", "希望能批量打印取件码");
            firstPhotoFailsSecondUploads(phone, "iv_img1_issue_system", "iv_img2_issue_system", notAFolder);
            phone.click("tv_submit_issue_system");
            phone.until(() -> server.customers.feedbacks.size() > sent, 3);
            img = (String) lastFeedback().get("img");
            assertTrue(img, img.matches("\\[\"http://images\\.example/courier_[^\"]+\\.jpg\"]"));

            ShadowToast.reset();
            // On the other tab a single failing photo must report the same failure toast.
            System.setProperty("courier.oss.dir", notAFolder.getPath());
            phone.click("rl_type4_issue");
            phone.click("iv_img1_issue_other");
            phone.pick(1);
            phone.until(() -> "图片上传失败,请重新上传".equals(phone.toast()), 3);
            assertEquals("图片上传失败,请重新上传", phone.toast());
        } finally {
            // Cleared even if an assertion fails, so later uploads work again.
            System.clearProperty("courier.oss.dir");
        }
    }

    @Test
    public void aComplaintTakesThePickersFirstCategoryWhenLeftUnscrolled() {
        Phone phone = atHome();
        phone.click("ll_method");
        phone.waitSeconds(0.5);
        phone.click("rl_type3_issue");
        phone.waitSeconds(0.5);
        int sent = server.customers.feedbacks.size();
        phone.type("et_respondent_name_issue_service", "李四");
        phone.click("ll_classification_complaints_issue_service");
        phone.waitSeconds(0.5);
        // Opening the picker without scrolling already fills in its first category, 服务态度, whose id
        // 21 is then sent.
        assertEquals("服务态度", phone.text("tv_classification_complaints_issue_service"));
        phone.type("et_complaints_issue_service", "电话里态度很差");
        phone.click("tv_submit_issue_service");
        phone.until(() -> server.customers.feedbacks.size() > sent, 3);
        assertEquals("21", lastFeedback().get("complainTypeId"));
        assertEquals("服务态度", lastFeedback().get("content"));
    }
}
