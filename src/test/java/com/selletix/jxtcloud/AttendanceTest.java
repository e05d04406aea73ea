package com.selletix.jxtcloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.selletix.jxtcloud.abase.imagebrowsing.showImg.ImagePagerActivity;
import com.selletix.jxtcloud.activity.BanJiKaoQianTongJiActivity;
import com.selletix.jxtcloud.activity.BehaveInSchoolActivity;
import com.selletix.jxtcloud.activity.KaoQianTongJiActivity;
import com.selletix.jxtcloud.activity.KaoQianTongJiXiangQingActivity;
import com.selletix.jxtcloud.activity.QingJiaActivity;
import com.selletix.jxtcloud.activity.QingjiaAddActivity;
import com.selletix.jxtcloud.activity.SearchActivity;
import com.selletix.jxtcloud.activity.StuKaoqinActivity;
import com.selletix.jxtcloud.activity.ZhajiIoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AttendanceTest extends AppTestBase {

    // ------------------------------------------------------------------ helpers

    static void scrollToEnd(ListView list) {
        while (list.getLastVisiblePosition() < list.getCount() - 1) list.scrollListBy(list.getHeight());
    }

    /** A finger held on a view past the long-press timeout, then lifted. */
    static void longPress(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    // ------------------------------------------------------------------ attendance records

    @Test
    public void attendanceFromMeTabPagesAndOpensPhotos() throws Exception {
        StuKaoqinActivity a = (StuKaoqinActivity) openFromMe(loginAs("zhangsan", "123456"), "学生考勤");
        ListView list = a.noScrollListView;
        waitForItems(list, 10);
        assertEquals(Arrays.asList("离校  校门考勤机", "2024-03-06 16:36"), visibleTexts(list).subList(0, 2));

        tap(list, "2024-03-06 16:36");
        Activity viewer = startNext(a);
        assertTrue(viewer instanceof ImagePagerActivity);
        assertEquals("http://127.0.0.1:" + server.port() + "/JXT3/upload/kaoqin/101-06-pm.jpg",
                viewer.getIntent().getStringArrayExtra("image_urls")[0]);
        assertEquals("1/1", text(viewer, R.id.indicator));

        pull(a.scrollView, Mode.PULL_FROM_END);
        waitForItems(list, 12);
        assertFalse(a.scrollView.isRefreshing());
        tap(list, "2024-03-01 16:31"); // the one record without a photo
        waitForToast("没有出入图片");
        assertNull(shadowOf(a).getNextStartedActivity());

        pull(a.scrollView, Mode.PULL_FROM_START);
        waitForItems(list, 10);
        assertEquals("离校  校门考勤机", visibleTexts(list).get(0));
    }

    @Test
    public void h5MePageActionsOpenTheChildsAttendanceAndScores() throws Exception {
        Activity main = loginAs("lisi", "654321"); // home_style "1": the H5 "me" page
        WebView web = MainScreenTest.mePage(main);
        nav(web, "native://XXKQ?pageid=kq");
        StuKaoqinActivity kq = (StuKaoqinActivity) startNext(main);
        waitForItems(kq.noScrollListView, 1);
        assertEquals(Arrays.asList("到校  校门考勤机", "2024-03-01 07:45"), visibleTexts(kq.noScrollListView));

        nav(web, "native://SSPF?pageid=sspf");
        Activity behave = startNext(main);
        ListView list = (ListView) behave.findViewById(R.id.xListView);
        waitForItems(list, 3); // header + one score + footer
        assertShows(list, "迟到  -1", "刘老师  2024-03-05", "扣分项");
    }

    // ------------------------------------------------------------------ gate records

    @Test
    public void gateRecordsShowDirectionAndPhotos() throws Exception {
        ZhajiIoActivity a = (ZhajiIoActivity) openFromMe(loginAs("zhangsan", "123456"), "闸机出入");
        ListView list = a.noScrollListView;
        waitForItems(list, 10);
        assertEquals(Arrays.asList("西门闸机", "点击查看图片 2024-03-06 16:46", "出门", "东门闸机", "点击查看图片 2024-03-06 07:46", "进门"),
                visibleTexts(list).subList(0, 6));
        View out = list.getChildAt(0).findViewById(R.id.status), in = list.getChildAt(1).findViewById(R.id.status);
        assertEquals(R.drawable.show_statue_red_shape, shadowOf(out.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.show_statue_green_shape, shadowOf(in.getBackground()).getCreatedFromResId());

        tap(list, "点击查看图片 2024-03-02 07:42"); // no photo
        waitForToast("没有出入图片");
        tap(list, "点击查看图片 2024-03-06 16:46");
        assertEquals("http://127.0.0.1:" + server.port() + "/JXT3/upload/zhaji/101-06-12.jpg",
                startNext(a).getIntent().getStringArrayExtra("image_urls")[0]);

        pull(a.scrollView, Mode.PULL_FROM_END);
        waitForItems(list, 12);
        assertEquals("点击查看图片 2024-03-01 07:41", visibleTexts(list).get(visibleTexts(list).size() - 2));
    }

    // ------------------------------------------------------------------ behaviour scores

    @Test
    public void behaviourScoresPageAndNarrowByDateRange() throws Exception {
        BehaveInSchoolActivity a = (BehaveInSchoolActivity) openFromMe(loginAs("zhangsan", "123456"), "宿舍评分");
        ListView list = (ListView) a.findViewById(R.id.xListView);
        waitForItems(list, 12); // header + 10 + footer
        assertShows(list, "主动值日  +1", "王老师  2024-03-23", "加分项");

        scrollToEnd(list);
        tap(list, "查看更多");
        afterDelay();
        waitForItems(list, 14);
        scrollToEnd(list);
        assertShows(list, "宿舍整洁  +2", "王老师  2024-03-01", "加分项");

        a.findViewById(R.id.nav_right_ll).performClick();
        SearchActivity s = (SearchActivity) startNext(a);
        s.findViewById(R.id.search_btn).performClick();
        waitForToast("开始时间不能为空");
        pickDate(s, R.id.start_time_ll, 2024, 2, 5);
        pickDate(s, R.id.end_time_ll, 2024, 2, 11);
        s.findViewById(R.id.search_btn).performClick();
        waitForItems(s.noScrollListView, 4);
        assertEquals(Arrays.asList("主动值日  +1", "王老师  2024-03-11", "加分项", "熄灯后讲话  -1", "宿管刘阿姨  2024-03-09", "扣分项",
                "宿舍整洁  +2", "王老师  2024-03-07", "加分项", "主动值日  +1", "王老师  2024-03-05", "加分项"), visibleTexts(s.noScrollListView));
    }

    // ------------------------------------------------------------------ class attendance statistics

    @Test
    public void classSummariesOpenFiguresAndStudentLists() throws Exception {
        loginAs("zhangsan", "123456");
        KaoQianTongJiActivity a = start(KaoQianTongJiActivity.class);
        waitForItems(a.xListView, 5); // header + the classes of both children + footer
        assertShows(a.xListView, "一年级(1)班 上午到校", "2024-03-04", "一年级(1)班 下午离校", "2024-03-04", "二年级(2)班 上午到校", "2024-03-04");

        clickRow(a.xListView, "一年级(1)班 上午到校");
        BanJiKaoQianTongJiActivity banji = (BanJiKaoQianTongJiActivity) startNext(a);
        assertEquals("一年级(1)班", text(banji, R.id.nav_center_tv));
        assertEquals(Arrays.asList("上午到校", "2", "1", "0", "1", "1"), Arrays.asList(text(banji, R.id.tgname_tv), text(banji, R.id.peopleNo_tv),
                text(banji, R.id.kqpeople_tv), text(banji, R.id.ztpeople_tv), text(banji, R.id.late_people_tv), text(banji, R.id.qqpeople_tv)));

        tap(banji.getWindow().getDecorView(), "迟到人数");
        KaoQianTongJiXiangQingActivity late = (KaoQianTongJiXiangQingActivity) startNext(banji);
        waitForItems(late.xListView, 3);
        assertEquals("迟到", text(late, R.id.nav_center_tv));
        assertTrue(visibleTexts(late.xListView).contains("张小明"));

        tap(banji.getWindow().getDecorView(), "缺勤人数");
        KaoQianTongJiXiangQingActivity absent = (KaoQianTongJiXiangQingActivity) startNext(banji);
        waitForItems(absent.xListView, 3);
        assertTrue(visibleTexts(absent.xListView).contains("李小红"));
    }

    // ------------------------------------------------------------------ leave requests

    @Test
    public void leaveRequestsListOpenAndAdd() throws Exception {
        QingJiaActivity list = (QingJiaActivity) openFromMe(loginAs("zhangsan", "123456"), "请假");
        waitForItems(list.noScrollListView, 2);
        assertEquals(Arrays.asList("事假：参加亲戚婚礼", "2024-03-15 08:00 至 2024-03-15 12:00", "申请中", "病假：发烧就医"),
                visibleTexts(list.noScrollListView).subList(0, 4));

        // an approved request opens read-only
        tap(list.noScrollListView, "病假：发烧就医");
        QingjiaAddActivity seen = (QingjiaAddActivity) startNext(list);
        waitFor("the request's details", () -> "发烧就医".equals(text(seen, R.id.qingjia_reason)));
        assertEquals("编辑请假", text(seen, R.id.nav_center_tv));
        assertEquals(1, ((Spinner) seen.findViewById(R.id.spinner1)).getSelectedItemPosition());
        assertEquals("2024-03-06 08:00", text(seen, R.id.start_time));
        assertEquals(View.GONE, seen.findViewById(R.id.comfirm_btn).getVisibility());

        list.findViewById(R.id.nav_right_ll).performClick();
        QingjiaAddActivity add = (QingjiaAddActivity) startNext(list);
        add.findViewById(R.id.comfirm_btn).performClick();
        waitForToast("请输入请假原因");
        ((Spinner) add.findViewById(R.id.spinner1)).setSelection(1);
        idle();
        type(add, R.id.qingjia_reason, "看牙医");
        type(add, R.id.start_time, "2024-03-20 08:00");
        type(add, R.id.end_time, "2024-03-20 11:00");
        add.findViewById(R.id.comfirm_btn).performClick();
        waitForToast("请假成功");
        Map<String, Object> saved = server.row("leaves", "reason", "看牙医");
        assertEquals(Arrays.asList("101", "201", "2", "2024-03-20 08:00", "2024-03-20 11:00", "申请中"), Arrays.asList(saved.get("student_id"),
                saved.get("user_id"), saved.get("type"), saved.get("start_time"), saved.get("end_time"), saved.get("status")));

        add.findViewById(R.id.nav_left_ll).performClick();
        returnTo(list, add);
        waitForItems(list.noScrollListView, 3);
        assertEquals("病假：看牙医", visibleTexts(list.noScrollListView).get(0));
    }

    @Test
    public void pendingRequestIsEditedThenDeleted() throws Exception {
        QingJiaActivity list = (QingJiaActivity) openFromMe(loginAs("zhangsan", "123456"), "请假");
        waitForItems(list.noScrollListView, 2);

        tap(list.noScrollListView, "事假：参加亲戚婚礼");
        QingjiaAddActivity edit = (QingjiaAddActivity) startNext(list);
        waitFor("the request's details", () -> "参加亲戚婚礼".equals(text(edit, R.id.qingjia_reason)));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.comfirm_btn).getVisibility());
        type(edit, R.id.qingjia_reason, "参加亲戚婚礼，需提前离校");
        edit.findViewById(R.id.comfirm_btn).performClick();
        waitForToast("修改成功");
        assertEquals("参加亲戚婚礼，需提前离校", server.row("leaves", "id", "q2").get("reason"));
        edit.findViewById(R.id.nav_left_ll).performClick();
        returnTo(list, edit);
        waitFor("the edited row", () -> visibleTexts(list.noScrollListView).contains("事假：参加亲戚婚礼，需提前离校"));

        // an approved request can't be deleted
        longPress(tappable(list.noScrollListView, "病假：发烧就医"));
        waitForToast("\"申请中\"状态可以删除，其他状态不能删除");
        assertNull(shadowOf(list).getNextStartedActivity());

        longPress(tappable(list.noScrollListView, "事假：参加亲戚婚礼，需提前离校"));
        assertNull("the long press opens no edit screen", shadowOf(list).getNextStartedActivity());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        waitForItems(list.noScrollListView, 1);
        assertEquals("病假：发烧就医", visibleTexts(list.noScrollListView).get(0));
        assertNull(server.row("leaves", "id", "q2"));
    }
}
