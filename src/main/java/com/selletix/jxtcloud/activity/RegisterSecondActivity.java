/*
 * Runs the second registration screen, which completes an account for a student that the first
 * screen has already verified. onCreate copies the first screen's extras into fields and puts the
 * server's stored phone number and guardian name into the input hints. The send button asks for a
 * verification code (reply code 13) and, on success, starts a countdown on that button. zhuCe
 * validates the form and posts the registration (reply code 12), disabling its button until the
 * handler re-enables it.
 */
package com.selletix.jxtcloud.activity;

import android.content.Intent;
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

public class RegisterSecondActivity extends BaseActivity {

	private EditText login_name_et, pw_et, comfirm_pw_et, parent_name_et,
			yanzhengma_et, phone_num_et;
	private Button sendYanZheng;
	/**
	 * Created anew after each successful code send and cancelled in onDestroy.
	 */
	private TimeCountUtil timeCountUtil;
	private String phoneNumFromFirst;
	/**
	 * Copied from the extras set by RegisterFirstActivity; telephone and patriarch_name are the
	 * server's stored values and are used here only in hints.
	 */
	private String student_no,student_name,class_id,school_id,student_id,telephone,patriarch_name;
	
	/**
	 * Code 12 is the registration reply and code 13 the verification-code reply.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 12) {
				Result r = (Result) msg.obj;
				if (r != null && r.getCode().equals("1")) {
					ToastUtil.msg("注册成功,请登录");
					// On success goes to LoginActivity through the base-class helper.
					intentJumpTwoMoreActivity(RegisterSecondActivity.this, LoginActivity.class);
				}else{
					String message = "注册失败";
					try {
						// A null Result throws here and the exception is swallowed, leaving the
						// default message.
						message = r.getText();
					} catch (Exception e) {
					}
					ToastUtil.msg(message);
				}
				// Re-enables the submit view that zhuCe disabled, whatever the outcome; zhuce is
				// set here because zhuCe assigns it before sending.
				zhuce.setEnabled(true);
				hideLoadDialog();
			}else if (msg.what == 13) {
				Result r = (Result) msg.obj;
				if (r != null && r.getCode().equals("1")) {
					ToastUtil.msg("发送成功，请注意查收");
					//倒计时开始
					timeCountUtil = new TimeCountUtil(
							RegisterSecondActivity.this, 60000, 1000, sendYanZheng);
					// 60000 ms in 1000 ms ticks gives 60 one-second steps on the send button.
					timeCountUtil.start();
				}else{
					String message = "发送失败";
					try {
						message = r.getText();
					} catch (Exception e) {
					}
					ToastUtil.msg(message);
				}
				hideLoadDialog();
			}
			// Runs for every message, so the dialog closes even for unknown codes.
			hideLoadDialog();
		}
	};
	/**
	 * The register button passed to zhuCe, kept so the handler can re-enable it.
	 */
	private View zhuce;

	private void initView() {
		nav_left_ll = (LinearLayout) findViewById(R.id.nav_left_ll);
		nav_left_tv = (TextView) findViewById(R.id.nav_left_tv);
		nav_center_tv = (TextView) findViewById(R.id.nav_center_tv);
		nav_right_ll = (LinearLayout) findViewById(R.id.nav_right_ll);
		nav_right_tv = (TextView) findViewById(R.id.nav_right_tv);
		nav_right_ll.setVisibility(View.VISIBLE);
		nav_right_tv.setBackgroundResource(R.drawable.help_icon);
		sendYanZheng = (Button) findViewById(R.id.sendYanZheng);
		login_name_et = (EditText) findViewById(R.id.login_name_et);
		pw_et = (EditText) findViewById(R.id.pw_et);
		comfirm_pw_et = (EditText) findViewById(R.id.comfirm_pw_et);
		parent_name_et = (EditText) findViewById(R.id.parent_name_et);
		yanzhengma_et = (EditText) findViewById(R.id.yanzhengma_et);
		phone_num_et = (EditText) findViewById(R.id.phone_num_et);
		nav_center_tv.setText("注册");

		nav_right_ll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("type", "HELP_TYPE");
				intentActivity(RegisterSecondActivity.this,
						BrowserActivity.class, map);
			}
		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_second);
		initView();
		Intent intent = getIntent();
		if (intent != null) {
			student_no = intent.getStringExtra("student_no");
			student_name = intent.getStringExtra("student_name");
			class_id = intent.getStringExtra("class_id");
			school_id = intent.getStringExtra("school_id");
			student_id = intent.getStringExtra("student_id");
			telephone = intent.getStringExtra("telephone");
			patriarch_name = intent.getStringExtra("patriarch_name");
			// The hint shows the stored number in parentheses; without one, it tells the user to
			// register a phone number with the school.
			if (!TextUtils.isEmpty(telephone)) {
				phone_num_et.setHint("请输入监护人手机号码("+telephone+")");
			}else{
				phone_num_et.setHint("您在学校没有预留电话号码，请联系学校,登记预留电话号码");
			}
			if (!TextUtils.isEmpty(patriarch_name)) {
				parent_name_et.setHint("请输入监护人姓名("+patriarch_name+")");
			}else{
				parent_name_et.setHint("请输入预留在学校的监护人姓名");
			}
		}
		sendYanZheng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This button checks the number with isPhoneNumberValid, while zhuCe uses
				// isPhoneNumberValid1.
				String phoneNum = phone_num_et.getText().toString().trim();
				if (TextUtils.isEmpty(phoneNum)) {
					ToastUtil.msg("请输入电话号码");
				} else if (!ValidationUtils.isPhoneNumberValid(phoneNum)) {
					ToastUtil.msg("请输入有效的电话号码");
				} else {
					showLoadDialog();
					Map<String, Object> params = new HashMap<String, Object>(10);
					params.put("mobile", phoneNum);
					// school_id and student_id come from the first step's extras.
					params.put("school_id", school_id);
					params.put("student_id", student_id);
					HttpUtils.getDataResult(URLConfig.getFetchYanzhengmaUrl(), params, handler, 13);
				}
			}
		});
	}

	@Override
	public void onReturn(View v) {
		onBackPressed();
	}

	/**
	 * Validates in a fixed order, empty fields first, then password match, then phone format,
	 * showing one toast and stopping at the first failure.
	 */
	public void zhuCe(View v) {
		String loginName = login_name_et.getText().toString().trim();
		String pw = pw_et.getText().toString().trim();
		String repw = comfirm_pw_et.getText().toString().trim();
		String parentName = parent_name_et.getText().toString().trim();
		String phoneNum = phone_num_et.getText().toString().trim();
		String yanzhengNum = yanzhengma_et.getText().toString().trim();
		// Stored before validation so the handler can reach the same view; it is disabled only
		// after all checks pass, so it stays off until the reply.
		zhuce = v;
		if(TextUtils.isEmpty(loginName)){
			ToastUtil.msg("请输入登录名");
			return ;
		}
		if(TextUtils.isEmpty(pw)){
			ToastUtil.msg("请输入密码");
			return ;
		}
		if(TextUtils.isEmpty(repw)){
			ToastUtil.msg("请输入确认密码");
			return ;
		}
		if(TextUtils.isEmpty(parentName)){
			ToastUtil.msg("请输入家长姓名");
			return ;
		}
		if(TextUtils.isEmpty(phoneNum)){
			ToastUtil.msg("请输入电话号码");
			return ;
		}
		if(TextUtils.isEmpty(yanzhengNum)){
			ToastUtil.msg("请输入验证码");
			return ;
		}
		// Both passwords are trimmed before comparison, so surrounding spaces are ignored.
		if(!pw.equals(repw)){
			ToastUtil.msg("密码不一致");
			return ;
		}
		if (!ValidationUtils.isPhoneNumberValid1(phoneNum)) {
			ToastUtil.msg("请输入有效的电话号码");
			return ;
		}
		zhuce.setEnabled(false);
		showLoadDialog();
		Map<String, Object> params = new HashMap<String, Object>(10);
		// The identity values come from the first step; class_id is the class chosen there.
		params.put("school_id", school_id);
		params.put("class_id", class_id);
		params.put("student_no", student_no);
		params.put("student_name", student_name);
		params.put("login_name", loginName);
		params.put("pwd", pw);
		params.put("mobile", phoneNum);
		params.put("verification", yanzhengNum);
		params.put("patriarch_name", parentName);
		HttpUtils.getDataResult(URLConfig.getZhuceUrl(), params, handler, 12);
	}

	@Override
	protected void onDestroy() {
		// timeCountUtil is null when no code was ever sent successfully.
		if (timeCountUtil != null) {
			timeCountUtil.cancel();
		}
		super.onDestroy();
	}
}
