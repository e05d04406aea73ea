package com.selletix.jxtcloud;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group chats, the chat menu, chat history, sent notices, work groups, the photo viewer and the conversation list. */
public class ChatTest extends AppTestBase {

    // ---------------------------------------------------------------- helpers

    /** Starts a screen by an explicit intent with string extras (key, value, ...). */
    static <T extends Activity> T open(Class<T> cls, String... extras) {
        Intent i = new Intent(context(), cls);
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        T a = Robolectric.buildActivity(cls, i).setup().get();
        idle();
        return a;
    }

    /** Starts the screen that the given one started last, resolving an implicit intent (the IM kit's URI) by the manifest. */
    static Activity openNext(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        ResolveInfo ri = context().getPackageManager().resolveActivity(next, 0);
        String cls = next.getComponent() != null ? next.getComponent().getClassName() : ri.activityInfo.name;
        Activity a = Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), next).setup().get();
        idle();
        return a;
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.nav_center_tv)).getText().toString();
    }

    /** The data rows of a list (headers and footers left out), each a fresh view bound by the list's adapter. */
    static List<View> rowViews(ListView l) {
        List<View> out = new ArrayList<>();
        ListAdapter a = l.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++)
            if (a.getItem(i) != null) out.add(a.getView(i, null, l));
        return out;
    }

    /** Each data row's visible texts joined by "|". */
    static List<String> rows(ListView l) {
        List<String> out = new ArrayList<>();
        for (View v : rowViews(l)) out.add(String.join("|", visibleTexts(v)));
        return out;
    }

    static List<String> waitForRows(final ListView l, final int n) throws Exception {
        waitFor(n + " rows", new Callable<Boolean>() {
            public Boolean call() {
                return rows(l).size() == n;
            }
        });
        return rows(l);
    }

    /** The row whose texts hold the given text. */
    static View row(ListView l, String text) {
        for (View v : rowViews(l)) if (visibleTexts(v).contains(text)) return v;
        throw new AssertionError("no row shows " + text + " in " + rows(l));
    }

    /** The shown view with this id in the open popups and dialogs, newest first. */
    @SuppressWarnings("unchecked")
    static View inPopup(int id) throws Exception {
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(global);
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        throw new AssertionError("no popup shows view " + id);
    }

    /** Taps the button with this text in the latest dialog. */
    static void confirm(String button) {
        Dialog d = ShadowDialog.getLatestDialog();
        View b = findText(d.getWindow().getDecorView(), button);
        if (b == null) throw new AssertionError("no button " + button);
        b.performClick();
        idle();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void groupChatShowsItsTitleAndItsMenuOpensTheDetailAndTheHistory() throws Exception {
        loginAs("zhangsan", "123456");
        GroupActivity groups = open(GroupActivity.class);
        ListView list = (ListView) groups.findViewById(R.id.xListView);
        assertEquals("[一年级(1)班, 家委会, 周末足球, 二年级(2)班]", waitForRows(list, 4).toString());
        row(list, "一年级(1)班").performClick();
        Activity chat = openNext(groups);
        assertTrue(chat instanceof ConversationActivity);
        assertEquals("一年级(1)班", title(chat));

        chat.findViewById(R.id.nav_right_ll).performClick();
        inPopup(R.id.ll1).performClick();
        Intent detail = shadowOf(chat).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("g1", detail.getStringExtra("group_id"));

        chat.findViewById(R.id.nav_right_ll).performClick();
        inPopup(R.id.ll2).performClick();
        Activity history = openNext(chat);
        assertTrue(history instanceof ChatHistoryActivity);
        List<String> page1 = waitForRows((ListView) history.findViewById(R.id.mylistView), 10);
        assertEquals("数学作业是练习册第五页|刘老师\t2024-03-12 17:00:00", page1.get(0));
    }

    /** GroupActivity's list, loaded (it caches who made each group, which the detail screen reads). */
    static ListView myGroups(GroupActivity groups, int n) throws Exception {
        ListView list = (ListView) groups.findViewById(R.id.xListView);
        waitForRows(list, n);
        return list;
    }

    static boolean member(String group, String user) {
        return server.row("chat_group_members", "group_id", group, "user_id", user) != null;
    }

    @Test
    public void theCreatorRenamesKicksAndDismissesAndTheGroupListFollows() throws Exception {
        loginAs("zhangsan", "123456");
        myGroups(open(GroupActivity.class), 4);
        GroupDetailActivity d = open(GroupDetailActivity.class, "title", "家委会", "quanming", "家委会", "group_id", "g2");
        ListView members = (ListView) d.findViewById(R.id.group_users);
        assertEquals("[张三|管理员, 李四|踢出, 王五|踢出]", waitForRows(members, 3).toString());
        assertEquals("家委会(3)", title(d));

        d.findViewById(R.id.group_name).performClick();
        Activity edit = openNext(d);
        type(edit, R.id.editText111, "家委会二群");
        edit.findViewById(R.id.nav_right_ll).performClick();
        waitFor("the rename saved", edit::isFinishing);
        shadowOf(d).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("家委会二群", title(d));
        assertEquals("家委会二群", server.row("chat_groups", "group_id", "g2").get("group_name"));

        row(members, "王五").findViewById(R.id.delete_btn).performClick();
        confirm("确定");
        waitForToast("踢人成功");
        assertEquals("[张三|管理员, 李四|踢出]", waitForRows(members, 2).toString());
        assertTrue(!member("g2", "203"));

        clickText(d, "退出该群");
        confirm("确定");
        waitForToast("解散成功");
        assertEquals(null, server.row("chat_groups", "group_id", "g2"));
        assertEquals("[一年级(1)班, 周末足球, 二年级(2)班]", rows(myGroups((GroupActivity) openNext(d), 3)).toString());
    }

    @Test
    public void aMemberQuitsAndATeachersRowOpensTheProfile() throws Exception {
        loginAs("zhangsan", "123456");
        myGroups(open(GroupActivity.class), 4);
        GroupDetailActivity d = open(GroupDetailActivity.class, "title", "周末足球", "quanming", "周末足球", "group_id", "g3");
        waitForRows((ListView) d.findViewById(R.id.group_users), 2);
        d.findViewById(R.id.group_name).performClick();
        waitForToast("您不是管理员,没有这个权限");
        clickText(d, "退出该群");
        confirm("确定");
        waitForToast("退群成功");
        assertTrue(!member("g3", "201"));
        assertEquals("[一年级(1)班, 家委会, 二年级(2)班]", rows(myGroups((GroupActivity) openNext(d), 3)).toString());

        GroupDetailActivity cls = open(GroupDetailActivity.class, "title", "一年级(1)班", "quanming", "一年级(1)班", "group_id", "g1");
        ListView members = (ListView) cls.findViewById(R.id.group_users);
        assertEquals("[王老师|班主任, 刘老师|数学老师, 张三|张小明的家长, 李四|李小红的家长]", waitForRows(members, 4).toString());
        row(members, "李四").performClick();
        assertEquals(null, shadowOf(cls).peekNextStartedActivity());
        row(members, "刘老师").performClick();
        Activity profile = openNext(cls);
        assertEquals("302", profile.getIntent().getStringExtra("PERSONAL"));
        waitForText(profile, "刘老师");
        assertTrue(visibleTexts(profile.getWindow().getDecorView()).contains("数学"));
    }

    static void waitForText(final Activity a, final String text) throws Exception {
        waitFor("\"" + text + "\"", new Callable<Boolean>() {
            public Boolean call() {
                return visibleTexts(a.getWindow().getDecorView()).contains(text);
            }
        });
    }

    /** A screen's list (NoScrollListView mylistView) once it shows n rows. */
    static List<String> listed(Activity a, int n) throws Exception {
        return waitForRows((ListView) a.findViewById(R.id.mylistView), n);
    }

    /** A pull on the screen's list, as the library ends one: the mode it was pulled from, then its refresh listener. */
    @SuppressWarnings("unchecked")
    static void pull(Activity a, PullToRefreshBase.Mode from) throws Exception {
        PullToRefreshBase<View> p = (PullToRefreshBase<View>) a.findViewById(R.id.pullScroll);
        Field mode = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
        mode.setAccessible(true);
        mode.set(p, from);
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener<View>) listener.get(p)).onRefresh(p);
    }

    /** Picks a date in the date dialog that tapping the field opens. */
    static void pickDate(Activity a, int field, int year, int month, int day) {
        a.findViewById(field).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month - 1, day);
        d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Opens the history filter from the history screen, lets it act, and hands its result back. */
    static Activity filter(ChatHistoryActivity h, java.util.function.Consumer<Activity> act) throws Exception {
        h.findViewById(R.id.nav_right_ll).performClick();
        Activity s = openNext(h);
        act.accept(s);
        assertTrue(s.isFinishing());
        shadowOf(h).receiveResult(s.getIntent(), shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        return s;
    }

    @Test
    public void chatHistoryPagesAndItsFiltersAreSetAndCleared() throws Exception {
        loginAs("zhangsan", "123456");
        ChatHistoryActivity h = open(ChatHistoryActivity.class, "title", "聊天记录", "type", "4", "to_id", "g1");
        assertEquals("数学作业是练习册第五页|刘老师\t2024-03-12 17:00:00", listed(h, 10).get(0));
        pull(h, PullToRefreshBase.Mode.PULL_FROM_END);
        assertEquals("今天的语文作业是第一课|王老师\t2024-03-01 17:00:00", listed(h, 12).get(11));

        filter(h, s -> {
            pickDate(s, R.id.editText1, 2024, 3, 2);
            pickDate(s, R.id.editText2, 2024, 3, 10);
            type(s, R.id.editText3, "作业");
            clickText(s, "确定");
        });
        assertEquals("[今天的语文作业是第三课|王老师\t2024-03-09 17:00:00, 今天的语文作业是第二课|王老师\t2024-03-06 17:00:00, "
                + "数学作业是练习册第三页|刘老师\t2024-03-03 17:00:00]", listed(h, 3).toString());
        filter(h, s -> {
            assertEquals("2024-03-02", ((EditText) s.findViewById(R.id.editText1)).getText().toString());
            clickText(s, "清空条件");
        });
        assertEquals(10, listed(h, 10).size());
    }

    @Test
    public void aPhotoGivenByUriIsShown() throws Exception {
        File png = File.createTempFile("photo", ".png");
        png.deleteOnExit();
        ImageIO.write(new BufferedImage(37, 23, BufferedImage.TYPE_INT_RGB), "png", png);
        Activity host = open(ConversationListActivity.class);
        new ImageViewerListener1(host, Uri.fromFile(png)).onClick(null);
        Activity photo = openNext(host);
        assertTrue(photo instanceof PhotoActivity);
        final ImageView image = (ImageView) photo.findViewById(R.id.image);
        waitFor("the photo", () -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 37);
        image.performClick();
        assertTrue(photo.isFinishing());
    }

    @Test
    public void sentNoticesShowReadCountsAndWhoReadThem() throws Exception {
        loginAs("zhangsan", "123456");
        SendNoticeActivity n = open(SendNoticeActivity.class);
        ListView l = (ListView) n.findViewById(R.id.xListView);
        assertEquals("[春游费用已收齐|2024-03-08 10:00:00|已读(1)人|未读(1)人, 周五下午家长会请准时参加|2024-03-05 10:00:00|已读(1)人|未读(2)人]",
                waitForRows(l, 2).toString());
        row(l, "周五下午家长会请准时参加").findViewById(R.id.textView4).performClick();
        Activity unread = openNext(n);
        assertEquals("未读人员", title(unread));
        assertEquals("[王五, 王五]", waitForRows((ListView) unread.findViewById(R.id.xListView), 2).toString());
        row(l, "周五下午家长会请准时参加").findViewById(R.id.textView3).performClick();
        Activity read = openNext(n);
        assertEquals("已读人员", title(read));
        assertEquals("[李四|2024-03-05 12:00:00]", waitForRows((ListView) read.findViewById(R.id.xListView), 1).toString());
    }

    @Test
    public void aWorkGroupOpensItsChat() throws Exception {
        loginAs("zhangsan", "123456");
        WorkGroupActivity w = open(WorkGroupActivity.class);
        ListView l = (ListView) w.findViewById(R.id.xListView);
        assertEquals("[学校教研工作组]", waitForRows(l, 1).toString());
        row(l, "学校教研工作组").performClick();
        Activity chat = openNext(w);
        assertEquals("学校教研工作...(3)", title(chat));
        assertEquals("g4", chat.getIntent().getData().getQueryParameter("targetId"));
    }

    @Test
    public void theConversationListOpens() {
        Activity a = open(ConversationListActivity.class);
        assertTrue(a.findViewById(R.id.conversationlist).isShown());
    }
}
