package com.selletix.jxtcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.fragment.MainFragmentH5;
import com.selletix.jxtcloud.abase.BaseApplication;
import com.selletix.jxtcloud.utils.ToastUtil;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class NativeBrowserActivity extends BaseActivity{
    private WebView webView;
    private String url;
    private String title;
    /**
     * Key under which this page is registered in the shared handler; initView and onDestroy both
     * turn a missing or blank id into "0" the same way.
     */
    private String pageid;

    /**
     * Binds the views, then reads url, title and pageid from the launching intent and registers
     * this page. url and title arrive percent-encoded and are decoded as UTF-8; if decoding
     * throws, the raw value is kept.
     */
    private void initView(){
        webView = (WebView)this.findViewById(R.id.webView1);
        nav_left_ll = (LinearLayout)findViewById(R.id.nav_left_ll);
        nav_left_tv = (TextView)findViewById(R.id.nav_left_tv);
        nav_center_tv = (TextView)findViewById(R.id.nav_center_tv);
        nav_right_ll = (LinearLayout)findViewById(R.id.nav_right_ll);
        nav_right_tv = (TextView)findViewById(R.id.nav_right_tv);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        if(url != null){
            try{
                url = URLDecoder.decode(url, "utf-8");
            }catch(Exception e){}
        }
        // Only a missing extra gets this default; an empty url string is loaded as it is.
        if(url == null) url = URLConfig.follow("http://203.0.113.103:8080/JXT3/MobileMyAction!index.hdz");

        title = intent.getStringExtra("title");
        if(title != null){
            try{
                title = URLDecoder.decode(title, "utf-8");
            }catch(Exception e){}
        }
        nav_center_tv.setText(title == null ? "" : title);

        pageid = intent.getStringExtra("pageid");
        // A blank id such as "  " trims to length 0 and is stored as "0", so any later page
        // without an id replaces the earlier one's WebView under that key.
        if(pageid != null && pageid.trim().length() > 0){
            BaseApplication.getWebViewNativeHandler().urlMap.put(pageid, webView);
            BaseApplication.getWebViewNativeHandler().add(pageid, this);
        }else{
            BaseApplication.getWebViewNativeHandler().urlMap.put("0", webView);
            BaseApplication.getWebViewNativeHandler().add("0", this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since every findViewById there depends on it.
        setContentView(R.layout.activity_browser);
        initView();
        initBrowser();
    }

    @SuppressWarnings("deprecation")
    private void initBrowser(){
    	
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
    	settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(url);
        // 设置Web视图
        webView.setWebViewClient(new WebViewClient() {
        	
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                return null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
            	
                if(url != null){
                    // native:// 开头的是页面发给原生的命令，格式为 native://命令?参数
                    if(url.indexOf("native://") == 0){
                        try{
                            String order = url.substring(0, url.indexOf("?"));
                            Map<String, String> params = new HashMap<String, String>();
                            // The query is split on '&' and each pair on '='. A key without '='
                            // maps to null, only the text between the first and second '=' is kept
                            // (a=b=c gives a -> b), and values are not decoded here.
                            if(url.length() > url.indexOf("?") + 1){
                                String param = url.substring(url.indexOf("?") + 1, url.length());
                                String[] ps = param.split("&");
                                if(ps != null && ps.length> 0){
                                    for(String p : ps){
                                        if(p != null){
                                            String[] kv = p.split("=");
                                            params.put(kv[0], kv.length > 1 ? kv[1] : null);
                                        }
                                    }
                                }
                            }

                            try{
                                // Opens another page of this same activity. The new instance
                                // URL-decodes url and title in initView.
                                if("native://pushNewPage".equalsIgnoreCase(order)){
                                    // Each parameter is looked up in lower case first, then in
                                    // upper case, so a mixed-case key such as PageId is not found.
                                    String pageid = params.get("pageid") == null ? params.get("PAGEID"): params.get("pageid");
                                    String title = params.get("title") == null ? params.get("TITLE"): params.get("title");
                                    String urlx = params.get("url") == null ? params.get("URL"): params.get("url");

                                    // A missing parameter throws, and the inner catch shows its
                                    // message as a toast; no page is opened.
                                    if(pageid == null) throw new Exception("缺少pageid参数");
                                    if(title == null) throw new Exception("缺少title参数");
                                    if(urlx == null) throw new Exception("缺少url参数");

                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("pageid", pageid);
                                    bundle.putString("title", title);
                                    bundle.putString("url", urlx);
                                    intent.putExtras(bundle);
                                    intent.setClass(NativeBrowserActivity.this, NativeBrowserActivity.class);
                                    startActivity(intent);
                                }else if("native://backToPage".equalsIgnoreCase(order)){
                                    String pageid = params.get("pageid") == null ? params.get("PAGEID"): params.get("pageid");
                                    // If pageid names a registered page, the handler's remove is
                                    // called with it. Otherwise, including when pageid is missing,
                                    // only this page finishes.
                                    if(BaseApplication.getWebViewNativeHandler().idArray.contains(pageid) && pageid != null){
                                        BaseApplication.getWebViewNativeHandler().remove(pageid);
                                    }else{
                                        finish();
                                    }
                                }else if("native://invokePageJS".equalsIgnoreCase(order)){
                                    String pageid = params.get("pageid") == null ? params.get("PAGEID"): params.get("pageid");
                                    String function = params.get("function") == null ? params.get("FUNCTION"): params.get("function");
                                    String pars = params.get("pars") == null ? params.get("PARS"): params.get("pars");

                                    if(pageid == null) throw new Exception("缺少pageid参数");
                                    if(function == null) throw new Exception("缺少function参数");

                                    // The WebView found under pageid may belong to a different
                                    // open page. The script comes from MainFragmentH5.buildJsCall
                                    // with function and the URL-decoded pars, which is empty when
                                    // absent. An unknown pageid or a null script does nothing.
                                    WebView wv = BaseApplication.getWebViewNativeHandler().urlMap.get(pageid);
                                    String script = MainFragmentH5.buildJsCall(function, URLDecoder.decode(pars == null ? "" : pars, "utf-8"));
                                    if(wv != null && script != null) {
                                        wv.loadUrl(script);
                                    }
                                }else{
                                    // An unknown command only shows a toast; the page stays where
                                    // it is.
                                    ToastUtil.msg(order+",改命令不存在");
                                }


                            }catch(Exception e){
                                ToastUtil.msg(e.getMessage());
                            }
                        }catch(Exception e){
                            ToastUtil.msg(url+",请求格式有误，请检查该url");
                        }
                    }else{
                        view.loadUrl(url);
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
            // When a load fails, the view shows a page bundled in the app's assets instead.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
               
                
                view .loadUrl("file:///android_asset/web_exception.html");
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()){
                webView.goBack();
                return true;
            } else{
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Computes the same key as initView and removes the urlMap entry only while it still
        // points at this WebView, so a newer page that took the key keeps its entry.
        String key = (pageid != null && pageid.trim().length() > 0) ? pageid : "0";
        if(BaseApplication.getWebViewNativeHandler().urlMap.get(key) == webView){
            BaseApplication.getWebViewNativeHandler().urlMap.remove(key);
        }
        // The index found in activityList is also used for idArray, so both lists lose the entry
        // at the same position; nothing is removed if this activity is not listed.
        int i = BaseApplication.getWebViewNativeHandler().activityList.indexOf(this);
        if(i >= 0){
            BaseApplication.getWebViewNativeHandler().activityList.remove(i);
            BaseApplication.getWebViewNativeHandler().idArray.remove(i);
        }
        super.onDestroy();
    }

    @Override
    public void onReturn(View v) {
        if(webView.canGoBack()){
            webView.goBack();
        }else{
            onBackPressed();
        }
    }
}
