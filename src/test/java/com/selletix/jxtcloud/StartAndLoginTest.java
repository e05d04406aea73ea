package com.selletix.jxtcloud;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.WebView;
import android.widget.EditText;

import com.selletix.jxtcloud.activity.EditUrlActivity;
import com.selletix.jxtcloud.activity.LoginActivity;
import com.selletix.jxtcloud.activity.MainActivity;
import com.selletix.jxtcloud.activity.MultiActivity;
import com.selletix.jxtcloud.activity.StartActivity;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.rongyun.RongYunContext;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartAndLoginTest extends AppTestBase {

    private LoginActivity login(int typeButton, String name, String pwd, boolean remember) {
        LoginActivity a = start(LoginActivity.class);
        a.findViewById(typeButton).performClick();
        if (remember) a.findViewById(R.id.checkBox1).performClick();
        submitLogin(a, name, pwd);
        idle();
        return a;
    }

    @Test
    public void startTakesTheServerFromTheConfigAndOpensLogin() throws Exception {
        URLConfig.DEFUALT_SERVICE_IP = "http://127.0.0.1:1/JXT3/";
        StartActivity s = start(StartActivity.class);
        assertEquals(LoginActivity.class.getName(), waitForScreen(s));
        assertEquals(server.base(), URLConfig.DEFUALT_SERVICE_IP);
    }

    @Test
    public void loginByUserNameSyncsTeachersAndRemembersForTheNextStart() throws Exception {
        LoginActivity a = login(R.id.rbtn_user_code, "zhangsan", "123456", true);
        assertEquals(MainActivity.class.getName(), waitForScreen(a));
        assertEquals("张小明", Session.getSessionValue("student_name"));
        waitFor("teachers in the local contacts", new Callable<Boolean>() {
            public Boolean call() {
                return RongYunContext.getInstance().hasUserId("301") && RongYunContext.getInstance().hasUserId("303");
            }
        });
        // "remember password" fills the form, and the next start goes straight to the main screen
        LoginActivity again = start(LoginActivity.class);
        assertEquals("zhangsan", ((EditText) again.findViewById(R.id.iei_username).findViewById(R.id.editText1)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.iei_password).findViewById(R.id.editText1)).getText().toString());
        assertEquals(MainActivity.class.getName(), waitForScreen(start(StartActivity.class)));
    }

    @Test
    public void loginByMobileAndByEmail() throws Exception {
        assertEquals(MainActivity.class.getName(), waitForScreen(login(R.id.rbtn_mobile, "13800000002", "654321", false)));
        assertEquals("202", Session.getSessionValue("user_id"));
        assertEquals(MainActivity.class.getName(), waitForScreen(login(R.id.rbtn_email, "zhangsan@example.com", "123456", false)));
        assertEquals("201", Session.getSessionValue("user_id"));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordGiveTheirMessages() throws Exception {
        login(R.id.rbtn_user_code, "", "123456", false);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        login(R.id.rbtn_user_code, "zhangsan", "", false);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        LoginActivity a = login(R.id.rbtn_user_code, "zhangsan", "wrong", false);
        waitForToast("密码错误");
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void twoAccountsWithOneLoginNameAskWhichOne() throws Exception {
        LoginActivity a = login(R.id.rbtn_user_code, "wangwu", "111111", false);
        waitFor("the account chooser", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("王五(外婆)", chooser.getListView().getAdapter().getItem(1).toString());
        shadowOf(chooser).clickOnItem(1);
        assertEquals(MainActivity.class.getName(), waitForScreen(a));
        assertEquals("204", Session.getSessionValue("user_id"));
    }

    @Test
    public void registerAndForgotPasswordOpenTheServersPagesBeforeAnyLogin() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        String[][] buttons = {{"注册", "用户注册", "mobile.common.RegisterAction!registerPage.hdz"},
                {"忘记密码", "找回密码", "MobileFindPasswordAction!edit.hdz"}};
        for (String[] b : buttons) {
            clickText(login, b[0]);
            MultiActivity page = (MultiActivity) startNext(login);
            assertEquals(b[1], text(page, R.id.nav_center_tv));
            WebView wv = (WebView) page.findViewById(R.id.wv_activity_multi);
            assertEquals(server.base() + b[2], shadowOf(wv).getLastLoadedUrl());
            assertTrue(MainScreenTest.get(server.base() + b[2]).contains("<h1>" + b[1] + "</h1>"));
        }
    }

    @Test
    public void serverAddressSettingIsUsedByTheNextRequestsAndStarts() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        clickText(login, "服务器地址");
        EditUrlActivity edit = (EditUrlActivity) startNext(login);
        EditText url = (EditText) edit.findViewById(R.id.et_url);
        assertEquals(server.base(), url.getText().toString());
        edit.findViewById(R.id.tv_120).performClick();
        assertEquals("http://203.0.113.120:8030/JXT3/", url.getText().toString());
        // a second stand-in takes over once its address is saved
        stubserver.StubServer other = new stubserver.StubServer();
        try {
            url.setText(other.base());
            clickText(edit, "保存");
            assertEquals(other.base(), context().getSharedPreferences("IP_PORT", Context.MODE_PRIVATE).getString("ip", null));
            login(R.id.rbtn_user_code, "lisi", "654321", false);
            waitForToast("登录成功");
            assertTrue(other.log.toString().contains("patriarchLogin"));
            // the next start reads the saved address back
            URLConfig.DEFUALT_SERVICE_IP = "http://127.0.0.1:1/JXT3/";
            waitForScreen(start(StartActivity.class));
            assertEquals(other.base(), URLConfig.DEFUALT_SERVICE_IP);
        } finally {
            other.stop();
        }
    }
}
