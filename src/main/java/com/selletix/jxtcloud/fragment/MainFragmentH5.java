/*
 * Hosts a WebView that shows one H5 page and bridges it to native screens. onViewCreated reads the
 * arguments Bundle and either loads the page at once or first posts a setSession request; mHandler
 * receives that reply and calls initWebView, which installs the session cookie and loads the URL.
 * The page drives the app through native: links caught in shouldOverrideUrlLoading, and results
 * come back through onActivityResult or the broadcast receiver, both of which pass through
 * buildJsCall to run a JS function in the page. jsessionid and curentUrl are shared between these
 * paths.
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

/**
 * The host Activity must keep the nav_* views in its layout inflation here, and the Fragment's
 * arguments must hold url, title and pageId, since onViewCreated reads them without null checks.
 */
public class MainFragmentH5 extends BaseFragment {

	/**
	 * Request code for pages opened by the native pushNewPage action; a result with RESPONSE_CODE
	 * is turned into a JS call.
	 */
	private static final int REQUEST_CODE = 3502; 
	/**
	 * Result code a child screen must return for its data to be used; any other result code is
	 * ignored.
	 */
	private static final int RESPONSE_CODE = 6497; 
	private long timeout = 20000;
	private Timer timer;
	/**
	 * Bundled asset page loaded whenever loading or the session request fails.
	 */
	private static String errorUrl = "file:///android_asset/errorPage.html";
	
	public LinearLayout nav_left_ll;
	public LinearLayout nav_right_ll;
	public TextView nav_left_tv;
	public TextView nav_center_tv;
	public TextView nav_right_tv;
	
	private WebView webView;
	/**
	 * Cookie string handed to CookieManager and to child screens; refreshed from Session after
	 * every setSession reply.
	 */
	private String jsessionid;
	/**
	 * Extra request headers; kept so that a file: link can reload curentUrl with the same headers.
	 */
	private Map<String, String> heads;
	/**
	 * Page reloaded after setSession and on file: links.
	 */
	private String curentUrl = "";
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_fragment_me_h5, container,
				false);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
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
		
		// Only the Myself page shows the current student's name with a change-child icon on the
		// right; its click listener is attached later, in mHandler.
		if (url.contains("mobile.home.MyselfAction!index.hdz")) {
			nav_right_ll.setVisibility(View.VISIBLE);
			
			nav_right_ll.getLayoutParams().width=LinearLayout.LayoutParams.WRAP_CONTENT;
			
			nav_right_tv.setText(Session.getSessionValue("student_name").toString());
			nav_right_tv.setTextSize(14);
			nav_right_tv.setPadding(0, 0, 8, 0);
			
			String studentName = Session.getSessionValue("student_name").toString();
			Log.d("myMsg",studentName);
			Drawable draw = getActivity().getResources().getDrawable(R.drawable.child_change);
			// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
			// to its intrinsic minimum size.
			draw.setBounds(0,0, draw.getMinimumWidth(), draw.getMinimumHeight());
			nav_right_tv.setCompoundDrawables(null, null, draw, null);
			
		}
		
		/** 广播过滤器设置  */
		IntentFilter filter = new IntentFilter(bundle.getString("pageId"));
		// The receiver's action is the page's own pageId, so only broadcasts aimed at this page
		// arrive.
		getActivity().registerReceiver(broadcastReceiver, filter);
		/** 取消等待框监听  */
		setCancelListener(new CancelListener() {
			@Override
			public void onDialogCancel() {
			  // Cancelling the wait dialog stops any running timer and the current page load.
			  if (timer != null) {
			timer.cancel();
			timer.purge();
			}
			webView.stopLoading();
			  }
		});
		curentUrl=url;
		// Used as-is when no setSession call is made.
		jsessionid = (String) Session.get("jsessionid");// 不走setSession时沿用已存的会话
		String jumpType = bundle.getString("jumpType");
		// With no jumpType, the home and Myself pages first refresh the server session; the page
		// is loaded only once the reply reaches mHandler as message 5.
		if (jumpType == null && (url.contains("mobile.home.HomeAction!index.hdz") 
			|| url.contains("mobile.home.MyselfAction!index.hdz"))) {
			String url1 = URLConfig.DEFUALT_SERVICE_IP + "jxt.api.APIForAPP3!setSession.hdz";
			Map<String,Object> params = new HashMap<String, Object>();
			params.put("user_id", (String) Session.getSessionValue("user_id"));
			params.put("school_id", (String) (Session.getSessionValue("school_id")));
			params.put("patriarch_id", (String) (Session.getSessionValue("patriarch_id")));
			params.put("student_id", (String) (Session.getSessionValue("student_id")));
			params.put("user_type", (String) (Session.getSessionValue("user_type")));
			Session.put("COOKIE", Session.get("jsessionid"));
			HttpUtils.getDataResult(url1, params, mHandler, 5);
			showLoadDialog();
		} else {
			// Any other page, or any jumpType, loads directly with the stored session.
			initWebView(url);
		}
	}
	
	private void initWebView(String url) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setFocusable(true);   
		webView.setFocusableInTouchMode(true);   
		webView.setWebViewClient(webViewClient);		// 设置此法为使用此控件处理URL的登录
		CookieManager  cookieManager =  CookieManager.getInstance();
		cookieManager.setAcceptCookie( true );
         // All cookies are cleared first, so the WebView carries only the jsessionid set for this
         // URL.
         cookieManager.removeAllCookie();
		cookieManager.setCookie(url, jsessionid);// 传入cookie
		heads = new HashMap<String, String>();
		// Width and height are 0 if the view has not been laid out yet, as on the direct-load path
		// from onViewCreated.
		heads.put("webview_w", webView.getWidth() + "");
		heads.put("webview_h", webView.getHeight() + "");
		webView.loadUrl(url, heads);
	}
	
	/**
	 * Runs on the main thread and handles replies from HttpUtils: 4 loads the error page, 5 is the
	 * setSession result.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4) { // 网络异常加载本地页面
				webView.loadUrl(errorUrl);
			} else if (msg.what == 5) {
				Result result = (Result) msg.obj;
				if (result != null) {
					String code = result.getCode();
					// Code "0" keeps the stored session, while "1" replaces it with the returned
					// text; any other code, or a null result, hides the dialog and shows the error
					// page.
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
					// The change-child button works only after a setSession reply with a non-null
					// result; it opens MultiActivity with request code 3512, and onActivityResult
					// handles the answer.
					nav_right_ll.setOnClickListener(new View.OnClickListener() {
				    	@Override
				    	public void onClick(View v) {
				    		Intent intent = new Intent();
				    		intent.putExtra("pageId", "MyAction_changeChild");
				    		// mobile/my/MyAction!changeChild.hdz
				    		intent.putExtra("url", URLConfig.DEFUALT_SERVICE_IP + "mobile.my.MyAction!changeChild.hdz");
				    		intent.putExtra("title", "切换小孩");
				    		intent.putExtra("jsessionid", jsessionid);
				    		intent.putExtra("rightBtnType", "img");
				    		intent.putExtra("content", "addBtn");
				    		intent.setClass(getActivity(), MultiActivity.class);
				    		startActivityForResult(intent, MyAction_changeChild_Pard_id);
				    		getActivity().overridePendingTransition(R.anim.push_in, R.anim.push_out);
				    	}
				    });
				} else {
					hideLoadDialog();
					initWebView(errorUrl);
				}
			} 
		}
	};

	private static final int MyAction_changeChild_Pard_id = 3512;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// REQUEST_CODE results call a JS function in the page, and change-child results update the
		// student name shown on the right.
		switch (requestCode) {
			case REQUEST_CODE:
				if (resultCode == RESPONSE_CODE) {
					String function = data.getStringExtra("function");
					String pars = data.getStringExtra("pars");
					String script = buildJsCall(function, pars);
					if (script != null) {
						webView.loadUrl(script);
					}
				}
				break;
			case MyAction_changeChild_Pard_id:
				if (resultCode == RESPONSE_CODE) {
					// The returned name arrives URL-encoded; for example "%E5%BC%A0" decodes as
					// UTF-8 before display.
					String student_name = data.getStringExtra("pars");
					nav_right_tv.setText(getURLDecoderStr(student_name));
				}
				break;
		}
	}
	
	/** 
	 *接收H5广播机制 ，调用H5页面的方法
	 * @param function 函数名
	 * @param pars 参数
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {   
		@Override
	    public void onReceive(Context context, Intent intent){
			// Broadcasts without the matching token extra are dropped before any script is built.
			if (!MultiActivity.BROADCAST_TOKEN.equals(intent.getStringExtra("token"))) {
				return;
			}
			String function = intent.getStringExtra("function");
			String pars = intent.getStringExtra("pars");
			String script = buildJsCall(function, pars);
			if (script != null) {
				webView.loadUrl(script);
			}
	    }   
	};

	/** 拼接H5页面方法调用脚本，函数名须为JS标识符，参数按字符串字面量转义 */
	public static String buildJsCall(String function, String pars) {
		// Returns null unless function is a JS identifier or a dotted path such as "app.refresh",
		// so a non-matching name builds no script.
		if (function == null
				|| !function.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
			return null;
		}
		// A null pars becomes the text "null".
		String value = String.valueOf(pars);
		StringBuilder sb = new StringBuilder("javascript:");
		sb.append(function).append("('");
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c < 128 && Character.isLetterOrDigit(c)) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		sb.append("')");
		return sb.toString();
	}
	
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
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			webView.loadUrl(errorUrl);
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String protocol = url.substring(0, url.indexOf(":"));
			if ("http".equals(protocol) || "https".equals(protocol)) {
				// http and https links stay inside this WebView.
				view.loadUrl(url);
			} else if ("file".equals(protocol)) {
				// On a file: link, such as one from the error page, the Myself page redoes
				// setSession; any other page just reloads curentUrl.
				if (curentUrl.contains("MobileMyAction!index.hdz")){
					String url11 = URLConfig.DEFUALT_SERVICE_IP + "jxt.api.APIForAPP3!setSession.hdz";
					Map<String,Object> params = new HashMap<String, Object>();
					params.put("user_id", (String) Session.getSessionValue("user_id"));
					params.put("school_id", (String) (Session.getSessionValue("school_id")));
					params.put("patriarch_id", (String) (Session.getSessionValue("patriarch_id")));
					params.put("student_id", (String) (Session.getSessionValue("student_id")));
					params.put("user_type", (String) (Session.getSessionValue("user_type")));
					Session.put("COOKIE", Session.get("jsessionid"));
					HttpUtils.getDataResult(url11, params, mHandler, 5);
					showLoadDialog();
				}else {
					webView.loadUrl(curentUrl, heads);
				}
			} else if ("native".equals(protocol)) { // 拦截程序协议，本地程序方法调用
				int queryIndex = url.indexOf("?");
				String action = url.substring(9, queryIndex < 0 ? url.length() : queryIndex);
				Intent intent = new Intent();
				String  pageId="",url1=null,title=null,rightBtnType=null,content=null;
				int index=url.indexOf("?"); 
				String paramters=url.substring(index+1);  
				String spl[]=paramters.split("&"); 
				//参数分解
				for(String s : spl){     
					// Each pair is split on "=" and only the first two pieces are used; a pair
					// with no value is skipped, and unknown keys are ignored.
					String []s1=s.split("=");  
						if(s1.length<2){
							continue;
						}
						if(s1[0].equals("pageid")){   
							pageId=s1[1];
						}else if (s1[0].equals("url")){
							url1=s1[1].toString();   
						}else if (s1[0].equals("title")){ 
							title=s1[1].toString();   
						}else if (s1[0].equals("rightBtnType")){   
							rightBtnType=s1[1].toString();
						}else if (s1[0].equals("content")){   
							content=s1[1].toString();
						}
				}
				if ("logout".equals(action)) {
					quitLogin();
				}else if("XXKQ".equals(action)){
					intent.setClass(getActivity(), StuKaoqinActivity.class);
					getActivity().startActivity(intent);
				}else if("SSPF".equals(action)){
					intent.setClass(getActivity(), BehaveInSchoolActivity.class);
					getActivity().startActivity(intent);
				}else if ("pushNewPage".equals(action)) {
					// url, title and content are sent percent-encoded and decoded as UTF-8 here;
					// pageId and rightBtnType are passed on as they are.
					try {
						if(url1!=null){
							url1=URLDecoder.decode(url1,"utf-8");
						}
						if(title!=null){
							title=URLDecoder.decode(title,"utf-8");
						}
						if(content!=null){     
							content=URLDecoder.decode(content,"utf-8");    
						}  
					} catch (UnsupportedEncodingException e) {    
						e.printStackTrace();  
					}
					intent.putExtra("pageId", pageId);
					intent.putExtra("url", url1);
					intent.putExtra("title", title);
					intent.putExtra("jsessionid", jsessionid);
					if(rightBtnType!=null){
						intent.putExtra("rightBtnType", rightBtnType);
						intent.putExtra("content", content);
					}
					intent.setClass(getActivity(), MultiActivity.class);
					startActivityForResult(intent, REQUEST_CODE);
					getActivity().overridePendingTransition(R.anim.push_in, R.anim.push_out);
				}
			}
			// Returning true means the WebView never loads a link by itself; schemes other than
			// the ones handled here do nothing.
			return true;
		}

	};
	
	/**
	 * 点击退出登录，确认后跳转到登录页面
	 */
	public void quitLogin(){
		final MaterialDialog dialog = new MaterialDialog(getActivity());
		DialogUtil.confirmDialogShow(dialog, "退出登录", "您是否退出登录？",
				"确定", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// On confirm, isQuitLogin=true is saved in the LOGIN_INFO preferences
						// before the jump to LoginActivity.
						PreferencesService preferencesService = new PreferencesService(getActivity(), "LOGIN_INFO"); 
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("isQuitLogin", true);
						preferencesService.save(map);
						BaseActivity.intentJumpTwoMoreActivity(getActivity(), LoginActivity.class);
					}
				});
	}
	
	/** 注销广播接收者  */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onViewCreated.
		getActivity().unregisterReceiver(broadcastReceiver); 
	}
	
	/** URL解码  */
	private String getURLDecoderStr(String str) {
		// Returns null if UTF-8 decoding is reported as unsupported.
		String s = null;
		try {  
		    s = java.net.URLDecoder.decode(str, "utf-8");  
		} catch (UnsupportedEncodingException e) {    
		}
		return s;
	}
	
	/**
	 * No arguments are set here; callers must supply url, title and pageId before the fragment is
	 * shown.
	 */
	public static MainFragmentH5 newInstance() {
		MainFragmentH5 f = new MainFragmentH5();
		return f;
	}
	
}
