/*
 * Splash screen that first fetches a JSON configuration on a background thread and stores the
 * api_root_url it returns as the default service root. It then waits one second and posts message
 * 1 to the main-thread handler, which calls startOtherPage. startOtherPage reads the saved login
 * preferences and either connects the RongIM messaging client with the stored token or goes
 * straight to the login screen. Every branch starts the next screen and finishes the calling one,
 * so the Context passed in must be an Activity. The back key is swallowed, so the splash cannot be
 * dismissed while this runs.
 */
package com.selletix.jxtcloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.bean.DynamicUrl;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.PreferencesService;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.rongyun.RongYunEvent;
import com.selletix.jxtcloud.utils.CommonUtils;
import com.selletix.jxtcloud.utils.StringUtil;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.web.http.HttpUtils;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 启动界面：加载服务地址配置后，根据登录状态进入登录界面或主界面
 */
public class StartActivity extends BaseActivity {

    private boolean isGou = false;
    private boolean isQuitLogin = false;
    private String token = "";

    /**
     * Handles messages on the thread that created the activity, so startOtherPage and the screen
     * switches it triggers run on the UI thread, not the network thread; what 1 is the only
     * message acted on.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                startOtherPage(StartActivity.this);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 禁止掉默认背景
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_star);

        // Network I/O may not run on the main thread, so the config request runs here and passes
        // control back only through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    // A timeout, a non-200 status or unparsable JSON leaves
                    // URLConfig.DEFUALT_SERVICE_IP at whatever value it already held.
                    String jsonUrl = URLConfig.follow("https://203.0.113.10/dc/config!getConfig.do?app_code=JXT3.0_patriarch");
                    URL url = new URL(jsonUrl);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    //连接超时时间
                    urlConnection.setConnectTimeout(5000);
                    //读取的超时时间
                    urlConnection.setReadTimeout(5000);
                    // With 5000 ms for both connecting and reading, a stalled server can hold the
                    // splash for roughly ten seconds, plus the one second pause that follows.
                    urlConnection.setRequestMethod("GET");
                    if (urlConnection.getResponseCode() == 200) {
                        //得到输入流
                        InputStream is = urlConnection.getInputStream();
                        String str = StringUtil.stream2String(is);
                        Gson gson = new Gson();
                        DynamicUrl dynamicUrl = gson.fromJson(str, DynamicUrl.class);
                        is.close();
                        if (dynamicUrl != null) {
                            // Only a non-null parse result replaces the root, and a trailing slash
                            // is appended before it is stored.
                            URLConfig.DEFUALT_SERVICE_IP = dynamicUrl.getApi_root_url() + "/";
                        }
                    }
                    // Keeps the splash on screen for at least one second, even when the request
                    // returns at once.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
                // Sent after the finally block, so navigation goes ahead whether the request
                // succeeded, failed or threw.
                handler.sendMessage(handler.obtainMessage(1));
            }
        }).start();
    }

    /**
     * 点击bootstrap样例按钮
     */
    public void bootrapClick(View v) {
        ToastUtil.msg("我是boostrap");
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the user cannot leave while the config request
        // and login check are in progress; all other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finishes the splash after starting login, so pressing back on the login screen does not
     * return here.
     */
    private void intoLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Reads the isNotFirst flag from the "GuidePage" preferences. On first run it saves true
     * before opening the guide pages, so the guide shows only once; otherwise it continues with
     * startOtherPage. A missing value fails to unbox, the exception is caught, isNotFirst stays
     * false and the launch is treated as a first run.
     */
    private void entryGuidePageOrOther() {
        // 动态读取是否是第一次运行的布尔值
        boolean isNotFirst = false;
        PreferencesService guideService = new PreferencesService(this, "GuidePage");
        Map<String, Object> guidePageMap = guideService.getPreferences();
        if (guidePageMap != null) {
            try {
                isNotFirst = (Boolean) guidePageMap.get("isNotFirst");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!isNotFirst) {
            // 首次安装该应用
            Map<String, Object> guidePageParam = new HashMap<>();
            guidePageParam.put("isNotFirst", true);
            guideService.save(guidePageParam);// 更新保存为true
            Intent intent = new Intent();
            intent.setClass(this, GuidePageActivity.class);
            startActivity(intent);
        } else {
            // 第二次启动应用
            startOtherPage(this);
        }
    }

    /**
     * 进入其他页面 1、登录页面 2、主页面
     */
    public static void startOtherPage(final Context context) {
        // These are locals, not the instance fields of the same names, so the method can stay
        // static and be called from any Activity; each one defaults to the logged-out state.
        boolean isGou = false;
        boolean isQuitLogin = false;
        String token = "";
        PreferencesService preferencesService = new PreferencesService(context, "LOGIN_INFO");
        Map<String, Object> map = preferencesService.getPreferences();
        if (map != null && map.size() > 0) {
            // Each key is read in its own try block, so one missing or wrongly typed entry resets
            // only that value to its default. For example, a null isGou throws on unboxing and
            // stays false.
            try {
                isGou = (Boolean) map.get("isGou");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                token = (String) map.get("token");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                isQuitLogin = (Boolean) map.get("isQuitLogin");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Auto-login needs all three conditions: isGou true, a non-empty token and isQuitLogin
        // false. A saved token with isQuitLogin true still goes to the login screen.
        if (isGou && !TextUtils.isEmpty(token) && !isQuitLogin) {
            //正常登陆
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    // On a rejected token, a refresh request is fired on a new thread and the user
                    // is sent to login without waiting; the response of sendGetRequest is not read
                    // here.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The query is built from the session's user_id and school_id, the
                                // first entry of the app version info and the OS release string,
                                // all concatenated without URL encoding.
                                String urlStr = URLConfig.getRefreshUserTokenUrl() + "?user_id=" + (String) Session.getSessionValue("user_id") + "&school_id=" + (String) Session.getSessionValue("school_id") + "&app_type=teacher&device_type=android&app_version_no=" + CommonUtils.getVersionInfo(context)[0] + "&device_version_no=" + Build.VERSION.RELEASE;
                                HttpUtils.sendGetRequest(urlStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    Intent intent = new Intent();
                    intent.setClass(context, LoginActivity.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }

                @Override
                public void onSuccess(String userId) {
                    // Registers the remaining messaging listeners before opening the main screen.
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing MainActivity in the task and
                    // removes any activities above it.
                    RongYunEvent.getInstance().setOtherListener();
                    Intent intent = new Intent();
                    intent.setClass(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // Any other connection error also falls back to the login screen.
                    Intent intent = new Intent();
                    intent.setClass(context, LoginActivity.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }
            });
        } else {
            // Reached when the preferences are missing or empty, or when any of the three login
            // conditions fails.
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            context.startActivity(intent);
            ((Activity) context).finish();
        }
    }
}
