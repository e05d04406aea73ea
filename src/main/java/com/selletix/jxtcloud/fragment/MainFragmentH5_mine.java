/*
 * Shows a web page inside a fragment and links it to native screens. onViewCreated reads url,
 * title, pageId and flags from the arguments, and for the two home URLs first posts a setSession
 * request whose result returns through mHandler as message 5; initWebView then loads the page with
 * the session id as cookie. The WebViewClient routes navigation: http(s) stays in the view, file:
 * links refresh the session or reload, and native: links open native activities or MultiActivity
 * pages. Results from those pages and broadcasts on the pageId action call back into page
 * JavaScript through callJsFunction, and the receiver registered in onViewCreated is unregistered
 * in onDestroy.
 */
package com.selletix.jxtcloud.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.abase.BaseFragment;
import com.selletix.jxtcloud.activity.BehaveInSchoolActivity;
import com.selletix.jxtcloud.activity.LoginActivity;
import com.selletix.jxtcloud.activity.MultiActivity;
import com.selletix.jxtcloud.activity.StuKaoqinActivity;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.PreferencesService;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.utils.DialogUtil;
import com.selletix.jxtcloud.view.dialog.MaterialDialog;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Pattern;

public class MainFragmentH5_mine extends BaseFragment {

    public LinearLayout nav_left_ll;
    public LinearLayout nav_right_ll;
    public TextView nav_left_tv, nav_center_tv,nav_right_tv;
    private WebView webView;
    private Timer timer;

    /**
     * Request code for pages opened through a native:pushNewPage link; onActivityResult uses it to
     * pass the returned function and parameters back to the page.
     */
    private final static int REQUEST_CODE = 3502;
    /**
     * Result code a child page must return before onActivityResult acts on either request code;
     * any other code is ignored.
     */
    private final static int RESPONSE_CODE = 0x1961;

    private long timeout = 20000;
    private boolean isNOChild = false;

    /**
     * curentUrl is the page this fragment reloads after a session refresh or a file: link;
     * jsessionid is the cookie value given to the WebView and to child pages.
     */
    private String curentUrl = "", jsessionid;

    public static MainFragmentH5_mine newInstance() {

        MainFragmentH5_mine f = new MainFragmentH5_mine();

        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_fragment_me_h5, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment requires arguments with at least url; title, pageId, jumpType and isNOChild
        // are read from the same bundle.
        Bundle bundle = getArguments();
        String url = bundle.getString("url");
        webView = (WebView) view.findViewById(R.id.wv_fragment_me);
        nav_left_ll = (LinearLayout) view.findViewById(R.id.nav_left_ll);
        nav_right_ll = (LinearLayout) view.findViewById(R.id.nav_right_ll);
        nav_left_tv = (TextView) view.findViewById(R.id.nav_left_tv);
        nav_center_tv = (TextView) view.findViewById(R.id.nav_center_tv);
        nav_right_tv = (TextView) view.findViewById(R.id.nav_right_tv);

        nav_left_ll.setVisibility(View.GONE);
        nav_center_tv.setText(bundle.getString("title"));

        isNOChild = bundle.getBoolean("isNOChild");

        // Only the personal page gets the right-hand child switcher showing the current student
        // name; its click handler is attached later in mHandler once a session result arrives.
        if (url.contains("mobile.home.MyselfAction!index.hdz")) {
            nav_right_ll.setVisibility(View.VISIBLE);
            nav_right_ll.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            nav_right_tv.setText((String) Session.getSessionValue("student_name"));
            nav_right_tv.setTextSize(14);
            nav_right_tv.setPadding(0, 0, 8, 0);
            String studentName = (String) Session.getSessionValue("student_name");
            Log.d("myMsg", "" + studentName);

            Drawable draw = getActivity().getResources().getDrawable(R.drawable.child_change);
            // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
            draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
            nav_right_tv.setCompoundDrawables(null, null, draw, null);


            // When the account has no child to switch, the switcher is hidden again after being
            // set up.
            if (isNOChild) {
                nav_right_ll.setVisibility(View.GONE);
            }
        }


        // The broadcast action is this page's own pageId, so only broadcasts aimed at this page
        // reach the receiver.
        IntentFilter filter = new IntentFilter(bundle.getString("pageId"));
        getActivity().registerReceiver(broadcastReceiver, filter);

        // Cancelling the loading dialog stops any running timer and the page load that the dialog
        // was covering.
        this.setCancelListener(new CancelListener() {
            @Override
            public void onDialogCancel() {

                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                }

                webView.stopLoading();

            }
        });

        curentUrl = url;
        // Read before the branch so that paths which skip setSession still load with the stored
        // session id.
        jsessionid = (String) Session.get("jsessionid");// 不走setSession时沿用已存的会话
        String jumpType = bundle.getString("jumpType");
        // Without a jumpType the home and personal URLs must set up a server session before
        // loading; every other case loads at once.
        if (jumpType == null) {

            if (url.contains("mobile.home.HomeAction!index.hdz") || url.contains("mobile.home.MyselfAction!index.hdz")) {
                String url11 = URLConfig.DEFUALT_SERVICE_IP + "jxt.api.APIForAPP3!setSession.hdz";
                Map<String, Object> params = new HashMap<>();
                params.put("user_id", (String) Session.getSessionValue("user_id"));
                params.put("school_id", (String) Session.getSessionValue("school_id"));
                params.put("patriarch_id", (String) Session.getSessionValue("patriarch_id"));
                params.put("student_id", (String) Session.getSessionValue("student_id"));
                params.put("user_type", (String) Session.getSessionValue("user_type"));
                // The current session id is also stored under COOKIE before the request is sent.
                Session.put("COOKIE",Session.get("jsessionid"));
                // The reply arrives in mHandler as message 5, which then loads curentUrl or the
                // error page.
                HttpUtils.getDataResult(url11, params, mHandler, 5);

                showLoadDialog();
            } else {
                initWebView(url);
            }
        } else {
            initWebView(url);
        }
    }

    private void initWebView(String url) {
        webView.getSettings().setJavaScriptEnabled(true);// 支持JS
        webView.setFocusable(true);// 获取焦点
        webView.setFocusableInTouchMode(true);// 点击获取焦点
        webView.setWebViewClient(webViewClient);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // All existing cookies are dropped so the page sees only the session id set on the next
        // line.
        cookieManager.removeAllCookie();
        cookieManager.setCookie(url, jsessionid);
        heads = new HashMap<>();
        // The view's current size goes to the server as request headers; before layout these read
        // 0. The same map is reused when a file: link reloads the page.
        heads.put("webview_w", "" + webView.getWidth());
        heads.put("webview_h", "" + webView.getHeight());
        webView.loadUrl(url, heads);
    }

    private Map<String, String> heads;
    private static String errorUrl = "file:///android_asset/errorPage.html";

    /**
     * Accepts only a plain or dotted identifier such as app.refresh; a value like alert(1) fails
     * the match and no script runs.
     */
    private static final Pattern JS_FUNCTION_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    private void callJsFunction(String function, String pars) {
        if (function == null || !JS_FUNCTION_NAME.matcher(function).matches()) {
            return;
        }
        webView.loadUrl("javascript:" + function + "('" + escapeJsString(String.valueOf(pars)) + "')");
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c < 0x20
                    || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 4 shows the error page; message 5 carries the Result of a setSession
            // request.
            if (msg.what == 4) {
                webView.loadUrl(errorUrl);
            } else if (msg.what == 5) {
                Result result = (Result) msg.obj;
                if (result == null) {
                    hideLoadDialog();
                    initWebView(errorUrl);
                } else {
                    String code = result.getCode();
                    // Code 0 keeps the stored session id, code 1 replaces it with the session id
                    // returned in the result text, and any other code or a null result shows the
                    // error page. The loading dialog stays up in the two success branches until
                    // the page callbacks hide it.
                    if ("0".equals(code)) {

                        jsessionid = (String) Session.get("jsessionid");

                        initWebView(curentUrl);
                    } else if ("1".equals(code)) {
                        Session.put("jsessionid", result.getText());
                        jsessionid = (String) Session.get("jsessionid");
                        initWebView(curentUrl);
                    } else {
                        hideLoadDialog();
                        initWebView(errorUrl);
                    }

                    //点击切换小孩
                    nav_right_ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.putExtra("pageId", "MyAction_changeChild");
                                intent.putExtra("url", URLConfig.DEFUALT_SERVICE_IP+"mobile.my.MyAction!changeChild.hdz");
                                intent.putExtra("title", "切换小孩");
                                intent.putExtra("jsessionid", jsessionid);
                                intent.putExtra("rightBtnType", "img");
                                intent.putExtra("content", "addBtn");

                                    intent.setClass(getActivity(), MultiActivity.class);
                                    startActivityForResult(intent, 3512);

                                getActivity().overridePendingTransition(R.anim.push_in, R.anim.push_out);
                        }
                    });

                }
            }
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page load shows the loading dialog and the matching finish callback hides it.
            showLoadDialog();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideLoadDialog();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Any load error replaces the page with the bundled error page.
            webView.loadUrl(errorUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            //拦截url，判断协议
            String protocol = url.substring(0, url.indexOf(":"));
            if ("http".equals(protocol) || "https".equals(protocol)) {

                // Web links are loaded in this same view; returning true below keeps the WebView
                // from handling any URL by itself.
                view.loadUrl(url);

            } else if ("file".equals(protocol)) {

                //刷新小孩
                if (curentUrl.contains("MobileMyAction!index.hdz")) {
                    String url11 = URLConfig.DEFUALT_SERVICE_IP + "jxt.api.APIForAPP3!setSession.hdz";
                    Map<String, Object> params = new HashMap<>();
                    params.put("user_id", (String) Session.getSessionValue("user_id"));
                    params.put("school_id", (String) Session.getSessionValue("school_id"));
                    params.put("patriarch_id", (String) Session.getSessionValue("patriarch_id"));
                    params.put("student_id", (String) Session.getSessionValue("student_id"));
                    params.put("user_type", (String) Session.getSessionValue("user_type"));
                    Session.put("COOKIE",Session.get("jsessionid"));
                    HttpUtils.getDataResult(url11, params, mHandler, 5);

                    showLoadDialog();
                } else if (curentUrl.contains("mobile.home.MyselfAction!index.hdz")) {
                    refreshUI();
                } else {
                    webView.loadUrl(curentUrl, heads);
                }
            } else if ("native".equals(protocol)) {
                int queryIndex = url.indexOf("?");
                String action = url.substring(9, queryIndex < 0 ? url.length() : queryIndex);

                Intent intent = new Intent();

                String url1 = null;
                String title = null;
                String rightBtnType = null;
                String content = null;
                String pageId = "";
                int index = url.indexOf("?");
                // With no question mark the index is -1 and the whole URL is parsed as the query.
                // Pairs are split on & and =, and a pair without a value is skipped.
                String sub = url.substring(index + 1);
                String[] spl = sub.split("&");
                for (String s : spl) {
                    String[] s1 = s.split("=");
                    if (s1.length < 2) {
                        continue;
                    }
                    // The query key is lowercase pageid while the extra passed on is pageId.
                    if (s1[0].equals("pageid")) {
                        pageId = s1[1];
                    } else if (s1[0].equals("url")) {
                        url1 = s1[1];
                    } else if (s1[0].equals("title")) {
                        title = s1[1];
                    } else if (s1[0].equals("rightBtnType")) {
                        rightBtnType = s1[1];
                    } else if (s1[0].equals("content")) {
                        content = s1[1];
                    }
                }

                if ("logout".equals(action)) {
                    quitLogin();

                } else if ("XXKQ".equals(action)) {

                    intent.setClass(getActivity(), StuKaoqinActivity.class);

                    getActivity().startActivity(intent);
                } else if ("SSPF".equals(action)) {

                    intent.setClass(getActivity(), BehaveInSchoolActivity.class);

                    getActivity().startActivity(intent);
                } else if ("pushNewPage".equals(action)) {

                    // Only pushNewPage decodes its parameters, as UTF-8 percent-encoding, before
                    // passing them to the next page.
                    try {
                        if (url1 != null) {
                            url1 = URLDecoder.decode(url1, "utf-8");
                        }
                        if (title != null) {
                            title = URLDecoder.decode(title, "utf-8");
                        }
                        if (content!=null){
                            content = URLDecoder.decode(content, "utf-8");
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    intent.putExtra("pageId", pageId);
                    intent.putExtra("url", url1);
                    intent.putExtra("title", title);
                    intent.putExtra("jsessionid", jsessionid);
                    // content is passed only together with rightBtnType.
                    if (rightBtnType != null) {
                        intent.putExtra("rightBtnType", rightBtnType);
                        intent.putExtra("content", content);
                    }


                    intent.setClass(getActivity(), MultiActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);

                    getActivity().overridePendingTransition(R.anim.push_in, R.anim.push_out);
                }

            }
            return true;
        }
    };

    /**
     * Posts the setSession request again; mHandler then reloads curentUrl with the resulting
     * session id.
     */
    public void refreshUI() {
        String url11 = URLConfig.DEFUALT_SERVICE_IP + "jxt.api.APIForAPP3!setSession.hdz";
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", (String) Session.getSessionValue("user_id"));
        params.put("school_id", (String) Session.getSessionValue("school_id"));
        params.put("patriarch_id", (String) Session.getSessionValue("patriarch_id"));
        params.put("student_id", (String) Session.getSessionValue("student_id"));
        params.put("user_type", (String) Session.getSessionValue("user_type"));
        Session.put("COOKIE",Session.get("jsessionid"));
        HttpUtils.getDataResult(url11, params, mHandler, 5);

        showLoadDialog();

    }



    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without MultiActivity's token are ignored, so only those carrying it can
            // call page JavaScript.
            if (!MultiActivity.BROADCAST_TOKEN.equals(intent.getStringExtra("token"))) {
                return;
            }
            String function = intent.getStringExtra("function");
            String pars = intent.getStringExtra("pars");
            callJsFunction(function, pars);

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE:

                // A child page opened by pushNewPage may return a JavaScript function name and its
                // argument, which are run in this page.
                if (resultCode == RESPONSE_CODE) {
                    String function = data.getStringExtra("function");
                    String pars = data.getStringExtra("pars");
                    callJsFunction(function, pars);
                }
                break;

            case 3512:

                // The child-switch page returns the new student name percent-encoded in pars,
                // decoded before display.
                if (resultCode == RESPONSE_CODE) {
                    String student_name = data.getStringExtra("pars");
                    nav_right_tv.setText(getURLDecoderStr(student_name));
                }
                break;

            default:
                break;
        }
    }

    /**
     * 中文转码
     *
     * @param url
     * @return
     */
    private String getURLDecoderStr(String url) {
        // Returns null when UTF-8 decoding raises the encoding exception, so the caller then sets
        // null text.
        String result = null;
        try {
            result = URLDecoder.decode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return result;
    }
    public void quitLogin() {
        // Logging out happens only after the user confirms in the dialog.
        final MaterialDialog dialog = new MaterialDialog(getActivity());
        DialogUtil.confirmDialogShow(dialog, "退出登录", "您是否退出登录？", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存当前登录状态
                PreferencesService preferencesService = new PreferencesService(getActivity(), "LOGIN_INFO");
                Map<String, Object> map = new HashMap<>();
                // Saving isQuitLogin as true in LOGIN_INFO records the logout before switching to
                // the login screen.
                map.put("isQuitLogin", true);//退出登录
                preferencesService.save(map);

                BaseActivity.intentJumpTwoMoreActivity(getActivity(), LoginActivity.class);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated; the receiver must be unregistered here so
        // it does not outlive the fragment.
        getActivity().unregisterReceiver(broadcastReceiver);
    }
}
