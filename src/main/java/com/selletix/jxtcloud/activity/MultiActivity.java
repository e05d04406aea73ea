/*
 * Hosts a web page in a WebView and lets the page drive native behaviour. Links with a "native"
 * scheme are parsed into an action plus query parameters and dispatched to screen pushes, result
 * returns, broadcasts, logout, toasts, image saving, photo picking and cache clearing. Pages
 * stacked as instances of this screen call each other's JavaScript in two ways: by returning a
 * function name and argument through activity results, or by a package-scoped broadcast whose
 * action is the target page's id. Both paths build the javascript: URL with buildJsCall.
 * Background downloads and uploads report back through mHandler, so the WebView is only touched on
 * the thread that created the activity.
 */
package com.selletix.jxtcloud.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.bean.ThumbnailPhoto;
import com.selletix.jxtcloud.datastorage.PreferencesService;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.rongyun.activity.PhotoActivity;
import com.selletix.jxtcloud.utils.BrowerUtil;
import com.selletix.jxtcloud.utils.CommonUtils;
import com.selletix.jxtcloud.utils.DialogUtil;
import com.selletix.jxtcloud.utils.ImageUtils;
import com.selletix.jxtcloud.utils.JsonFactory;
import com.selletix.jxtcloud.utils.PictureUtil;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.view.dialog.MaterialDialog;
import com.selletix.jxtcloud.web.http.HttpUtils;
import com.selletix.jxtcloud.web.http.MutilPost;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * 多功能WebView页面
 * 可打开新页面，可调用外部程序函数
 *
 */
public class MultiActivity extends BaseActivity {

    /**
     * Request code used when pushing a child page; onActivityResult forwards a JS call only when
     * this and RESPONSE_CODE both match.
     */
    private static final int REQUEST_CODE = 3502;
    /**
     * Result code a child sets in "invokePageJSAndGoBack" to ask this page to run a JavaScript
     * function.
     */
    private static final int RESPONSE_CODE = 6497;

    private WebView webView;

    private static int ALARMCODE = 3;

    /**
     * Script run by the right nav button. It stays the no-op "javascript:;" unless the intent's
     * rightBtnType and content choose a button.
     */
    private String invokeJS = "javascript:;";  //js方法
    private Timer timer;
    private long timeout = 40 * 1000;   //访问超时时间

    /**
     * Set by the page through startFunction. When true, a back press calls the page's javacalljs()
     * instead of closing the screen.
     */
    private boolean isDialogOpen = false;   //是否显示dialog
    /**
     * This field and school_id_str are filled from native link parameters and keep their last
     * value across links. They are used both for the pay page and as form fields of the photo
     * upload.
     */
    private String user_id_str = ""; //支付传过来的变量
    private String school_id_str = ""; //支付传过来的变量
    /**
     * Target of the photo upload in onActivityResult, set by an earlier link's uploadUrl
     * parameter.
     */
    private String uploadUrl = "";  //上传图片地址
    private String filePath = "";  //上传图片路径

    /**
     * Taken from the intent's "url" extra; a file: link reloads it with heads.
     */
    private String nowUrl = "";  //现在打开的url,请求失败后重新加载url用

    /**
     * Built in initWebView and kept so that file: reloads send the same custom headers.
     */
    private Map<String, String> heads;
    /**
     * Cookie string from the intent, set for the first URL and passed on to every pushed child
     * page.
     */
    private String jsessionid;

    /**
     * Photos read from getShowBitmap after each activity result; a non-empty list triggers an
     * upload.
     */
    List<ThumbnailPhoto> thumbnailPhotos;

    private static String errorUrl = "file:///android_asset/errorPage.html";

    /**
     * Created once when the class loads. onReceive ignores any broadcast that does not carry this
     * exact value as its "token" extra.
     */
    public static final String BROADCAST_TOKEN = java.util.UUID.randomUUID().toString();

    /**
     * Created during construction, so messages run on the main thread. Message 2 carries the
     * upload Result, 3 carries the save-image Boolean, and 4 shows the error page.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 2) {//上传图片结果
                Result result = (Result) msg.obj;
                // Only code "1" passes the result text to the page's popImageSelect_ok callback;
                // any other result is dropped without notice.
                if (result != null && result.getCode().equals("1")) {
                    webView.loadUrl("javascript:popImageSelect_ok('" + result.getText() + "')");
                }
            } else if (msg.what == 3) {
                boolean isSuccess = (boolean) msg.obj;
                if (isSuccess) {
                    ToastUtil.msg("保存图片成功");
                } else {
                    ToastUtil.msg("保存图片失败");
                }
            } else if (msg.what == 4) {
                webView.loadUrl(errorUrl);
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the layout triggers onContentChanged, where views are bound and the page is set
        // up.
        setContentView(R.layout.activity_multi);
    }

    /**
     * Binds the nav views, configures the right button from the intent, stores the URL and
     * registers for broadcasts addressed to this page's id.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        webView = (WebView) findViewById(R.id.wv_activity_multi);

        nav_left_ll = (LinearLayout) findViewById(R.id.nav_left_ll);
        nav_left_tv = (TextView) findViewById(R.id.nav_left_tv);
        nav_center_tv = (TextView) findViewById(R.id.nav_center_tv);
        nav_right_ll = (LinearLayout) findViewById(R.id.nav_right_ll);
        nav_right_tv = (TextView) findViewById(R.id.nav_right_tv);
        // Posted so that initWebView runs after layout, when getWidth and getHeight give real
        // sizes for the webview_w and webview_h headers. By then nowUrl has also been assigned
        // further down in this method.
        webView.post(new Runnable() {
            @Override
            public void run() {
                initWebView(nowUrl);
            }
        });
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        String pageId = intent.getStringExtra("pageId");
        jsessionid = intent.getStringExtra("jsessionid");
        nav_center_tv.setText(title);
        String type = intent.getStringExtra("rightBtnType");
        String content = intent.getStringExtra("content");
        // Both extras must be non-empty for the button to appear. For example, "img" with
        // "searchBtn" shows the search icon, and a click runs javascript:searchBtn(). An unknown
        // img content still shows the button, but with the no-op script.
        if (type != null && content != null && !"".equals(type) && !"".equals(content)) {
            if ("img".equals(type)) {
                if ("addBtn".equals(content)) {
                    nav_right_ll.setBackgroundResource(R.drawable.add_selector);
                    this.invokeJS = "javascript:addBtn();";
                } else if ("searchBtn".equals(content)) {
                    nav_right_ll.setBackgroundResource(R.drawable.search_selector);
                    this.invokeJS = "javascript:searchBtn();";
                } else if ("editBtn".equals(content)) {
                    nav_right_ll.setBackgroundResource(R.drawable.edit_selector);
                    this.invokeJS = "javascript:editBtn();";
                } else if ("moreBtn".equals(content)) {
                    nav_right_ll.setBackgroundResource(R.drawable.add_more);
                    this.invokeJS = "javascript:moreBtn();";
                }
            } else if ("text".equals(type)) {
                // A text button widens to fit its label.
                ViewGroup.LayoutParams lp = nav_right_ll.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                nav_right_ll.setLayoutParams(lp);
                nav_right_tv.setText(content);
                this.invokeJS = "javascript:textBtn();";
            }
            nav_right_ll.setVisibility(View.VISIBLE);
            nav_right_ll.setOnClickListener(listener);
        }
        this.nowUrl = url;
        // Cancelling the load dialog stops the page load in progress.
        setCancelListener(new CancelListener() {
            @Override
            public void onDialogCancel() {
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                }
                webView.stopLoading();
            }
        });

        // Matches broadcasts whose action equals this page's pageId; this is how "invokePageJS"
        // from a later page reaches this one.
        IntentFilter filter = new IntentFilter(pageId);
        registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Enables JavaScript and exposes this activity to the page as "wst". It then clears all
     * cookies, sets jsessionid for the URL, builds the header map and loads the URL with it.
     */
    private void initWebView(String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.addJavascriptInterface(this, "wst");
        webView.setWebViewClient(webViewClient);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Clears cookies left by earlier pages before setting this page's session cookie.
        cookieManager.removeAllCookie();
        if (jsessionid != null) cookieManager.setCookie(url, jsessionid);
        heads = new HashMap<String, String>();
        String apptype = "EJX";
        // The header falls back to "EJX" only if URL-encoding the app name throws.
        try {
            apptype = java.net.URLEncoder.encode("E家校", "utf-8");
        } catch (Exception e) {
        }
        heads.put("apptype", apptype);
        heads.put("devicetype", "android");
        heads.put("usertype", "patriarch");
        heads.put("systemvesion", android.os.Build.VERSION.RELEASE);
        heads.put("appversion", CommonUtils.getVersionInfo(this)[1]);
        heads.put("version_no", CommonUtils.getVersionInfo(this)[0]);
        heads.put("webview_w", "" + webView.getWidth());
        heads.put("webview_h", "" + webView.getHeight());
        webView.loadUrl(url, heads);
    }


    /**
     * Receives "invokePageJS" broadcasts aimed at this page and runs the named page function with
     * pars.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!BROADCAST_TOKEN.equals(intent.getStringExtra("token"))) {
                return;
            }
            String function = intent.getStringExtra("function");
            String pars = intent.getStringExtra("pars");
            String js = buildJsCall(function, pars);
            if (js != null) {
                webView.loadUrl(js);
            }
        }
    };

    /**
     * Returns null unless function is a dotted identifier such as "app.refresh", so only a plain
     * name is ever called. It then decodes pars, escapes it for a single-quoted JS string and
     * wraps it in a call. For example, function "show" with pars "a%27b" decodes to a'b, escapes
     * to a\'b, and gives javascript:show('a\'b').
     */
    private static String buildJsCall(String function, String pars) {
        if (function == null || !function.matches("[A-Za-z_$][\\w$.]*")) {
            return null;
        }
        // String.valueOf turns a null pars into the text "null".
        String value = String.valueOf(pars);
        try {
            // '+' becomes %2B first so that a literal plus survives decoding instead of turning
            // into a space. On malformed input decoding throws, and the undecoded text is kept.
            value = java.net.URLDecoder.decode(value.replace("+", "%2B"), "utf-8");
        } catch (Exception e) {
        }
        StringBuilder sb = new StringBuilder();
        for (char c : value.toCharArray()) {
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                // U+2028 and U+2029 end a line inside older JS string literals, so they are
                // escaped like \n.
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                // WebView percent-decodes a javascript: URL before running it, so '%' is
                // re-encoded to reach the script as a literal percent sign.
                case '%': sb.append("%25"); break;
                default: sb.append(c);
            }
        }
        return "javascript:" + function + "('" + sb + "')";
    }

    /**
     * 网页通知当前是否有弹窗打开
     */
    @JavascriptInterface
    public void startFunction(boolean isOpen) {
        // Called by the page as wst.startFunction(...) to report whether it has a dialog open.
        this.isDialogOpen = isOpen;
    }

    /**
     * Shows and hides the load dialog around each page, switches to the error page on failure and
     * intercepts every navigation.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showLoadDialog();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideLoadDialog();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            webView.loadUrl(errorUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The scheme is the text before the first ':'. The method always returns true, so the
            // WebView never navigates on its own.
            System.out.println(url);
            String protocol = url.substring(0, url.indexOf(":"));
            if ("http".equals(protocol) || "https".equals(protocol)) {
                // http and https links load in the same view, without the custom headers.
                view.loadUrl(url);
            } else if ("file".equals(protocol)) {   //页面重新加载
                // A file: link reloads the original URL together with its headers.
                webView.loadUrl(nowUrl, heads);
            } else if ("native".equals(protocol)) {
                String action = url.substring(url.indexOf("native") + "native".length() + 3, url.indexOf("?") < 0 ? url.length() : url.indexOf("?"));
                String url1 = null, title = null, function = null, pars = "", rightBtnType = null, content = null, student_name = null,
                        student_no = null, student_id = null, lesson_id = null, pageId = "", isForce = null, msg = null;
                // With no '?', index is -1 and the whole URL is split. Its parts have no known key
                // or no '=', so no parameter is set.
                int index = url.indexOf("?");
                String sub = url.substring(index + 1);
                String[] spl = sub.split("&");
                for (String s : spl) {
                    // A limit of -1 keeps an empty value, so "pars=" gives "" and pairs without
                    // '=' are skipped. A value containing a raw '=' keeps only the part before it.
                    // Values stay percent-encoded here, and each action decodes the ones it needs.
                    String[] s1 = s.split("=", -1);
                    if (s1.length < 2) {
                        continue;
                    }
                    if (s1[0].equals("pageid")) {
                        pageId = s1[1];
                    } else if (s1[0].equals("url")) {
                        url1 = s1[1];
                    } else if (s1[0].equals("title")) {
                        title = s1[1];
                    } else if (s1[0].equals("function")) {
                        function = s1[1];
                    } else if (s1[0].equals("pars")) {
                        pars = s1[1];
                    } else if (s1[0].equals("rightBtnType")) {
                        rightBtnType = s1[1];
                    } else if (s1[0].equals("content")) {
                        content = s1[1];
                    } else if (s1[0].equals("user_id")) {
                        // These four keys write to fields rather than locals, so their values
                        // persist for later links and activity results.
                        user_id_str = s1[1];
                    } else if (s1[0].equals("school_id")) {
                        school_id_str = s1[1];
                    } else if (s1[0].equals("filePath")) {
                        filePath = s1[1];
                    } else if (s1[0].equals("msg")) {
                        msg = s1[1];
                    } else if (s1[0].equals("isForce")) {
                        isForce = s1[1];
                    } else if (s1[0].equals("uploadUrl")) {
                        uploadUrl = s1[1];
                    } else if (s1[0].equals("student_name")) {
                        student_name = s1[1];
                    } else if (s1[0].equals("student_no")) {
                        student_no = s1[1];
                    } else if (s1[0].equals("student_id")) {
                        student_id = s1[1];
                    } else if (s1[0].equals("lesson_id")) {
                        if (s1.length > 1) lesson_id = s1[1];
                    } else if (s1[0].equals("changChild")) {
                        // The value is "name,id" with the name percent-encoded. It updates the
                        // current user in Session and saves student_id under DEFAULT_CHILD_INFO.
                        // This happens during parsing, whatever the action.
                        String stu_id = s1[1].split(",")[1];
                        String stu_name = getURLDecoderStr(s1[1].split(",")[0]);
                        Map<String, Object> map = Session.getCurrentUser();
                        map.put("student_id", stu_id);
                        map.put("student_name", stu_name);
                        Result r = new Result();
                        r.setCode("1");
                        r.setObject(map);
                        Session.put(Session.USER_INFO_SESSION, r);
                        PreferencesService preferencesService1 = new PreferencesService(MultiActivity.this, "DEFAULT_CHILD_INFO");
                        Map<String, Object> map1 = new HashMap<>();
                        map1.put("student_id",stu_id);
                        preferencesService1.save(map1);
                    }
                }
                // One intent is shared by whichever action below needs it.
                Intent intent = new Intent();
                // Hands function and pars back to the parent page, which runs them in its
                // onActivityResult.
                if ("invokePageJSAndGoBack".equals(action)) {
                    intent.putExtra("function", function);
                    intent.putExtra("pars", pars);
                    setResult(RESPONSE_CODE, intent);
                    finish();
                    overridePendingTransition(R.anim.finish_in, R.anim.finish_out);
                } else if ("logout".equals(action)) {
                    // isForce "0" asks for confirmation, "1" logs out at once, and any other value
                    // does nothing.
                    if ("0".equals(isForce)) {
                        final MaterialDialog dialog = new MaterialDialog(MultiActivity.this);
                        DialogUtil.confirmDialogShow(dialog, "退出登录", "您是否退出登录？", "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                quitLogin();
                            }
                        });
                    } else if ("1".equals(isForce)) {
                        quitLogin();
                    }
                } else if ("toast".equals(action)) {
                    Toast.makeText(MultiActivity.this, getURLDecoderStr(msg), Toast.LENGTH_SHORT).show();
                } else if ("backToPage".equals(action)) {
                    finish();
                    overridePendingTransition(R.anim.finish_in, R.anim.finish_out);
                } else if ("invokePageJS".equals(action)) {
                    // Sent only within this package to the page registered under pageId, carrying
                    // the token its receiver checks.
                    intent.setAction(pageId);
                    intent.setPackage(getPackageName());
                    intent.putExtra("token", BROADCAST_TOKEN);
                    intent.putExtra("function", function);
                    intent.putExtra("pars", pars);
                    sendBroadcast(intent);
                } else if ("popImageSelect".equals(action)) {
                    // After the picker returns, onActivityResult reads getShowBitmap and uploads
                    // any photos to uploadUrl.
                    openPhotoWindow(MultiActivity.this, 1, "");
                } else if ("openBrowser".equals(action)) {
                    BrowerUtil.startBrower(MultiActivity.this, getURLDecoderStr(url1));
                } else if ("saveImageToAlbums".equals(action)) {
                    try {
                        url1 = java.net.URLDecoder.decode(url1, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    final String url2 = url1;
                    // The download runs off the main thread; its outcome returns as message 3 and
                    // becomes a toast.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            Bitmap bitmap = returnBitmap(url2);
                            boolean isSuccess = ImageUtils.saveImageToGallery(MultiActivity.this, bitmap);
                            mHandler.sendMessage(mHandler.obtainMessage(3, isSuccess));
                        }
                    }).start();
                } else if ("pushPayPage".equals(action)) {
                    try {
                        student_name = java.net.URLDecoder.decode(student_name, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // user_id and school_id come from the fields, so values set by an earlier link
                    // still apply.
                    intent.putExtra("student_name", student_name);
                    intent.putExtra("student_no", student_no);
                    intent.putExtra("student_id", student_id);
                    intent.putExtra("user_id", user_id_str);
                    intent.putExtra("school_id", school_id_str);
                    intent.setClass(MultiActivity.this, PayActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_in, R.anim.push_out);
                } else if ("popImageView".equals(action)) {
                    try {
                        url1 = java.net.URLDecoder.decode(url1, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    intent.putExtra("photo", Uri.parse(url1));
                    intent.setClass(MultiActivity.this, PhotoActivity.class);
                    startActivity(intent);
                } else if ("pushNewPage".equals(action)) {
                    try {
                        // getURLDecoderStr returns null for null input, and content is decoded
                        // only when present.
                        url1 = getURLDecoderStr(url1);
                        title = getURLDecoderStr(title);
                        if (content != null) {
                            content = java.net.URLDecoder.decode(content, "utf-8");
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The link chooses the new page's id, and jsessionid is forwarded so the child
                    // sets the same cookie.
                    intent.putExtra("pageId", pageId);
                    intent.putExtra("url", url1);
                    intent.putExtra("title", title);
                    intent.putExtra("jsessionid", jsessionid);
                    if (rightBtnType != null) {
                        intent.putExtra("rightBtnType", rightBtnType);
                        intent.putExtra("content", content);
                    }
                    intent.setClass(MultiActivity.this, MultiActivity.class);
                    // Started for a result so that the child's "invokePageJSAndGoBack" reaches
                    // this page.
                    startActivityForResult(intent, REQUEST_CODE);
                    overridePendingTransition(R.anim.push_in, R.anim.push_out);
                } else if ("clearCache".equals(action)) {
                    // Clears cookies and cache, detaches both clients and disables JavaScript.
                    // After this, this view no longer intercepts links or shows the load dialog.
                    CookieSyncManager.createInstance(MultiActivity.this);
                    CookieManager.getInstance().removeAllCookie();
                    CookieSyncManager.getInstance().sync();
                    webView.setWebChromeClient(null);
                    webView.setWebViewClient(null);
                    webView.getSettings().setJavaScriptEnabled(false);
                    webView.clearCache(true);
                }
            }
            return true;
        }
    };

    /**
     * First runs the JS call returned by a child page. Then, for any result, checks for selected
     * photos and uploads them on a background thread.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESPONSE_CODE && requestCode == REQUEST_CODE) {
            String function = data.getStringExtra("function");
            String pars = data.getStringExtra("pars");
            String js = buildJsCall(function, pars);
            if (js != null) {
                webView.loadUrl(js);
            }
        }
        // This check runs after every result, not only after the photo picker.
        thumbnailPhotos = getShowBitmap();
        if (thumbnailPhotos.size() > 0) {
            new Thread(new Runnable() {
                public void run() {
                    Result r = null;
                    try {
                        String url = uploadUrl;
                        MutilPost post = new MutilPost();
                        post.addString("user_id", user_id_str);
                        post.addString("school_id", school_id_str);
                        post.addString("filePath", filePath);
                        for (int i = 0; i < thumbnailPhotos.size(); i++) {
                            // Each photo is shrunk and encoded and sent as "fileName" with names
                            // 0.png, 1.png and so on. Null byte arrays are skipped.
                            byte[] b = ImageUtils.Bitmap2Bytes(PictureUtil.getSmallBitmap(thumbnailPhotos.get(i).getFileName()));
                            if (b != null) {
                                post.addFile("fileName", i + ".png", b);
                            }
                        }
                        // The selection is cleared before sending, so a later activity result does
                        // not find the same photos.
                        cleanAllShowBitmap();
                        String result = HttpUtils.sendMutilPost(url, post);
                        Log.d("ddddd", result);
                        r = new Result();
                        Map<String, Object> map = JsonFactory.getMap(result);
                        r.setCode(map.get("code").toString());
                        r.setObject(map.get("data"));
                        r.setText(map.get("msg").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Message 2 is always posted; r stays null if an exception came before it was
                    // created.
                    mHandler.sendMessage(mHandler.obtainMessage(2, r));
                }
            }).start();
        }
    }

    /**
     * The right nav button runs whatever invokeJS was set to in onContentChanged.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            webView.loadUrl(invokeJS);
        }
    };

    /**
     * Downloads the URL and decodes it into a Bitmap, returning null on any failure. It is called
     * from a background thread.
     */
    public Bitmap returnBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL myUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = null;
            try {
                is = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
            } catch (IOException e) {

            }
            if (is != null) {
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        backPress();
    }

    private void backPress() {
        // The page closes its own dialog through javacalljs(), and the flag is cleared at once
        // without waiting for the page.
        if (isDialogOpen) {
            webView.loadUrl("javascript:javacalljs()");
            isDialogOpen = false;
        } else {
            finish();
            overridePendingTransition(R.anim.finish_in, R.anim.finish_out);
        }
    }

    /**
     * 退出登陆
     */
    public void quitLogin() {
        // Saves isQuitLogin under LOGIN_INFO, then moves to the login screen through the
        // BaseActivity helper.
        PreferencesService preferencesService = new PreferencesService(MultiActivity.this, "LOGIN_INFO");
        Map<String, Object> map = new HashMap<>();
        map.put("isQuitLogin", true);
        preferencesService.save(map);
        BaseActivity.intentJumpTwoMoreActivity(MultiActivity.this, LoginActivity.class);
    }

    /**
     * Returns null for null input, and also null if decoding throws UnsupportedEncodingException.
     */
    private String getURLDecoderStr(String str) {
        if (str == null) return null;
        String s = null;
        try {
            s = java.net.URLDecoder.decode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return s;
    }

    /* 回收内存 */
    @Override
    protected void onDestroy() {
        // Notifies the page through onActivityDestroy(), then unregisters the receiver registered
        // in onContentChanged and destroys the view.
        super.onDestroy();
        webView.loadUrl("javascript:onActivityDestroy()");
        unregisterReceiver(broadcastReceiver);
        webView.destroy();
    }

}
