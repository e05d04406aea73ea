package com.selletix.jxtcloud;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selletix.jxtcloud.activity.DiscoverDetails;
import com.selletix.jxtcloud.activity.MainActivity;
import com.selletix.jxtcloud.activity.MultiActivity;
import com.selletix.jxtcloud.activity.PulishDiscoverActivity;
import com.selletix.jxtcloud.rongyun.activity.PhotoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The discover tab: class circle, class world and publicity feeds, their actions, publishing, details. */
public class DiscoverTest extends AppTestBase {

    // ---------------------------------------------------------------- helpers

    /** The shown view with this id on the screen (several tabs hold views with the same ids), or null. */
    static View shown(Activity a, int id) {
        return shown(a.getWindow().getDecorView(), id);
    }

    /** The main screen's discover tab, its feed loaded. */
    static Activity discoverTab() throws Exception {
        Activity main = loginAs("zhangsan", "123456");
        main.findViewById(R.id.main_nav_tab2).performClick();
        idle();
        return main;
    }

    /** The shown feed's rows, each as its visible texts joined, once it shows the given number. */
    static List<String> feed(final Activity a, final int rows) throws Exception {
        waitFor(rows + " rows in the feed", new Callable<Boolean>() {
            public Boolean call() {
                ListView l = (ListView) shown(a, R.id.mylistView);
                return l != null && l.getChildCount() == rows && l.getAdapter().getCount() == rows;
            }
        });
        List<String> out = new ArrayList<>();
        ListView l = (ListView) shown(a, R.id.mylistView);
        for (int i = 0; i < l.getChildCount(); i++) out.add(String.join("|", visibleTexts(l.getChildAt(i))));
        return out;
    }

    /** The feed row (list child) that shows the given text. */
    static View row(Activity a, String text) {
        return rowOf(shown(a, R.id.mylistView), text);
    }

    /** Opens a row's operation popup and taps one of its buttons. */
    static void operate(View row, final int button) throws Exception {
        row.findViewById(R.id.img_show_operate).performClick();
        idle();
        inPopup(button).performClick();
        waitFor("the popup to close", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return inPopup(button) == null;
            }
        });
    }

    /** Types into the shown field with this id. */
    static void typeShown(Activity a, int id, String text) {
        ((EditText) shown(a, id)).setText(text);
    }

    /** Taps the grid's add tile, chooses the album in the picker and returns the photo from it. */
    static void addPhoto(Activity pub, File photo) throws Exception {
        GridView grid = (GridView) pub.findViewById(R.id.addImage);
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        idle();
        pickFromAlbum(pub, photo);
    }

    /** The "+" menu of the discover tab, and one of its items tapped. */
    static Intent plusMenu(Activity main, int item) throws Exception {
        shown(main, R.id.nav_right_ll).performClick();
        idle();
        inPopup(item).performClick();
        return waitForNext(main);
    }

    // ---------------------------------------------------------------- tests

    @Test
    public void threeFeedsLoadAndPageByPulls() throws Exception {
        Activity main = discoverTab();
        List<String> rows = feed(main, 5);
        assertTrue(rows.get(0).contains("春游照片分享给大家。"));
        pull((PullToRefreshBase<?>) shown(main, R.id.pullScroll), PullToRefreshBase.Mode.PULL_FROM_END);
        rows = feed(main, 7);
        assertTrue(rows.get(6).contains("今天的语文课上"));
        assertFalse(rows.toString().contains("二年级英语角"));
        pull((PullToRefreshBase<?>) shown(main, R.id.pullScroll), PullToRefreshBase.Mode.PULL_FROM_START);
        feed(main, 5);

        shown(main, R.id.class_world).performClick();
        rows = feed(main, 3);
        assertTrue(rows.get(0).contains("校园艺术节节目征集。"));
        shown(main, R.id.hero_world).performClick();
        rows = feed(main, 3);
        assertTrue(rows.get(0).contains("三好学生公示"));
    }

    @Test
    public void aMainScreenRebuiltFromItsSavedStateShowsTheFeedOnce() throws Exception {
        Activity main = discoverTab();
        feed(main, 5);
        Bundle state = new Bundle();
        new Instrumentation().callActivityOnSaveInstanceState(main, state);
        Activity again = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        again.findViewById(R.id.main_nav_tab2).performClick();
        idle();
        assertEquals(1, ((ViewGroup) again.findViewById(R.id.discover_content_fill)).getChildCount());
        feed(again, 5);
    }

    @Test
    public void classCirclePostLikeCommentReplyCollectAndPhoto() throws Exception {
        Activity main = discoverTab();
        feed(main, 5);
        View post = row(main, "春游照片分享给大家。");
        operate(post, R.id.btn_discover_praise);
        waitForText(post, " ♡ 李四,刘老师,张三");
        assertEquals(1, server.rows("discover_likes", "post_id", "7", "user_id", "201").size());
        operate(post, R.id.btn_discover_praise);
        waitForText(post, " ♡ 李四,刘老师");
        assertTrue(server.rows("discover_likes", "post_id", "7", "user_id", "201").isEmpty());

        operate(post, R.id.btn_discover_comment);
        typeShown(main, R.id.et_edit_comment, "照片真好看");
        shown(main, R.id.btn_send_comment).performClick();
        waitForText(post, "张三:  照片真好看");
        assertNull(shown(main, R.id.ll_input));
        clickText(main, "李四:  太美了！");
        typeShown(main, R.id.et_edit_comment, "同感");
        shown(main, R.id.btn_send_comment).performClick();
        waitForText(post, "张三回复李四:  同感");
        assertEquals(1, server.rows("discover_comments", "item_id", "7", "creater_id", "201", "to_id", "202").size());

        operate(post, R.id.btn_discover_collect);
        waitForToast("收藏成功！");
        assertEquals(1, server.rows("discover_favorites", "post_id", "7", "user_id", "201").size());

        ((ViewGroup) ((ViewGroup) post.findViewById(R.id.ll_images)).getChildAt(1)).getChildAt(0).performClick();
        Intent photo = waitForNext(main);
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(server.base() + "upload/discover/7_4.jpg", photo.getParcelableExtra("photo").toString());
    }

    @Test
    public void publishTextWithPhotosAndTheFeedReloads() throws Exception {
        Activity main = discoverTab();
        feed(main, 5);
        Intent next = plusMenu(main, R.id.tv_publish);
        Activity pub = Robolectric.buildActivity(PulishDiscoverActivity.class, next).setup().get();
        assertEquals("班级圈发布", text(pub, R.id.nav_center_tv));
        type(pub, R.id.et_content, new String(new char[151]).replace('\0', '字'));
        pub.findViewById(R.id.nav_right_ll).performClick();
        assertEquals("发布字数不能超过150字", latestToast());
        addPhoto(pub, png("a.png", 120, 90));
        addPhoto(pub, png("b.png", 120, 90));
        assertEquals(3, ((GridView) pub.findViewById(R.id.addImage)).getChildCount());
        type(pub, R.id.et_content, "班级圈的新动态");
        pub.findViewById(R.id.nav_right_ll).performClick();
        waitForToast("发布成功");
        assertTrue(pub.isFinishing());
        Map<String, Object> post = server.row("discover_posts", "dynamics_content", "班级圈的新动态");
        assertEquals("11", post.get("class_id"));
        assertEquals(2, server.rows("discover_pics", "post_id", (String) post.get("id")).size());
        // the feed reloads 2 s after the publish broadcast
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("the new post on top", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return feed(main, 5).get(0).startsWith("张三|家长|班级圈的新动态");
            }
        });
        assertEquals(2, ((ViewGroup) ((ViewGroup) row(main, "班级圈的新动态").findViewById(R.id.ll_images)).getChildAt(0)).getChildCount());
    }

    @Test
    public void plusMenuOpensMyPostsAndReceivedComments() throws Exception {
        Activity main = discoverTab();
        feed(main, 5);
        Intent mine = plusMenu(main, R.id.tv_my_publish);
        assertEquals(server.base() + "mobile.my.MyPublishAction!index.hdz", mine.getStringExtra("url"));
        Activity page = Robolectric.buildActivity(MultiActivity.class, mine).setup().get();
        idle();
        assertEquals("我的发布", text(page, R.id.nav_center_tv));
        assertEquals(mine.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.wv_activity_multi)).getLastLoadedUrl());
        Intent comments = plusMenu(main, R.id.tv_get_comment);
        assertEquals(server.base() + "mobile.my.MyCommentAction!index.hdz", comments.getStringExtra("url"));
        assertEquals("收到的评论", comments.getStringExtra("title"));
    }

    @Test
    public void publicityColumnLikeObjectionAndOpenItem() throws Exception {
        Activity main = discoverTab();
        feed(main, 5);
        shown(main, R.id.hero_world).performClick();
        List<String> rows = feed(main, 3);
        assertTrue(rows.get(1).contains("已录入档案"));
        assertTrue(rows.get(2).contains("审核不通过"));
        View item = row(main, "三好学生公示");
        operate(item, R.id.btn_notice_praise);
        waitForText(item, " ♡ 李四,张三");
        assertEquals(1, server.rows("publicity_likes", "topic_id", "31", "user_id", "201").size());
        operate(item, R.id.btn_notice_comment);
        typeShown(main, R.id.et_edit_comment, "名单有误");
        shown(main, R.id.btn_send_comment).performClick();
        waitForText(item, "张三:  名单有误");
        assertEquals(1, server.rows("publicity_comments", "topic_id", "31", "creater_id", "201").size());

        item.findViewById(R.id.ll_content).performClick();
        Intent open = waitForNext(main);
        assertEquals(DiscoverDetails.class.getName(), open.getComponent().getClassName());
        assertEquals("31", open.getStringExtra("topic_id"));
        assertTrue(open.getBooleanExtra("hasLastTime", false));
    }

    @Test
    public void detailsShowLikeUnlikeObjectAndOpenImages() throws Exception {
        Activity main = loginAs("lisi", "654321");
        // the intent that a publicity row opens (NoticeAdapter)
        DiscoverDetails d = Robolectric.buildActivity(DiscoverDetails.class, new Intent(main, DiscoverDetails.class)
                .putExtra("topic_id", "31").putExtra("school_id", "1").putExtra("hasLastTime", true)).setup().get();
        View screen = d.getWindow().getDecorView();
        waitForText(screen, "三好学生公示");
        assertTrue(visibleTexts(screen).containsAll(Arrays.asList("公示详情", "王老师", "张小明,李小红", " ♡ 李四", "李四:  同意公示。", "取消")));
        d.findViewById(R.id.btn_notice_praise).performClick();
        waitForText(screen, "赞");
        assertNull(shown(d, R.id.tv_praise_users));
        assertTrue(server.rows("publicity_likes", "topic_id", "31").isEmpty());
        d.findViewById(R.id.btn_notice_praise).performClick();
        waitForText(screen, " ♡ 李四");

        d.findViewById(R.id.btn_notice_comment).performClick();
        type(d, R.id.et_notice, "请再核实");
        d.findViewById(R.id.btn_notice).performClick();
        waitForText(screen, "李四:  请再核实");
        assertEquals(1, server.rows("publicity_comments", "topic_id", "31", "creater_id", "202", "comment_content", "请再核实").size());

        ((ViewGroup) ((ViewGroup) d.findViewById(R.id.ll_images1)).getChildAt(0)).getChildAt(1).performClick();
        Intent photo = waitForNext(d);
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(server.base() + "upload/publicity/31_2.jpg", photo.getParcelableExtra("photo").toString());
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void classWorldShowsTheUsersLikeAndCollectionAndUndoesThem() throws Exception {
        Activity main = discoverTab();
        feed(main, 5);
        shown(main, R.id.class_world).performClick();
        feed(main, 3);
        View post = row(main, "一年级(1)班的黑板报真漂亮。");
        post.findViewById(R.id.img_show_operate).performClick();
        idle();
        assertEquals("取消", ((TextView) inPopup(R.id.btn_discover_praise)).getText().toString());
        assertEquals("取消", ((TextView) inPopup(R.id.btn_discover_collect)).getText().toString());
        inPopup(R.id.btn_discover_collect).performClick();
        waitForToast("取消收藏成功！");
        assertTrue(server.rows("discover_favorites", "post_id", "12").isEmpty());
        operate(post, R.id.btn_discover_praise);
        waitFor("the like gone", new Callable<Boolean>() {
            public Boolean call() {
                return !String.join("", visibleTexts(post)).contains("♡");
            }
        });
        assertTrue(server.rows("discover_likes", "post_id", "12").isEmpty());
    }

    @Test
    public void commentBarRefusesEmptyEmojiAndLongTextsAndHidesOnTouch() throws Exception {
        Activity main = discoverTab();
        feed(main, 5);
        operate(row(main, "运动会报名开始了。"), R.id.btn_discover_comment);
        String[][] cases = {{"", "请输入回复内容"}, {"好\uD83D\uDE00", "暂时不支持表情发送"},
                {new String(new char[51]).replace('\0', '好'), "评论不能超过50字"}};
        for (String[] c : cases) {
            typeShown(main, R.id.et_edit_comment, c[0]);
            shown(main, R.id.btn_send_comment).performClick();
            assertEquals(c[1], latestToast());
        }
        assertTrue(server.rows("discover_comments", "item_id", "6").isEmpty());
        shown(main, R.id.mylistView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertNull(shown(main, R.id.ll_input));
    }

    @Test
    public void endedPublicityTakesNoObjection() throws Exception {
        Activity main = discoverTab();
        feed(main, 5);
        shown(main, R.id.hero_world).performClick();
        feed(main, 3);
        View ended = row(main, "优秀班干部公示");
        operate(ended, R.id.btn_notice_comment);
        assertEquals("异议结束", latestToast());
        assertNull(shown(main, R.id.ll_input));

        ended.findViewById(R.id.ll_content).performClick();
        Activity d = Robolectric.buildActivity(DiscoverDetails.class, waitForNext(main)).setup().get();
        waitForText(d.getWindow().getDecorView(), "已录入档案");
        ShadowToast.reset();
        d.findViewById(R.id.btn_notice_comment).performClick();
        assertEquals("异议结束", latestToast());
        assertNull(shown(d, R.id.notice_input));
    }

    @Test
    public void photoGridHoldsAtMostNinePhotosAndPublishesToClassWorld() throws Exception {
        loginAs("zhangsan", "123456");
        Activity pub = start(PulishDiscoverActivity.class, "current_type", "CLASS_WORLD");
        assertEquals("班级天地发布", text(pub, R.id.nav_center_tv));
        File photo = png("c.png", 120, 90);
        for (int i = 0; i < 9; i++) addPhoto(pub, photo);
        GridView grid = (GridView) pub.findViewById(R.id.addImage);
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, grid.getChildAt(8).findViewById(R.id.deleteBtn).getVisibility());
        grid.getChildAt(0).findViewById(R.id.deleteBtn).performClick();
        idle();
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals(View.GONE, grid.getChildAt(8).findViewById(R.id.deleteBtn).getVisibility());

        type(pub, R.id.et_content, "班级天地的新动态");
        pub.findViewById(R.id.nav_right_ll).performClick();
        waitForToast("发布成功");
        Map<String, Object> post = server.row("discover_posts", "dynamics_content", "班级天地的新动态");
        assertEquals("CLASS_WORLD", post.get("kind"));
        assertEquals(8, server.rows("discover_pics", "post_id", (String) post.get("id")).size());
    }
}
