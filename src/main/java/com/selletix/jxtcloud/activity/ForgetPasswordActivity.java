/*
 * Password reset request screen that sends a login name and a mobile number to the forgot-password
 * endpoint. The confirm button is disabled while a request is in flight and enabled again when
 * mHandler receives the reply. On success, a TimeCountUtil is started on that button with a 60
 * second span and 1 second ticks. onDestroy cancels the timer if one was created.
 */
package com.selletix.jxtcloud.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.utils.TimeCountUtil;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.utils.ValidationUtils;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 *忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity {

	private EditText web_auth_username_et;
	/**
	 * Holds the mobile number, which is sent as "mobile" and validated as a phone number.
	 */
	private EditText web_auth_pw_et;
	private Button web_auth_comfirm;
	private TimeCountUtil timeCountUtil;
	

	private void initView() {
		nav_left_ll=(LinearLayout)findViewById(R.id.nav_left_ll);
		nav_left_tv=(TextView)findViewById(R.id.nav_left_tv);
		nav_center_tv=(TextView)findViewById(R.id.nav_center_tv);
		nav_right_ll=(LinearLayout)findViewById(R.id.nav_right_ll);
		nav_right_tv=(TextView)findViewById(R.id.nav_right_tv);
		nav_center_tv.setText("忘记密码");
		web_auth_comfirm=(Button)findViewById(R.id.web_auth_comfirm);
		web_auth_username_et=(EditText)findViewById(R.id.web_auth_username_et);
		web_auth_pw_et=(EditText)findViewById(R.id.web_auth_pw_et);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		initView();
		web_auth_comfirm.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String username = web_auth_username_et.getText().toString().trim();
				String pw = web_auth_pw_et.getText().toString().trim();
				if(TextUtils.isEmpty(username)){
					ToastUtil.msg("请输入用户名");
					return ;
				}else if(TextUtils.isEmpty(pw)){
					ToastUtil.msg("请输入手机号码");
					return ;
				}else if(!ValidationUtils.isPhoneNumberValid(pw)){
					ToastUtil.msg("请输入有效的电话号码");
					return ;
				}
				// Disabling the button blocks a second request until the reply re-enables it.
				web_auth_comfirm.setEnabled(false);
				Map<String, Object> params = new HashMap<String, Object>(5);
				params.put("login_name",username);
				params.put("mobile", pw);
				HttpUtils.getDataResult(URLConfig.getForgotPasswordUrl(), params, mHandler,1);
			}
		});
	}
	
	@Override 
	public void onReturn(View v){
		onBackPressed();
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Result result = (Result) msg.obj;
				// The button is re-enabled before the branch, so a failed send can be retried at
				// once.
				web_auth_comfirm.setEnabled(true);
				if (result != null && result.getCode().equals("1")) {
					ToastUtil.msg("发送成功，请注意查收");
					// 60000 ms total with 1000 ms intervals gives 60 ticks.
					timeCountUtil = new TimeCountUtil(ForgetPasswordActivity.this, 60000, 1000,web_auth_comfirm);
					timeCountUtil.start();
				} else {
					// Fallback text shown when result is null or getText throws; otherwise the
					// server's text replaces it.
					String message="发送失败";
					try{
						message=result.getText();  
					}catch(Exception e){}
					ToastUtil.msg(message);
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onDestroy() {
		// The timer exists only after a successful send, hence the null check.
		if (timeCountUtil != null) {
			timeCountUtil.cancel();
		}
		super.onDestroy();
	}
}
