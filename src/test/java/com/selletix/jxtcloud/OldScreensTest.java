package com.selletix.jxtcloud;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.selletix.jxtcloud.activity.old.BzrStudentListActivity;
import com.selletix.jxtcloud.activity.old.CourseActivity;
import com.selletix.jxtcloud.activity.old.GongKaiActivity;
import com.selletix.jxtcloud.activity.old.TzItemActivity;
import com.selletix.jxtcloud.activity.old.WebAuthActivity;
import com.selletix.jxtcloud.activity.old.WorkingGroupActivity;
import com.selletix.jxtcloud.datastorage.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Other versions' screens: timetable, publicity, campus-network login, student and recipient pickers. */
public class OldScreensTest extends AppTestBase {

    /** The pickers keep their lists and choices in the Session, whose files outlive a test: none before or after. */
    @Before
    @After
    public void dropPickerCaches() {
        for (String key : new String[]{"TXL_LIST", Session.CLASS_STUDENT_LIST_DATA, "201"}) Session.remove(key);
    }

    // ------------------------------------------------------------------ timetable

    @Test
    public void timetableShowsThisWeekAndMovesToTheNextAndPreviousWeeks() throws Exception {
        loginAs("zhangsan", "123456");
        CourseActivity a = start(CourseActivity.class);
        AbsListView courses = (AbsListView) a.findViewById(R.id.listView1);
        waitFor("this week", () -> text(a, R.id.dijizhou_tv).equals("第5周(本周)"));
        waitForItems(courses, 3);
        assertShows(courses, "一年级(1)班", "语文", "1", "1", "一年级(1)班", "数学", "2", "3", "一年级(1)班", "书法", "3", "5");
        assertEquals(View.GONE, a.findViewById(R.id.tiaoke_ll).getVisibility());

        a.findViewById(R.id.btn_nextweek).performClick();
        waitFor("week 6", () -> text(a, R.id.dijizhou_tv).equals("第6周"));
        waitForItems(courses, 3);
        assertTrue(findText(courses, "科学") != null && findText(courses, "书法") == null);
        AbsListView swaps = (AbsListView) a.findViewById(R.id.listView2);
        waitForItems(swaps, 1);
        assertEquals(Arrays.asList("    因王明老师外出培训,您班【一年级(1)班】课程调整情况如下:第6周，星期2,第3节【下午】王明老师的美术课调整为zhangsan老师您的数学课,请注意查看。"),
                visibleTexts(swaps));

        for (int week = 5; week >= 1; week--) {
            a.findViewById(R.id.btn_lastweek).performClick();
            final String label = "第" + week + "周" + (week == 5 ? "(本周)" : "");
            waitFor(label, () -> text(a, R.id.dijizhou_tv).equals(label));
        }
        a.findViewById(R.id.btn_lastweek).performClick();
        waitForToast("已经是最后");
        assertEquals("第1周", text(a, R.id.dijizhou_tv));
    }

    // ------------------------------------------------------------------ publicity and its items

    static GongKaiActivity openPublicity(String title, String menuType, int rows) throws Exception {
        GongKaiActivity a = start(GongKaiActivity.class, "title", title, "menuType", menuType);
        waitForItems((AbsListView) a.findViewById(R.id.xListView), rows + 2);
        return a;
    }

    @Test
    public void publicityListsItemsAndCalendarsAndOpensAnItem() throws Exception {
        loginAs("zhangsan", "123456");
        GongKaiActivity a = openPublicity("校务公开", "xwgs", 2);
        AbsListView list = (AbsListView) a.findViewById(R.id.xListView);
        assertEquals("校务公开", text(a, R.id.nav_center_tv));
        assertShows(list, "食堂招标结果公示", "总务处  2026-10-10", "关于开展校园安全教育周活动的通知", "校办  2026-10-08");
        assertNull(server.row("publicity_reads", "WDC_ID", "7001", "USER_ID", "201"));
        findText(list, "关于开展校园安全教育周活动的通知").performClick();
        TzItemActivity item = (TzItemActivity) startNext(a);
        assertEquals("关于开展校园安全教育周活动的通知", text(item, R.id.tz_item_title_textView));
        assertEquals("校务公开", text(item, R.id.textView1));
        waitFor("the item's content", () -> shadowOf((WebView) item.findViewById(R.id.webCententView)).getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>下周一起开展校园安全教育周活动，请各班做好准备。</p>",
                shadowOf((WebView) item.findViewById(R.id.webCententView)).getLastLoadDataWithBaseURL().data);
        assertTrue(server.row("publicity_reads", "WDC_ID", "7001", "USER_ID", "201") != null);

        GongKaiActivity calendar = openPublicity("校历周程", "xlzc", 1);
        assertShows(calendar.findViewById(R.id.xListView), "第6周校历周程", "教务处  2026-10-12");
    }

    // ------------------------------------------------------------------ campus network portal

    @Test
    public void campusNetworkLoginReachesThePortalAndIsRemembered() throws Exception {
        WebAuthActivity a = start(WebAuthActivity.class);
        a.findViewById(R.id.web_auth_comfirm).performClick();
        assertEquals("请输入用户名", latestToast());
        ((EditText) a.findViewById(R.id.web_auth_username_et)).setText("2023001");
        ((EditText) a.findViewById(R.id.web_auth_pw_et)).setText("wifi123");
        a.findViewById(R.id.web_auth_comfirm).performClick();
        waitFor("the screen closes", a::isFinishing);
        assertEquals(1, server.rows("webauth_logins", "username", "2023001").size());

        WebAuthActivity again = start(WebAuthActivity.class);
        assertEquals("2023001", text(again, R.id.web_auth_username_et));
        assertEquals("wifi123", text(again, R.id.web_auth_pw_et));
    }

    // ------------------------------------------------------------------ pickers

    @Test
    public void headTeacherPicksClassStudentsAndGetsThemBack() throws Exception {
        loginAs("zhangsan", "123456");
        BzrStudentListActivity a = start(BzrStudentListActivity.class, "type", BzrStudentListActivity.TEACHER_CLASS_STUDENT_LIST_TYPE);
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.listView);
        waitForItems(list, 1);
        list.expandGroup(0);
        waitForItems(list, 3);
        assertEquals(Arrays.asList("一年级(1)班", "群聊", "张小明", "李小红"), visibleTexts(list));
        a.findViewById(R.id.confirm_btn).performClick();
        assertEquals("请勾选或者取消", latestToast());
        rowOf(list, "李小红").findViewById(R.id.chbChild).performClick();
        a.findViewById(R.id.confirm_btn).performClick();
        assertTrue(a.isFinishing());
        assertEquals(12, shadowOf(a).getResultCode());
        assertEquals("102,", shadowOf(a).getResultIntent().getStringExtra("to_id"));
        assertEquals("李小红,", shadowOf(a).getResultIntent().getStringExtra("to_name"));
    }

    @Test
    public void noticeRecipientsArePickedFromTheParentGroups() throws Exception {
        loginAs("zhangsan", "123456");
        WorkingGroupActivity a = start(WorkingGroupActivity.class, "type", WorkingGroupActivity.PARENT_NOTICE_TYPE);
        assertEquals("家长通知", text(a, R.id.textView1_title));
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.listView);
        waitFor("the groups", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getChildCount() > 0);
        assertEquals("一年级(1)班", ((TextView) list.getChildAt(0).findViewById(R.id.tvGroup)).getText().toString());
        list.expandGroup(0);
        idle();
        rowOf(list, "李小红的家长").findViewById(R.id.chbChild).performClick();
        a.findViewById(R.id.confirm_btn).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("202,", next.getStringExtra("to_id"));
        assertEquals("PUST_NOTICE", next.getStringExtra("type"));
        assertEquals(Arrays.asList("0,0"), Session.get("TXL_LIST"));
    }

    @Test
    public void aParentWhoLeadsNoClassGetsNoStudentsToPick() throws Exception {
        loginAs("lisi", "654321");
        start(BzrStudentListActivity.class, "type", BzrStudentListActivity.TEACHER_CLASS_STUDENT_LIST_TYPE);
        waitForToast("获取不到数据");
    }
}
