package com.selletix.jxtcloud;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selletix.jxtcloud.activity.AboutActivity;
import com.selletix.jxtcloud.activity.BalanceActivity;
import com.selletix.jxtcloud.activity.BehaveInSchoolActivity;
import com.selletix.jxtcloud.activity.BrowserActivity;
import com.selletix.jxtcloud.activity.ChangePasswordActivity;
import com.selletix.jxtcloud.activity.FamilyPhoneActivity;
import com.selletix.jxtcloud.activity.FeedbackActivity;
import com.selletix.jxtcloud.activity.LeaveMessageActivity;
import com.selletix.jxtcloud.activity.LoginActivity;
import com.selletix.jxtcloud.activity.MainActivity;
import com.selletix.jxtcloud.activity.PersonInfoActivity;
import com.selletix.jxtcloud.activity.QingJiaActivity;
import com.selletix.jxtcloud.activity.StartActivity;
import com.selletix.jxtcloud.activity.StuKaoqinActivity;
import com.selletix.jxtcloud.activity.SwitchAccountActivity;
import com.selletix.jxtcloud.activity.ZhajiIoActivity;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.rongyun.activity.PhotoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "me" tab and the parent's own screens: profile, password, feedback, about and the download QR. */
public class MeTest extends AppTestBase {

    // ---------------------------------------------------------------- helpers

    /** Logs in with "remember password" ticked, so that the next start would skip the login screen. */
    static Activity loginRemembered(String name, String pwd) throws Exception {
        Activity login = start(LoginActivity.class);
        login.findViewById(R.id.checkBox1).performClick();
        submitLogin(login, name, pwd);
        waitForNext(login);
        return start(MainActivity.class);
    }

    // ---------------------------------------------------------------- tests

    @Test
    public void meTabShowsTheParentOpensEachCellAndLogsOut() throws Exception {
        Activity main = loginRemembered("zhangsan", "123456");
        View me = meTab(main);
        assertEquals(Arrays.asList("我", "张三", "zhangsan", "张小明"), visibleTexts(me).subList(0, 4));

        GridView grid = (GridView) me.findViewById(R.id.gridView1);
        Object[][] cells = {{"一卡通", BalanceActivity.class}, {"亲情电话", FamilyPhoneActivity.class},
                {"家长留言", LeaveMessageActivity.class}, {"闸机出入", ZhajiIoActivity.class}, {"请假", QingJiaActivity.class},
                {"学生考勤", StuKaoqinActivity.class}, {"宿舍评分", BehaveInSchoolActivity.class}, {"课表查询", null},
                {"成绩查询", null}, {"意见反馈", FeedbackActivity.class}, {"修改密码", ChangePasswordActivity.class},
                {"关于", AboutActivity.class}, {"更多", BrowserActivity.class}};
        assertEquals(cells.length, grid.getAdapter().getCount());
        for (int i = 0; i < cells.length; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            assertEquals(cells[i][0], ((TextView) cell.findViewById(R.id.textView1)).getText().toString());
            ShadowToast.reset();
            cell.performClick();
            idle();
            if (cells[i][1] == null) assertEquals("此功能未开放", ShadowToast.getTextOfLatestToast());
            else {
                Intent next = shadowOf(main).getNextStartedActivity();
                assertEquals(((Class<?>) cells[i][1]).getName(), next.getComponent().getClassName());
                if (i == 12) assertTrue(next.getStringExtra("url").endsWith("APIForAPP:appMore.hdz?user_id=201&school_id=1&apptype=patriarch"));
            }
        }
        me.findViewById(R.id.head_ziliao_ll).performClick();
        assertEquals(PersonInfoActivity.class.getName(), nextScreen(main));
        me.findViewById(R.id.changeacount_ll).performClick();
        assertEquals(SwitchAccountActivity.class.getName(), nextScreen(main));

        // logout asks first, then leads to the login screen, where the next start stays
        me.findViewById(R.id.tuichulogin_ll).performClick();
        clickInDialog("确定");
        assertEquals(LoginActivity.class.getName(), nextScreen(main));
        assertEquals(LoginActivity.class.getName(), waitForScreen(start(StartActivity.class)));
    }

    @Test
    public void profileEditsAvatarAndViewer() throws Exception {
        Activity main = loginAs("zhangsan", "123456");
        meTab(main).findViewById(R.id.head_ziliao_ll).performClick();
        final Activity info = startNext(main);
        waitFor("the profile", shows(info, "张三", "zhangsan@example.com", "13800000001"));
        final Map<String, Object> parent = server.row("parents", "user_id", "201");

        // relation: saved as soon as it is picked
        Spinner relation = (Spinner) info.findViewById(R.id.spinner1);
        assertEquals("爸爸", relation.getSelectedItem());
        relation.setSelection(1);
        waitFor("the new relation saved", () -> "妈妈".equals(parent.get("relation")));

        // e-mail and phone through the editor; the profile shows what the server now holds
        edit(info, R.id.email_tvi, "zhangsan@school.cn");
        edit(info, R.id.phone_tvi, "13912345678");
        waitFor("the edited profile", shows(info, "zhangsan@school.cn", "13912345678"));
        assertEquals("13912345678", parent.get("mobile"));

        // a new avatar from the album is uploaded and shown
        info.findViewById(R.id.head_image_ll).performClick();
        ShadowToast.reset();
        pickFromAlbum(info, png("album.png", 57, 41)); // the placeholders are 32 wide
        waitForToast("修改成功");
        String url = (String) parent.get("img_url");
        assertEquals(url, Session.getSessionValue("img_url"));
        byte[] stored = server.files.get(Uri.parse(url).getQueryParameter("fileName"));
        assertEquals(57, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());
        final ImageView avatar = (ImageView) info.findViewById(R.id.head_img_tvi).findViewById(R.id.imageView1);
        waitFor("the new avatar shown", () -> pictureWidth(avatar) == 57);

        // the avatar opens in the photo viewer
        avatar.performClick();
        Intent viewer = shadowOf(info).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Uri.parse(url), viewer.getParcelableExtra("photo"));

        // back returns to the "me" tab, which shows the new avatar
        info.findViewById(R.id.nav_left_ll).performClick();
        Activity back = startNext(info);
        final ImageView head = (ImageView) back.findViewById(R.id.head_img);
        assertTrue(head.isShown());
        waitFor("the new avatar on the me tab", () -> pictureWidth(head) == 57);
    }

    /** Edits one profile field in EditActivity and returns to the profile. */
    static void edit(Activity info, int field, String value) throws Exception {
        info.findViewById(field).performClick();
        Activity editor = startNext(info);
        type(editor, R.id.editText111, value);
        editor.findViewById(R.id.nav_right_ll).performClick();
        waitFor("the edit saved", editor::isFinishing);
        returnTo(info, editor);
    }

    @Test
    public void changingThePasswordNeedsTheRightOldOneAndLeadsToLogin() throws Exception {
        loginAs("zhangsan", "123456");
        Activity pw = start(ChangePasswordActivity.class);
        clickText(pw, "确定");
        assertEquals("请输入旧密码", latestToast());
        type(pw, R.id.txtOne, "000000");
        type(pw, R.id.txtTwo, "abc123");
        type(pw, R.id.txtThree, "abc123");
        clickText(pw, "确定");
        waitForToast("旧密码错误");
        type(pw, R.id.txtOne, "123456");
        type(pw, R.id.txtThree, "abc124");
        clickText(pw, "确定");
        waitForToast("两次输入的新密码不一致");
        assertEquals("123456", server.row("parents", "user_id", "201").get("pwd"));
        type(pw, R.id.txtThree, "abc123");
        clickText(pw, "确定");
        waitForToast("密码修改成功，请重新登录");
        assertEquals(LoginActivity.class.getName(), nextScreen(pw));
        loginAs("zhangsan", "abc123");
        assertEquals("201", Session.getSessionValue("user_id"));
    }

    @Test
    public void feedbackNeedsTextAndAValidContactAndReachesTheServer() throws Exception {
        loginAs("zhangsan", "123456");
        Activity fb = start(FeedbackActivity.class);
        clickText(fb, "提交");
        assertEquals("请输入反馈内容", latestToast());
        type(fb, R.id.feedback_content, "希望增加作业提醒");
        clickText(fb, "提交");
        assertEquals("请输入联系方式", latestToast());
        type(fb, R.id.feedback_lianxi, "zhangsan");
        clickText(fb, "提交");
        assertEquals("请输入有效的联系方式", latestToast());
        type(fb, R.id.feedback_lianxi, "zhangsan@example.com");
        clickText(fb, "提交");
        waitForToast("反馈成功");
        Map<String, Object> f = server.row("feedbacks", "user_id", "201");
        assertEquals(Arrays.asList("希望增加作业提醒", "zhangsan@example.com", "android"),
                Arrays.asList(f.get("substance"), f.get("contact"), f.get("devicetype")));
        assertEquals("", text(fb, R.id.feedback_content));
    }

    static Activity about() throws Exception {
        Activity about = start(AboutActivity.class);
        waitFor("the update check", () -> !ShadowDialog.getLatestDialog().isShowing());
        return about;
    }

    @Test
    public void aboutShowsTheVersionChecksForAnUpdateAndOpensItsPages() throws Exception {
        loginAs("zhangsan", "123456");
        Activity about = about();
        assertEquals("家长端\nFor Android\t\tV1.0", text(about, R.id.app_verson_name_tv));
        assertTrue(!about.findViewById(R.id.isNewApp_tv).isShown());
        tap(about.getWindow().getDecorView(), "检查新版本");
        assertEquals("当前app版本是最新版本！！！", latestToast());

        Map<String, Object> v2 = new java.util.HashMap<>();
        v2.put("type", "android");
        v2.put("app_type", "patriarch");
        v2.put("version_no", "2");
        v2.put("download_path", "/download/ejx-patriarch-2.0.apk");
        server.table("app_versions").add(v2);
        about = about();
        assertTrue(about.findViewById(R.id.isNewApp_tv).isShown());
        tap(about.getWindow().getDecorView(), "检查新版本");
        Intent download = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1:" + server.port() + "/download/ejx-patriarch-2.0.apk", download.getDataString());

        clickText(about, "功能介绍");
        assertTrue(loadedUrl(startNext(about)).endsWith("/JXT3/WebAction:subtool.hdz?apptype=patriarch&type=android&version_no=1"));
        clickText(about, "常见问题");
        assertTrue(loadedUrl(startNext(about)).endsWith("/JXT3/WebAction:appHelplist.hdz?type=patriarch"));
        clickText(about, "意见反馈");
        assertEquals(FeedbackActivity.class.getName(), nextScreen(about));
    }

    static String loadedUrl(Activity browser) {
        assertEquals(BrowserActivity.class, browser.getClass());
        return shadowOf((android.webkit.WebView) browser.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    @Test
    public void downloadQrIsShownSavedAndItsLinkOpened() throws Exception {
        loginAs("zhangsan", "123456");
        Activity about = about();
        clickText(about, "扫码下载");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2_android).performClick();
        final Activity qr = startNext(about);
        assertEquals("安卓（Android）", text(qr, R.id.nav_center_tv));
        final String link = "http://127.0.0.1:" + server.port() + "/download/jxt-patriarch.apk";
        waitFor("the download link", shows(qr, link));
        final ImageView code = (ImageView) qr.findViewById(R.id.iv_qr);
        waitFor("the QR code", () -> pictureWidth(code) == 200);

        // saved to the album
        qr.findViewById(R.id.saveQR).performClick();
        ShadowContentResolver.InsertStatement saved = shadowOf(qr.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getUri());
        assertEquals("image/jpeg", saved.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));

        qr.findViewById(R.id.downloadBtn).performClick();
        Intent open = shadowOf(qr).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(link, open.getDataString());
    }
}
