package com.zenverex.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zenverex.courier.activity.AttendanceRecordActivity1;
import com.zenverex.courier.activity.AttendanceTipActivity;
import com.zenverex.courier.activity.MySendRoundActivity;
import com.zenverex.courier.activity.SysSetActivity;
import com.zenverex.courier.fragment.BaseOrderActivity;
import com.zenverex.courier.services.MapServices;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** Attendance, delivery scope and bound stores, the background work. */
public class AttendanceTest extends AppRun {

    /** From home, the "上班" button of the order list, as a courier who has not clocked in sees it. */
    private Phone atAttendance() {
        // atHome comes from AppRun; the tap below opens AttendanceRecordActivity1 for a courier
        // who has not clocked in.
        Phone phone = atHome();
        phone.click("is_attend");
        // Gives the attendance page half a second to load before callers read its address and
        // state label.
        phone.waitSeconds(0.5);
        return phone;
    }

    /**
     * Counts logged server calls by prefix, so the query text after the path still matches; it
     * returns 0 when no call matches.
     */
    private int calls(String path) {
        int n = 0;
        for (String call : server.calls) {
            n += call.startsWith(path) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void clockInAndOutThenMonthTips() {
        Phone phone = atAttendance();
        assertSame(AttendanceRecordActivity1.class, phone.top().getClass());
        assertEquals("东湖省临江市青湖区青石路18号", phone.text("tv_now_address"));
        assertEquals("上班打卡", phone.text("tv_now_state"));

        phone.click("tv_now_state");
        assertEquals("打卡成功", phone.toast());
        assertEquals("下班打卡", phone.text("tv_now_state"));
        // LocalDate.toString gives the yyyy-MM-dd form, which the clock-in time must contain.
        assertTrue(phone.text("tv_attendance_record_up_time").contains(LocalDate.now().toString()));
        assertTrue(server.attendance.onDuty.contains("1001"));
        // A successful clock-in also sets App's work state to 1 and the push alias to the courier
        // id 1001; clocking out below resets them to 0 and "".
        assertEquals(1, App.getWorkState());
        assertEquals("1001", JPushInterface.alias);

        phone.waitSeconds(1);
        phone.click("tv_now_state");
        // Clocking out first shows a dialog naming the valid clock times, and only 确定 sends it.
        // The screen dump is the assertion message, so a failure prints the whole screen.
        assertTrue(phone.screen(), phone.screen().contains("有效打卡时间：09:00-18:00"));
        phone.click("确定");
        assertEquals("上班打卡", phone.text("tv_now_state"));
        assertFalse(server.attendance.onDuty.contains("1001"));
        assertEquals(0, App.getWorkState());
        assertEquals("", JPushInterface.alias);

        phone.click("to_attendance_tip");
        assertSame(AttendanceTipActivity.class, phone.top().getClass());
        assertEquals(LocalDate.now().toString(), phone.text("attendance_tip_item_time"));
        assertEquals("上班", phone.text("attendance_tip_child1"));
        // find with index 1 takes the second view with that id, so the second tip row must read
        // 下班.
        assertEquals("下班", ((android.widget.TextView) phone.find("attendance_tip_child1", 1)).getText().toString());
    }

    @Test
    public void unauditedRefusedAndCancelledClocking() {
        Phone phone = atHome();
        // Attendance is only for couriers whose registration passed the audit.
        server.accounts.couriers.get("13800000001").userState = "3";
        phone.click("is_attend");
        assertTrue(phone.screen(), phone.screen().contains("资料在审核中，审核通过后才能打卡"));
        phone.click("知道了");
        server.accounts.couriers.get("13800000001").userState = "4";
        phone.click("is_attend");
        assertTrue(phone.screen(), phone.screen().contains("资料审核未通过"));
        phone.click("取消");
        assertSame(BaseOrderActivity.class, phone.top().getClass());

        // Still on duty from another day: the server refuses a second clock-in.
        server.accounts.couriers.get("13800000001").userState = "1";
        // The server already counts 1001 as on duty while the app still shows 上班打卡, so the server
        // refuses. The courier's four seeded records stay at four.
        server.attendance.onDuty.add("1001");
        phone.click("is_attend");
        phone.click("tv_now_state");
        assertEquals("已上班打卡，请勿重复打卡", phone.toast());
        assertEquals("上班打卡", phone.text("tv_now_state"));
        assertEquals(4, server.attendance.records.get("1001").size());

        // Clock-out asks first; 取消 keeps the courier on duty.
        server.attendance.onDuty.clear();
        phone.waitSeconds(1);
        phone.click("tv_now_state");
        phone.waitSeconds(1);
        phone.click("tv_now_state");
        phone.click("取消");
        assertTrue(server.attendance.onDuty.contains("1001"));
        assertEquals("下班打卡", phone.text("tv_now_state"));
    }

    @Test
    public void clockingNeedsALocationAndRefreshTakesTheNextFix() {
        try {
            // A fix without an address: no clock-in is sent, the app asks for its location permission.
            System.setProperty("courier.location", "30.0,120.0,");
            Phone phone = atAttendance();
            phone.click("tv_now_state");
            assertTrue(phone.screen(), phone.screen().contains("定位失败，请检查是否打开聚我行App的定位权限！"));
            assertEquals(0, calls("ci/attendanceController.do?saveAttendance"));
            phone.click("确定");
            // 确定 sends the app-management settings intent out of the app and closes the attendance
            // page back to the order list.
            assertEquals("android.settings.MANAGE_APPLICATIONS_SETTINGS", phone.outside.get(0).getAction());
            assertSame(BaseOrderActivity.class, phone.top().getClass());

            // Refreshing takes the next fix, shows it and clocks in there.
            System.setProperty("courier.location", "31.5,121.5,东湖省临江市青湖区柳岸街6号");
            phone.click("is_attend");
            phone.click("tv_refresh_location");
            // Allows ten and a half seconds for the refresh to deliver the next fix before the
            // address is read.
            phone.waitSeconds(10.5);
            assertEquals("东湖省临江市青湖区柳岸街6号", phone.text("tv_now_address"));
            phone.click("tv_now_state");
            assertEquals("东湖省临江市青湖区柳岸街6号",
                    server.attendance.records.get("1001").get(4).get("address"));
            assertTrue(server.calls.toString().contains("latitude=31.5"));

            // A failed fix on refresh points to the permission settings too.
            System.setProperty("courier.location", "4.9E-324,4.9E-324,");
            phone.click("tv_refresh_location");
            phone.waitSeconds(10.5);
            assertTrue(phone.screen(), phone.screen().contains("定位失败，请检查是否打开聚我行App的定位权限！"));
        } finally {
            // Clearing the property restores the default fix, 30.0,120.0 at 青石路18号, which the
            // other tests expect.
            System.clearProperty("courier.location");
        }
    }

    @Test
    public void monthTipsWithoutRecords() {
        Phone phone = atAttendance();
        // The records are cleared after the page has opened, so the tips page itself must show the
        // empty toast and its empty view.
        server.attendance.records.clear();
        phone.click("to_attendance_tip");
        assertEquals("暂无打卡记录", phone.toast());
        assertEquals(View.VISIBLE, phone.find("ll_system_message_not", 0).getVisibility());
    }

    @Test
    public void deliveryScopeListsAddressesAndBoundStores() {
        Phone phone = atHome();
        phone.click("ll_mydeatil");
        phone.waitSeconds(1);
        phone.click("ll_set");
        assertSame(SysSetActivity.class, phone.top().getClass());
        phone.click("ll_send");
        phone.waitSeconds(0.5);
        assertSame(MySendRoundActivity.class, phone.top().getClass());
        assertEquals("青湖区青石路站", phone.text("text_sendAddress"));
        // Index 2 is the third address alias, and index 1 below is the second bound store.
        assertEquals("东湖省临江市新区学府路1号", ((android.widget.TextView) phone.find("text_sendAddress_alias", 2)).getText().toString());
        assertEquals("柳岸街生鲜超市", ((android.widget.TextView) phone.find("text_storeAddress", 1)).getText().toString());

        // No bound store: the stores page shows its empty view, the addresses stay.
        server.attendance.stores.remove("1001");
        phone.click("back");
        phone.click("ll_send");
        phone.waitSeconds(0.5);
        // The id is followed by a space, so text_sendAddress_alias is not counted. Splitting on a
        // string that occurs three times gives four pieces, and 4 − 1 = 3 addresses.
        assertEquals(3, phone.screen().split("text_sendAddress ").length - 1);
        assertTrue(phone.screen().contains("ll_merchant_empty_not"));
        assertFalse(phone.screen().contains("text_storeAddress"));
    }

    @Test
    public void aRefusedSessionIsAskedForAgainOnlyByTheNextRequest() {
        Phone phone = atHome();
        // Counts the login requests the server has logged so far.
        java.util.function.LongSupplier asked = () -> server.calls.stream().filter(c -> c.startsWith("controller.do?login")).count();
        long before = asked.getAsLong();
        // The server now refuses sessions, and re-running onCreate makes the app ask for one.
        server.accounts.accessClosed = true;
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        // Waits for at least one new login request, then lets two seconds pass so that any
        // immediate retries land before the count is fixed.
        phone.until(() -> asked.getAsLong() > before, 10);
        phone.waitSeconds(2);
        long settled = asked.getAsLong();
        phone.waitSeconds(2);
        // Two more idle seconds must add no login request: a refusal is not retried in a loop.
        assertEquals(settled, asked.getAsLong());
    }

    @Test
    public void backgroundLocationAndSessionAfterLogIn() {
        Phone phone = atHome();
        assertSame(MapServices.class, phone.services().get(0).getClass());
        // The home start has already run MapServices as the first service, and it has stored the
        // default fix's address.
        assertEquals("东湖省临江市青湖区青石路18号", App.now_locationAddress);

        // The next start refreshes the session key at once and uploads the logged-in courier's fix.
        String key = App.getSessionKey();
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        phone.until(() -> server.attendance.locations.containsKey("1001"), 10);
        // The upload holds latitude then longitude, compared with zero delta because they must
        // match the default fix exactly.
        assertEquals(30.0, server.attendance.locations.get("1001")[0], 0);
        assertEquals(120.0, server.attendance.locations.get("1001")[1], 0);
        phone.until(() -> !key.equals(App.getSessionKey()), 10);
        assertFalse(key.equals(App.getSessionKey()));

        // Logged out: nothing is uploaded.
        App.logout();
        server.attendance.locations.clear();
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        phone.waitSeconds(1);
        assertEquals(0, server.attendance.locations.size());
    }

    @Test
    public void pushMessagesPlayTheirSoundSetCountsAndReportBack() {
        Phone phone = atHome();
        final List<DataSource> played = new ArrayList<>();
        // Records every media source the app plays and reports a 1000 ms track with no preparation
        // delay, so playback can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The extras carry the three order counts, the sound file and the log id 77. These must
        // set the counters to 1, 3 and 4, play the new_order resource and report id 77 back.
        JPushInterface.deliver(app, "新订单", "您有新订单",
                "{\"accept\":\"1\",\"delivery\":\"3\",\"delivery_done\":\"4\",\"voiceFile\":\"new_order.mp3\",\"jpushLogId\":\"77\"}");
        phone.until(() -> server.attendance.pushFeedBack.contains("77"), 3);
        assertTrue(server.attendance.pushFeedBack.contains("77"));
        assertEquals(DataSource.toDataSource("android.resource://com.zenverex.courier/" + R.raw.new_order), played.get(0));
        assertEquals("1", BaseOrderActivity.txt_gun_num.getText().toString());
        assertEquals("3", BaseOrderActivity.txt_process_num.getText().toString());
        assertEquals("4", BaseOrderActivity.txt_completion_num.getText().toString());

        // Without a log id nothing is reported; an unknown sound plays nothing; extras that are no JSON do nothing.
        JPushInterface.deliver(app, "催单", "订单催促", "{\"voiceFile\":\"urgent_order.mp3\"}");
        JPushInterface.deliver(app, "评价", "新评价", "{\"voiceFile\":\"other.mp3\",\"jpushLogId\":\"78\"}");
        JPushInterface.deliver(app, "坏消息", "坏消息", "not json");
        phone.until(() -> server.attendance.pushFeedBack.contains("78"), 3);
        // The wait on id 78 covers only the second message, so an extra half second lets the third
        // one finish before counting.
        phone.waitSeconds(0.5);
        // Two sounds have played, new_order and urgent_order; other.mp3 has no sound. Two reports
        // exist, 77 and 78, and the message without a log id adds none.
        assertEquals(2, played.size());
        assertEquals(DataSource.toDataSource("android.resource://com.zenverex.courier/" + R.raw.urgent_order), played.get(1));
        assertEquals(2, server.attendance.pushFeedBack.size());
        assertEquals(2, calls("ci/jpushLogController.do?changeIsFeedBack"));
    }
}
