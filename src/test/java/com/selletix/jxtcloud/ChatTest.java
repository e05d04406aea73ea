package com.selletix.jxtcloud;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selletix.jxtcloud.activity.ChatHistoryActivity;
import com.selletix.jxtcloud.activity.SendNoticeActivity;
import com.selletix.jxtcloud.activity.WorkGroupActivity;
import com.selletix.jxtcloud.activity.event.ImageViewerListener1;
import com.selletix.jxtcloud.rongyun.activity.ConversationActivity;
import com.selletix.jxtcloud.rongyun.activity.ConversationListActivity;
import com.selletix.jxtcloud.rongyun.activity.GroupActivity;
import com.selletix.jxtcloud.rongyun.activity.GroupDetailActivity;
import com.selletix.jxtcloud.rongyun.activity.PhotoActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group chats, the chat menu, chat history, sent notices, work groups, the photo viewer and the conversation list. */
public class ChatTest extends AppTestBase {

    /** The title bar's text. */
    static String title(Activity a) {
        return text(a, R.id.nav_center_tv);
    }

    // ---------------------------------------------------------------- tests

    @Test
    public void groupChatShowsItsTitleAndItsMenuOpensTheDetailAndTheHistory() throws Exception {
        loginAs("zhangsan", "123456");
        GroupActivity groups = start(GroupActivity.class);
        ListView list = (ListView) groups.findViewById(R.id.xListView);
        assertEquals("[一年级(1)班, 家委会, 周末足球, 二年级(2)班]", waitForRows(list, 4, "|").toString());
        row(list, "一年级(1)班").performClick();
        Activity chat = startNext(groups);
        assertTrue(chat instanceof ConversationActivity);
        assertEquals("一年级(1)班", title(chat));

        chat.findViewById(R.id.nav_right_ll).performClick();
        inPopup(R.id.ll1).performClick();
        Intent detail = shadowOf(chat).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("g1", detail.getStringExtra("group_id"));

        chat.findViewById(R.id.nav_right_ll).performClick();
        inPopup(R.id.ll2).performClick();
        Activity history = startNext(chat);
        assertTrue(history instanceof ChatHistoryActivity);
        List<String> page1 = listed(history, 10);
        assertEquals("数学作业是练习册第五页|刘老师\t2024-03-12 17:00:00", page1.get(0));
    }

    /** GroupActivity's list, loaded (it caches who made each group, which the detail screen reads). */
    static ListView myGroups(GroupActivity groups, int n) throws Exception {
        ListView list = (ListView) groups.findViewById(R.id.xListView);
        waitForRows(list, n, "|");
        return list;
    }

    static boolean member(String group, String user) {
        return server.row("chat_group_members", "group_id", group, "user_id", user) != null;
    }

    @Test
    public void theCreatorRenamesKicksAndDismissesAndTheGroupListFollows() throws Exception {
        loginAs("zhangsan", "123456");
        myGroups(start(GroupActivity.class), 4);
        GroupDetailActivity d = start(GroupDetailActivity.class, "title", "家委会", "quanming", "家委会", "group_id", "g2");
        ListView members = (ListView) d.findViewById(R.id.group_users);
        assertEquals("[张三|管理员, 李四|踢出, 王五|踢出]", waitForRows(members, 3, "|").toString());
        assertEquals("家委会(3)", title(d));

        d.findViewById(R.id.group_name).performClick();
        Activity edit = startNext(d);
        type(edit, R.id.editText111, "家委会二群");
        edit.findViewById(R.id.nav_right_ll).performClick();
        waitFor("the rename saved", edit::isFinishing);
        returnTo(d, edit);
        assertEquals("家委会二群", title(d));
        assertEquals("家委会二群", server.row("chat_groups", "group_id", "g2").get("group_name"));

        row(members, "王五").findViewById(R.id.delete_btn).performClick();
        clickInDialog("确定");
        waitForToast("踢人成功");
        assertEquals("[张三|管理员, 李四|踢出]", waitForRows(members, 2, "|").toString());
        assertTrue(!member("g2", "203"));

        clickText(d, "退出该群");
        clickInDialog("确定");
        waitForToast("解散成功");
        assertEquals(null, server.row("chat_groups", "group_id", "g2"));
        assertEquals("[一年级(1)班, 周末足球, 二年级(2)班]", rows(myGroups((GroupActivity) startNext(d), 3), "|").toString());
    }

    @Test
    public void aMemberQuitsAndATeachersRowOpensTheProfile() throws Exception {
        loginAs("zhangsan", "123456");
        myGroups(start(GroupActivity.class), 4);
        GroupDetailActivity d = start(GroupDetailActivity.class, "title", "周末足球", "quanming", "周末足球", "group_id", "g3");
        waitForRows((ListView) d.findViewById(R.id.group_users), 2, "|");
        d.findViewById(R.id.group_name).performClick();
        waitForToast("您不是管理员,没有这个权限");
        clickText(d, "退出该群");
        clickInDialog("确定");
        waitForToast("退群成功");
        assertTrue(!member("g3", "201"));
        assertEquals("[一年级(1)班, 家委会, 二年级(2)班]", rows(myGroups((GroupActivity) startNext(d), 3), "|").toString());

        GroupDetailActivity cls = start(GroupDetailActivity.class, "title", "一年级(1)班", "quanming", "一年级(1)班", "group_id", "g1");
        ListView members = (ListView) cls.findViewById(R.id.group_users);
        assertEquals("[王老师|班主任, 刘老师|数学老师, 张三|张小明的家长, 李四|李小红的家长]", waitForRows(members, 4, "|").toString());
        row(members, "李四").performClick();
        assertEquals(null, shadowOf(cls).peekNextStartedActivity());
        row(members, "刘老师").performClick();
        Activity profile = startNext(cls);
        assertEquals("302", profile.getIntent().getStringExtra("PERSONAL"));
        waitForText(profile, "刘老师");
        assertTrue(visibleTexts(profile.getWindow().getDecorView()).contains("数学"));
    }

    /** A screen's list (NoScrollListView mylistView) once it shows n rows. */
    static List<String> listed(Activity a, int n) throws Exception {
        return waitForRows((ListView) a.findViewById(R.id.mylistView), n, "|");
    }

    /** Opens the history filter from the history screen, lets it act, and hands its result back. */
    static Activity filter(ChatHistoryActivity h, java.util.function.Consumer<Activity> act) throws Exception {
        h.findViewById(R.id.nav_right_ll).performClick();
        Activity s = startNext(h);
        act.accept(s);
        returnTo(h, s);
        return s;
    }

    @Test
    public void chatHistoryPagesAndItsFiltersAreSetAndCleared() throws Exception {
        loginAs("zhangsan", "123456");
        ChatHistoryActivity h = start(ChatHistoryActivity.class, "title", "聊天记录", "type", "4", "to_id", "g1");
        assertEquals("数学作业是练习册第五页|刘老师\t2024-03-12 17:00:00", listed(h, 10).get(0));
        pull((PullToRefreshBase<?>) h.findViewById(R.id.pullScroll), PullToRefreshBase.Mode.PULL_FROM_END);
        assertEquals("今天的语文作业是第一课|王老师\t2024-03-01 17:00:00", listed(h, 12).get(11));

        filter(h, s -> {
            pickDate(s, R.id.editText1, 2024, 2, 2);
            pickDate(s, R.id.editText2, 2024, 2, 10);
            type(s, R.id.editText3, "作业");
            clickText(s, "确定");
        });
        assertEquals("[今天的语文作业是第三课|王老师\t2024-03-09 17:00:00, 今天的语文作业是第二课|王老师\t2024-03-06 17:00:00, "
                + "数学作业是练习册第三页|刘老师\t2024-03-03 17:00:00]", listed(h, 3).toString());
        filter(h, s -> {
            assertEquals("2024-03-02", text(s, R.id.editText1));
            clickText(s, "清空条件");
        });
        assertEquals(10, listed(h, 10).size());
    }

    @Test
    public void aPhotoGivenByUriIsShown() throws Exception {
        Activity host = start(ConversationListActivity.class);
        new ImageViewerListener1(host, Uri.fromFile(png("photo.png", 37, 23))).onClick(null);
        Activity photo = startNext(host);
        assertTrue(photo instanceof PhotoActivity);
        final ImageView image = (ImageView) photo.findViewById(R.id.image);
        waitFor("the photo", () -> pictureWidth(image) == 37);
        image.performClick();
        assertTrue(photo.isFinishing());
    }

    @Test
    public void sentNoticesShowReadCountsAndWhoReadThem() throws Exception {
        loginAs("zhangsan", "123456");
        SendNoticeActivity n = start(SendNoticeActivity.class);
        ListView l = (ListView) n.findViewById(R.id.xListView);
        assertEquals("[春游费用已收齐|2024-03-08 10:00:00|已读(1)人|未读(1)人, 周五下午家长会请准时参加|2024-03-05 10:00:00|已读(1)人|未读(2)人]",
                waitForRows(l, 2, "|").toString());
        row(l, "周五下午家长会请准时参加").findViewById(R.id.textView4).performClick();
        Activity unread = startNext(n);
        assertEquals("未读人员", title(unread));
        assertEquals("[王五, 王五]", waitForRows((ListView) unread.findViewById(R.id.xListView), 2, "|").toString());
        row(l, "周五下午家长会请准时参加").findViewById(R.id.textView3).performClick();
        Activity read = startNext(n);
        assertEquals("已读人员", title(read));
        assertEquals("[李四|2024-03-05 12:00:00]", waitForRows((ListView) read.findViewById(R.id.xListView), 1, "|").toString());
    }

    @Test
    public void aWorkGroupOpensItsChat() throws Exception {
        loginAs("zhangsan", "123456");
        WorkGroupActivity w = start(WorkGroupActivity.class);
        ListView l = (ListView) w.findViewById(R.id.xListView);
        assertEquals("[学校教研工作组]", waitForRows(l, 1, "|").toString());
        row(l, "学校教研工作组").performClick();
        Activity chat = startNext(w);
        assertEquals("学校教研工作...(3)", title(chat));
        assertEquals("g4", chat.getIntent().getData().getQueryParameter("targetId"));
    }

    @Test
    public void theConversationListOpens() {
        Activity a = start(ConversationListActivity.class);
        assertTrue(a.findViewById(R.id.conversationlist).isShown());
    }
}
