/*
 * Displays one knowledge-base article. onCreate takes the id and title from the intent, shows the
 * title and requests the article; mHandler loads the returned "substance" HTML into the WebView.
 * MyWebViewClient shows a progress dialog and disables the view while a page loads. After each
 * page finishes, it injects a script that makes every image clickable. A click calls the Java
 * bridge "imagelistner" with the image's index and all image URLs. Clicked links load in the same
 * WebView.
 */
package com.selletix.jxtcloud.rongyun.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.abase.imagebrowsing.JavascriptInterfaceShowImages;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 知识库详情页面
 */
public class DocumentActivity extends BaseActivity {
	// 显示html的控件
	 private WebView mWebView=null;
	 private WebSettings settings;
	 /**
	  * Empty defaults are replaced by the intent extras, which are null when an extra is absent.
	  */
	 private String knowledgeBase_id = "";
	 private String title = "";
    private TextView titleTextView;

    /**
     * Only what 1 is processed, but the loading dialog is hidden for any message.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
        			Result result= (Result) msg.obj;
        			if(result!=null&&result.getCode().equals("1")){
        				Map<String, String> map = (Map<String, String>) result.getObject();
    					if (map != null && map.size() > 0) {
     					  String content=map.get("substance");     					
     					  // A null substance is replaced with placeholder text, so the page still
     					  // shows something.
     					  if(content==null){
     						 content="<空内容>";
     					  }
                          // The HTML is loaded as UTF-8 with about:blank as its base URL and no
                          // history URL.
                          mWebView.loadDataWithBaseURL("about:blank",content, "text/html", "utf-8", null);
    					}
        			}
                    break;
                default:
                    break;
            }
            hideLoadDialog();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.de_ac_document);
        initView();
		Intent intent = getIntent();
		if (intent != null) {
			knowledgeBase_id = intent.getStringExtra("knowledgeBase_id");
			title = intent.getStringExtra("title");
		}
		// A null or empty title shows "无标题".
		titleTextView.setText(TextUtils.isEmpty(title) ? "无标题" : title);
		showLoadDialog();
		Map<String, Object> params = new HashMap<>(5);
		params.put("knowledgeBase_id", knowledgeBase_id);
		params.put("school_id", Session.getSessionValue("school_id"));
		// The reply is handled in mHandler case 1.
		HttpUtils.getDataResult(URLConfig.getKnowledgeDetailUrl(), params,
				mHandler, 1);
    }
    
    /**
     * It must run before onCreate sets titleTextView, which it assigns.
     */
    protected void initView() {
		nav_left_ll = (LinearLayout) findViewById(R.id.nav_left_ll);
		nav_left_tv = (TextView) findViewById(R.id.nav_left_tv);
		nav_center_tv = (TextView) findViewById(R.id.nav_center_tv);
		nav_center_tv.setText("详情");
		titleTextView = (TextView) findViewById(R.id.title);
		mWebView = (WebView)findViewById(R.id.document_webview);

		settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);  //设置使用够执行JS脚本  
		settings.setJavaScriptCanOpenWindowsAutomatically(true);  
		// LOAD_NO_CACHE fetches from the network on each load instead of using cached copies.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// A wide viewport with overview mode scales the page down to fit the screen width.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true); // 设置显示缩放按钮  
		settings.setSupportZoom(true); // 支持缩放  
		settings.setDefaultTextEncodingName("utf-8");
		settings.setTextSize(WebSettings.TextSize.LARGEST);
		
		// The name "imagelistner" must match window.imagelistner in the script injected by
		// addImageClickListner.
		mWebView.addJavascriptInterface(new JavascriptInterfaceShowImages(this), "imagelistner");
        MyWebViewClient mMyWebViewClient = new MyWebViewClient();  
        mWebView.setWebViewClient(mMyWebViewClient);  
        mWebView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void onReturn(View v) {
        onBackPressed();
    }
    
    /**
     * A javascript: URL runs the script in the current page. All image URLs are collected first,
     * so every handler passes the full list. The inner function captures j1 per iteration. For
     * example, with three images, tapping the second calls imageBrowerWithPosition(1, [src0, src1,
     * src2]).
     */
    private void addImageClickListner() {
        // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去
		String javascriptConent = "javascript:(function(){"+
			    "var imgObjs=document.getElementsByTagName(\"img\");"+
			    "var urls = new  Array();"+ 
			    "for (var i1 = 0; i1 < imgObjs.length; i1++) {"+
	            "       urls[i1] = imgObjs[i1].src;"+
	            "   }"+
			    "for (var j1 = 0; j1 < imgObjs.length; j1++) {"+
			    	"(function(j1){imgObjs[j1].onclick=function(){"+
		                "window.imagelistner.imageBrowerWithPosition(j1,urls);"+
				    "}})(j1);"+
			    "}"+
		    "})()";
    	mWebView.loadUrl(javascriptConent);
	} 
    
    class MyWebChromeClient extends WebChromeClient {  
        @Override  
        public boolean onJsAlert(WebView view, String url, String message,  
                final android.webkit.JsResult result) {  
            
            return super.onJsAlert(view, url, message, result);  
        }
        @Override  
        public void onCloseWindow(WebView window) {  
           
            super.onCloseWindow(window);  
        }
        
        @Override  
        public boolean onConsoleMessage(  
                android.webkit.ConsoleMessage consoleMessage) {  
            return super.onConsoleMessage(consoleMessage);  
        }
        
        @Override  
        @Deprecated  
        public void onConsoleMessage(String message, int lineNumber,  
                String sourceID) {  
            super.onConsoleMessage(message, lineNumber, sourceID);  
        }  
    }
	
    class MyWebViewClient extends WebViewClient {  
        /**
         * Null means no dialog is showing; each client instance owns at most one.
         */
        ProgressDialog progressDialog;  
        @Override  
        public void onPageStarted(WebView view, String url, Bitmap favicon) {  
            // A dialog is created only when none exists, so redirects that start a new page before
            // the last one finishes don't stack dialogs.
            if (progressDialog == null) {
                // create the ProgressDialog only when necessary  
                progressDialog = new ProgressDialog(DocumentActivity.this);  
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
                mWebView.setEnabled(false);
            }  
            
            super.onPageStarted(view, url, favicon);
        }
        @Override  
        public void onPageFinished(WebView view, String url) {  
            super.onPageFinished(view, url);  
            // The dialog is dismissed, cleared to null so the next load can create one, and the
            // WebView is re-enabled.
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();  
                progressDialog = null;  
                mWebView.setEnabled(true);
            }
            
            // This runs after every finished load because each new document replaces the
            // previously attached click handlers.
            addImageClickListner();
        }

        /**   
         * 在当前WebView内加载点击的链接
         */  
        @Override   
        public boolean shouldOverrideUrlLoading(WebView view, String url) {   

             // Loading the URL here and returning true keeps navigation inside this WebView.
             view.loadUrl(url);  
           
            return true;  
        }
    }

}
