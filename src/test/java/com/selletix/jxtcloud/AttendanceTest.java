package com.selletix.jxtcloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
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
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AttendanceTest extends AppTestBase {

    // ------------------------------------------------------------------ helpers

    /** The view that handles a tap on the view showing the given text (the text or a parent). */
    static View tappable(View root, String text) {
        View v = findText(root, text);
        while (v != null && !v.hasOnClickListeners()) {
            ViewParent p = v.getParent();
            v = p instanceof View ? (View) p : null;
        }
        if (v == null) throw new AssertionError("nothing to tap at " + text);
        return v;
    }

    /** Opens a cell of the "me" tab's grid, as a tap on it does, and returns the screen it starts. */
    static Activity openFromMe(Activity main, String label) throws Exception {
        main.findViewById(R.id.main_nav_tab4).performClick();
        idle();
        tappable(main.getWindow().getDecorView(), label).performClick();
        return startNext(main);
    }

    static void waitForRows(final ListView list, final int n) throws Exception {
        waitFor(n + " rows", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == n
                        && (list.getChildCount() > 0 || n == 0) && !list.isLayoutRequested();
            }
        });
    }

    /** A pull on a PullToRefresh view released past its threshold, as the library handles the finger's lift. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void pull(PullToRefreshBase v, Mode direction) {
        ReflectionHelpers.setField(v, "mCurrentMode", direction);
        ReflectionHelpers.callInstanceMethod(PullToRefreshBase.class, v, "setState",
                ClassParameter.from(State.class, State.REFRESHING), ClassParameter.from(boolean[].class, new boolean[]{true}));
        ((PullToRefreshBase.OnRefreshListener) ReflectionHelpers.getField(v, "mOnRefreshListener")).onRefresh(v);
    }

    static void scrollToEnd(ListView list) {
        while (list.getLastVisiblePosition() < list.getCount() - 1) list.scrollListBy(list.getHeight());
    }

    /** Lets the screens' delayed requests (XListView refresh / load more wait 1 s) start. */
    static void afterDelay() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A finger held on a view past the long-press timeout, then lifted. */
    static void longPress(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static List<String> rows(ListView list) {
        return visibleTexts(list);
    }

    /** The list shows these texts one after another. */
    static void assertShows(ListView list, String... texts) {
        List<String> r = rows(list);
        assertTrue(r.toString(), Collections.indexOfSubList(r, Arrays.asList(texts)) >= 0);
    }

    // ------------------------------------------------------------------ 1. attendance records

    @Test
    public void attendanceFromMeTabPagesAndOpensPhotos() throws Exception {
        StuKaoqinActivity a = (StuKaoqinActivity) openFromMe(loginAs("zhangsan", "123456"), "学生考勤");
        ListView list = a.noScrollListView;
        waitForRows(list, 10);
        assertEquals(Arrays.asList("离校  校门考勤机", "2024-03-06 16:36"), rows(list).subList(0, 2));

        tappable(list, "2024-03-06 16:36").performClick();
        Activity viewer = startNext(a);
        assertTrue(viewer instanceof ImagePagerActivity);
        assertEquals("http://127.0.0.1:" + server.port() + "/JXT3/upload/kaoqin/101-06-pm.jpg",
                viewer.getIntent().getStringArrayExtra("image_urls")[0]);
        assertEquals("1/1", text(viewer, R.id.indicator));

        pull(a.scrollView, Mode.PULL_FROM_END);
        waitForRows(list, 12);
        assertFalse(a.scrollView.isRefreshing());
        tappable(list, "2024-03-01 16:31").performClick(); // the one record without a photo
        waitForToast("没有出入图片");
        assertNull(shadowOf(a).getNextStartedActivity());

        pull(a.scrollView, Mode.PULL_FROM_START);
        waitForRows(list, 10);
        assertEquals("离校  校门考勤机", rows(list).get(0));
    }

    @Test
    public void h5MePageActionsOpenTheChildsAttendanceAndScores() throws Exception {
        Activity main = loginAs("lisi", "654321"); // home_style "1": the H5 "me" page
        main.findViewById(R.id.main_nav_tab4).performClick();
        idle();
        WebView web = (WebView) main.findViewById(R.id.wv_fragment_me);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "native://XXKQ?pageid=kq");
        StuKaoqinActivity kq = (StuKaoqinActivity) startNext(main);
        waitForRows(kq.noScrollListView, 1);
        assertEquals(Arrays.asList("到校  校门考勤机", "2024-03-01 07:45"), rows(kq.noScrollListView));

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "native://SSPF?pageid=sspf");
        Activity behave = startNext(main);
        ListView list = (ListView) behave.findViewById(R.id.xListView);
        waitForRows(list, 3); // header + one score + footer
        assertShows(list, "迟到  -1", "刘老师  2024-03-05", "扣分项");
    }

    // ------------------------------------------------------------------ 2. gate records

    @Test
    public void gateRecordsShowDirectionAndPhotos() throws Exception {
        ZhajiIoActivity a = (ZhajiIoActivity) openFromMe(loginAs("zhangsan", "123456"), "闸机出入");
        ListView list = a.noScrollListView;
        waitForRows(list, 10);
        assertEquals(Arrays.asList("西门闸机", "点击查看图片 2024-03-06 16:46", "出门", "东门闸机", "点击查看图片 2024-03-06 07:46", "进门"),
                rows(list).subList(0, 6));
        View out = list.getChildAt(0).findViewById(R.id.status), in = list.getChildAt(1).findViewById(R.id.status);
        assertEquals(R.drawable.show_statue_red_shape, shadowOf(out.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.show_statue_green_shape, shadowOf(in.getBackground()).getCreatedFromResId());

        tappable(list, "点击查看图片 2024-03-02 07:42").performClick(); // no photo
        waitForToast("没有出入图片");
        tappable(list, "点击查看图片 2024-03-06 16:46").performClick();
        assertEquals("http://127.0.0.1:" + server.port() + "/JXT3/upload/zhaji/101-06-12.jpg",
                startNext(a).getIntent().getStringArrayExtra("image_urls")[0]);

        pull(a.scrollView, Mode.PULL_FROM_END);
        waitForRows(list, 12);
        assertEquals("点击查看图片 2024-03-01 07:41", rows(list).get(rows(list).size() - 2));
    }

    // ------------------------------------------------------------------ 3. behaviour scores

    @Test
    public void behaviourScoresPageAndNarrowByDateRange() throws Exception {
        BehaveInSchoolActivity a = (BehaveInSchoolActivity) openFromMe(loginAs("zhangsan", "123456"), "宿舍评分");
        ListView list = (ListView) a.findViewById(R.id.xListView);
        waitForRows(list, 12); // header + 10 + footer
        assertShows(list, "主动值日  +1", "王老师  2024-03-23", "加分项");

        scrollToEnd(list);
        tappable(list, "查看更多").performClick();
        afterDelay();
        waitForRows(list, 14);
        scrollToEnd(list);
        assertShows(list, "宿舍整洁  +2", "王老师  2024-03-01", "加分项");

        a.findViewById(R.id.nav_right_ll).performClick();
        SearchActivity s = (SearchActivity) startNext(a);
        s.findViewById(R.id.search_btn).performClick();
        waitForToast("开始时间不能为空");
        pickDate(s, R.id.start_time_ll, 2024, 2, 5);
        pickDate(s, R.id.end_time_ll, 2024, 2, 11);
        s.findViewById(R.id.search_btn).performClick();
        waitForRows(s.noScrollListView, 4);
        assertEquals(Arrays.asList("主动值日  +1", "王老师  2024-03-11", "加分项", "熄灯后讲话  -1", "宿管刘阿姨  2024-03-09", "扣分项",
                "宿舍整洁  +2", "王老师  2024-03-07", "加分项", "主动值日  +1", "王老师  2024-03-05", "加分项"), rows(s.noScrollListView));
    }

    static void pickDate(Activity a, int field, int y, int m, int d) {
        a.findViewById(field).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.updateDate(y, m, d);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    // ------------------------------------------------------------------ 4. class attendance statistics

    @Test
    public void classSummariesOpenFiguresAndStudentLists() throws Exception {
        loginAs("zhangsan", "123456");
        KaoQianTongJiActivity a = start(KaoQianTongJiActivity.class);
        waitForRows(a.xListView, 5); // header + the classes of both children + footer
        assertShows(a.xListView, "一年级(1)班 上午到校", "2024-03-04", "一年级(1)班 下午离校", "2024-03-04", "二年级(2)班 上午到校", "2024-03-04");

        View row = findText(a.xListView, "一年级(1)班 上午到校");
        while (row.getParent() != a.xListView) row = (View) row.getParent();
        int pos = a.xListView.getPositionForView(row);
        a.xListView.performItemClick(row, pos, a.xListView.getItemIdAtPosition(pos));
        BanJiKaoQianTongJiActivity banji = (BanJiKaoQianTongJiActivity) startNext(a);
        assertEquals("一年级(1)班", text(banji, R.id.nav_center_tv));
        assertEquals(Arrays.asList("上午到校", "2", "1", "0", "1", "1"), Arrays.asList(text(banji, R.id.tgname_tv), text(banji, R.id.peopleNo_tv),
                text(banji, R.id.kqpeople_tv), text(banji, R.id.ztpeople_tv), text(banji, R.id.late_people_tv), text(banji, R.id.qqpeople_tv)));

        tappable(banji.getWindow().getDecorView(), "迟到人数").performClick();
        KaoQianTongJiXiangQingActivity late = (KaoQianTongJiXiangQingActivity) startNext(banji);
        waitForRows(late.xListView, 3);
        assertEquals("迟到", text(late, R.id.nav_center_tv));
        assertTrue(rows(late.xListView).contains("张小明"));

        tappable(banji.getWindow().getDecorView(), "缺勤人数").performClick();
        KaoQianTongJiXiangQingActivity absent = (KaoQianTongJiXiangQingActivity) startNext(banji);
        waitForRows(absent.xListView, 3);
        assertTrue(rows(absent.xListView).contains("李小红"));
    }

    // ------------------------------------------------------------------ 5. leave requests

    @Test
    public void leaveRequestsListOpenAndAdd() throws Exception {
        QingJiaActivity list = (QingJiaActivity) openFromMe(loginAs("zhangsan", "123456"), "请假");
        waitForRows(list.noScrollListView, 2);
        assertEquals(Arrays.asList("事假：参加亲戚婚礼", "2024-03-15 08:00 至 2024-03-15 12:00", "申请中", "病假：发烧就医"),
                rows(list.noScrollListView).subList(0, 4));

        // an approved request opens read-only
        tappable(list.noScrollListView, "病假：发烧就医").performClick();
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
        shadowOf(list).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitForRows(list.noScrollListView, 3);
        assertEquals("病假：看牙医", rows(list.noScrollListView).get(0));
    }

    @Test
    public void pendingRequestIsEditedThenDeleted() throws Exception {
        QingJiaActivity list = (QingJiaActivity) openFromMe(loginAs("zhangsan", "123456"), "请假");
        waitForRows(list.noScrollListView, 2);

        tappable(list.noScrollListView, "事假：参加亲戚婚礼").performClick();
        QingjiaAddActivity edit = (QingjiaAddActivity) startNext(list);
        waitFor("the request's details", () -> "参加亲戚婚礼".equals(text(edit, R.id.qingjia_reason)));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.comfirm_btn).getVisibility());
        type(edit, R.id.qingjia_reason, "参加亲戚婚礼，需提前离校");
        edit.findViewById(R.id.comfirm_btn).performClick();
        waitForToast("修改成功");
        assertEquals("参加亲戚婚礼，需提前离校", server.row("leaves", "id", "q2").get("reason"));
        edit.findViewById(R.id.nav_left_ll).performClick();
        shadowOf(list).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitFor("the edited row", () -> rows(list.noScrollListView).contains("事假：参加亲戚婚礼，需提前离校"));

        // an approved request can't be deleted
        longPress(tappable(list.noScrollListView, "病假：发烧就医"));
        waitForToast("\"申请中\"状态可以删除，其他状态不能删除");
        assertNull(shadowOf(list).getNextStartedActivity());

        longPress(tappable(list.noScrollListView, "事假：参加亲戚婚礼，需提前离校"));
        assertNull("the long press opens no edit screen", shadowOf(list).getNextStartedActivity());
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        waitForRows(list.noScrollListView, 1);
        assertEquals("病假：发烧就医", rows(list.noScrollListView).get(0));
        assertNull(server.row("leaves", "id", "q2"));
    }
}
