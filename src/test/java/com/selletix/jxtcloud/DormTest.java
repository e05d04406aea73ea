package com.selletix.jxtcloud;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.AbsListView;
import android.widget.Spinner;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selletix.jxtcloud.activity.PingFenActivity;
import com.selletix.jxtcloud.activity.old.LiShiPingFenActivity;
import com.selletix.jxtcloud.activity.old.MipcaActivityCapture;
import com.selletix.jxtcloud.activity.old.SsLishiActivity;
import com.selletix.jxtcloud.activity.old.SsRenyuanActivity;
import com.selletix.jxtcloud.activity.old.SuSheGuanLiActivity;
import com.selletix.jxtcloud.activity.old.SushePingbiActivity;
import com.selletix.jxtcloud.activity.old.SusheQrcodeResultActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Dorm management and scoring (other versions' screens): rooms, occupants, scores and the head teacher's rankings. */
public class DormTest extends AppTestBase {

    /** Opens a room's occupants as its grid cell or its code does. */
    static SusheQrcodeResultActivity openRoom(String ldid, String fjid, int beds) throws Exception {
        SusheQrcodeResultActivity room = start(SusheQrcodeResultActivity.class, "result", "LDID=" + ldid + "&FJID=" + fjid);
        waitForItems((AbsListView) room.findViewById(R.id.sushe_lv), beds);
        return room;
    }

    /** A camera frame (one luminance byte per pixel) that shows the given text as a QR code. */
    static byte[] qrFrame(String text, int size) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        byte[] frame = new byte[size * size];
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++) frame[y * size + x] = (byte) (m.get(x, y) ? 0 : 255);
        return frame;
    }

    // ------------------------------------------------------------------ rooms and room codes

    @Test
    public void walksBuildingFloorRoomToItsOccupantsAndScansARoomCode() throws Exception {
        SuSheGuanLiActivity a = start(SuSheGuanLiActivity.class);
        AbsListView rooms = (AbsListView) a.findViewById(R.id.gridView1);
        waitForItems(rooms, 2);
        assertEquals(Arrays.asList("101", "102"), visibleTexts(rooms));
        // the start asks for the first floor's rooms more than once: those replies land before the next floor is picked
        letTheAppsThreadsLand();
        ((Spinner) a.findViewById(R.id.spinner2)).setSelection(1);
        waitForItems(rooms, 1);
        assertEquals(Arrays.asList("201"), visibleTexts(rooms));
        ((Spinner) a.findViewById(R.id.spinner1)).setSelection(1);
        // the floors and the rooms come by separate replies, in either order
        waitFor("the floors and rooms of 2号楼", () -> visibleTexts(rooms).equals(Arrays.asList("105")) && !rooms.isLayoutRequested()
                && ((Spinner) a.findViewById(R.id.spinner2)).getCount() == 3);
        rooms.getChildAt(0).performClick();
        SusheQrcodeResultActivity room = (SusheQrcodeResultActivity) startNext(a);
        AbsListView beds = (AbsListView) room.findViewById(R.id.sushe_lv);
        waitForItems(beds, 2);
        assertEquals("2号楼,1层,105房", text(room, R.id.sushe_nav_title));
        List<String> shown = visibleTexts(beds);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("李小红", "1号床  一年级(1)班", "张小华", "2号床  二年级(2)班")));

        a.findViewById(R.id.sushe_scanning).performClick();
        MipcaActivityCapture scan = (MipcaActivityCapture) startNext(a);
        assertEquals(null, scan.decodeFrame(new byte[200 * 200], 200, 200));
        assertEquals("LDID=1&FJID=1001", scan.decodeFrame(qrFrame("LDID=1&FJID=1001", 200), 200, 200));
        SusheQrcodeResultActivity scanned = (SusheQrcodeResultActivity) startNext(scan);
        AbsListView beds2 = (AbsListView) scanned.findViewById(R.id.sushe_lv);
        waitForItems(beds2, 3);
        assertEquals("1号楼,1层,101房", text(scanned, R.id.sushe_nav_title));
        shown = visibleTexts(beds2);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("张小明", "舍长", "今日加分:2;今日扣分:0;", "王小刚", "(空床位)")));
    }

    // ------------------------------------------------------------------ scoring and its history

    @Test
    public void scoresAStudentThenHisHistoryShowsAndDeletesIt() throws Exception {
        loginAs("zhangsan", "123456");
        SusheQrcodeResultActivity room = openRoom("1", "1001", 3);
        AbsListView beds = (AbsListView) room.findViewById(R.id.sushe_lv);
        rowOf(beds, "张小明").findViewById(R.id.sushe_pingfen).performClick();
        PingFenActivity score = (PingFenActivity) startNext(room);
        assertEquals("对【张小明】评分", text(score, R.id.sushe_pingfen_nav_title));
        AbsListView bonus = (AbsListView) score.findViewById(R.id.jiafen_gv), minus = (AbsListView) score.findViewById(R.id.koufen_gv);
        waitForItems(bonus, 2);
        waitForItems(minus, 2);
        assertEquals(Arrays.asList("床铺不整", "熄灯后讲话"), visibleTexts(minus));
        rowOf(bonus, "内务整洁").performClick();
        score.findViewById(R.id.cancel_all_btn).performClick();
        score.findViewById(R.id.sushe_pingfen_ok_btn).performClick();
        assertEquals("请选择，再提交", latestToast());
        rowOf(bonus, "帮助同学").performClick();
        rowOf(minus, "床铺不整").performClick();
        score.findViewById(R.id.sushe_pingfen_ok_btn).performClick();
        waitForToast("评分成功");
        assertTrue(score.isFinishing());
        assertEquals(4, server.rows("dorm_scores", "XSID", "101").size());
        assertEquals(2, server.rows("dorm_scores", "XSID", "101", "DFR", "张三").size());

        rowOf(beds, "张小明").findViewById(R.id.sushe_lishi).performClick();
        LiShiPingFenActivity history = (LiShiPingFenActivity) startNext(room);
        assertEquals("张小明(历史评分)", text(history, R.id.sushe_lishi_nav_title));
        AbsListView list = (AbsListView) history.findViewById(R.id.lishi_pingfen_xListView);
        waitForItems(list, 4 + 2);
        List<String> shown = visibleTexts(list);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("帮助同学", "+1", "床铺不整", "-1", "张三", "内务整洁", "熄灯后讲话", "-2", "宿管员")));
        rowOf(list, "熄灯后讲话").findViewById(R.id.lishipingfen_delete_btn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        waitFor("the list without the deleted entry", () -> findText(list, "熄灯后讲话") == null && findText(list, "内务整洁") != null);
        assertNull(server.row("dorm_scores", "PFJLID", "5002"));
    }

    // ------------------------------------------------------------------ the head teacher's rankings

    @Test
    public void pingbiRanksTodayAndTheWeekByRoomAndByPersonAndOpensHistories() throws Exception {
        loginAs("zhangsan", "123456");
        SushePingbiActivity a = start(SushePingbiActivity.class);
        AbsListView today = (AbsListView) a.findViewById(R.id.library_recommend_xListView);
        waitForItems(today, 2 + 2);
        assertShows(today, "1", "105女生宿舍", "3", "2", "101男生宿舍", "1");
        rowOf(today, "101男生宿舍").performClick();
        SsRenyuanActivity room = (SsRenyuanActivity) startNext(a);
        AbsListView beds = (AbsListView) room.findViewById(R.id.ss_pingbi_today_lv1);
        waitForItems(beds, 2);
        assertShows(beds, "1号床", "张小明(2023001)", "本班", "扣:0", "加:2", "总:2", "历史", "2号床", "王小刚(2022016)", "扣:1", "加:0", "总:-1");
        rowOf(beds, "王小刚(2022016)").findViewById(R.id.sushe_lishi).performClick();
        SsLishiActivity his = (SsLishiActivity) startNext(room);
        assertEquals("王小刚(历史评分)", text(his, R.id.my_students_nav_title));
        waitForItems((AbsListView) his.findViewById(R.id.my_students_xListView), 1 + 2);
        assertShows(his.findViewById(R.id.my_students_xListView), "床铺不整\t\t-1");

        a.findViewById(R.id.ss_pingbi_tab2).performClick();
        idle();
        AbsListView week = (AbsListView) a.findViewById(R.id.library_recommend_xListView);
        waitForItems(week, 2 + 2);
        assertShows(week, "1", "105女生宿舍", "3", "2", "101男生宿舍", "1");

        a.findViewById(R.id.ss_pingbi_tab3).performClick();
        idle();
        AbsListView people = (AbsListView) a.findViewById(R.id.library_recommend_xListView);
        waitForItems(people, 4 + 2);
        assertShows(people, "1", "李小红(2023002)", "本班", "3", "历史", "2", "张小明(2023001)", "本班", "2", "历史",
                "3", "张小华(2022015)", "0", "历史", "4", "王小刚(2022016)", "-1");
        rowOf(people, "李小红(2023002)").performClick();
        SsLishiActivity his2 = (SsLishiActivity) startNext(a);
        waitForItems((AbsListView) his2.findViewById(R.id.my_students_xListView), 2 + 2);
        assertShows(his2.findViewById(R.id.my_students_xListView), "内务整洁\t\t+2");
        assertShows(his2.findViewById(R.id.my_students_xListView), "帮助同学\t\t+1");
    }

    // ------------------------------------------------------------------ error paths

    @Test
    public void anUnknownRoomCodeAndARejectedScoreGiveTheirMessages() throws Exception {
        start(SusheQrcodeResultActivity.class, "result", "LDID=1&FJID=2001");
        waitForToast("此宿舍没有数据");

        loginAs("lisi", "654321");
        PingFenActivity score = start(PingFenActivity.class, "XSID", "101", "FJID", "2001", "XMVVV", "张小明");
        AbsListView bonus = (AbsListView) score.findViewById(R.id.jiafen_gv);
        waitForItems(bonus, 2);
        rowOf(bonus, "内务整洁").performClick();
        score.findViewById(R.id.sushe_pingfen_ok_btn).performClick();
        waitForToast("该宿舍没有这个学生");
        assertTrue(!score.isFinishing() && score.findViewById(R.id.sushe_pingfen_ok_btn).isEnabled());
        assertEquals(2, server.rows("dorm_scores", "XSID", "101").size());
    }
}
