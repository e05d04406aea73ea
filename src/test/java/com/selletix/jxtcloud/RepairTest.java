package com.selletix.jxtcloud;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selletix.jxtcloud.activity.old.BaoZhangActivity;
import com.selletix.jxtcloud.activity.old.BaoZhangDetail1Activity;
import com.selletix.jxtcloud.activity.old.BaozhangAddActivity;
import com.selletix.jxtcloud.activity.old.BaozhangSearchActivity;
import com.selletix.jxtcloud.activity.old.ChuliBaozhangActivity;
import com.selletix.jxtcloud.activity.old.ChuliBaozhangDetailActivity;
import com.selletix.jxtcloud.activity.old.ChuliBaozhangSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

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

    private static ListAdapter rows(Activity a, int listId) {
        ListAdapter ad = ((ListView) a.findViewById(listId)).getAdapter();
        return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
    }

    private static int count(Activity a, int listId) {
        ListAdapter ad = rows(a, listId);
        return ad == null ? -1 : ad.getCount();
    }

    private static View row(Activity a, int listId, int i) {
        return rows(a, listId).getView(i, null, (ListView) a.findViewById(listId));
    }

    private static void waitRows(final Activity a, final int listId, final int n) throws Exception {
        waitFor(n + " rows", () -> count(a, listId) == n);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Picks row i of a picker list, as a tap does. */
    private static void pick(Activity picker, int listId, int i) throws Exception {
        waitFor("picker rows", () -> count(picker, listId) > i);
        ListView lv = picker.findViewById(listId);
        lv.performItemClick(row(picker, listId, i), i, i);
        idle();
    }

    /** The "+" popup of the report list, then one of its entries. */
    private static void popup(Activity list, int entry) {
        click(list, R.id.nav_right_ll);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        idle();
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
        ListView lv = list.findViewById(R.id.baozhang_xListView);
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).findViewById(R.id.xlistview_footer_content).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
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
        popup(list, R.id.baozhang_add_ll);
        final Activity add = open(list);
        waitFor("the default place", () -> "无地点名称".equals(text(add, R.id.weixiudidian_tv)));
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

        click(add, R.id.weiixiuleibie_ll);
        picker = open(add);
        pick(picker, R.id.leibie_lv, 2);
        back(add, picker);
        assertEquals("门窗维修", text(add, R.id.weixiuleibie_tv));
        assertEquals("李四", text(add, R.id.weixiurenyuan_tv));
        click(add, R.id.weixiudidian_ll);
        picker = open(add);
        pick(picker, R.id.didian_lv, 1);
        back(add, picker);
        assertEquals("教学楼", text(add, R.id.weixiudidian_tv));

        // a photo from the album
        click(add, R.id.zhaopian_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2_zhaopian).performClick();
        Intent album = waitForNext(add);
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File png = new File(context().getCacheDir(), "window.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(add).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        idle();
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
        popup(list, R.id.baozhang_add_ll);
        final Activity add = open(list);
        waitFor("the default place", () -> "无地点名称".equals(text(add, R.id.weixiudidian_tv)));
        type(add, R.id.lianxidianhua_et, "");
        click(add, R.id.tianjia_btn);
        waitForToast("联系电话不能为空");
        type(add, R.id.lianxidianhua_et, "12345");
        click(add, R.id.weiixiuleibie_ll);
        Activity picker = open(add);
        pick(picker, R.id.leibie_lv, 0);
        back(add, picker);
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
        row(list, R.id.baozhang_xListView, 3).performClick();
        Activity d = open(list);
        assertEquals(Arrays.asList("水电维修", "李四", "教学楼", "教室的水龙头一直漏水关不上"),
                Arrays.asList(text(d, R.id.leibie_tv), text(d, R.id.weixiurenyuan_tv), text(d, R.id.weixiudidian_tv), text(d, R.id.guzhangmiaoshu_et)));
        assertTrue(shown(d, R.id.delete_btn) && shown(d, R.id.shenbao_btn) && shown(d, R.id.save_btn));
        assertFalse(shown(d, R.id.pingjia_btn));
        type(d, R.id.guzhangmiaoshu_et, "水龙头漏水，已关总阀");
        click(d, R.id.leibie_tv);
        Activity picker = open(d);
        pick(picker, R.id.leibie_lv, 1);
        back(d, picker);
        assertEquals("王老师", text(d, R.id.weixiurenyuan_tv));
        click(d, R.id.save_btn);
        waitFor("saved", d::isFinishing);
        assertEquals(Arrays.asList("水龙头漏水，已关总阀", "2", "301", "待申报"),
                Arrays.asList(report("501").get("BXGZMS"), report("501").get("BXLB"), report("501").get("BXYHID"), report("501").get("BXWXZT")));
        back(list, d);

        waitFor("the saved row", () -> count(list, R.id.baozhang_xListView) == 4
                && "王老师".equals(visibleTexts(row(list, R.id.baozhang_xListView, 3)).get(0)));
        row(list, R.id.baozhang_xListView, 3).performClick();
        d = open(list);
        click(d, R.id.shenbao_btn);
        waitForToast("申报成功");
        assertEquals("未处理", report("501").get("BXWXZT"));
        back(list, d);
        waitRows(list, R.id.baozhang_xListView, 4);

        // done (已处理): evaluate; photos are edited only before declaring
        row(list, R.id.baozhang_xListView, 1).performClick();
        d = open(list);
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
        row(list, R.id.baozhang_xListView, 0).performClick();
        d = open(list);
        assertEquals("修得很快，谢谢", text(d, R.id.pingjia_et));
        assertFalse(shown(d, R.id.global_ll));
    }

    @Test
    public void aDeletedReportNoLongerLists_aFailedDeleteKeepsTheScreen() throws Exception {
        loginAs("zhangsan", "123456");
        BaoZhangActivity list = myList(4);
        row(list, R.id.baozhang_xListView, 3).performClick();
        Activity d = open(list);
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
        row(list, R.id.baozhang_xListView, 3).performClick();
        Activity d = open(list);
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
        row(list, R.id.baozhang_xListView, 0).performClick();
        d = open(list);
        click(d, R.id.sendMsg11);
        waitForToast("不能给自己发信息");
        assertNull(shadowOf(d).getNextStartedActivity());
        row(list, R.id.baozhang_xListView, 1).performClick();
        d = open(list);
        assertFalse(shown(d, R.id.yichuli_btn));
    }
}
