/*
 * Drives the courier app's money screens through a simulated phone and a fake server. It covers
 * the drawer's wallet entry, withdrawing, paging of wallet records, the balance screen, the bill
 * log with its type filter and date range, the card-binding redirect for a fresh courier, and the
 * income and salary screens. Most tests enter through fromDrawer, then compare on-screen texts
 * with data seeded in server.money or with requests logged in server.calls. The helpers billsIn
 * and last read that same server state, so expected counts and URLs follow the seed data instead
 * of being fixed.
 */
package com.zenverex.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.zenverex.courier.activity.ManagementDeskActivity;
import com.zenverex.courier.activity.MoneyLogActivity;
import com.zenverex.courier.activity.MyIncomeActivity;
import com.zenverex.courier.activity.MyIncomeDetailActivity;
import com.zenverex.courier.activity.MyMoneyActivity;
import com.zenverex.courier.activity.MyWalletActivity;
import com.zenverex.courier.activity.RQCodeActivity;
import com.zenverex.courier.activity.RegisterCrowdSecondActivity;
import com.zenverex.courier.activity.WithDrawActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

/** The wallet, balance, bill log and withdraw; income and salary. */
public class MoneyTest extends AppRun {

    /** From home, the drawer's entry with this id. */
    private Phone fromDrawer(String entry) {
        // The drawer's entries only exist once the drawer is opened with ll_mydeatil and given a
        // second to load, so the entry click must come after that wait.
        Phone phone = atHome();
        phone.click("ll_mydeatil");
        phone.waitSeconds(1);
        phone.click(entry);
        // Half a second lets the opened screen start and send its first request before callers
        // assert on it.
        phone.waitSeconds(0.5);
        return phone;
    }

    @Test
    public void inviteFriendsShowsTheRechargeQrCodeOfTheCouriersType() {
        Phone phone = fromDrawer("ll_detailinfo");
        phone.click("ll_rqcode");
        assertSame(RQCodeActivity.class, phone.top().getClass());
        // The dialog appears only after the promotion URL request answers, so the screen is polled
        // for up to three seconds instead of waiting a fixed time.
        assertTrue(phone.screen(), phone.until(() -> phone.screen().contains("-- dialog"), 3));
        // The newest logged request must be the recharge URL lookup, and courierType=1 matches the
        // seeded courier's type.
        String call = server.calls.get(server.calls.size() - 1);
        assertTrue(call, call.startsWith("ci/courierRechargePromotionController.do?getScanCampaignRechargeUrl")
                && call.contains("courierType=1"));
    }

    @Test
    public void withdrawFromTheWalletLowersTheBalance() {
        Phone phone = fromDrawer("ll_my_gross_income");
        assertSame(MyWalletActivity.class, phone.top().getClass());
        // These are the seeded wallet values: a 500.00 balance and one 100.00 record already paid
        // out. The withdrawal below is checked against them.
        assertEquals("500.00", phone.text("txt_mybalance"));
        assertEquals("¥100.00", phone.text("my_summoney"));
        assertEquals("已到账", phone.text("money_state"));

        phone.click("btn_draw_catch");
        assertSame(WithDrawActivity.class, phone.top().getClass());
        assertEquals("中国工商银行", phone.text("tv_kaihu_bank"));
        assertEquals("3445", phone.text("tv_kaihu_bank_no"));
        phone.type("takeout_money", "120");
        phone.type("takeout_password", "123456");
        phone.click("tx_ok");
        assertTrue(phone.screen(), phone.screen().contains("提现申请成功"));
        // 120 taken from 500 leaves 380 on the server, and the new withdrawal is put first in the
        // courier's list in the pending state.
        assertEquals(380.0, server.money.balances.get("1001"), 0.001);
        assertEquals("审核中", server.money.withdrawals.get("1001").get(0).get("state"));

        phone.click("知道了");
        // Going back must reload the wallet. The balance reads 380.00, and my_summoney reads
        // 220.00, which is the seeded 100 plus the new 120.
        phone.back();
        assertSame(MyWalletActivity.class, phone.top().getClass());
        assertEquals("380.00", phone.text("txt_mybalance"));
        assertEquals("¥220.00", phone.text("my_summoney"));
    }

    @Test
    public void scrollingTheWalletToTheBottomAddsTheNextPageOfRecords() {
        // Adds 19 copies of the seeded withdrawal, worth 1.00 to 19.00, so the courier has 20
        // records: one page of 15 plus 5 more.
        for (int i = 1; i < 20; i++) {
            Map<String, Object> older = new HashMap<>(server.money.withdrawals.get("1001").get(0));
            older.put("money", i + ".00");
            server.money.withdrawals.get("1001").add(older);
        }
        Phone phone = fromDrawer("ll_my_gross_income");
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) phone.find("use_money_list", 0);
        // The first request fills one page of 15 rows, the page size the getBudget call below must
        // carry.
        assertEquals(15, list.getAdapter().getItemCount());
        android.widget.ScrollView scroll = (android.widget.ScrollView) phone.find("ysv_scroll_money", 0);
        // Scrolling to the content's full height reaches the bottom, which is what makes the
        // wallet ask for the next page.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        phone.waitSeconds(0.5);
        assertTrue(last("getBudget"), last("getBudget").contains("page=2") && last("getBudget").contains("rows=15"));
        // Page 2 brings the remaining 5, and they are appended to the first 15 instead of
        // replacing them.
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void withdrawChecksAmountAndPasswordAndTheServerRefusesMoreThanTheBalance() {
        Phone phone = fromDrawer("ll_my_gross_income");
        phone.click("btn_draw_catch");
        // Each row holds an amount, a password and the expected toast. The form stays open between
        // tries, so each row types over the previous values.
        String[][] tries = {{"", "123456", "请输入提现金额"}, {"0", "123456", "请输入提现金额"}, {"100", "", "请输入密码"},
                {"60000", "123456", "单次提现金额不能超过50000人民币！"}, {"600", "123456", "余额不足，当前可提现500.00元"},
                {"100", "654321", "登录密码错误"}};
        for (String[] attempt : tries) {
            phone.type("takeout_money", attempt[0]);
            phone.type("takeout_password", attempt[1]);
            phone.click("tx_ok");
            assertEquals(attempt[0], attempt[2], phone.toast());
            // An amount over the single-withdrawal limit also clears the amount field.
            if ("60000".equals(attempt[0])) {
                assertEquals("", phone.text("takeout_money"));
            }
        }
        // Only the last two tries reach saveWithdrawals, and the server refuses both: 600 against
        // a 500 balance, and the wrong password. The balance and the single seeded withdrawal are
        // therefore unchanged.
        assertEquals(500.0, server.money.balances.get("1001"), 0.001);
        assertEquals(1, server.money.withdrawals.get("1001").size());
        assertEquals(2, server.calls.stream().filter(c -> c.contains("saveWithdrawals")).count());
    }

    @Test
    public void balanceScreenAndBillLogWithFilterAndDates() {
        // A copy of the seeded withdrawal, placed first and marked pending, is what the balance
        // screen counts as one withdrawal under review.
        Map<String, Object> pending = new HashMap<>(server.money.withdrawals.get("1001").get(0));
        pending.put("state", "审核中");
        server.money.withdrawals.get("1001").add(0, pending);
        Phone phone = atHome();
        phone.click("ll_mydeatil");
        phone.waitSeconds(1);
        assertEquals("500.00元", phone.text("my_balance_txt"));
        phone.click("ll_money");
        assertSame(MyMoneyActivity.class, phone.top().getClass());
        assertEquals("500.00", phone.text("tv_wallettotal"));
        assertTrue(phone.text("tx_info").contains("1笔提现正在审核中"));
        // Closing the notice removes its row, rl_info, from the screen.
        phone.click("iv_delete");
        assertFalse(phone.screen().contains("rl_info"));

        phone.click("ll_title_right");
        assertSame(MoneyLogActivity.class, phone.top().getClass());
        // The first seven characters of the ISO date are the year and month. This is the prefix
        // billsIn matches against createTime, since the log opens on the current month.
        String month = LocalDate.now().toString().substring(0, 7);
        assertEquals(String.valueOf(billsIn(month, "")), phone.text("bin_txt"));

        // The filter panel: only withdrawals.
        phone.click("ll_title_right");
        // While the filter panel is open the title button shows another label; applying the filter
        // restores the original one.
        assertEquals("收起", phone.text("tv_title_right"));
        phone.click("提现");
        phone.click("select_btn");
        assertEquals("筛选", phone.text("tv_title_right"));
        // The withdrawal choice is sent as type=4 in the list request. The count and totals then
        // come from this month's type-4 bills only.
        assertTrue(last("list.do").contains("type=4,"));
        assertEquals(String.valueOf(billsIn(month, "4")), phone.text("bin_txt"));
        // Expense is 100.00 when this month holds the one type-4 bill and 0.00 otherwise; income
        // is 0.00 either way.
        assertEquals("支出：" + (billsIn(month, "4") == 1 ? "100.00" : "0.00") + "， 收入：0.00", phone.text("sz_txt"));

        // A start after the end is refused; today to today shows today's bills.
        phone.click("ll_title_right");
        phone.click("reset_btn");
        phone.click("select_btn");
        phone.click("aaaaa");
        LocalDate today = LocalDate.now();
        // Picking tomorrow as start while the end is still today is refused. The start keeps its
        // default, the first day of the month.
        pickDate(phone, "start_time_btn", today.plusDays(1));
        assertEquals("结束日期必须大于起始日期", phone.toast());
        assertEquals(today.withDayOfMonth(1).toString(), phone.text("start_time_btn"));
        // The start is set before the end, so each pick keeps start no later than end.
        pickDate(phone, "start_time_btn", today);
        pickDate(phone, "end_time_btn", today);
        phone.click("ok_btn");
        // The range goes to the server as startTime and endTime in ISO form. 13.00 is the income
        // of the bills the server returns for today.
        assertTrue(last("list.do"), last("list.do").contains("startTime=" + today) && last("list.do").contains("endTime=" + today));
        assertEquals(String.valueOf(billsIn(today.toString(), "")), phone.text("bin_txt"));
        assertEquals("支出：0.00， 收入：13.00", phone.text("sz_txt"));
        assertEquals(today + " 至 " + today, phone.text("selectTxt1"));

        // The month button drops the custom range and returns to the current month and its bill
        // count.
        phone.click("month_btn");
        assertEquals("本月", phone.text("selectTxt1"));
        assertEquals(String.valueOf(billsIn(month, "")), phone.text("bin_txt"));
    }

    @Test
    public void courierWithoutCardOrRecordsIsSentToBindACard() {
        // A new account with no card, balance or records, logged in from the login screen instead
        // of using the seeded courier.
        server.accounts.add("13800000009", "123456", "钱九", "1");
        Phone phone = atLogin();
        logIn(phone, "13800000009", "123456");
        phone.click("ll_mydeatil");
        phone.waitSeconds(1);
        assertEquals("0.00元", phone.text("my_balance_txt"));
        phone.click("ll_my_gross_income");
        assertEquals("0.00", phone.text("txt_mybalance"));
        assertEquals("暂无收支记录", ((android.widget.TextView) ((android.view.ViewGroup) phone.find("view_empty_ll", 0))
                .getChildAt(0)).getText().toString());
        // With no card bound, withdraw opens the card registration screen instead of the withdraw
        // form.
        phone.click("btn_draw_catch");
        assertSame(RegisterCrowdSecondActivity.class, phone.top().getClass());
    }

    @Test
    public void incomeYesterdayAndMonthSalaryWithItsParts() {
        Phone phone = fromDrawer("ll_my_gross_income");
        phone.click("ll_title_right");
        phone.click("ll_yesterday_income");
        assertSame(MyIncomeActivity.class, phone.top().getClass());
        // Yesterday's figures: 2 orders, and the three amounts 10.50, 10.00 and 2.00 add up to the
        // total of 22.50.
        assertEquals("2", phone.text("tv_incomr_order_num1"));
        assertEquals("￥10.50", phone.text("tv_incomr_order_money1"));
        assertEquals("￥10.00", phone.text("tv_incomr_order_money2"));
        assertEquals("￥2.00", phone.text("tv_incomr_order_money3"));
        assertEquals("￥22.50", phone.text("tv_my_income_totalmoney"));

        // The management desk's own entry belongs to the merchants area; from it, 我的总收益 leads on.
        phone.top().startActivity(new Intent(phone.top(), ManagementDeskActivity.class));
        phone.settle();
        phone.click("ll_my_gross_income");
        phone.click("ll_my_income");
        assertSame(MyIncomeDetailActivity.class, phone.top().getClass());
        assertEquals(LocalDate.now().getMonthValue() + "月实际收入", phone.text("tv_my_income_month"));
        // Each row names the summary row to click, the amount on the month screen, and the view on
        // the detail screen that must repeat that amount.
        String[][] rows = {{"rl_attendance_money", "tv_attendance_money", "tv_month_money"},
                {"rl_push_money", "tv_push_money", "tv_month_money"},
                {"rl_reward_money", "tv_reward_money", "tv_subsidy_and_reward"},
                {"rl_other_money", "tv_other_money", "tv_other"}};
        double sum = 0;
        for (String[] row : rows) {
            String part = phone.text(row[1]);
            sum += Double.parseDouble(part);
            phone.click(row[0]);
            assertEquals(row[0], part, phone.text(row[2]));
            phone.back();
        }
        // The month total must equal the sum of the four parts at two decimals. The other part is
        // negative, -62.00, which lowers the total.
        assertEquals(String.format("%.2f", sum), phone.text("tv_month_money"));
        assertEquals("-62.00", phone.text("tv_other_money"));
        phone.click("rl_attendance_money");
        // The list's count includes a header and a footer, so 2 is subtracted to get the 3
        // attendance rows.
        assertEquals(3, ((android.widget.ListView) phone.find("lv_my_attendance_money", 0)).getAdapter().getCount() - 2);
    }

    /**
     * Opens the date dialog behind the button and confirms this date. DatePickerDialog counts
     * months from 0, hence getMonthValue() - 1.
     */
    private void pickDate(Phone phone, String button, LocalDate date) {
        phone.click(button);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.settle();
    }

    /** The courier's bills whose time starts with prefix, of this type (any when empty). */
    private long billsIn(String prefix, String type) {
        // Reads courier 1001's bills straight from the server, so the expected counts track
        // whatever the seed data holds.
        return server.money.bills.get("1001").stream().filter(b -> ((String) b.get("createTime")).startsWith(prefix)
                && (type.isEmpty() || type.equals(b.get("type")))).count();
    }

    /**
     * Returns the newest logged request containing path, or an empty string when none does; each
     * later match overwrites the earlier one.
     */
    private String last(String path) {
        String found = "";
        for (String call : server.calls) {
            found = call.contains(path) ? call : found;
        }
        return found;
    }
}
