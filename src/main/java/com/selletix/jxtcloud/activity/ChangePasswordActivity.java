/*
 * Changes the parent's password. It reads the old, new and confirmation passwords, requires each
 * to be non-empty, and posts them with the patriarch id to the change-password endpoint. The
 * handler toasts the server's text; on code "1" it first clears the session and opens the login
 * screen, so the user signs in with the new password.
 */
package com.selletix.jxtcloud.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.abase.base.Function;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity {

	/**
	 * 旧密码，新密码，确认密码
	 */
	private EditText txtOne, txtTwo, txtThree;
	/**
	 * Trimmed copies of the three inputs, taken when the confirm button is pressed.
	 */
	private String oldp, newp, comfirmp;
	private Result result;

	private void initView() {
		nav_left_ll = (LinearLayout) findViewById(R.id.nav_left_ll);
		nav_left_tv = (TextView) findViewById(R.id.nav_left_tv);
		nav_center_tv = (TextView) findViewById(R.id.nav_center_tv);

		nav_center_tv.setText(R.string.setting_changepassword);

		txtOne = (EditText) findViewById(R.id.txtOne);
		txtTwo = (EditText) findViewById(R.id.txtTwo);
		txtThree = (EditText) findViewById(R.id.txtThree);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		initView();
	}

	@Override
	public void onReturn(View v) {
		onBackPressed();
	}

	/**
	 * 确定修改按钮
	 * 
	 * @param v
	 */
	public void comfirm(View v) {
		// The values are trimmed first, so input made only of spaces counts as empty and fails the
		// checks below.
		oldp = txtOne.getText().toString().trim();
		newp = txtTwo.getText().toString().trim();
		comfirmp = txtThree.getText().toString().trim();

		if (Function.isNullOrEmpty(oldp)) {
			ToastUtil.msg("请输入旧密码");
			return;
		}

		if (Function.isNullOrEmpty(newp)) {
			ToastUtil.msg("请输入新密码");
			return;
		}

		if (Function.isNullOrEmpty(comfirmp)) {
			ToastUtil.msg("请输入确认密码");
			return;
		}

		showLoadDialog();

		Map<String, Object> params = new HashMap<String, Object>();
		// 家长id
		params.put("patriarch_id", Session.getSessionValue("patriarch_id"));
		// Key mapping: pwd carries the old password, pwdo the new one and pwdn the confirmation.
		params.put("pwd", oldp);
		params.put("pwdo", newp);
		params.put("pwdn", comfirmp);

		// 访问接口修改密码
		HttpUtils.getDataResult(URLConfig.getChangePasswordUrl(), params,
				handler, 1);
	}

	/**
	 * 接口请求返回的handler
	 */
	 private Handler handler = new Handler() {
		 @Override
		 public void handleMessage(Message msg) {
			 if (msg.what == 1) {
				 try {
					 result = (Result) msg.obj;
					 // On success the stored session data is wiped before the login screen opens.
					 if (result != null && result.getCode().equals("1")) {
						 // 清空数据
						 Session.clear();
						 // 跳转到登陆界面
						 intentActivity(LoginActivity.class);
					 }
					 // The server's text is shown on success and failure alike; a null result
					 // shows the local failure message.
					 if (result != null) {
						 ToastUtil.msg(result.getText());
					 } else {
						 ToastUtil.msg("修改密码失败");
					 }
				 } catch (Exception e) {
					 e.printStackTrace();
				 }

				 // This sits outside the try block, so the dialog is hidden even if handling the
				 // reply threw.
				 hideLoadDialog();
			 }
		 }
	 };
}
