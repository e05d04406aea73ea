/*
 * Logs a parent in (app_type patriarch) and opens the main screen. login checks connectivity, then
 * login2 reads the form. It saves or clears remembered credentials on a background thread, picks a
 * stored default student for the same login name, and posts the request tagged 1 to handler.
 * handler dispatches on the tag: 1 handles success, a duplicate-account choice or failure; 12 and
 * 13 rebuild the local friend and group tables; 1612 carries a refreshed chat token. ryconnect
 * connects the RongIM client, and on a bad token it fetches a new one and re-enters handler as
 * 1612.
 */
package com.selletix.jxtcloud.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.abase.base.Function;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.PreferencesService;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.rongyun.RYUtils;
import com.selletix.jxtcloud.rongyun.RongYunContext;
import com.selletix.jxtcloud.rongyun.RongYunEvent;
import com.selletix.jxtcloud.rongyun.database.GroupInfos;
import com.selletix.jxtcloud.utils.CommonUtils;
import com.selletix.jxtcloud.utils.JsonFactory;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.utils.WebUtils;
import com.selletix.jxtcloud.view.linearLayout.ImageEditTextImage;
import com.selletix.jxtcloud.view.linearLayout.ImageEditTextImage2;
import com.selletix.jxtcloud.web.http.HttpUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登陆页面
 *
 */
public class LoginActivity extends BaseActivity {
    /**
     * 记住密码
     */
    private CheckBox checkBox1;
    /**
     * 是否记住密码
     */
    boolean isGou = false;
    /**
     * 用户名输入组件
     */
    private ImageEditTextImage iei_username;
    /**
     * 密码输入组件
     */
    private ImageEditTextImage2 iei_password;
    /**
     * 按钮组
     */
    private RadioGroup rg_btns;

    /**
     * 用户名一般是手机，邮箱等
     */
    private String login_name;
    /**
     * 登录类型： user_code用户名登陆，mobile手机号登陆，email邮件登陆
     */
    private String login_type = "user_code";
    /**
     * 密码
     */
    private String pwd;
    /**
     * 角色
     */
    private String rol;
    /**
     * 学校no
     */
    private String school_no;
    /**
     * 学校id
     */
    private String school_id;
    /**
     * 学校名
     */
    private String school_name;

    /**
     * 首选项
     */
    private PreferencesService preferencesService;

    /**
     * 如果登录的用户名是一样的,会报错,所以做个重复帐号选择登陆
     */

    /**
     * 被选中登陆的user_id
     */
    private String login_user_id = "";
    /**
     * 用户名有重复时选中要登陆的序号对应的user_id集合
     */
    private List<String> repeatIds = new ArrayList<String>();

    /**
     * Created while the activity is constructed, so it delivers on that thread; it dispatches on
     * msg.what, and every branch falls through to the shared dialog and button cleanup at the end.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                Result result = (Result) msg.obj;

                // Code "1" with a non-null payload is success; the whole Result is stored in
                // Session under the user-info key.
                if (result != null && result.getCode().equals("1") && result.getObject() != null) {
                    Session.put(Session.USER_INFO_SESSION, result);

                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("isQuitLogin", false);
                    LoginActivity.this.preferencesService.save(map);

                    // The payload is read as a string map here, and only home_style is taken from
                    // it.
                    Map<String, String> resultMap = (Map<String, String>) result.getObject();
                    Session.put("HOME_STYTLE", resultMap.get("home_style"));

                    // 保存默认学生，使其登录时用
                    PreferencesService childPreferences = new PreferencesService(LoginActivity.this, "DEFAULT_CHILD_INFO");
                    // Remembers the active student for this login name. login2 reads it back and
                    // sends student_id only when the stored login_name equals the one being typed.
                    Map<String, Object> restoreMap = new HashMap<String, Object>();
                    restoreMap.put("login_name", Session.getSessionValue("login_name"));
                    restoreMap.put("student_id", Session.getSessionValue("student_id"));
                    Session.put("jsessionid", Session.getSessionValue("jsessionid"));
                    childPreferences.save(restoreMap);

                    // 登录融云
                    String token = (String) Session.getSessionValue("token");
                    // With a token, the chat connection starts asynchronously and the token is
                    // stored in LOGIN_INFO. Without one, a failure toast shows, but login still
                    // goes on to the main screen.
                    if (!TextUtils.isEmpty(token)) {
                        ryconnect(LoginActivity.this, token);

                        Map<String, Object> rongyunmap = new HashMap<String, Object>();
                        rongyunmap.put("token", token);
                        preferencesService.save(rongyunmap);
                    } else {
                        ToastUtil.msg("登录失败，token为空");
                    }
                    ToastUtil.msg("登录成功");
                    hideLoadDialog();
                    // loginSuccess starts MainActivity and finishes this one. The teacher sync
                    // request below is still sent afterwards, and its reply arrives on this
                    // handler as tag 12.
                    loginSuccess();

                    // 老师本地数据同步
                    Map<String, Object> paramMap = new HashMap<String, Object>(5);
                    paramMap.put("user_id", Session.getSessionValue("user_id"));
                    paramMap.put("type", "patriarch");
                    paramMap.put("school_id", Session.getSessionValue("school_id"));
                    HttpUtils.getDataResult(URLConfig.getAllTeacherList(), paramMap, handler, 12);

                } else if (result != null && result.getCode().equals("2") && result.getObject() != null) {
                    List<Map<String, String>> list = (List<Map<String, String>>) result.getObject();
                    String[] strings = new String[list.size()];
                    repeatIds.clear();
                    for (int i = 0; i < list.size(); i++) {
                        strings[i] = list.get(i).get("TEXT");
                        repeatIds.add(list.get(i).get("VALUE"));
                    }
                    AlertDialog.Builder listDialog = new AlertDialog.Builder(
                            LoginActivity.this);
                    listDialog.setTitle("用户名重复,请选择后再登陆");
                    listDialog.setItems(strings, listener2);
                    listDialog.show();

                } else {
                    // If result is null, getText throws and the catch keeps the default failure
                    // text.
                    String text = "登录失败";
                    try {
                        text = result.getText();
                    } catch (Exception e) {
                        text = "登录失败";
                        e.printStackTrace();
                    }
                    ToastUtil.msg(text);
                }

            } else if (msg.what == 12) {

                // 先清空表
                RongYunContext.getInstance().deleteUserInfos();
                // The friend table was emptied just above, before the reply is checked, so a
                // failed or empty reply leaves it empty.
                Result result = (Result) msg.obj;

                if (result != null && result.getCode().equals("1") && result.getObject() != null) {
                    List<Map<String, String>> list = (List<Map<String, String>>) result.getObject();
                    if (list != null && list.size() > 0) {
                        for (Map<String, String> map : list) {
                            // A non-empty subject is appended in brackets to the display name; for
                            // example, remark_name "Teacher" with subject "Math" becomes
                            // "Teacher(Math)".
                            String subject = map.get("subject");
                            if (!TextUtils.isEmpty(subject)) {
                                subject = "(" + subject + ")";
                            } else {
                                subject = "";
                            }
                            // An empty img_url gives a null portrait URI instead of parsing an
                            // empty string.
                            UserInfo userinfo = new UserInfo(map.get("friend_id"), map.get("remark_name") + subject,
                                    TextUtils.isEmpty(map.get("img_url")) ? null : Uri.parse(map.get("img_url")));
                            RYUtils.insertOrUpdateFriend(userinfo, "1");
                        }
                    }
                }

            } else if (msg.what == 13) {

                // Tag 13 mirrors tag 12 for groups: the table is cleared first, then each row is
                // inserted or replaced.
                RongYunContext.getInstance().deleteGroupInfos();
                Result result = (Result) msg.obj;

                if (result != null && result.getCode().equals("1") && result.getObject() != null) {
                    List<Map<String, String>> list = (List<Map<String, String>>) result.getObject();
                    if (list != null && list.size() > 0) {
                        for (Map<String, String> map : list) {

                            GroupInfos groupInfos = new GroupInfos();
                            groupInfos.setCreate_id(map.get("creater_id"));
                            groupInfos.setPortrait(map.get("img_url"));
                            groupInfos.setGroupname(map.get("group_name"));
                            groupInfos.setGroupid(map.get("group_id"));
                            RongYunContext.getInstance().insertOrReplaceGroupInfos1(groupInfos);
                        }
                    }
                }

            } else if (msg.what == 1612) {
                // Holds the raw body fetched in onTokenIncorrect, which is null if that request
                // threw; null or empty content skips reconnecting.
                String result = (String) msg.obj;
                Result reset = null;
                if (!TextUtils.isEmpty(result)) {
                    try {

                        // reset is assigned before parsing, so a parse failure leaves it as an
                        // empty Result. The null-safe "1".equals check below then rejects it.
                        reset = new Result();
                        Map<String, Object> mapResult = JsonFactory.getMap(result);
                        reset.setObject(mapResult.get("data"));
                        reset.setCode(mapResult.get("code").toString());
                        reset.setText(mapResult.get("msg").toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (reset != null && "1".equals(reset.getCode())) {
                        String token = "";
                        try {
                            // On code "1" the new token is read from the msg field, not from data.
                            token = reset.getText();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ryconnect(LoginActivity.this, token);
                    }
                }

            }

            // Runs after every tag, including the sync replies, so the dialog is hidden and the
            // button saved by login2 is re-enabled.
            hideLoadDialog();
            if (view != null) {
                view.setEnabled(true);
            }
        }

    };
    /**
     * 选中登陆的是哪个人
     */
    private android.content.DialogInterface.OnClickListener listener2 = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which follows the same order as the dialog items; login2 sends this user_id once and
            // then clears it.
            login_user_id = repeatIds.get(which);
            // Resubmits with the login button, so it is disabled and re-enabled as in a normal
            // attempt; this path does not run login's connectivity check.
            login2(findViewById(R.id.login_btn));

        }
    };

    /**
     * 初始化控件
     */
    private void initView() {
        checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
        // Starts from the checkbox state set by the layout; onCreate may override it from saved
        // preferences.
        isGou = checkBox1.isChecked();
        iei_username = (ImageEditTextImage) findViewById(R.id.iei_username);
        iei_password = (ImageEditTextImage2) findViewById(R.id.iei_password);
        rg_btns = (RadioGroup) findViewById(R.id.rg_btns);
        rg_btns.setOnCheckedChangeListener(checkedChangeListener);
        iei_username.setOnFocusChangeListener(R.drawable.login_username, R.drawable.login_username_pre);
        iei_password.setOnFocusChangeListener(R.drawable.login_password, R.drawable.login_password_pre);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initView();
        preferencesService = new PreferencesService(this, "LOGIN_INFO");
        // LOGIN_INFO is written by login2 when the remember box is ticked.
        Map<String, Object> kv = preferencesService.getPreferences();
        if (kv != null && kv.size() > 0) {
            try {
                // A missing isGou key yields null, and unboxing it throws; the catch then leaves
                // isGou at the checkbox's initial state.
                isGou = (Boolean) kv.get("isGou");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isGou) {
            school_name = (String) kv.get("school_name");

            school_id = (String) kv.get("school_id");

            school_no = (String) kv.get("school_no");

            login_type = (String) kv.get("login_type");
            // A missing type falls back to user_code. For mobile or email, rg_btns.check also
            // fires checkedChangeListener, which applies the same icon and type.
            if (login_type == null || "".equals(login_type)) {
                login_type = "user_code";
            } else {


                if ("mobile".equals(login_type)) {
                    rg_btns.check(R.id.rbtn_mobile);
                    iei_username.setLeftIcon(R.drawable.login_mobile);
                    login_type = "mobile";
                    iei_username.setOnFocusChangeListener(R.drawable.login_mobile, R.drawable.login_mobile_pre);
                } else if ("email".equals(login_type)) {
                    rg_btns.check(R.id.rbtn_email);
                    iei_username.setLeftIcon(R.drawable.login_email);
                    login_type = "email";
                    iei_username.setOnFocusChangeListener(R.drawable.login_email, R.drawable.login_email_pre);
                }


            }

            login_name = (String) kv.get("login_name");
            pwd = (String) kv.get("pwd");
            rol = (String) kv.get("rol");
            checkBox1.setChecked(isGou);
            // 给用户名和密码框设置值
            if (!Function.isNullOrEmpty(login_name)) {
                iei_username.setText(login_name);
            }
            if (!Function.isNullOrEmpty(pwd)) {
                iei_password.setText(pwd);
            }

        }

    }

    /**
     * 返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back moves the whole task to the background instead of finishing this screen.
            this.moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 服务器地址
     */
    public void setIp(View v) {
        Intent intent = new Intent();
        intent.setClass(this, EditUrlActivity.class);
        startActivity(intent);
    }

    /**
     * 登陆
     */
    public void login(View v) {
        System.out.println("id dd=  " + v.getId());
        // Only this entry point checks connectivity before submitting.
        if (!WebUtils.isConnected(this)) {
            ToastUtil.msg("网络连接不可用，请稍后重试");
            return;
        }

        login2(v);
    }


    /**
     * 原来的登陆验证
     */
    private void login2(View v) {
        // Fields are re-read from the widgets on each attempt, so the values sent always match the
        // form at submit time.
        login_name = iei_username.getText();
        pwd = iei_password.getText();
        isGou = checkBox1.isChecked();


        if (Function.isNullOrEmpty(login_name)) {
            ToastUtil.msg("请输入用户名");
            return;
        }
        if (Function.isNullOrEmpty(pwd)) {
            ToastUtil.msg("请输入密码");
            return;
        }

        // 是否记住用户名和密码，保存到文件
        v.setEnabled(false);
        // view is re-enabled by handler after any reply; the button stays disabled until one
        // arrives.
        this.view = v;
        try {
            // Runs on its own thread and reads the shared fields when it executes, not when it is
            // started.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Ticked saves name, password, role, school values and login type, with
                        // isGou true for onCreate to restore on the next launch; unticked deletes
                        // LOGIN_INFO.
                        if (isGou) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("login_name", login_name);
                            map.put("pwd", pwd);
                            map.put("rol", rol);
                            map.put("school_no", school_no);
                            map.put("school_id", school_id);
                            map.put("school_name", school_name);
                            map.put("login_type", login_type);
                            map.put("isGou", true);
                            preferencesService.save(map);
                        } else {
                            preferencesService.delete();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stays empty unless DEFAULT_CHILD_INFO holds the same login name. For example, stored a1
        // with typed a1 sends the saved student_id, while typed b2 sends "".
        String defualtStudentId = "";
        try {
            PreferencesService preferencesServicel = new PreferencesService(LoginActivity.this, "DEFAULT_CHILD_INFO");
            Map<String, Object> mapl = preferencesServicel.getPreferences();
            if (mapl != null && mapl.size() > 0) {

                String leaveMessage = (String) mapl.get("login_name");

                if (!TextUtils.isEmpty(leaveMessage) && leaveMessage.equals(login_name)) {
                    defualtStudentId = (String) mapl.get("student_id");
                }

            }
        } catch (Exception e) {
            defualtStudentId = "";
            e.printStackTrace();
        }

        showLoadDialog();

        Map<String, Object> paramsHttp = new HashMap<String, Object>(10);
        paramsHttp.put("login_name", login_name);
        paramsHttp.put("type", login_type);
        paramsHttp.put("user_id", login_user_id);
        // Cleared right after use, so a later plain login sends an empty user_id until the
        // duplicate dialog sets it again.
        login_user_id = "";
        paramsHttp.put("pwd", pwd);
        paramsHttp.put("student_id", defualtStudentId);
        // APP_TYPE此值跟着后台走==家长端
        paramsHttp.put("app_type", "patriarch");
        // 登录设备类型
        paramsHttp.put("device_type", "android");
        // Element 0 of getVersionInfo is sent as the app version.
        paramsHttp.put("app_version_no", "" + CommonUtils.getVersionInfo(publicContext)[0]);
        paramsHttp.put("device_version_no", Build.VERSION.RELEASE);
        // Any stored COOKIE is cleared before the new login request goes out.
        Session.put("COOKIE", null);
        // The reply arrives on handler as tag 1.
        HttpUtils.login(URLConfig.getLoginUrl(), paramsHttp, handler, 1);
    }

    /**
     * 跳到注冊页面
     */
    public void register(View v) {
        Intent intent = new Intent();
        // Registration is a web page shown in MultiActivity, driven by the url, pageId and title
        // extras, as is forgetPassword below.
        intent.putExtra("url", URLConfig.DEFUALT_SERVICE_IP
                + "mobile.common.RegisterAction!registerPage.hdz");
        intent.putExtra("pageId", "3");
        intent.putExtra("title", "用户注册");
        intent.setClass(this, MultiActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_in, R.anim.push_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Only request 0 returning result 0 updates the school values; login2 saves them when the
        // remember box is ticked.
        if (requestCode == 0 && resultCode == 0) {
            school_id = intent.getStringExtra("id");
            school_no = intent.getStringExtra("school_no");
            school_name = intent.getStringExtra("school_name");

        }
    }

    /**
     * 按用户类型单选事件
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Each choice sets the left icon, the focus icon pair, and login_type, which login2
            // sends as the type parameter.
            switch (checkedId) {
                case R.id.rbtn_user_code:
                    iei_username.setLeftIcon(R.drawable.login_username);
                    login_type = "user_code";
                    iei_username.setOnFocusChangeListener(R.drawable.login_username, R.drawable.login_username_pre);
                    break;
                case R.id.rbtn_mobile:
                    iei_username.setLeftIcon(R.drawable.login_mobile);
                    login_type = "mobile";
                    iei_username.setOnFocusChangeListener(R.drawable.login_mobile, R.drawable.login_mobile_pre);
                    break;
                case R.id.rbtn_email:
                    iei_username.setLeftIcon(R.drawable.login_email);
                    login_type = "email";
                    iei_username.setOnFocusChangeListener(R.drawable.login_email, R.drawable.login_email_pre);
                    break;
            }

        }
    };


    /**
     * Connects the chat client with the given token; its callbacks arrive asynchronously, after
     * the login flow has moved on.
     */
    private void ryconnect(final Context context, String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {

            // Requests a fresh token with a GET built from session user and school ids plus app
            // and device versions, on a new thread. The body, or null on failure, reaches handler
            // as tag 1612, which reconnects with the new token.
            @Override
            public void onTokenIncorrect() {
                /*************
                 * 1、重新获取融云的token
                 * 2、然后用新的token重新连接。
                 */
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String content = null;
                        try {

                            String url = URLConfig.getRefreshUserTokenUrl() + "?user_id="
                                    + (String) Session.getSessionValue("user_id") + "&school_id="
                                    + (String) Session.getSessionValue("school_id") + "&app_type=patriarch&device_type=android&app_version_no="
                                    + CommonUtils.getVersionInfo(publicContext)[0] + "&device_version_no="
                                    + Build.VERSION.RELEASE;
                            content = HttpUtils.sendGetRequest(url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        handler.sendMessage(handler.obtainMessage(1612, content));
                    }
                }).start();
            }

            @Override
            public void onSuccess(String userid) {
                // Success only sets up the chat event listener; no screen change happens here.
                RongYunEvent.getInstance().setOtherListener();

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Hides the dialog and reports failure; the session stored earlier is left as it
                // is.
                hideLoadDialog();
                ToastUtil.msg("登录失败");
                Log.d("LoginActivity", "RongIM.connect--onError" + errorCode);
            }
        });
    }

    /**
     * 登录成功进入主页面
     */

    public void loginSuccess() {
        // finish removes the login screen, so back from MainActivity does not return here.
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 忘记密码
     */
    public void forgetPassword(View v) {
        Intent intent = new Intent();
        intent.putExtra("url", URLConfig.DEFUALT_SERVICE_IP
                + "MobileFindPasswordAction!edit.hdz");
        intent.putExtra("title", "找回密码");
        intent.putExtra("pageId", "4");

        intent.setClass(this, MultiActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_in, R.anim.push_out);
    }


}
