package com.selletix.jxtcloud;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.selletix.jxtcloud.activity.BrowserActivity;
import com.selletix.jxtcloud.activity.BrowserNoTitleBarActivity;
import com.selletix.jxtcloud.activity.GuidePageActivity;
import com.selletix.jxtcloud.activity.LoginActivity;
import com.selletix.jxtcloud.activity.MultiActivity;
import com.selletix.jxtcloud.activity.NativeBrowserActivity;
import com.selletix.jxtcloud.activity.PayActivity;
import com.selletix.jxtcloud.activity.TestActivity;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.rongyun.activity.PhotoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static com.selletix.jxtcloud.MainScreenTest.HOME;
import static com.selletix.jxtcloud.MainScreenTest.ME;
import static com.selletix.jxtcloud.MainScreenTest.enc;
import static com.selletix.jxtcloud.MainScreenTest.get;
import static com.selletix.jxtcloud.MainScreenTest.last;
import static com.selletix.jxtcloud.MainScreenTest.link;
import static com.selletix.jxtcloud.MainScreenTest.page;
import static com.selletix.jxtcloud.MainScreenTest.tabPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web-page screens: MultiActivity and its native:// bridge, the browsers, and the screens opened by intent. */
public class WebTest extends AppTestBase {

    static final String CHILD = "mobile.my.MyAction!childInfo.hdz";

    /** The home page's "孩子资料" link, opened as the page asks: a MultiActivity. */
    static MultiActivity childPage(Activity main) throws Exception {
        nav(tabPage(main, 0, HOME), link(get(page(HOME)), "孩子资料"));
        return (MultiActivity) startNext(main);
    }

    static WebView web(Activity a) {
        return (WebView) a.findViewById(R.id.wv_activity_multi);
    }

    @Test
    public void aPageLoadsWithTheSessionCookieAndTitleAndPushedPagesCallTheirOpenerBack() throws Exception {
        MultiActivity child = childPage(loginAs("zhangsan", "123456"));
        WebView wv = web(child);
        assertEquals(page(CHILD), last(wv));
        assertEquals("孩子资料", text(child, R.id.nav_center_tv));
        assertEquals("patriarch", shadowOf(wv).getLastAdditionalHttpHeaders().get("usertype"));
        assertTrue(get(page(CHILD)).contains("张小明（学号 2023001）"));

        nav(wv, "native://pushNewPage?pageid=MyselfAction_index&url=" + enc(page(ME)) + "&title=" + enc("我")
                + "&rightBtnType=text&content=" + enc("保存"));
        MultiActivity me = (MultiActivity) startNext(child);
        assertEquals(page(ME), last(web(me)));
        assertEquals(Session.get("jsessionid"), CookieManager.getInstance().getCookie(page(ME)));
        assertEquals("我", text(me, R.id.nav_center_tv));
        assertEquals("保存", text(me, R.id.nav_right_tv));
        me.findViewById(R.id.nav_right_ll).performClick();
        assertEquals("javascript:textBtn();", last(web(me)));

        nav(web(me), "native://invokePageJSAndGoBack?function=reload&pars=" + enc("it's张"));
        returnTo(child, me);
        assertEquals("javascript:reload('it\\'s张')", last(wv));
    }

    @Test
    public void invokePageJSRunsInEveryPageWithThatId() throws Exception {
        Activity main = loginAs("zhangsan", "123456");
        WebView home = tabPage(main, 0, HOME);
        MultiActivity child = childPage(main);
        nav(web(child), "native://invokePageJS?pageid=HomeAction_index&function=refresh&pars=101");
        assertEquals("javascript:refresh('101')", last(home));
        assertEquals(page(CHILD), last(web(child)));

        nav(web(child), "native://pushNewPage?pageid=MyAction_childInfo&url=" + enc(page(CHILD)) + "&title=x");
        MultiActivity again = (MultiActivity) startNext(child);
        nav(web(again), "native://invokePageJS?pageid=MyAction_childInfo&function=refresh&pars=103");
        assertEquals("javascript:refresh('103')", last(web(child)));
        assertEquals("javascript:refresh('103')", last(web(again)));
        assertEquals("javascript:refresh('101')", last(home));
    }

    @Test
    public void toastBackToPageAndBackWhileThePageShowsADialog() throws Exception {
        MultiActivity child = childPage(loginAs("zhangsan", "123456"));
        WebView wv = web(child);
        nav(wv, "native://toast?msg=" + enc("已保存"));
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());

        nav(wv, "native://pushNewPage?pageid=p2&url=" + enc(page(ME)) + "&title=x");
        MultiActivity second = (MultiActivity) startNext(child);
        nav(web(second), "native://backToPage?pageid=MyAction_childInfo");
        assertTrue(second.isFinishing());
        // a page pushed without a title and with a parameter without a value, left by a link without a query
        nav(wv, "native://pushNewPage?pageid=p3&rightBtnType&url=" + enc(page(ME)));
        MultiActivity third = (MultiActivity) startNext(child);
        nav(web(third), "native://backToPage");
        assertTrue(third.isFinishing());

        // the page tells the screen (JS object "wst") that it shows a dialog: Back closes that first
        ((MultiActivity) shadowOf(wv).getJavascriptInterface("wst")).startFunction(true);
        child.onBackPressed();
        assertFalse(child.isFinishing());
        assertEquals("javascript:javacalljs()", last(wv));
        child.onBackPressed();
        assertTrue(child.isFinishing());
    }

    @Test
    public void logoutAsksFirstUnlessForced() throws Exception {
        MultiActivity child = childPage(loginAs("zhangsan", "123456"));
        nav(web(child), "native://logout?isForce=0");
        assertNull(shadowOf(child).peekNextStartedActivity());
        clickIn(dialog("您是否退出登录？"), "确定");
        assertEquals(LoginActivity.class.getName(), nextScreen(child));

        nav(web(child), "native://logout?isForce=1");
        assertNull(dialog("您是否退出登录？"));
        assertEquals(LoginActivity.class.getName(), nextScreen(child));
    }

    @Test
    public void aPickedPhotoIsUploadedToTheAddressThePageNamesAndThePageIsCalledBack() throws Exception {
        server.files.put("upload/student/101/1.png", Files.readAllBytes(png("1.png", 120, 90).toPath()));
        MultiActivity child = childPage(loginAs("zhangsan", "123456"));
        WebView wv = web(child);
        // a photo viewed first: its viewer is the screen created last, the upload stays with the page's screen
        nav(wv, "native://popImageView?url=" + enc(page("upload/student/101/1.png")));
        Activity viewer = startNext(child);
        viewer.finish();
        returnTo(child, viewer);
        nav(wv, link(get(page(CHILD)), "上传照片"));
        pickFromAlbum(child, png("picked.png", 120, 90));
        waitFor("the page's callback", () -> last(wv).startsWith("javascript:popImageSelect_ok"));
        Map<String, Object> uploaded = server.row("photos", "file_path", "student/101");
        assertEquals("201", uploaded.get("user_id"));
        assertEquals("javascript:popImageSelect_ok('" + uploaded.get("url") + "')", last(wv));
        assertTrue(get(page(CHILD)).contains("<img src=\"" + uploaded.get("url") + "\">"));
        assertTrue(server.files.get("upload/student/101/" + uploaded.get("photo_id") + ".png").length > 0);
    }

    @Test
    public void pageActionsOpenThePhotoViewerTheBrowserAndPayAndClearTheCache() throws Exception {
        Map<String, Object> p = new HashMap<>();
        p.put("file_path", "student/101");
        p.put("url", page("upload/student/101/1.png"));
        server.table("photos").add(p);
        MultiActivity child = childPage(loginAs("zhangsan", "123456"));
        WebView wv = web(child);
        String html = get(page(CHILD));

        nav(wv, link(html, "查看"));
        Intent view = shadowOf(child).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(Uri.parse(page("upload/student/101/1.png")), view.getParcelableExtra("photo"));

        nav(wv, link(html, "充值"));
        Intent pay = shadowOf(child).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("张小明|2023001|101|201|1", pay.getStringExtra("student_name") + "|" + pay.getStringExtra("student_no") + "|"
                + pay.getStringExtra("student_id") + "|" + pay.getStringExtra("user_id") + "|" + pay.getStringExtra("school_id"));

        nav(wv, "native://openBrowser?url=" + enc(page(CHILD) + "?a=1&b=张"));
        Intent browser = shadowOf(child).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(page(CHILD) + "?a=1&b=张", browser.getDataString());
        nav(wv, "native://openBrowser?title=x");
        waitForToast("网址为空，无法打开");

        nav(wv, "native://clearCache?pageid=MyAction_childInfo");
        assertNull(CookieManager.getInstance().getCookie(page(CHILD)));
        assertTrue(shadowOf(wv).wasClearCacheCalled());
        assertFalse(wv.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void saveImageToAlbumsDownloadsThePictureIntoTheGallery() throws Exception {
        server.files.put("upload/student/101/1.png", Files.readAllBytes(png("1.png", 120, 90).toPath()));
        MultiActivity child = childPage(loginAs("zhangsan", "123456"));
        nav(web(child), "native://saveImageToAlbums?url=" + enc(page("upload/student/101/1.png")));
        waitForToast("保存图片成功");
    }

    @Test
    public void browserScreensShowTheUrlAndTitleTheyAreGiven() throws Exception {
        Activity b = start(BrowserActivity.class, "url", page(HOME), "title", "更多");
        assertEquals("更多", text(b, R.id.nav_center_tv));
        assertEquals(page(HOME), last((WebView) b.findViewById(R.id.webView1)));

        Activity n = start(BrowserNoTitleBarActivity.class, "url", page(ME));
        assertEquals(page(ME), last((WebView) n.findViewById(R.id.webview)));
    }

    @Test
    public void nativeBrowserStacksPagesGoesBackToAPageAndRunsJsInThePageWithThatId() throws Exception {
        NativeBrowserActivity a = start(NativeBrowserActivity.class,
                "pageid", "nbA", "title", enc("我的"), "url", enc(page("MobileMyAction!index.hdz")));
        WebView wa = (WebView) a.findViewById(R.id.webView1);
        assertEquals("我的", text(a, R.id.nav_center_tv));
        assertEquals(page("MobileMyAction!index.hdz"), last(wa));

        nav(wa, "native://pushNewPage?pageid=nbB&title=" + enc("孩子资料") + "&url=" + enc(page(CHILD)));
        NativeBrowserActivity b = (NativeBrowserActivity) startNext(a);
        assertEquals("孩子资料", text(b, R.id.nav_center_tv));
        assertEquals(page(CHILD), last((WebView) b.findViewById(R.id.webView1)));
        WebView wb = (WebView) b.findViewById(R.id.webView1);
        nav(wb, "native://pushNewPage?pageid=nbC&title=c&url=" + enc(page(HOME)));
        NativeBrowserActivity c = (NativeBrowserActivity) startNext(b);
        WebView wc = (WebView) c.findViewById(R.id.webView1);

        nav(wc, "native://invokePageJS?pageid=nbA&function=refresh&pars=" + enc("it's张"));
        assertEquals("javascript:refresh('it\\u0027s\\u5f20')", last(wa));
        nav(wc, "native://pushNewPage?pageid=nbD&title=d");
        assertEquals("缺少url参数", ShadowToast.getTextOfLatestToast());

        nav(wc, "native://backToPage?pageid=nbA");
        assertTrue(b.isFinishing() && c.isFinishing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void theGuideTheRootMainScreenAndTheTestScreenOpenByIntent() throws Exception {
        Activity guide = start(GuidePageActivity.class);
        assertTrue(visibleTexts(guide.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("1/4", "立即体验")));
        clickText(guide, "立即体验");
        assertEquals(LoginActivity.class.getName(), nextScreen(guide));

        Activity root = start(com.selletix.jxtcloud.MainActivity.class);
        assertEquals("E家校", visibleTexts(root.getWindow().getDecorView()).get(0));

        Activity test = start(TestActivity.class);
        ((android.widget.SeekBar) test.findViewById(R.id.discrete3)).setProgress(126);
        assertEquals("150", text(test, R.id.total));
    }
}
