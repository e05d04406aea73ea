package com.selletix.jxtcloud;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.activity.BehaveInSchoolActivity;
import com.selletix.jxtcloud.activity.LoginActivity;
import com.selletix.jxtcloud.activity.MainActivity;
import com.selletix.jxtcloud.activity.MultiActivity;
import com.selletix.jxtcloud.activity.StuKaoqinActivity;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.PreferencesService;
import com.selletix.jxtcloud.datastorage.Session;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, its H5 home and "me" pages, the update check and the forced-offline notice. */
public class MainScreenTest extends AppTestBase {

    static String page(String action) {
        return server.base() + action;
    }

    static final String HOME = "mobile.home.HomeAction!index.hdz", ME = "mobile.home.MyselfAction!index.hdz";

    /** The title of the tab that the main screen shows. */
    static String title(Activity main) {
        return visibleTexts(main.findViewById(R.id.main_content)).get(0);
    }

    /** The WebView of an H5 tab (0 home, 3 me), once it has loaded the given page. */
    static WebView tabPage(Activity main, int tab, String action) throws Exception {
        WebView wv = tabWeb(main, tab);
        waitFor(action, () -> page(action).equals(last(wv)));
        return wv;
    }

    static WebView tabWeb(Activity main, int tab) {
        idle();
        return (WebView) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tab" + tab)
                .getView().findViewById(R.id.wv_fragment_me);
    }

    /** Logs in the parent whose home_style "1" gives the H5 "me" page, and returns the main screen. */
    static Activity loginWithH5Me() throws Exception {
        server.row("parents", "user_id", "201").put("home_style", "1");
        return loginAs("zhangsan", "123456");
    }

    /** The H5 "me" tab, opened, once it has loaded its page. */
    static WebView mePage(Activity main) throws Exception {
        main.findViewById(R.id.main_nav_tab4).performClick();
        return tabPage(main, 3, ME);
    }

    static String last(WebView wv) {
        return shadowOf(wv).getLastLoadedUrl();
    }

    /** The page as the WebView gets it from the stand-in, with the cookie the screen set. */
    static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        String cookie = CookieManager.getInstance().getCookie(url);
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The address of the page's link with the given text. */
    static String link(String html, String text) {
        Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(html);
        assertTrue("link " + text, m.find());
        return m.group(1).replace("&amp;", "&");
    }

    static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    @Test
    public void afterLoginTheHomeTabShowsAndEachTabButtonShowsItsTab() throws Exception {
        Activity main = loginAs("zhangsan", "123456");
        assertEquals("首页", title(main));
        int[] tabs = {R.id.main_nav_tab2, R.id.main_nav_tab3, R.id.main_nav_tab4, R.id.main_nav_tab1};
        String[] titles = {"发现", "资讯", "我", "首页"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            idle();
            assertEquals(titles[i], title(main));
        }
        // home_style "0": the native "me" page with the parent and the child
        main.findViewById(R.id.main_nav_tab4).performClick();
        idle();
        assertTrue(visibleTexts(main.findViewById(R.id.main_content)).contains("张小明"));
    }

    @Test
    public void jumpTypeWoOpensMeAndZixunOpensKnowledge() throws Exception {
        Activity main = loginAs("zhangsan", "123456");
        BaseActivity.intentJumpTwoMoreActivity(main, MainActivity.class, BaseActivity.JUMPTYPE_WO);
        assertEquals("我", title(startNext(main)));
        BaseActivity.intentJumpTwoMoreActivity(main, MainActivity.class, BaseActivity.JUMPTYPE_ZIXUN);
        assertEquals("资讯", title(startNext(main)));
    }

    @Test
    public void homePageHandshakesTheSessionThenLoadsWithItsCookie() throws Exception {
        Activity main = loginAs("zhangsan", "123456");
        tabPage(main, 0, HOME);
        assertEquals(Session.get("jsessionid"), CookieManager.getInstance().getCookie(page(HOME)));
        String html = get(page(HOME));
        assertTrue(html, html.contains("张三，您好") && html.contains("张小明 · 一年级(1)班"));
    }

    @Test
    public void homeStyleOneGivesTheH5MePageWhichShowsAndSwitchesTheChild() throws Exception {
        Activity main = loginWithH5Me();
        WebView wv = mePage(main);
        assertTrue(get(page(ME)).contains("张三（zhangsan）"));
        TextView child = (TextView) ((View) wv.getParent()).findViewById(R.id.nav_right_tv);
        assertEquals("张小明", child.getText().toString());

        ((View) child.getParent()).performClick();
        MultiActivity pick = (MultiActivity) startNext(main);
        WebView pv = (WebView) pick.findViewById(R.id.wv_activity_multi);
        assertEquals(page("mobile.my.MyAction!changeChild.hdz"), last(pv));
        assertEquals("切换小孩", text(pick, R.id.nav_center_tv));
        nav(pv, link(get(last(pv)), "张小华"));
        returnTo(main, pick);
        assertEquals("张小华", child.getText().toString());
        assertEquals("103", Session.getSessionValue("student_id"));
        assertEquals("103", new PreferencesService(main, "DEFAULT_CHILD_INFO").getPreferences().get("student_id"));
    }

    @Test
    public void homePageActionsOpenAttendanceDormScoreAndPagesThatCallItBack() throws Exception {
        Activity main = loginAs("zhangsan", "123456");
        WebView wv = tabPage(main, 0, HOME);
        String html = get(page(HOME));
        nav(wv, link(html, "学生考勤"));
        assertEquals(StuKaoqinActivity.class.getName(), nextScreen(main));
        nav(wv, link(html, "宿舍评分"));
        assertEquals(BehaveInSchoolActivity.class.getName(), nextScreen(main));

        nav(wv, link(html, "孩子资料"));
        Intent open = shadowOf(main).peekNextStartedActivity();
        assertEquals(page("mobile.my.MyAction!childInfo.hdz"), open.getStringExtra("url"));
        assertEquals(Session.get("jsessionid"), open.getStringExtra("jsessionid"));
        MultiActivity child = (MultiActivity) startNext(main);
        assertEquals("孩子资料", text(child, R.id.nav_center_tv));
        nav((WebView) child.findViewById(R.id.wv_activity_multi), "native://invokePageJSAndGoBack?function=changeChildOk&pars=103");
        returnTo(main, child);
        assertEquals("javascript:changeChildOk('103')", last(wv));

        // a link without a query, a parameter without a value and a page without a title are taken too
        nav(wv, "native://backToPage");
        nav(wv, "native://XXKQ?pageid");
        assertEquals(StuKaoqinActivity.class.getName(), nextScreen(main));
        nav(wv, "native://pushNewPage?pageid=p&url=" + enc(page(WebTest.CHILD)));
        assertEquals(page(WebTest.CHILD), shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void logoutFromTheMePageAsksFirst() throws Exception {
        Activity main = loginWithH5Me();
        WebView wv = mePage(main);
        nav(wv, link(get(page(ME)), "退出登录"));
        Dialog confirm = dialog("您是否退出登录？");
        clickIn(confirm, "取消");
        assertNull(shadowOf(main).peekNextStartedActivity());
        nav(wv, link(get(page(ME)), "退出登录"));
        clickIn(dialog("您是否退出登录？"), "确定");
        assertEquals(LoginActivity.class.getName(), nextScreen(main));
        assertEquals(true, new PreferencesService(main, "LOGIN_INFO").getPreferences().get("isQuitLogin"));
    }

    @Test
    public void theErrorPageRetryReloadsThePage() throws Exception {
        Activity main = loginWithH5Me();
        WebView home = tabPage(main, 0, HOME);
        shadowOf(home).getWebViewClient().onReceivedError(home, -2, "net::ERR", page(HOME));
        assertEquals("file:///android_asset/errorPage.html", last(home));
        nav(home, "file:///android_asset/errorPage.html");
        assertEquals(page(HOME), last(home));
        // the "me" page's retry makes the session handshake again before it reloads
        WebView me = mePage(main);
        shadowOf(me).getWebViewClient().onReceivedError(me, -2, "net::ERR", page(ME));
        server.log.clear();
        nav(me, "file:///android_asset/errorPage.html");
        tabPage(main, 3, ME);
        assertTrue(server.log.toString().contains("setSession"));
    }

    @Test
    public void aRefusedHandshakeAndAnUnreachableServerShowTheErrorPage() throws Exception {
        Activity main = loginWithH5Me();
        server.table("bindings").remove(server.row("bindings", "user_id", "201", "student_id", "101"));
        main.findViewById(R.id.main_nav_tab4).performClick();
        WebView me = tabWeb(main, 3);
        waitFor("the refused handshake's error page", () -> "file:///android_asset/errorPage.html".equals(last(me)));

        URLConfig.DEFUALT_SERVICE_IP = "http://127.0.0.1:1/JXT3/";
        BaseActivity.intentJumpTwoMoreActivity(main, MainActivity.class);
        WebView home = tabWeb(startNext(main), 0);
        waitFor("the error page", () -> "file:///android_asset/errorPage.html".equals(last(home)));
    }

    @Test
    public void theUpdateCheckShowsTheUpgradeDialogOnlyForANewerVersionAndItsButtonOpensTheDownload() throws Exception {
        Activity main = loginAs("zhangsan", "123456");
        waitFor("the update check", () -> server.log.toString().contains("showNewVersion"));
        Thread.sleep(200); // its answer is out before the server learns of the new version
        Map<String, Object> v = new HashMap<>();
        v.put("type", "android");
        v.put("app_type", "patriarch");
        v.put("version_no", "2");
        v.put("version_name", "2.0");
        v.put("download_path", "/download/ejx-2.0.apk");
        server.table("app_versions").add(v);
        BaseActivity.intentJumpTwoMoreActivity(main, MainActivity.class);
        Activity again = startNext(main);
        waitFor("the upgrade dialog", () -> dialog("E家校新版本") != null);
        // the first check, against the same version, showed none
        int shown = 0;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (visibleTexts(d.getWindow().getDecorView()).contains("E家校新版本")) shown++;
        assertEquals(1, shown);
        clickIn(dialog("E家校新版本"), "升级");
        Intent view = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:" + server.port() + "/download/ejx-2.0.apk", view.getDataString());
    }

    @Test
    public void loggedInElsewhereShowsTheOfflineNoticeWhichLeadsToLogin() throws Exception {
        Activity main = loginAs("zhangsan", "123456");
        // a screen opened and closed again leaves the notice to the main screen, back in front
        WebTest.childPage(main).finish();
        new Instrumentation().callActivityOnResume(main);
        RongIM.reportConnectionStatus(ConnectionStatus.DISCONNECTED);
        idle();
        assertNull(dialog("下线通知"));
        RongIM.reportConnectionStatus(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        idle();
        Dialog notice = dialog("下线通知");
        assertTrue(visibleTexts(notice.getWindow().getDecorView()).get(1).matches("你的账号于\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d在另一台设备登录。如非本人操作，建议修改密码。"));
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        clickIn(notice, "知道了");
        assertFalse(notice.isShowing());
        assertEquals(LoginActivity.class.getName(), nextScreen(main));
    }
}
