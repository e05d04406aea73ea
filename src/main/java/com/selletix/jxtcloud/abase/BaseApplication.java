package com.selletix.jxtcloud.abase;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.SzhxyURLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.web.WebViewNativeHandler;
import com.selletix.jxtcloud.web.http.HttpUtils;
import com.selletix.jxtcloud.web.imageload.HttpImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用入口（清单中的 application）：保存应用实例，持有全局的网页页面栈和公告未读数
 */
public class BaseApplication extends Application {

	private static BaseApplication application;

	private static WebViewNativeHandler webViewNativeHandler;

	/** updateTZNotReadNum 发回的消息的 what，与各页面自己的 what 不重 */
	public static final int HANDLER_NOT_READ_TZ = 0x7201;

	/** 公告未读数，由 handlerNotReadTZ 更新 */
	public static int tzNotReadNum = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		// 初始化图片加载器，旧页面直接用 ImageLoader.getInstance()
		HttpImageLoader.getImageLoader();
	}

	public static BaseApplication getApplication() {
		return application;
	}

	public static Context getContext() {
		return application;
	}

	public static synchronized WebViewNativeHandler getWebViewNativeHandler() {
		if (webViewNativeHandler == null) {
			webViewNativeHandler = new WebViewNativeHandler();
		}
		return webViewNativeHandler;
	}

	/**
	 * 异步查询当前用户的公告未读数，结果以 what = HANDLER_NOT_READ_TZ 发给 handler，
	 * handler 再交给 handlerNotReadTZ
	 */
	public static void updateTZNotReadNum(Handler handler) {
		Map<String, Object> params = new HashMap<String, Object>(10);
		params.put("USER_ID", (String) Session.getSessionValue("user_id"));
		HttpUtils.getDataResult(SzhxyURLConfig.NOTICE_NOT_READ_NUM, params, handler, HANDLER_NOT_READ_TZ);
	}

	/**
	 * 只处理 updateTZNotReadNum 的回复，其它消息不动
	 */
	public static void handlerNotReadTZ(Message msg) {
		if (msg.what != HANDLER_NOT_READ_TZ) {
			return;
		}
		Result r = (Result) msg.obj;
		if (r != null && "1".equals(r.getCode()) && r.getObject() != null) {
			try {
				tzNotReadNum = Integer.parseInt(r.getObject().toString().trim());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}
}
