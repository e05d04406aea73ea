/*
 * Shows a web page in a WebView whose address is chosen by the "type" extra: the
 * feature-introduction page with app type, platform and version appended, the help list, or else
 * the "url" extra with its "title". JavaScript is enabled and caching is off. The loading dialog
 * shown before the page loads is hidden when it finishes. Titles from loaded pages replace the nav
 * title, shortened if long. Both the back key and the nav return button step back through the
 * WebView's history before leaving the screen.
 */
package com.selletix.jxtcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.utils.CommonUtils;

/**
 * 浏览器
 */
public class BrowserActivity extends BaseActivity {
	/**
	 * Matched against the "type" extra in onCreate; HELP_TYPE below works the same way.
	 */
	public static final String GONG_NENG_JIESHAO_TYPE = "GONG_NENG_JIESHAO_TYPE";
	private WebView webView1;
	private String type = "";
	private String url = "";
	private String title = "";
	public static final String HELP_TYPE = "HELP_TYPE";

	private void initView() {
		nav_left_ll = (LinearLayout) findViewById(R.id.nav_left_ll);
		nav_left_tv = (TextView) findViewById(R.id.nav_left_tv);
		nav_center_tv = (TextView) findViewById(R.id.nav_center_tv);
		nav_right_ll = (LinearLayout) findViewById(R.id.nav_right_ll);
		nav_right_tv = (TextView) findViewById(R.id.nav_right_tv);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);
		initView();
		Intent intent = super.getIntent();
		if (intent != null) {
			type = intent.getStringExtra("type");
			// 功能介绍地址后面要拼接参数
			if (!TextUtils.isEmpty(type) && type.equals(GONG_NENG_JIESHAO_TYPE)) {
				String info[] = CommonUtils.getVersionInfo(this);
				String version = info[0];
				// For example, version 2.1 gives the feature-introduction URL followed by
				// ?apptype=patriarch&type=android&version_no=2.1.
				url = URLConfig.getGongNengJieshao() + "?apptype=patriarch&type=android&version_no=" + version;
			} else if (!TextUtils.isEmpty(type) && type.equals(HELP_TYPE)) {
				url = URLConfig.getHelpListUrl();
			} else {
				// Only this branch reads the url and title extras; the two typed pages get their
				// titles from onReceivedTitle.
				url = intent.getStringExtra("url");
				title = intent.getStringExtra("title");
				// 显示传入的页面标题
				nav_center_tv.setText(title);
			}
		}
		initBrowser();
	}

	private void initBrowser() {
		webView1 = (WebView) findViewById(R.id.webView1);
		webView1.getSettings().setJavaScriptEnabled(true);
		webView1.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The dialog stays up until onPageFinished hides it.
		showLoadDialog();
		webView1.loadUrl(url);
		webView1.setWebViewClient(new WebViewClient() {
			// Returning true after loading the link here keeps navigation inside this WebView
			// instead of handing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// Hiding the dialog is posted to the UI thread because it is a view operation.
				BrowserActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideLoadDialog();
					}
				});
			}
		});

		webView1.setWebChromeClient(new WebChromeClient() {
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// 处理下长度,超出12个字符截取后加...
				String shownTitle;
				// Titles longer than 12 characters are cut: a 15-character title shows its first
				// 12 characters plus "...", while a 12-character title is shown whole.
				if (!TextUtils.isEmpty(title) && title.length() > 12) {
					shownTitle = title.substring(0, 12) + "...";
				} else {
					shownTitle = title;
				}
				// A blank or whitespace-only page title leaves the current nav title in place.
				if (title == null || title.trim().length() > 0) {
					nav_center_tv.setText(shownTitle);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When there is history, the back key moves back one page and is consumed; otherwise
			// the screen handles back itself.
			if (webView1.canGoBack()) {
				webView1.goBack();
				return true;
			} else {
				onBackPressed();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onReturn(View v) {
		if (webView1.canGoBack()) {
			webView1.goBack();
		} else {
			onBackPressed();
		}
	}
}
