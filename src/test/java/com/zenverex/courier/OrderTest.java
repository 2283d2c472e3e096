/*
 * Exercises the home order tabs of the courier app against the fake server. It covers grabbing
 * from the pool, paging and pull-to-refresh, starting and confirming deliveries, batch completion,
 * supply orders delivered in batches by scanning, order follow-up and notice search. Tests either
 * use onDuty, which puts a courier on duty on the server and adds a clock-in, or leave the seeded
 * courier off duty. The static helpers tab, rows, clickRow and pull find a tab's fragment in the
 * top activity and drive its order_lv list directly, allowing for the header row at position 0.
 * Assertions read order states back from server.orders.byId through state.
 */
package com.zenverex.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenverex.courier.activity.AttendanceRecordActivity1;
import com.zenverex.courier.activity.ManyOrderDetaiActivity;
import com.zenverex.courier.activity.NewRegisterInfoActivity;
import com.zenverex.courier.activity.OrderDetailActivity;
import com.zenverex.courier.activity.OrderDetailsActivity;
import com.zenverex.courier.activity.OrderNumActivity;
import com.zenverex.courier.activity.PayMoneyActivity;
import com.zenverex.courier.activity.SearchActivity;
import com.zenverex.courier.fragment.BaseOrderActivity;
import com.zenverex.courier.fragment.CompleteFragment;
import com.zenverex.courier.fragment.GunFragment;
import com.zenverex.courier.fragment.ManyFragment;
import com.zenverex.courier.fragment.PrintCodeDialog;
import com.zenverex.courier.fragment.ProcessFragment;

import org.junit.Test;

import java.util.Map;

/** The home tabs and grabbing, delivering, supply orders, search. */
public class OrderTest extends AppRun {

    /**
     * This courier is on duty, and clocked in on this phone before: the home need not wait for
     * the server's answer to show the orders.
     */
    private void onDuty(String userId) {
        // Three steps: the server counts the courier as on duty, a type 0 attendance record
        // stamped with the current time is appended, and the app's own work state is set to 1.
        server.attendance.onDuty.add(userId);
        java.util.Map<String, Object> clockIn = new java.util.HashMap<>();
        clockIn.put("type", "0");
        clockIn.put("address", "");
        clockIn.put("createTime", java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        server.attendance.records.computeIfAbsent(userId, id -> new java.util.ArrayList<>()).add(clockIn);
        App.setWorkState(1);
    }

    /** The seeded working courier on duty, at home. */
    private Phone onDutyAtHome() {
        onDuty("1001");
        Phone phone = atHome();
        // One second lets the tabs request and show their first pages.
        phone.waitSeconds(1);
        return phone;
    }

    private String state(String orderId) {
        // A NullPointerException is thrown if the server holds no order with this id.
        return (String) server.orders.byId.get(orderId).get("state");
    }

    /** The view of this home tab. */
    static View tab(Phone phone, Class<? extends Fragment> type) {
        // Only the top activity's fragments are searched, so the home must be on top. The first
        // fragment of the type wins, and the error names the missing tab.
        for (Fragment fragment : ((FragmentActivity) phone.top()).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** The orders a tab lists (its rows without the list's header and footer). */
    private static int rows(Phone phone, Class<? extends Fragment> type) {
        // The count includes the header and footer views, so 2 is subtracted; a list with no
        // orders gives 0.
        return ((ListView) tab(phone, type).findViewById(R.id.order_lv)).getCount() - 2;
    }

    /** Scrolls a tab's list to this row and clicks the view with this id in it. */
    private static void clickRow(Phone phone, Class<? extends Fragment> type, int row, int id) {
        ListView list = (ListView) tab(phone, type).findViewById(R.id.order_lv);
        // Position 0 is the header, so row 0 is position 1. setSelection brings the row on screen
        // before its view is looked up.
        list.setSelection(row + 1);
        phone.waitSeconds(0.1);
        // getChildAt indexes visible children only, so the position is made relative to the first
        // visible one. For example, row 5 with position 3 first visible is child 3.
        list.getChildAt(row + 1 - list.getFirstVisiblePosition()).findViewById(id).performClick();
        phone.settle();
        phone.waitSeconds(0.5);
    }

    /** Pulls a tab's list down past its refresh height and lets go. */
    private static void pull(Phone phone, Class<? extends Fragment> type) {
        pull(phone, (ListView) tab(phone, type).findViewById(R.id.order_lv));
    }

    /** Pulls a list down past its refresh height and lets go. */
    static void pull(Phone phone, ListView list) {
        long now = SystemClock.uptimeMillis();
        // One pointer goes down at y 10, moves in steps of 40 from 50 to 410 (ten moves with
        // rising timestamps), and lifts at 410, giving a 400-pixel drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 410; y += 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 100, 410, 0));
        // One second for the refresh request to answer and the list to redraw.
        phone.waitSeconds(1);
    }

    @Test
    public void homeListsEachTabAndGrabbingMovesAnOrderToTheCourier() {
        // With a push picture set on the server, the home opens a dialog holding start_img, and
        // the test closes it before going on.
        server.orders.picturePush = "http://localhost:8088/static/push.png";
        onDuty("1001");
        Phone phone = atHome();
        phone.waitSeconds(0.5);
        assertTrue(phone.screen(), phone.screen().contains("-- dialog\n  start_img ImageView"));
        phone.click("start_img_close");
        assertFalse(phone.screen().contains("start_img"));
        assertTrue(phone.text("marqueeTxt").contains((String) server.info.share.get("marquee")));
        // Three orders wait in the pool. The seeded courier has 2 rows in the GunFragment tab and
        // 3 in the ProcessFragment tab.
        assertEquals("3", phone.text("txt_order_num"));
        assertEquals(2, rows(phone, GunFragment.class));
        assertEquals(3, rows(phone, ProcessFragment.class));

        // Grabbing takes order 101 from the pool. On the server it becomes accept with courier
        // 1001, the GunFragment list grows from 2 to 3, and the pool count drops from 3 to 2.
        phone.click("rl_order_num");
        phone.waitSeconds(1);
        assertEquals("抢单成功", phone.toast());
        assertEquals("accept", state("101"));
        assertEquals("1001", server.orders.byId.get("101").get("courierId"));
        assertEquals(3, rows(phone, GunFragment.class));
        assertEquals("2", phone.text("txt_order_num"));

        phone.click("rl_completion");
        phone.waitSeconds(1);
        assertEquals(2, rows(phone, CompleteFragment.class));
    }

    @Test
    public void eachMenuEntryOpensItsScreen() {
        Phone phone = onDutyAtHome();
        // Each pair is a menu id and the simple name of the screen it must open. ll_share opens
        // the same screen as ll_message.
        String[][] entries = {{"ll_method", "IssueActivity"}, {"ll_message", "SystemMessageActivity"},
                {"ll_detailinfo", "UserInfoActivity"}, {"ll_my_gross_income", "MyWalletActivity"},
                {"ll_offwork", "AttendanceRecordActivity1"}, {"ll_add_merchant", "AddMerchantActivity1"},
                {"ll_merchant_history", "MarketOpenHistoryActivity1"}, {"ll_customer_management", "CustomerManagementActivity"},
                {"ll_clientservice", "ServiceActivity"}, {"ll_training", "Training1Activity"},
                {"industry_news_ll", "PublicWebViewActivity"}, {"ll_share", "SystemMessageActivity"},
                {"ll_set", "SysSetActivity"}};
        for (String[] entry : entries) {
            // Of these ids, only ll_detailinfo has the drawer opened first here; the others are
            // clicked directly.
            if (entry[0].equals("ll_detailinfo")) {
                phone.click("ll_mydeatil");
                phone.waitSeconds(1);
            }
            phone.click(entry[0]);
            assertEquals(entry[0], entry[1], phone.top().getClass().getSimpleName());
            phone.back();
            phone.waitSeconds(0.5);
        }
        // Quitting first asks for confirmation, and the test stops at that dialog.
        phone.click("tv_quit_login");
        assertTrue(phone.screen(), phone.screen().contains("您确定要退出吗？"));
    }

    @Test
    public void grabbingNeedsDutyAndAnOrderInThePool() {
        // Without onDuty the seeded courier stays off duty.
        Phone phone = atHome();
        phone.waitSeconds(1);
        // Off duty, the first tab shows not_attend_view, and no getCourierOrderList request is
        // sent.
        assertEquals(View.VISIBLE, tab(phone, GunFragment.class).findViewById(R.id.not_attend_view).getVisibility());
        assertFalse(server.calls.toString().contains("getCourierOrderList"));
        phone.click("rl_order_num");
        phone.waitSeconds(1);
        assertEquals("您还未上班，上班后才能接单", phone.toast());
        assertEquals("scramble", state("101"));

        // Now on duty on the server alone. The four grabs take the three pool orders, and the
        // fourth is refused with the empty-pool toast.
        server.attendance.onDuty.add("1001");
        for (int i = 0; i < 4; i++) {
            phone.click("rl_order_num");
            phone.waitSeconds(1);
        }
        assertEquals("暂无可抢的订单", phone.toast());
        for (String id : new String[]{"101", "102", "103"}) {
            assertEquals("accept", state(id));
            assertEquals("1001", server.orders.byId.get(id).get("courierId"));
        }
    }

    @Test
    public void offDutyTabsSendTheCourierToClockInOnceAudited() {
        Phone phone = atHome();
        phone.waitSeconds(1);
        // Each userState call rewrites the seeded courier's account on the server before the next
        // click. State 3 brings the under-review dialog, 4 offers certification, and 1 opens the
        // attendance screen.
        userState("3");
        phone.click("is_attend");
        assertTrue(phone.screen(), phone.screen().contains("资料在审核中"));
        phone.click("知道了");

        userState("4");
        phone.click("is_attend");
        phone.click("前往认证");
        assertSame(NewRegisterInfoActivity.class, phone.top().getClass());
        phone.back();

        userState("1");
        phone.click("is_attend");
        assertSame(AttendanceRecordActivity1.class, phone.top().getClass());
    }

    private void userState(String userState) {
        // The change goes straight into the server's account object, so the next request sees it.
        server.accounts.couriers.get("13800000001").userState = userState;
    }

    @Test
    public void tabsPageByTenAndRefreshOnPull() {
        // Twelve more accepted, paid orders on top of the seeded two make 14, more than one page
        // of 10.
        for (int i = 0; i < 12; i++) {
            server.orders.add("1001", "accept", "pay", "", "客户" + i, "新村" + i + "号", "水果", 3.0, 1);
        }
        Phone phone = onDutyAtHome();
        assertEquals(10, rows(phone, GunFragment.class));
        // The last row of the list: load more.
        ListView list = (ListView) tab(phone, GunFragment.class).findViewById(R.id.order_lv);
        // getView builds the footer at the last position, and its first child is the label that
        // handles the click.
        TextView more = (TextView) ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
        assertEquals("加载更多", more.getText().toString());
        more.performClick();
        phone.waitSeconds(1);
        // The second page (start=2) adds the remaining 4 to the 10 already shown.
        assertEquals(14, rows(phone, GunFragment.class));
        assertTrue(server.calls.toString().contains("start=2"));

        pull(phone, GunFragment.class);
        assertEquals(10, rows(phone, GunFragment.class));
        // Pulling reloads from start=1 and drops back to 10 rows. The request is second from last
        // in the log because one more request follows it.
        assertTrue(server.calls.get(server.calls.size() - 2).contains("start=1"));
    }

    @Test
    public void deliveringFromTheListsAndTheDetailScreen() {
        Phone phone = onDutyAtHome();
        // Row 0 of the GunFragment tab is order 104. Starting it moves it to delivery and out of
        // the list, leaving order 105.
        clickRow(phone, GunFragment.class, 0, R.id.tv_operation_iob);
        assertEquals("亲，开始配送成功!", phone.toast());
        assertEquals("delivery", state("104"));
        assertEquals(1, rows(phone, GunFragment.class));

        clickRow(phone, GunFragment.class, 0, R.id.ll_order_info_iob);
        assertSame(OrderDetailsActivity.class, phone.top().getClass());
        assertEquals("P20260801105", phone.text("tv_order_number_aod"));
        assertEquals("面包", phone.text("tv_order_name_iola"));
        // Starting from the detail screen disables the send button; the screen itself stays open.
        phone.click("tv_send_aod");
        phone.waitSeconds(0.5);
        assertEquals("delivery", state("105"));
        assertFalse(phone.find("tv_send_aod", 0).isEnabled());
        phone.back();

        phone.click("rl_process");
        phone.waitSeconds(1);
        // Row 0 of the ProcessFragment tab is now 104. Confirming asks first, so the dialog's
        // button must be clicked.
        clickRow(phone, ProcessFragment.class, 0, R.id.tv_operation_iob);
        phone.click("确定");
        phone.waitSeconds(0.5);
        assertEquals("确认送达成功", phone.toast());
        assertEquals("confirm", state("104"));

        // Unpaid: a crowdsourcing order is delivered as it is, any other is paid for first.
        int crowd = -1;
        // Rows are located by id in the fragment's all_list_mybean, whose indices are the row
        // numbers clickRow expects.
        int unpaid = -1;
        ProcessFragment process = null;
        for (Fragment f : ((FragmentActivity) phone.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof ProcessFragment) {
                process = (ProcessFragment) f;
            }
        }
        for (int i = 0; i < process.all_list_mybean.size(); i++) {
            if ("108".equals(process.all_list_mybean.get(i).getId())) {
                crowd = i;
            } else if ("107".equals(process.all_list_mybean.get(i).getId())) {
                unpaid = i;
            }
        }
        // For unpaid order 107, the app asks to pay on the customer's behalf, then opens the
        // payment screen with 107 saved in the paymoney preferences. The order stays in delivery.
        clickRow(phone, ProcessFragment.class, unpaid, R.id.tv_operation_iob);
        assertTrue(phone.screen().contains("确定代付？"));
        phone.click("确定");
        assertSame(PayMoneyActivity.class, phone.top().getClass());
        assertEquals("107", phone.top().getSharedPreferences("paymoney", 0).getString("id", null));
        assertEquals("delivery", state("107"));
        phone.back();

        // Unlike 107, order 108 confirms from its detail screen with no payment step.
        clickRow(phone, ProcessFragment.class, crowd, R.id.ll_order_info_iob);
        phone.click("tv_send_aod");
        phone.click("确定");
        phone.waitSeconds(0.5);
        assertEquals("确认送达成功", phone.toast());
        assertEquals("confirm", state("108"));
    }

    @Test
    public void startingTheLastAcceptedOrdersFromTheirDetailLeavesTheEmptyView() {
        Phone phone = onDutyAtHome();
        // Each started order leaves the GunFragment list, so row 0 is 104 the first time and 105
        // the second.
        for (String id : new String[]{"104", "105"}) {
            clickRow(phone, GunFragment.class, 0, R.id.ll_order_info_iob);
            phone.click("tv_send_aod");
            phone.waitSeconds(0.5);
            assertEquals("delivery", state(id));
            phone.back();
            phone.waitSeconds(1);
        }
        assertEquals(0, rows(phone, GunFragment.class));
        // With no rows left, the tab shows empty_view.
        assertEquals(View.VISIBLE, tab(phone, GunFragment.class).findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void refusedDeliveryKeepsTheRowAndSaysWhy() {
        Phone phone = onDutyAtHome();
        // The order is changed only on the server, so the list still shows 104 as accepted and the
        // server refuses to start it; the row stays.
        server.orders.byId.get("104").put("state", "delivery");
        clickRow(phone, GunFragment.class, 0, R.id.tv_operation_iob);
        assertEquals("订单不存在或已开始配送", phone.toast());
        assertEquals(2, rows(phone, GunFragment.class));
    }

    @Test
    public void startingTwoOrdersBeforeTheAnswersLeavesNeitherInTheList() {
        Phone phone = onDutyAtHome();
        ListView list = (ListView) tab(phone, GunFragment.class).findViewById(R.id.order_lv);
        // Children 1 and 2 are the two rows after the header. Both clicks go out before either
        // answer arrives, and both rows must still be removed.
        list.getChildAt(1).findViewById(R.id.tv_operation_iob).performClick();
        list.getChildAt(2).findViewById(R.id.tv_operation_iob).performClick();
        phone.waitSeconds(1);
        assertEquals("delivery", state("104"));
        assertEquals("delivery", state("105"));
        assertEquals(0, rows(phone, GunFragment.class));
    }

    @Test
    public void confirmingTwoDeliveriesBeforeTheAnswersKeepsTheOtherOrder() {
        // Marking 107 paid lets it confirm without the pay-on-behalf step.
        server.orders.byId.get("107").put("pay_state", "pay");
        Phone phone = onDutyAtHome();
        phone.click("rl_process");
        phone.waitSeconds(1);
        ListView list = (ListView) tab(phone, ProcessFragment.class).findViewById(R.id.order_lv);
        for (int row = 1; row <= 2; row++) {
            list.getChildAt(row).findViewById(R.id.tv_operation_iob).performClick();
            // Each dialog is confirmed at once, so both requests are in flight together.
            phone.find("确定", 0).performClick();
        }
        phone.waitSeconds(1);
        assertEquals("confirm", state("106"));
        assertEquals("confirm", state("107"));
        assertEquals(1, rows(phone, ProcessFragment.class));
        // The one row left is 108, the order that was not clicked, which shows that each answer
        // removed only its own order.
        assertEquals("108", ((com.zenverex.courier.domin.MyOrderBean) list.getItemAtPosition(1)).getId());
    }

    @Test
    public void batchCompleteFinishesThePaidOrdersInDelivery() {
        // A further paid order in delivery; the batch below is expected to confirm it as order
        // 113.
        server.orders.add("1001", "delivery", "pay", "", "钱七", "长江路9号", "酸奶", 6.0, 2);
        Phone phone = onDutyAtHome();
        phone.click("tv_order_batch");
        phone.waitSeconds(0.5);
        assertSame(OrderNumActivity.class, phone.top().getClass());
        // The grid holds the courier's four orders in delivery, each labelled with A and its id.
        assertEquals(4, ((android.widget.GridView) phone.find("gv", 0)).getCount());
        assertTrue(phone.screen(), phone.screen().contains("order_numCard TextView \"A108\""));

        // One order delivered alone leaves the grid, and the batch no longer holds it.
        phone.click("layout_orderitem", 0);
        phone.waitSeconds(0.5);
        // Clicking the first grid item confirmed order 106 on its own and removed it from the
        // grid.
        assertEquals("确认送达成功", phone.toast());
        assertEquals("confirm", state("106"));
        assertFalse(phone.screen(), phone.screen().contains("A106"));
        // The batch confirms 113 only; 107 and 108 stay in delivery.
        phone.click("allNum_ok");
        phone.waitSeconds(0.5);
        assertEquals("成功", phone.toast());
        assertEquals("confirm", state("113"));
        assertEquals("delivery", state("107"));
        assertEquals("delivery", state("108"));
        phone.back();
        phone.waitSeconds(0.5);
        // Back on the home screen, the ProcessFragment tab lists the two orders still in delivery.
        assertEquals(2, rows(phone, ProcessFragment.class));

        // With no paid order left the batch is refused.
        phone.click("tv_order_batch");
        // With no paid order left in delivery, the server refuses the batch and the failure toast
        // appears.
        phone.waitSeconds(0.5);
        phone.click("allNum_ok");
        phone.waitSeconds(0.5);
        assertEquals("失败", phone.toast());
    }

    @Test
    public void refreshingWhenNoOrderIsLeftInDeliveryShowsTheEmptyView() {
        Phone phone = onDutyAtHome();
        phone.click("rl_process");
        phone.waitSeconds(1);
        assertEquals(3, rows(phone, ProcessFragment.class));
        // Meanwhile every order in delivery was confirmed on the server's side.
        for (Map<String, Object> order : server.orders.byId.values()) {
            if ("1001".equals(order.get("courierId")) && "delivery".equals(order.get("state"))) {
                order.put("state", "confirm");
            }
        }
        pull(phone, ProcessFragment.class);
        assertEquals(0, rows(phone, ProcessFragment.class));
        assertEquals(View.VISIBLE, tab(phone, ProcessFragment.class).findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void orderItemsAndFollowUp() {
        Phone phone = onDutyAtHome();
        phone.click("ll_mydeatil");
        phone.waitSeconds(1);
        phone.click("ll_my_gross_income");
        // The wallet's title button opens the screen whose my_comment list starts with 2 commented
        // orders.
        phone.click("ll_title_right");
        phone.waitSeconds(0.5);
        ListView comments = (ListView) phone.find("my_comment", 0);
        assertEquals(2, comments.getCount() - 2);
        // A new confirmed, paid order with a comment, added on the server; the pull refresh must
        // bring it in as a third row.
        Map<String, Object> delivered = server.orders.add("1001", "confirm", "pay", "", "钱多", "珠江路8号", "西瓜", 20.0, 1);
        server.orders.comment((String) delivered.get("id"), "3", "西瓜有点晚");
        pull(phone, comments);
        assertEquals(3, comments.getCount() - 2);
        // The first comment row's detail is order 109. Its follow-up is recorded in
        // server.orders.followed.
        phone.click("tv_comment_order_detail");
        phone.waitSeconds(0.5);
        assertTrue(phone.screen(), phone.screen().contains("订单号：P20260801109"));
        assertTrue(phone.screen().contains("txt_productname TextView \"鸡蛋\""));
        phone.click("ll_bottom_confirm");
        phone.waitSeconds(0.5);
        assertEquals("回访成功", phone.toast());
        assertTrue(server.orders.followed.get("109"));
        phone.back();

        // Opened directly by id: order 106 is still in delivery, so the follow-up is refused.
        phone.top().startActivity(new Intent(phone.top(), OrderDetailActivity.class).putExtra("OrderNo", "106"));
        phone.waitSeconds(0.5);
        phone.click("ll_bottom_confirm");
        phone.waitSeconds(0.5);
        assertEquals("订单未送达，不能回访", phone.toast());
        phone.back();

        // For an unknown id the screen reports that the order does not exist, and a follow-up then
        // finds no order to act on.
        phone.top().startActivity(new Intent(phone.top(), OrderDetailActivity.class).putExtra("OrderNo", "999"));
        phone.waitSeconds(0.5);
        assertEquals("订单不存在", phone.toast());
        phone.click("ll_bottom_confirm");
        assertEquals("订单为空", phone.toast());
    }

    /** Scans a delivery code in the scanner screen. */
    private static void scan(Phone phone, String code) {
        // Types the code into the manual entry field instead of using the camera.
        phone.type("et_capture_code", code);
        phone.click("btn_capture_confirm");
        phone.waitSeconds(0.5);
    }

    @Test
    public void supplyOrdersAreDeliveredInBatchesByScanning() {
        // The supply courier's id comes from the fake server. It is put on duty before logging in
        // with its own account.
        String supplier = String.valueOf(server.orders.supplyCourier.userId);
        onDuty(supplier);
        Phone phone = atLogin();
        logIn(phone, "13800000050", "123456");
        phone.waitSeconds(1);
        phone.click("rl_many");
        phone.waitSeconds(1);
        // The ManyFragment tab lists this courier's two supply orders, 111 and 112.
        assertEquals(2, rows(phone, ManyFragment.class));

        clickRow(phone, ManyFragment.class, 0, R.id.ll_order_item);
        assertSame(ManyOrderDetaiActivity.class, phone.top().getClass());
        // The detail of 111 shows 4 units waiting for delivery.
        assertTrue(phone.screen(), phone.screen().contains("待配送:4箱"));
        phone.click("left_btn");
        // Scanning the merchant-order code of 111 opens PrintCodeDialog, offering to start the
        // delivery.
        scan(phone, "GYL_MERCHANT_ORDER/P20260801111");
        assertSame(PrintCodeDialog.class, phone.top().getClass());
        assertEquals("确认配送", phone.text("txt_yes"));
        phone.click("txt_yes");
        phone.waitSeconds(0.5);
        assertSame(BaseOrderActivity.class, phone.top().getClass());
        // Starting the batch leaves 6 of the first item still to deliver, and 111 joins the set of
        // orders being delivered.
        Map<String, Object> cola = server.orders.splitItems.get("111").get(0);
        assertEquals(6, cola.get("remainingQuantity"));
        assertTrue(server.orders.delivering.contains("111"));

        // The home scanner: an empty code and a wrong one are refused, the right one confirms.
        phone.click("ll_fingerprint");
        scan(phone, "");
        assertEquals("请输入二维码内容", phone.toast());
        // A code with another prefix is refused, even for a known order number.
        scan(phone, "GYL_PURCHASE_ORDER/P20260801111");
        assertEquals("无效的配送二维码", phone.toast());
        phone.click("ll_fingerprint");
        // Scanning 111 again while it is being delivered offers to confirm receipt. The 4
        // dispatched units are received, and 111 leaves the delivering set.
        scan(phone, "GYL_MERCHANT_ORDER/P20260801111");
        assertEquals("确认送达", phone.text("txt_yes"));
        phone.click("txt_yes");
        phone.waitSeconds(0.5);
        assertEquals(4, cola.get("receiptQuantity"));
        assertEquals(4, cola.get("deliveryQuantity"));
        assertFalse(server.orders.delivering.contains("111"));

        // The last batch of an order delivers it.
        for (int round = 0; round < 4; round++) {
            phone.click("ll_fingerprint");
            scan(phone, "GYL_MERCHANT_ORDER/P20260801112");
            phone.click("txt_yes");
            phone.waitSeconds(0.5);
        }
        // After four scans of 112's code, each answered with the yes button, order 112 is
        // confirmed and its first item shows 12 received.
        assertEquals("confirm", state("112"));
        assertEquals(12, server.orders.splitItems.get("112").get(0).get("receiptQuantity"));
    }

    @Test
    public void homeScanOfACourierWithoutSupplyOrdersClosesItsDialog() {
        // The seeded courier has no supply orders. Scanning 111 closes the dialog and leaves the
        // home screen on top.
        Phone phone = atHome();
        phone.click("ll_fingerprint");
        scan(phone, "GYL_MERCHANT_ORDER/P20260801111");
        assertSame(BaseOrderActivity.class, phone.top().getClass());
        assertFalse(phone.screen(), phone.screen().contains("-- dialog"));
    }

    @Test
    public void supplyOrderCodeTicketAndOtherCouriersOrders() {
        String supplier = String.valueOf(server.orders.supplyCourier.userId);
        onDuty(supplier);
        Phone phone = atLogin();
        logIn(phone, "13800000050", "123456");
        phone.waitSeconds(1);
        phone.click("rl_many");
        phone.waitSeconds(1);
        // btn_Button on the first row shows the order's QR code dialog.
        clickRow(phone, ManyFragment.class, 0, R.id.btn_Button);
        assertTrue(phone.screen(), phone.screen().contains("物流订单二维码"));
        phone.click("确定");

        // Once the first order is another courier's, the plain one shows its ticket button.
        server.orders.byId.get("111").put("courierId", "1001");
        // After the refresh only 112 remains in this courier's list.
        pull(phone, ManyFragment.class);
        assertEquals(1, rows(phone, ManyFragment.class));
        // Printing the ticket asks first, and the server then counts one print for 112.
        clickRow(phone, ManyFragment.class, 0, R.id.btn_paint_ticket);
        phone.click("确定");
        phone.waitSeconds(0.5);
        assertEquals("小票已发送到打印机", phone.toast());
        assertEquals(1, (int) server.orders.printed.get("112"));

        // Order 112 is moved to another courier on the server only. The row still shows, but its
        // detail screen reports that it is not this courier's order.
        server.orders.byId.get("112").put("courierId", "1001");
        clickRow(phone, ManyFragment.class, 0, R.id.ll_order_item);
        assertSame(ManyOrderDetaiActivity.class, phone.top().getClass());
        assertEquals("不是您的分批送订单", phone.toast());
    }

    @Test
    public void searchFindsNoticesByKeyword() {
        Phone phone = onDutyAtHome();
        phone.click("ll_scan_code");
        assertSame(SearchActivity.class, phone.top().getClass());
        // Marks where the log stood before the empty search, to prove that search sends no
        // getNotice request.
        int calls = server.calls.size();
        phone.enter("txt_search");
        assertEquals("请输入查询条件", phone.toast());
        assertFalse(server.calls.subList(calls, server.calls.size()).toString().contains("getNotice"));

        phone.type("txt_search", "手册");
        phone.enter("txt_search");
        phone.waitSeconds(0.5);
        // One notice matches the keyword; the count again includes a header and a footer.
        assertEquals(1, ((ListView) phone.find("search_scrollerlist", 0)).getCount() - 2);
        assertTrue(phone.screen().contains("配送员手册更新"));

        phone.type("txt_search", "红包");
        phone.enter("txt_search");
        phone.waitSeconds(0.5);
        // With no match a toast appears, and the earlier result is cleared from the list.
        assertEquals("未找到匹配消息", phone.toast());
        assertEquals(0, ((ListView) phone.find("search_scrollerlist", 0)).getCount() - 2);
    }
}
