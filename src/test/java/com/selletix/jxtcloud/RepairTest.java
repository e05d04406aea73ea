package com.selletix.jxtcloud;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.selletix.jxtcloud.activity.old.BaoZhangActivity;
import com.selletix.jxtcloud.activity.old.BaoZhangDetail1Activity;
import com.selletix.jxtcloud.activity.old.BaozhangAddActivity;
import com.selletix.jxtcloud.activity.old.BaozhangSearchActivity;
import com.selletix.jxtcloud.activity.old.ChuliBaozhangActivity;
import com.selletix.jxtcloud.activity.old.ChuliBaozhangDetailActivity;
import com.selletix.jxtcloud.activity.old.ChuliBaozhangSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RepairTest extends AppTestBase {

    private final Map<Activity, Intent> requests = new HashMap<>();

    /** Opens the screen that the given one started last, with a copy of the intent, as the system delivers it. */
    private Activity open(Activity from) throws Exception {
        Intent next = waitForNext(from);
        Activity a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
                new Intent(next)).setup().get();
        requests.put(a, new Intent(next));
        idle();
        return a;
    }

    /** Hands a finished screen's result back to the screen that started it, as the system does. */
    private void back(Activity to, Activity from) {
        shadowOf(to).receiveResult(requests.get(from), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    private static int count(Activity a, int listId) {
        return rowViews(a.findViewById(listId)).size();
    }

    private static View row(Activity a, int listId, int i) {
        return rowViews(a.findViewById(listId)).get(i);
    }

    private static void waitRows(final Activity a, final int listId, final int n) throws Exception {
        waitFor(n + " rows", () -> count(a, listId) == n);
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Opens a form field's picker, picks row i of its list as a tap does, and returns to the form. */
    private void choose(Activity form, int field, int listId, int i) throws Exception {
        click(form, field);
        Activity picker = open(form);
        waitFor("picker rows", () -> count(picker, listId) > i);
        ListView lv = picker.findViewById(listId);
        lv.performItemClick(row(picker, listId, i), i, i);
        idle();
        back(form, picker);
    }

    /** Taps row i of a report list and opens the screen it starts. */
    private Activity openRow(Activity list, int i) throws Exception {
        row(list, R.id.baozhang_xListView, i).performClick();
        return open(list);
    }

    /** The "+" popup of the report list, then one of its entries. */
    private static void popup(Activity list, int entry) throws Exception {
        click(list, R.id.nav_right_ll);
        inPopup(entry).performClick();
        idle();
    }

    /** The new-report form, opened from the list's "+" popup, once it shows the default place. */
    private Activity addForm(Activity list) throws Exception {
        popup(list, R.id.baozhang_add_ll);
        Activity add = open(list);
        waitFor("the default place", () -> "无地点名称".equals(text(add, R.id.weixiudidian_tv)));
        return add;
    }

    private static Map<String, Object> report(String id) {
        return server.row("repair_reports", "BXID", id);
    }

    private static BaoZhangActivity myList(int rows) throws Exception {
        BaoZhangActivity list = start(BaoZhangActivity.class);
        waitRows(list, R.id.baozhang_xListView, rows);
        return list;
    }

    @Test
    public void myReportsListPageByPageAndOpenAddSearchAndDetail() throws Exception {
        for (int i = 0; i < 18; i++) {
            Map<String, Object> r = new HashMap<>(report("501"));
            r.put("BXID", String.valueOf(600 + i));
            r.put("BXGZMS", "门坏了" + i);
            server.table("repair_reports").add(r);
        }
        loginAs("zhangsan", "123456");
        BaoZhangActivity list = myList(20);
        assertEquals(Arrays.asList("李四", "2024-03-01 08:30:00", "门坏了17", "待申报"), visibleTexts(row(list, R.id.baozhang_xListView, 0)));
        loadMore(list.findViewById(R.id.baozhang_xListView));
        waitRows(list, R.id.baozhang_xListView, 22);
        assertEquals(Arrays.asList("李四", "2024-03-01 08:30:00", "教室的水龙头一直漏水...", "待申报"),
                visibleTexts(row(list, R.id.baozhang_xListView, 21)));

        row(list, R.id.baozhang_xListView, 20).performClick();
        Intent detail = waitForNext(list);
        assertEquals(BaoZhangDetail1Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals("502", detail.getStringExtra("BXID"));
        popup(list, R.id.baozhang_add_ll);
        assertEquals(BaozhangAddActivity.class.getName(), waitForNext(list).getComponent().getClassName());
        popup(list, R.id.baozhang_search_ll1);
        assertEquals(BaozhangSearchActivity.class.getName(), waitForNext(list).getComponent().getClassName());
    }

    @Test
    public void fileAReportWithCategoryPlaceAndPhoto() throws Exception {
        loginAs("zhangsan", "123456");
        BaoZhangActivity list = myList(4);
        Activity add = addForm(list);
        assertEquals("zhangsan", text(add, R.id.shenbaoren_tv));
        assertEquals("13800000001", text(add, R.id.lianxidianhua_et));
        type(add, R.id.xiangxidizhi_et, "教学楼205室");
        click(add, R.id.tianjia_btn);
        waitForToast("维修类别不能为空");

        // Back from the category picker leaves the form as it was
        click(add, R.id.weiixiuleibie_ll);
        Activity picker = open(add);
        waitRows(picker, R.id.leibie_lv, 3);
        picker.onBackPressed();
        back(add, picker);
        assertEquals("请选择", text(add, R.id.weixiuleibie_tv));
        assertEquals("教学楼205室", text(add, R.id.xiangxidizhi_et));

        choose(add, R.id.weiixiuleibie_ll, R.id.leibie_lv, 2);
        assertEquals("门窗维修", text(add, R.id.weixiuleibie_tv));
        assertEquals("李四", text(add, R.id.weixiurenyuan_tv));
        choose(add, R.id.weixiudidian_ll, R.id.didian_lv, 1);
        assertEquals("教学楼", text(add, R.id.weixiudidian_tv));

        // a photo from the album
        click(add, R.id.zhaopian_btn);
        pickFromAlbum(add, png("window.png", 40, 30));
        assertTrue(shown(add, R.id.baozhangadd_iv3));

        type(add, R.id.guzhangmiaoshu_et, "窗户玻璃碎了");
        click(add, R.id.tianjia_btn);
        waitForToast("添加成功");
        assertTrue(add.isFinishing());
        Map<String, Object> r = server.row("repair_reports", "BXGZMS", "窗户玻璃碎了");
        assertEquals(Arrays.asList("zhangsan", "3", "1", "202", "教学楼205室", "待申报"),
                Arrays.asList(r.get("BXBXRY"), r.get("BXLB"), r.get("BXDD"), r.get("BXYHID"), r.get("XXDZ"), r.get("BXWXZT")));
        assertEquals(1, server.rows("repair_photos", "BXID", (String) r.get("BXID")).size());
        assertEquals(r.get("BXID") + "_file0.png", r.get("TUPIAN_LJ"));

        back(list, add);
        waitRows(list, R.id.baozhang_xListView, 5);
        assertEquals("窗户玻璃碎了", visibleTexts(row(list, R.id.baozhang_xListView, 0)).get(2));
    }

    @Test
    public void theFormChecksPhoneAndFieldsInTurn() throws Exception {
        loginAs("zhangsan", "123456");
        BaoZhangActivity list = myList(4);
        Activity add = addForm(list);
        type(add, R.id.lianxidianhua_et, "");
        click(add, R.id.tianjia_btn);
        waitForToast("联系电话不能为空");
        type(add, R.id.lianxidianhua_et, "12345");
        choose(add, R.id.weiixiuleibie_ll, R.id.leibie_lv, 0);
        click(add, R.id.tianjia_btn);
        waitForToast("详细地址不能为空");
        type(add, R.id.xiangxidizhi_et, "食堂");
        type(add, R.id.guzhangmiaoshu_et, "灯坏了");
        click(add, R.id.tianjia_btn);
        waitForToast("电话号码错误，请重新输入");
        assertNull(server.row("repair_reports", "BXGZMS", "灯坏了"));
    }

    @Test
    public void detailSavesEditsDeclaresAndEvaluatesByState() throws Exception {
        loginAs("zhangsan", "123456");
        BaoZhangActivity list = myList(4);
        Activity d = openRow(list, 3);
        assertEquals(Arrays.asList("水电维修", "李四", "教学楼", "教室的水龙头一直漏水关不上"),
                Arrays.asList(text(d, R.id.leibie_tv), text(d, R.id.weixiurenyuan_tv), text(d, R.id.weixiudidian_tv), text(d, R.id.guzhangmiaoshu_et)));
        assertTrue(shown(d, R.id.delete_btn) && shown(d, R.id.shenbao_btn) && shown(d, R.id.save_btn));
        assertFalse(shown(d, R.id.pingjia_btn));
        type(d, R.id.guzhangmiaoshu_et, "水龙头漏水，已关总阀");
        choose(d, R.id.leibie_tv, R.id.leibie_lv, 1);
        assertEquals("王老师", text(d, R.id.weixiurenyuan_tv));
        click(d, R.id.save_btn);
        waitFor("saved", d::isFinishing);
        assertEquals(Arrays.asList("水龙头漏水，已关总阀", "2", "301", "待申报"),
                Arrays.asList(report("501").get("BXGZMS"), report("501").get("BXLB"), report("501").get("BXYHID"), report("501").get("BXWXZT")));
        back(list, d);

        waitFor("the saved row", () -> count(list, R.id.baozhang_xListView) == 4
                && "王老师".equals(visibleTexts(row(list, R.id.baozhang_xListView, 3)).get(0)));
        d = openRow(list, 3);
        click(d, R.id.shenbao_btn);
        waitForToast("申报成功");
        assertEquals("未处理", report("501").get("BXWXZT"));
        back(list, d);
        waitRows(list, R.id.baozhang_xListView, 4);

        // done (已处理): evaluate; photos are edited only before declaring
        d = openRow(list, 1);
        assertTrue(shown(d, R.id.pingjia_btn));
        assertFalse(shown(d, R.id.delete_btn) || shown(d, R.id.save_btn));
        click(d, R.id.detail_zhaopian_btn);
        waitForToast("只有[待申报]状态可以编辑图片");
        click(d, R.id.pingjia_btn);
        waitForToast("请在上面输入评价内容");
        type(d, R.id.pingjia_et, "修好了，谢谢");
        click(d, R.id.pingjia_btn);
        waitForToast("评价成功");
        assertEquals(Arrays.asList("已评价", "修好了，谢谢"), Arrays.asList(report("503").get("BXWXZT"), report("503").get("BXPJ")));
        back(list, d);
        waitFor("the rated row", () -> count(list, R.id.baozhang_xListView) == 4 && visibleTexts(row(list, R.id.baozhang_xListView, 1)).contains("已评价"));

        // rated (已评价): the evaluation shows, no action
        d = openRow(list, 0);
        assertEquals("修得很快，谢谢", text(d, R.id.pingjia_et));
        assertFalse(shown(d, R.id.global_ll));
    }

    @Test
    public void aDeletedReportNoLongerLists_aFailedDeleteKeepsTheScreen() throws Exception {
        loginAs("zhangsan", "123456");
        BaoZhangActivity list = myList(4);
        Activity d = openRow(list, 3);
        click(d, R.id.delete_btn);
        waitForToast("删除成功");
        assertNull(report("501"));
        back(list, d);
        waitRows(list, R.id.baozhang_xListView, 3);
        assertFalse(visibleTexts(row(list, R.id.baozhang_xListView, 2)).contains("待申报"));

        // the same report again, from the screen still holding it
        d = Robolectric.buildActivity(BaoZhangDetail1Activity.class, new Intent(requests.get(d))).setup().get();
        click(d, R.id.delete_btn);
        waitForToast("删除失败");
        assertFalse(d.isFinishing());
        assertTrue(d.findViewById(R.id.delete_btn).isEnabled());
    }

    @Test
    public void searchByKeywordOrStatus_mineAndTheRepairers() throws Exception {
        loginAs("zhangsan", "123456");
        BaoZhangActivity list = myList(4);
        popup(list, R.id.baozhang_search_ll1);
        final Activity s = open(list);
        click(s, R.id.search_btn);
        waitForToast("请输入关键字");
        type(s, R.id.notice_title, "机房");
        click(s, R.id.search_btn);
        waitForToast("搜索完成");
        assertEquals(1, count(s, R.id.xListView));
        assertEquals("机房第三排电脑无法开...", visibleTexts(row(s, R.id.xListView, 0)).get(2));
        click(s, R.id.yipingjia_tv);
        waitFor("rated reports", () -> count(s, R.id.xListView) == 1 && visibleTexts(row(s, R.id.xListView, 0)).contains("已评价"));
        assertEquals("已评价", text(s, R.id.notice_title));
        row(s, R.id.xListView, 0).performClick();
        assertEquals("504", waitForNext(s).getStringExtra("BXID"));
        type(s, R.id.notice_title, "没有这个");
        click(s, R.id.search_btn);
        waitForToast("找不到您要的数据,请重新输入");
        assertTrue(shown(s, R.id.keywork_ll));

        // the repairer's search: reports assigned to lisi, by status
        loginAs("lisi", "654321");
        ChuliBaozhangActivity mine = start(ChuliBaozhangActivity.class);
        click(mine, R.id.add_baozhang);
        final Activity cs = open(mine);
        assertTrue(cs instanceof ChuliBaozhangSearchActivity);
        click(cs, R.id.weichuli_tv);
        waitForToast("搜索完成");
        assertEquals(2, count(cs, R.id.xListView));
        assertEquals(Arrays.asList("lisi", "zhangsan"), Arrays.asList(visibleTexts(row(cs, R.id.xListView, 0)).get(0),
                visibleTexts(row(cs, R.id.xListView, 1)).get(0)));
        row(cs, R.id.xListView, 1).performClick();
        Intent detail = waitForNext(cs);
        assertEquals(ChuliBaozhangDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("502", detail.getStringExtra("BXID"));
    }

    @Test
    public void theRepairerMarksDoneChatsAndDialsTheReporter() throws Exception {
        loginAs("lisi", "654321");
        final ChuliBaozhangActivity list = start(ChuliBaozhangActivity.class);
        waitRows(list, R.id.baozhang_xListView, 4);
        assertEquals(Arrays.asList("zhangsan", "2024-03-02 09:00:00", "卫生间的灯不亮", "未处理"),
                visibleTexts(row(list, R.id.baozhang_xListView, 3)));
        Activity d = openRow(list, 3);
        click(d, R.id.sendMsg11);
        Uri chat = waitForNext(d).getData();
        assertEquals(Arrays.asList("/conversation/private", "201", "zhangsan"),
                Arrays.asList(chat.getPath(), chat.getQueryParameter("targetId"), chat.getQueryParameter("title")));
        click(d, R.id.cell11);
        Intent dial = waitForNext(d);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
        click(d, R.id.yichuli_btn);
        waitForToast("处理成功");
        assertEquals("已处理", report("502").get("BXWXZT"));
        back(list, d);
        waitFor("the done row", () -> count(list, R.id.baozhang_xListView) == 4 && visibleTexts(row(list, R.id.baozhang_xListView, 3)).contains("已处理"));

        // a report of one's own: no chat with oneself; only open (未处理) reports can be marked done
        d = openRow(list, 0);
        click(d, R.id.sendMsg11);
        waitForToast("不能给自己发信息");
        assertNull(shadowOf(d).getNextStartedActivity());
        d = openRow(list, 1);
        assertFalse(shown(d, R.id.yichuli_btn));
    }
}
