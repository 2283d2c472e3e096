/*
 * Tests paying for an order from the courier's balance, starting Alipay and WeChat payments,
 * recharging, and uploading delivery evidence photos. Each test seeds an order map with order()
 * straight into server.orders.byId. It turns the order into list beans with listed() and builds a
 * row from a home-list adapter. clickInRow presses a button in that row to open the screen under
 * test. Assertions then read the phone's screen and the server's records: balances, calls,
 * payments.started and evidence. The balance for user "1001" reads 500.0 whenever nothing has been
 * paid.
 */
package com.zenverex.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.activity.PayMoneyActivity;
import com.zenverex.courier.activity.PayStateCheckActivity;
import com.zenverex.courier.activity.SufficientActivity;
import com.zenverex.courier.activity.UploadOrderStateActivity;
import com.zenverex.courier.adapter.CompleteAdapter;
import com.zenverex.courier.adapter.ManyAdapter;
import com.zenverex.courier.adapter.ProcessAdapter1;
import com.zenverex.courier.domin.MyOrderBean;
import com.zenverex.courier.fragment.BaseOrderActivity;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivery evidence photos; paying for orders, the pay result and recharging. The
 * orders are put in server.orders.byId and reached through the rows that the home lists' adapters
 * show for them (listing them is the orders area's path).
 */
public class PaymentTest extends AppRun {

    /** An order of the seeded courier in delivery, put where the server keeps orders. */
    private Map<String, Object> order(String id, String fromType, String payState, String totalMoney) {
        // The single menu line is priced at the order's total with quantity 1, so the detail adds
        // up to totalMoney.
        Map<String, Object> menu = new LinkedHashMap<>();
        menu.put("name", "大米");
        menu.put("price", totalMoney);
        menu.put("quantity", 1);
        Map<String, Object> order = new LinkedHashMap<>();
        // Key, value pairs laid flat; the array must keep an even length for the loop below.
        String[] fields = {"id", id, "pay_id", "PAY" + id, "from_type", fromType, "state", "delivery",
                "pay_state", payState, "totalMoney", totalMoney, "title", "鲜果店", "m_address", "和平路1号",
                "realname", "王先生", "address", "幸福小区3栋", "mobile", "13900000000", "m_phone", "13900000001",
                "urgent_time", "0", "rstate", "normal", "m_latitude", "39.9", "m_longitude", "116.4",
                "u_latitude", "39.91", "u_longitude", "116.41", "order_num", "1", "create_day", "2026-08-01",
                "timeRemark", "尽快送达", "remark", "", "order_type", "mobile"};
        // Stepping by two reads each pair; an odd length would throw
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < fields.length; i += 2) {
            order.put(fields[i], fields[i + 1]);
        }
        order.put("courierOrderDetail", Arrays.asList(menu));
        // The same map is stored and returned, so a test's later put on it (as with pay_state
        // below) changes the server's order too.
        server.orders.byId.put(id, order);
        return order;
    }

    /** The orders as a list answer hands them to the app's lists. */
    private static List<MyOrderBean> listed(Map<String, Object> order) {
        // The map is written to JSON and read back as a list so the beans are filled from the same
        // field names a list answer carries.
        return new Gson().fromJson(new Gson().toJson(Arrays.asList(order)), new TypeToken<List<MyOrderBean>>() {
        }.getType());
    }

    /** Clicks the view with this id in the first row that the list's adapter shows on the current screen. */
    private static void clickInRow(Phone phone, BaseAdapter adapter, int id) {
        // Row 0 is built with a fresh FrameLayout as parent and is never attached to the screen;
        // performClick runs the row's listener directly.
        View row = adapter.getView(0, null, new FrameLayout(phone.top()));
        row.findViewById(id).performClick();
        phone.settle();
        // Waits up to 3 seconds until the home activity is no longer on top or a dialog shows;
        // screen() writes "-- dialog" only when a dialog lies over the activity.
        phone.until(() -> !(phone.top() instanceof BaseOrderActivity) || phone.screen().contains("-- dialog"), 3);
    }

    /** From home: the in-progress tab's row of an unpaid order, 确认送达, 确定代付？ 确定: the pay screen. */
    private static void toPayScreen(Phone phone, Map<String, Object> order) {
        clickInRow(phone, new ProcessAdapter1(phone.top(), listed(order)), R.id.tv_operation_iob);
        assertTrue(phone.screen(), phone.screen().contains("确定代付？"));
        phone.click("确定");
        // The pay screen is ready once the balance answer has filled tv_balance.
        phone.until(() -> !phone.text("tv_balance").isEmpty(), 3);
    }

    private Phone atPayScreen(Map<String, Object> order) {
        Phone phone = atHome();
        toPayScreen(phone, order);
        return phone;
    }

    /**
     * Counts recorded calls whose text starts with the path and a space; the space keeps a path
     * from also matching longer paths that begin with it.
     */
    private int calls(String path) {
        int n = 0;
        for (String call : server.calls) {
            if (call.startsWith(path + " ")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void payForAnOrderFromTheBalance() {
        Map<String, Object> order = order("5001", "sichu", "unpay", "35.5");
        Phone phone = atPayScreen(order);
        assertSame(PayMoneyActivity.class, phone.top().getClass());
        assertEquals("35.5", phone.text("pay_money_need"));
        assertEquals("500.0", phone.text("tv_balance"));

        phone.click("pay_money_confirm");
        phone.until(() -> phone.text("txt_title_name").equals("付款成功"), 3);
        assertEquals("付款成功", phone.text("txt_title_name"));
        // 500.0 minus the order's 35.5 leaves 464.5.
        assertEquals(464.5, server.money.balances.get("1001"), 0.001);
        assertEquals("pay", order.get("pay_state"));

        // Once paid, the button only closes the screen.
        phone.click("pay_money_confirm");
        assertSame(BaseOrderActivity.class, phone.top().getClass());
        // The second press sent no further pay request, so exactly one was made.
        assertEquals(1, calls("ci/orderController.do?courierPayOrder"));
    }

    @Test
    public void balancePayRefusals() {
        // An order the balance can't cover is refused on the phone and offers a recharge.
        Map<String, Object> order = order("5002", "sichu", "unpay", "800");
        Phone phone = atPayScreen(order);
        phone.click("pay_money_confirm");
        assertEquals("余额不足", phone.toast());
        assertSame(SufficientActivity.class, phone.top().getClass());
        // 800 exceeds the 500.0 balance, so no pay request reaches the server.
        assertEquals(0, calls("ci/orderController.do?courierPayOrder"));

        // An order paid meanwhile is refused by the server: nothing is taken twice.
        phone.click("back");
        phone.click("back");
        assertSame(BaseOrderActivity.class, phone.top().getClass());
        order = order("5003", "sichu", "unpay", "20");
        toPayScreen(phone, order);
        // The order is marked paid after the pay screen opened, so the phone still sends the
        // request and only the server can refuse it.
        order.put("pay_state", "pay");
        phone.click("pay_money_confirm");
        phone.until(() -> "请勿重复付款".equals(phone.toast()), 3);
        assertEquals("请勿重复付款", phone.toast());
        assertEquals(500.0, server.money.balances.get("1001"), 0.001);
        assertSame(PayMoneyActivity.class, phone.top().getClass());
    }

    @Test
    public void alipayAndWechatStartAPaymentThatNeverCompletes() {
        Map<String, Object> order = order("5004", "sichu", "unpay", "35.5");
        Phone phone = atPayScreen(order);
        phone.click("ll_alipay");
        // Neither pay service completes, so the state-check screen opens with its failure title.
        phone.until(() -> phone.top() instanceof PayStateCheckActivity, 3);
        assertEquals("支付失败", phone.text("txt_title_name"));
        phone.click("pay_confirm");
        assertSame(PayMoneyActivity.class, phone.top().getClass());

        phone.click("ll_wechat");
        phone.until(() -> !(phone.top() instanceof PayMoneyActivity), 3);
        assertSame(BaseOrderActivity.class, phone.top().getClass());

        // Each press records one started payment, in click order, both for order 5004 and 35.5 and
        // still unpaid.
        assertEquals(2, server.payments.started.size());
        assertEquals("alipay", server.payments.started.get(0).get("payType"));
        assertEquals("weixinpay", server.payments.started.get(1).get("payType"));
        for (Map<String, Object> payment : server.payments.started) {
            assertEquals("5004", payment.get("orderId"));
            assertEquals(35.5, (Double) payment.get("money"), 0.001);
            assertEquals("unpay", payment.get("state"));
        }
        assertEquals("unpay", order.get("pay_state"));
        assertEquals(500.0, server.money.balances.get("1001"), 0.001);
    }

    @Test
    public void rechargeWithEitherPayService() {
        Phone phone = atPayScreen(order("5005", "sichu", "unpay", "800"));
        phone.click("pay_money_confirm");
        assertSame(SufficientActivity.class, phone.top().getClass());

        // With the amount field empty, the phone refuses with a toast and sends no recharge call.
        phone.click("tv_buy");
        assertEquals("请输入充值金额", phone.toast());
        assertEquals(0, calls("ci/orderController.do?recharge"));

        phone.type("edittext", "300");
        phone.click("tv_buy");
        phone.until(() -> phone.top() instanceof PayStateCheckActivity, 3);
        assertEquals("支付失败", phone.text("txt_title_name"));
        phone.click("pay_confirm");

        // layout_wx switches the recharge to WeChat; the earlier 300 went through the default,
        // Alipay.
        phone.click("layout_wx");
        phone.type("edittext", "12.5");
        phone.click("tv_buy");
        phone.until(() -> !(phone.top() instanceof SufficientActivity), 3);
        assertSame(PayMoneyActivity.class, phone.top().getClass());

        assertEquals(2, server.payments.started.size());
        assertEquals(300.0, (Double) server.payments.started.get(0).get("money"), 0.001);
        assertEquals("alipay", server.payments.started.get(0).get("payType"));
        assertEquals(12.5, (Double) server.payments.started.get(1).get("money"), 0.001);
        assertEquals("weixinpay", server.payments.started.get(1).get("payType"));
        // The recharge carries the seeded courier's id; the balance stays 500.0 because no payment
        // completes.
        assertEquals("1001", server.payments.started.get(1).get("userId"));
        assertEquals(500.0, server.money.balances.get("1001"), 0.001);
    }

    @Test
    public void evidenceWithoutPhotosIsNotSent() {
        Phone phone = atHome();
        // A paid supplychain order's row in ManyAdapter offers the upload button that opens the
        // evidence screen.
        clickInRow(phone, new ManyAdapter(phone.top(), listed(order("5007", "supplychain", "pay", "60"))), R.id.btn_upload);
        phone.click("tv_upload");
        assertEquals("至少上传一张图片！", phone.toast());
        // Back asks whether to submit; 退出 leaves without sending anything.
        phone.click("back");
        assertTrue(phone.screen(), phone.screen().contains("是否提交？"));
        phone.click("退出");
        assertSame(BaseOrderActivity.class, phone.top().getClass());
        // Neither the evidence call nor any stored evidence exists after leaving.
        assertEquals(0, calls("ci/confirmOrderEvidenceController.do?createEvidence"));
        assertTrue(server.payments.evidence.isEmpty());
    }

    @Test
    public void uploadDeliveryEvidencePhotos() throws Exception {
        Map<String, Object> order = order("5006", "supplychain", "pay", "120");
        Phone phone = atHome();
        clickInRow(phone, new ManyAdapter(phone.top(), listed(order)), R.id.btn_upload);
        assertSame(UploadOrderStateActivity.class, phone.top().getClass());
        // The screen shows the order's pay_id ("PAY" + id), not its id.
        assertEquals("PAY5006", phone.text("order_id"));
        assertEquals("已上传［0］张，已选［0］张", phone.text("tv_upload_state"));

        // With no photos, cell 0 is the add cell; it opens the popup, and camera() answers the
        // app's capture request.
        phone.item("noScrollgridview", 0);
        phone.click("item_popupwindows_camera");
        phone.camera();
        assertEquals("已上传［0］张，已选［1］张", phone.text("tv_upload_state"));
        // While a photo waits for upload, the add cell uploads it instead of opening the picker.
        phone.item("noScrollgridview", 1);
        assertTrue(phone.screen(), phone.screen().contains("正在上传照片..."));
        // The upload may take up to 30 seconds before the uploaded count reaches 1.
        phone.until(() -> phone.text("tv_upload_state").startsWith("已上传［1］张"), 30);
        // With nothing pending, the add cell, now at position 1, opens the picker again.
        phone.item("noScrollgridview", 1);
        // The gallery's photo, whose path holds a "-", is kept when the order is opened again.
        phone.click("item_popupwindows_Photo");
        phone.item("gv_album", 0);
        phone.click("btn_album_ok");
        phone.type("et_open_expect_instruction", "放在门口");

        phone.click("tv_upload");
        // The gallery photo is chosen but not yet uploaded, so submitting is refused and its
        // upload starts.
        assertEquals("有未上传的图片,正在上传图片,请稍后提交！", phone.toast());
        phone.until(() -> phone.text("tv_upload_state").startsWith("已上传［2］张"), 30);
        phone.click("tv_upload");
        phone.until(() -> !(phone.top() instanceof UploadOrderStateActivity), 3);
        assertEquals("提交成功！", phone.toast());

        Map<String, Object> evidence = server.payments.evidence.get("5006");
        assertEquals("放在门口", evidence.get("textarea"));
        List<?> images = (List<?>) evidence.get("images");
        assertEquals(2, images.size());
        // Uploaded files land under this folder, set by courier.oss.dir or else
        // tmpdir/courier-oss.
        String root = System.getProperty("courier.oss.dir", System.getProperty("java.io.tmpdir") + "/courier-oss");
        for (Object url : images) {
            // The key is the text after the last slash; the file under courier/ must exist and be
            // non-empty.
            String key = url.toString().substring(url.toString().lastIndexOf('/') + 1);
            assertTrue(url.toString(), new File(root, "courier/" + key).length() > 0);
        }

        // The done list shows the evidence again, without a way to change it.
        clickInRow(phone, new CompleteAdapter(phone.top(), listed(order)), R.id.btn_upload);
        assertSame(UploadOrderStateActivity.class, phone.top().getClass());
        assertEquals("已上传［2］张，已选［2］张", phone.text("tv_upload_state"));
        assertEquals("放在门口", phone.text("et_open_expect_instruction"));
        // screen() writes a view's id name followed by a space, so "tv_upload " matches only that
        // view and not tv_upload_state.
        assertFalse(phone.screen().contains("tv_upload "));
    }
}
