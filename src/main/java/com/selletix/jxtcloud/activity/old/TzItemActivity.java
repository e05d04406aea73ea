/*
 * Shows one notice in detail. The title and an optional navigation caption come straight from
 * intent extras, and the body is fetched by id. onCreate passes the WDC_ID extra as the "id"
 * parameter to HttpUtils.getDataResult, together with mHandler and the what value 1. The handler
 * expects msg.obj to be a Result whose object is a string map. When the code is "1", the MAIN_CONT
 * entry is rendered as HTML in a zoomable WebView.
 */
package com.selletix.jxtcloud.activity.old;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.JxtCloudURLConfig;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 通知公告详情页
 */
public class TzItemActivity extends BaseActivity {

	/**
	 * 通告公告id
	 */
	public String noticeId;

	/**
	 * 返回的结果
	 */
	public Result result;

	/**
	 * Handler,主线程消息处理
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				// 查询新闻详情
				result = (Result) msg.obj;
				if (result != null) { // 验证正确
					// A null result or any code other than "1" leaves the WebView empty, and the
					// dialog is still hidden below.
					if (result.getCode().equals("1")) {
						Map<String, String> map = (Map<String, String>) result
								.getObject();
						// 网页详情
						WebView webview = (WebView) findViewById(R.id.webCententView);
						// 设置可缩放
						WebSettings ws = webview.getSettings();
						ws.setSupportZoom(true);
						ws.setBuiltInZoomControls(true);
						String content = map.get("MAIN_CONT");
						// When MAIN_CONT is missing, placeholder text is shown instead.
						if (content == null) {
							content = "<空内容>";
						}
						// The content is loaded from a string, not a URL; with about:blank as the
						// base, relative links and images in it do not resolve against any server.
						webview.loadDataWithBaseURL("about:blank", content,
								"text/html", "utf-8", null);
					}
				}
				break;
			}
			// 隐藏dialog窗口
			hideLoadDialog();
		}

	};

	private void initView(){
		// The nav_* fields are not declared in this class, so they come from BaseActivity; only
		// the centre caption is set.
		nav_left_ll = (LinearLayout) findViewById(R.id.nav_left_ll);
		nav_left_tv = (TextView) findViewById(R.id.nav_left_tv);
		nav_center_tv = (TextView) findViewById(R.id.nav_center_tv);
		nav_right_ll = (LinearLayout) findViewById(R.id.nav_right_ll);
		nav_right_tv = (TextView) findViewById(R.id.nav_right_tv);
		nav_center_tv.setText("详细内容");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tz_item);
		initView();
		// 获取intent传递过来的参数:id
		Intent intent = getIntent();
		TextView title = (TextView) findViewById(R.id.tz_item_title_textView);
		title.setText(intent.getStringExtra("WDC_TITLE"));
		TextView textView1 = (TextView) findViewById(R.id.textView1);
		String kind_of_nav_title = intent.getStringExtra("kind_of_nav_title");
		// textView1 keeps its layout text unless a non-empty caption is passed.
		if(TextUtils.isEmpty(kind_of_nav_title) == false){
			textView1.setText(kind_of_nav_title);
		}
		
		noticeId = intent.getStringExtra("WDC_ID");
		showLoadDialog();
		// 设置查询参数
		Map<String, Object> params = new HashMap<>(10);
		// Only the id entry is sent; noticeId is null when the WDC_ID extra is absent.
		params.put("id", noticeId);
		// 查询数据
		HttpUtils.getDataResult(JxtCloudURLConfig.getNewsDetailUrl(), params,
				mHandler, 1);

	}

	@Override
	public void onReturn(View v) {
		// Closes the screen the same way as the system back key.
		onBackPressed();
	}

}
