package com.selletix.jxtcloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.selletix.jxtcloud.activity.BalanceActivity;
import com.selletix.jxtcloud.activity.BillActivity;
import com.selletix.jxtcloud.activity.CunsumRecordsActivity;
import com.selletix.jxtcloud.activity.PayActivity;
import com.selletix.jxtcloud.activity.PrepaidRecordsActivity;
import com.selletix.jxtcloud.activity.RechargeActivity;
import com.selletix.jxtcloud.activity.SearchActivity;
import com.selletix.jxtcloud.activity.StatisticsActivity;
import com.selletix.jxtcloud.activity.StatisticsSearchActivity;
import com.selletix.jxtcloud.datastorage.Session;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CardTest extends AppTestBase {

    private static Activity open(Activity from, String label, Class<?> expected) throws Exception {
        clickText(from, label);
        Activity next = startNext(from);
        assertEquals(expected, next.getClass());
        return next;
    }

    @Test
    public void balanceShowsTheCardAndReportingLossAndCancellingChangeTheServersState() throws Exception {
        final BalanceActivity b = (BalanceActivity) openFromMe(loginAs("zhangsan", "123456"), "一卡通");
        waitFor("the balance", () -> text(b, R.id.balance_num_tv).equals("￥86.50元"));
        assertEquals("2025-03-07 18:00:00", text(b, R.id.time));
        assertEquals("挂失", text(b, R.id.guashi_btn));

        b.findViewById(R.id.guashi_btn).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.reason)).setText("丢在操场");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("挂失成功");
        assertEquals("解除挂失", text(b, R.id.guashi_btn));
        assertEquals(View.VISIBLE, b.findViewById(R.id.guashi_shuiyin_iv).getVisibility());
        assertEquals("2", server.row("cards", "card_id", "C101").get("card_status"));
        assertEquals("丢在操场", server.row("card_losses", "card_id", "C101", "action", "挂失").get("content"));

        final BalanceActivity again = start(BalanceActivity.class);
        waitFor("the lost state", () -> text(again, R.id.guashi_btn).equals("解除挂失"));
        again.findViewById(R.id.guashi_btn).performClick();
        waitForToast("解除挂失成功");
        assertEquals("挂失", text(again, R.id.guashi_btn));
        assertEquals(View.GONE, again.findViewById(R.id.guashi_shuiyin_iv).getVisibility());
        assertEquals("1", server.row("cards", "card_id", "C101").get("card_status"));

        Object[][] buttons = {{"账单记录", BillActivity.class}, {"充值", PayActivity.class},
                {"充值明细", PrepaidRecordsActivity.class}, {"消费明细", CunsumRecordsActivity.class},
                {"充值统计", StatisticsActivity.class}, {"消费统计", StatisticsActivity.class}};
        for (Object[] button : buttons) {
            clickText(again, (String) button[0]);
            Intent next = shadowOf(again).getNextStartedActivity();
            assertEquals(((Class<?>) button[1]).getName(), next.getComponent().getClassName());
            if (button[1] == StatisticsActivity.class) {
                assertEquals("C101", next.getStringExtra("card_id"));
                assertEquals(button[0].equals("消费统计") ? "1" : "2", next.getStringExtra("type"));
            }
        }
    }

    @Test
    public void aLostCardOffersCancellingAndAChildWithoutACardShowsNothingToReport() throws Exception {
        loginAs("lisi", "654321");
        final BalanceActivity lost = start(BalanceActivity.class);
        waitFor("the lost state", () -> text(lost, R.id.guashi_btn).equals("解除挂失"));
        assertEquals("￥12.00元", text(lost, R.id.balance_num_tv));
        assertEquals(View.VISIBLE, lost.findViewById(R.id.guashi_shuiyin_iv).getVisibility());

        server.table("cards").remove(server.row("cards", "card_id", "C102"));
        final BalanceActivity none = start(BalanceActivity.class);
        waitFor("no card", () -> none.findViewById(R.id.guashi_btn).getVisibility() == View.GONE);
        assertEquals("￥0.00元", text(none, R.id.balance_num_tv));
    }

    @Test
    public void billsAndRecordsComePageByPage() throws Exception {
        loginAs("zhangsan", "123456");
        ListView bills = (ListView) start(BillActivity.class).findViewById(R.id.xListView);
        assertEquals("30.00 2025-03-07 09:30:00 未领取", waitForRows(bills, 10, " ").get(0));
        loadMore(bills);
        assertEquals("50.00 2024-10-01 09:00:00 已领取", waitForRows(bills, 12, " ").get(11));

        ListView cash = (ListView) start(CunsumRecordsActivity.class).findViewById(R.id.xListView);
        assertEquals("食堂 2025-03-07 12:06:00 11.00元", waitForRows(cash, 10, " ").get(0));
        loadMore(cash);
        assertEquals("食堂 2024-11-05 12:01:00 12.50元", waitForRows(cash, 12, " ").get(11));

        ListView charges = (ListView) start(PrepaidRecordsActivity.class).findViewById(R.id.xListView);
        assertEquals("微信 2025-03-06 09:00:00 30.00元", waitForRows(charges, 10, " ").get(0));
        loadMore(charges);
        assertEquals("现金 2024-09-01 09:00:00 100.00元", waitForRows(charges, 11, " ").get(10));
    }

    @Test
    public void recordScreensNarrowTheirRecordsByADateRange() throws Exception {
        loginAs("zhangsan", "123456");
        CunsumRecordsActivity records = start(CunsumRecordsActivity.class);
        // the screen's own first page is in before the search (both fill the same shared list)
        waitForRows((ListView) records.findViewById(R.id.xListView), 10, " ");
        records.findViewById(R.id.nav_right_ll).performClick();
        SearchActivity search = (SearchActivity) startNext(records);
        search.findViewById(R.id.search_btn).performClick();
        waitForToast("开始时间不能为空");
        pickDate(search, R.id.start_time_ll, 2025, 2, 3);
        pickDate(search, R.id.end_time_ll, 2025, 2, 5);
        search.findViewById(R.id.search_btn).performClick();
        assertEquals(Arrays.asList("超市 2025-03-05 16:45:00 3.50元", "食堂 2025-03-04 12:00:00 12.00元",
                "食堂 2025-03-03 12:03:00 10.50元"), waitForRows(search.noScrollListView, 3, " "));

        PrepaidRecordsActivity charges = start(PrepaidRecordsActivity.class);
        waitForRows((ListView) charges.findViewById(R.id.xListView), 10, " ");
        charges.findViewById(R.id.nav_right_ll).performClick();
        SearchActivity since = (SearchActivity) startNext(charges);
        pickDate(since, R.id.start_time_ll, 2025, 2, 1);
        since.findViewById(R.id.search_btn).performClick();
        assertEquals(Arrays.asList("微信 2025-03-06 09:00:00 30.00元", "现金 2025-03-03 09:00:00 20.00元",
                "支付宝 2025-03-01 09:00:00 50.00元"), waitForRows(since.noScrollListView, 3, " "));
        pickDate(since, R.id.start_time_ll, 2026, 0, 1);
        since.findViewById(R.id.search_btn).performClick();
        waitForToast("我已经很努力了，没有找到您想要的数据");
        assertEquals(0, rowViews(since.noScrollListView).size());
    }

    @Test
    public void statisticsShowYearlyOrMonthlyTotalsAndFollowThePickedPeriod() throws Exception {
        loginAs("zhangsan", "123456");
        BalanceActivity b = start(BalanceActivity.class);
        waitFor("the card", () -> text(b, R.id.balance_num_tv).equals("￥86.50元"));
        StatisticsActivity stats = (StatisticsActivity) open(b, "消费统计", StatisticsActivity.class);
        ListView list = (ListView) stats.findViewById(R.id.xListView);
        assertEquals("消费统计", text(stats, R.id.nav_center_tv));
        assertEquals(Arrays.asList("总计：129.50", "2025 109.00", "2024 20.50"), waitForRows(list, 3, " "));

        stats.findViewById(R.id.nav_right_ll).performClick();
        clickText(stats, "按月统计");
        assertEquals(Arrays.asList("总计：129.50", "2025-03 62.50", "2025-02 11.50", "2025-01 35.00", "2024-12 8.00",
                "2024-11 12.50"), waitForRows(list, 6, " "));

        stats.findViewById(R.id.nav_right_ll).performClick();
        StatisticsSearchActivity filter = (StatisticsSearchActivity) open(stats, "筛选", StatisticsSearchActivity.class);
        pickDate(filter, R.id.editText1, 2025, 0, 1);
        pickDate(filter, R.id.editText2, 2025, 1, 1);
        assertEquals("2025-01", text(filter, R.id.editText1));
        clickText(filter, "统计");
        waitFor("the period's total", () -> text(filter, R.id.tongji_tv).equals("统计结果:46.50元"));
        clickText(filter, "确定");
        assertEquals(1, shadowOf(filter).getResultCode());
        returnTo(stats, filter);
        assertEquals(Arrays.asList("总计：46.50", "2025-02 11.50", "2025-01 35.00"), waitForRows(list, 3, " "));

        // again, by year through the year picker
        stats.findViewById(R.id.nav_right_ll).performClick();
        final StatisticsSearchActivity byYear = (StatisticsSearchActivity) open(stats, "筛选", StatisticsSearchActivity.class);
        assertEquals("2025-01", text(byYear, R.id.editText1));
        clickText(byYear, "按年");
        // the switch cleared the period on screen: it no longer narrows the total
        clickText(byYear, "统计");
        waitFor("all years' total", () -> text(byYear, R.id.tongji_tv).equals("统计结果:129.50元"));
        pickDate(byYear, R.id.editText1, 2024, 0, 1);
        pickDate(byYear, R.id.editText2, 2024, 0, 1);
        assertEquals("2024", text(byYear, R.id.editText1));
        clickText(byYear, "统计");
        waitFor("the year's total", () -> text(byYear, R.id.tongji_tv).equals("统计结果:20.50元"));
        clickText(byYear, "确定");
        returnTo(stats, byYear);
        assertEquals(Arrays.asList("总计：20.50", "2024 20.50"), waitForRows(list, 2, " "));
    }

    private static PayActivity openPay(String studentId) {
        // as the H5 page's pushPayPage opens it: the student's extras
        List<String> extras = new ArrayList<>();
        for (String k : new String[]{"student_name", "student_no", "user_id", "school_id"})
            extras.addAll(Arrays.asList(k, (String) Session.getSessionValue(k)));
        extras.addAll(Arrays.asList("student_id", studentId));
        return start(PayActivity.class, extras.toArray(new String[0]));
    }

    private static List<Map<String, Object>> unpaid(String payType) {
        return server.rows("orders", "to_id", "101", "type", payType, "trade_status", "0");
    }

    @Test
    public void rechargeFromTheCardCreatesTheOrderAndAlipayAnswersUnpaidWhileWeChatIsNotInstalled() throws Exception {
        loginAs("zhangsan", "123456");
        final PayActivity p = (PayActivity) open(start(BalanceActivity.class), "充值", PayActivity.class);
        assertEquals("姓名:张小明", text(p, R.id.student_name));
        assertEquals("学号:2023001", text(p, R.id.card_id));
        ((SeekBar) p.findViewById(R.id.recharge_total)).setProgress(120);
        waitFor("the fee", () -> text(p, R.id.total_fee).equals("合计支付:101.0元(含手续费1.0元)"));
        assertEquals("100元", text(p, R.id.recharge_total_));
        assertEquals("说明：支付宝将收取1%的手续费", text(p, R.id.bl_tv));

        p.make_sure_btn.performClick();
        waitForToast("支付取消");
        assertTrue(p.make_sure_btn.isEnabled());
        assertEquals(1, unpaid("支付宝").size());
        assertEquals("100.00", unpaid("支付宝").get(0).get("price"));
        assertEquals("101.00", unpaid("支付宝").get(0).get("total_fee"));

        p.findViewById(R.id.weixin_pay_btn).performClick();
        assertEquals("说明：微信支付将收取1%的手续费", text(p, R.id.bl_tv));
        p.make_sure_btn.performClick();
        waitForToast("未安装微信客户端");
        assertEquals(1, unpaid("微信").size());
    }

    @Test
    public void theServerRefusesAnOrderWithoutAnAmountOrForAnotherChild() throws Exception {
        loginAs("zhangsan", "123456");
        PayActivity p = openPay("101");
        p.make_sure_btn.performClick();
        waitForToast("充值金额须大于0");
        assertTrue(p.make_sure_btn.isEnabled());

        PayActivity other = openPay("102");
        ((SeekBar) other.findViewById(R.id.recharge_total)).setProgress(50);
        other.make_sure_btn.performClick();
        waitForToast("不是您绑定的学生");
        assertEquals(0, server.rows("orders", "trade_status", "0").size());
    }

    @Test
    public void rechargeCreatesAnAlipayOrderForTheAmount() throws Exception {
        loginAs("zhangsan", "123456");
        RechargeActivity r = start(RechargeActivity.class);
        r.findViewById(R.id.make_sure_btn).performClick();
        waitForToast("请输入充值金额");
        type(r, R.id.recharge_total, "0.5");
        r.findViewById(R.id.make_sure_btn).performClick();
        waitForToast("充值不少于1元");
        type(r, R.id.recharge_total, "50");
        r.findViewById(R.id.make_sure_btn).performClick();
        waitFor("the order", () -> unpaid("支付宝").size() == 1);
        assertEquals("50.00", unpaid("支付宝").get(0).get("price"));
        waitForToast("支付取消");
    }
}
