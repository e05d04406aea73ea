package com.selletix.jxtcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selletix.jxtcloud.activity.ForgetPWActivity;
import com.selletix.jxtcloud.activity.ForgetPasswordActivity;
import com.selletix.jxtcloud.activity.LoginActivity;
import com.selletix.jxtcloud.activity.MainActivity;
import com.selletix.jxtcloud.activity.RegisterFirstActivity;
import com.selletix.jxtcloud.activity.RegisterSecondActivity;
import com.selletix.jxtcloud.activity.SchoolsActivity;
import com.selletix.jxtcloud.datastorage.Session;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration of a parent and the two password recoveries, reached by intent as nothing starts them. */
public class RegisterTest extends AppTestBase {

    /** Clicks the button that shows the text (the title bar may show the same text). */
    static void clickButton(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found)
            if (v instanceof Button) v.performClick();
        idle();
    }

    /** The code the stand-in "sent" to a mobile, as the parent reads it in the SMS. */
    static String sms(String mobile) {
        Map<String, Object> m = server.row("sms", "mobile", mobile);
        return m == null ? null : (String) m.get("code");
    }

    /** Logs in through the given login screen; true when it opens the main screen. */
    static boolean logsIn(Activity login, String name, String pwd) throws Exception {
        ShadowToast.reset();
        submitLogin(login, name, pwd);
        waitFor("the login's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
    }

    /** The seconds that a counting-down button shows (TimeCountUtil). */
    static int secondsLeft(Button b) {
        String t = b.getText().toString();
        assertTrue(t, t.endsWith("秒后重新获取"));
        return Integer.parseInt(t.substring(0, t.indexOf('秒')));
    }

    static Activity registerSecond() {
        return start(RegisterSecondActivity.class, "student_no", "2023002", "student_name", "李小红", "school_id", "1",
                "student_id", "102", "telephone", "13800000002", "patriarch_name", "李四");
    }

    static void fillAccount(Activity a, String login, String pwd, String mobile, String code) {
        type(a, R.id.login_name_et, login);
        type(a, R.id.pw_et, pwd);
        type(a, R.id.comfirm_pw_et, pwd);
        type(a, R.id.parent_name_et, "李大山");
        type(a, R.id.phone_num_et, mobile);
        type(a, R.id.yanzhengma_et, code);
    }

    @Test
    public void firstStepPicksTheSchoolChecksTheStudentAndGoesOn() throws Exception {
        Activity first = start(RegisterFirstActivity.class);
        first.findViewById(R.id.chooseSchool).performClick();
        Activity schools = startNext(first);
        assertTrue(schools instanceof SchoolsActivity);
        waitForText(schools, "实验小学");
        clickRow(schools, "实验小学");
        returnTo(first, schools);
        assertTrue(visibleTexts(first.findViewById(R.id.chooseSchool)).contains("实验小学"));

        type(first, R.id.student_no_tei, "2023002");
        type(first, R.id.student_name_tei, "李小明");
        clickText(first, "下一步");
        waitForToast("学校里没有这个学生，请核对学号和姓名");
        assertNull(shadowOf(first).peekNextStartedActivity());

        type(first, R.id.student_name_tei, "李小红");
        clickText(first, "下一步");
        waitForToast("校验成功");
        Activity second = startNext(first);
        assertTrue(second instanceof RegisterSecondActivity);
        // the guardian phone and name the school holds for the child show as hints
        assertEquals("请输入监护人手机号码(13800000002)", ((TextView) second.findViewById(R.id.phone_num_et)).getHint().toString());
        assertEquals("102", second.getIntent().getStringExtra("student_id"));
        assertEquals("1", second.getIntent().getStringExtra("school_id"));
    }

    @Test
    public void secondStepSendsTheCodeCountsDownAndRegistersAParentWhoLogsIn() throws Exception {
        Activity second = registerSecond();
        Button send = (Button) second.findViewById(R.id.sendYanZheng);
        type(second, R.id.phone_num_et, "13900000009");
        send.performClick();
        waitForToast("发送成功，请注意查收");
        int left = secondsLeft(send);
        assertTrue(left > 55);
        assertFalse(send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(left - 20, secondsLeft(send));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isEnabled());

        fillAccount(second, "lidashan", "abc123", "13900000009", sms("13900000009"));
        clickButton(second, "注册");
        waitForToast("注册成功,请登录");
        Map<String, Object> p = server.row("parents", "user_code", "lidashan");
        assertEquals("李大山", p.get("patriarch_name"));
        assertNotNull(server.row("bindings", "user_id", (String) p.get("user_id"), "student_id", "102"));
        Activity login = startNext(second);
        assertTrue(login instanceof LoginActivity);
        assertTrue(logsIn(login, "lidashan", "abc123"));
        assertEquals("李小红", Session.getSessionValue("student_name"));
    }

    @Test
    public void registrationNeedsMatchingPasswordsTheSentCodeAndAFreeLoginName() throws Exception {
        Activity second = registerSecond();
        fillAccount(second, "lidashan", "abc123", "13900000009", "123456");
        type(second, R.id.comfirm_pw_et, "abc124");
        clickButton(second, "注册");
        assertEquals("密码不一致", latestToast());
        // no code was sent to this mobile
        type(second, R.id.comfirm_pw_et, "abc123");
        clickButton(second, "注册");
        waitForToast("验证码错误");
        second.findViewById(R.id.sendYanZheng).performClick();
        waitForToast("发送成功，请注意查收");
        String code = sms("13900000009");
        type(second, R.id.yanzhengma_et, code.equals("000000") ? "000001" : "000000");
        clickButton(second, "注册");
        waitForToast("验证码错误");
        // the login name of another parent is taken; the code stays good for the next try
        fillAccount(second, "lisi", "abc123", "13900000009", code);
        clickButton(second, "注册");
        waitForToast("该登录名已被使用");
        type(second, R.id.login_name_et, "lidashan");
        clickButton(second, "注册");
        waitForToast("注册成功,请登录");
        assertEquals(5, server.table("parents").size());
    }

    @Test
    public void forgetPwSetsANewPasswordWithTheSentCode() throws Exception {
        ForgetPWActivity a = start(ForgetPWActivity.class);
        type(a, R.id.username_et, "zhangsan");
        type(a, R.id.telephone_et, "13800000001");
        Button send = (Button) a.findViewById(R.id.sendMsg_btn);
        send.performClick();
        waitFor("the countdown", () -> send.getText().toString().endsWith("秒后重新发送"));
        assertFalse(a.findViewById(R.id.username_et).isEnabled());
        String code = sms("13800000001");

        type(a, R.id.password_et, "newpass");
        type(a, R.id.smsVaild_et, code.equals("000000") ? "000001" : "000000");
        a.findViewById(R.id.submit_btn).performClick();
        waitForToast("验证码错误");
        assertEquals("123456", server.row("parents", "user_id", "201").get("pwd"));

        type(a, R.id.smsVaild_et, code);
        a.findViewById(R.id.submit_btn).performClick();
        waitForToast("修改成功");
        assertTrue(a.isFinishing());
        assertFalse(logsIn(start(LoginActivity.class), "zhangsan", "123456"));
        assertTrue(logsIn(start(LoginActivity.class), "zhangsan", "newpass"));
    }

    @Test
    public void forgetPasswordAsksForBothFieldsAndSendsANewPassword() throws Exception {
        ForgetPasswordActivity a = start(ForgetPasswordActivity.class);
        Button confirm = (Button) a.findViewById(R.id.web_auth_comfirm);
        confirm.performClick();
        assertEquals("请输入用户名", latestToast());
        type(a, R.id.web_auth_username_et, "lisi");
        confirm.performClick();
        assertEquals("请输入手机号码", latestToast());

        type(a, R.id.web_auth_pw_et, "13800000002");
        confirm.performClick();
        waitForToast("发送成功，请注意查收");
        assertTrue(secondsLeft(confirm) > 55);
        assertFalse(confirm.isEnabled());
        String pwd = sms("13800000002");
        assertEquals(pwd, server.row("parents", "user_id", "202").get("pwd"));
        assertTrue(logsIn(start(LoginActivity.class), "lisi", pwd));
    }

    @Test
    public void aLoginNameWithAnotherMobileIsRefusedByBothRecoveries() throws Exception {
        ForgetPWActivity pw = start(ForgetPWActivity.class);
        type(pw, R.id.username_et, "lisi");
        type(pw, R.id.telephone_et, "13800000001");
        pw.findViewById(R.id.sendMsg_btn).performClick();
        waitForToast("用户名与手机号码不匹配");
        assertTrue(pw.findViewById(R.id.username_et).isEnabled());
        assertNull(sms("13800000001"));

        ForgetPasswordActivity a = start(ForgetPasswordActivity.class);
        type(a, R.id.web_auth_username_et, "lisi");
        type(a, R.id.web_auth_pw_et, "13800000001");
        a.findViewById(R.id.web_auth_comfirm).performClick();
        waitForToast("用户名与手机号码不匹配");
        assertEquals("654321", server.row("parents", "user_id", "202").get("pwd"));
        // of two accounts with one login name, the mobile tells which is reset
        type(a, R.id.web_auth_username_et, "wangwu");
        type(a, R.id.web_auth_pw_et, "13800000004");
        a.findViewById(R.id.web_auth_comfirm).performClick();
        waitForToast("发送成功，请注意查收");
        assertEquals("111111", server.row("parents", "user_id", "203").get("pwd"));
        assertEquals(sms("13800000004"), server.row("parents", "user_id", "204").get("pwd"));
    }
}
