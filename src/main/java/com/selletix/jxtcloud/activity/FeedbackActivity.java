/*
 * Feedback form that sends the entered text and a contact detail, along with the user id, app
 * name, device type, app version and OS version. sendFeedback validates the input, shows the
 * loading dialog and posts the request. mHandler handles reply 1: it clears both fields on success
 * and hides the dialog in every case.
 */
package com.selletix.jxtcloud.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.utils.CommonUtils;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.utils.ValidationUtils;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

	private EditText feedback_content;
	private EditText feedback_lianxi;

	private void initView() {
		nav_left_ll=(LinearLayout)findViewById(R.id.nav_left_ll);
		nav_left_tv=(TextView)findViewById(R.id.nav_left_tv);
		nav_center_tv=(TextView)findViewById(R.id.nav_center_tv);
		nav_right_ll=(LinearLayout)findViewById(R.id.nav_right_ll);
		nav_right_tv=(TextView)findViewById(R.id.nav_right_tv);
		feedback_content = (EditText) findViewById(R.id.feedback_content);
		feedback_lianxi = (EditText) findViewById(R.id.feedback_lianxi);
		nav_center_tv.setText("意见反馈");

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		initView();
		
	}

	@Override 
	public void onReturn(View v){
		onBackPressed();
	}
	
	public void sendFeedback(View v){
		String content = feedback_content.getText().toString().trim();
		String lianxi = feedback_lianxi.getText().toString().trim();
		if(TextUtils.isEmpty(content)){
			ToastUtil.msg("请输入反馈内容");
			return ;
		}else if(TextUtils.isEmpty(lianxi)){
			ToastUtil.msg("请输入联系方式");
			return ;
		}else if(!ValidationUtils.isPhoneNumberValid(lianxi)&&!ValidationUtils.isEmailValid(lianxi)){
			ToastUtil.msg("请输入有效的联系方式");
			return ;
		}
		showLoadDialog();
		Map<String, Object> params = new HashMap<String, Object>(10);
		params.put("user_id", Session.getSessionValue("user_id"));//用户ID
		params.put("substance", content);//反馈内容
		params.put("contact", lianxi);//联系方式
		// The app type is read from the app_name string resource, so it follows the installed
		// app's name.
		params.put("apptype", getString(R.string.app_name));//APP类型
		params.put("devicetype", "android");//设备类型
		// Only the first element of getVersionInfo is sent as the version.
		params.put("appversion", CommonUtils.getVersionInfo(FeedbackActivity.this)[0]);//app版本号
		params.put("systemversion", Build.VERSION.RELEASE);//系统版本
		HttpUtils.getDataResult(URLConfig.getFeedbackUrl(), params, mHandler,1);
	}
	
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				Result result = (Result) msg.obj;
				// Success requires code "1". On failure both fields keep their text so the user
				// can resend.
				if (result != null && result.getCode().equals("1")) {
					feedback_content.setText("");
					feedback_lianxi.setText("");
					ToastUtil.msg("反馈成功");
				} else {
					ToastUtil.msg("反馈失败");
				}
				break;
			default:
				break;
			}
			hideLoadDialog();
		}

	};

}
