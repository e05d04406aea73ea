/*
 * Collects a user name and password for web authentication, remembers them and submits them.
 * onCreate fills the two fields from the WEB_AUTH preferences when any values are stored. Confirm
 * trims both fields and stops with a toast if either is empty. Otherwise it saves the values to
 * WEB_AUTH and posts them with MutilPost on a background thread. The outcome returns to the main
 * thread through v.post: a toast on failure, or closing the screen on success.
 */
package com.selletix.jxtcloud.activity.old;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.datastorage.PreferencesService;
import com.selletix.jxtcloud.web.http.MutilPost;
import com.selletix.jxtcloud.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * web认证界面activity
 */
public class WebAuthActivity extends BaseActivity {

	/**
	 * 返回按钮<返回>按钮
	 */
	private Button web_auth_btn;

	/**
	 * 确定按钮
	 */
	private Button web_auth_comfirm;

	/**
	 * 用户名输入框
	 */
	private EditText web_auth_username_et;

	/**
	 * 密码输入框
	 */
	private EditText web_auth_pw_et;

	/**
	 * 初始化所有控件
	 */
	private void initView() {
		web_auth_btn = (Button) findViewById(R.id.web_auth_btn);
		web_auth_comfirm = (Button) findViewById(R.id.web_auth_comfirm);
		web_auth_username_et = (EditText) findViewById(R.id.web_auth_username_et);
		web_auth_pw_et = (EditText) findViewById(R.id.web_auth_pw_et);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_auth);
		// 初始化view控件
		initView();
		// 给相应的文本框初始化preferences地值
		PreferencesService ps = new PreferencesService(WebAuthActivity.this,
				"WEB_AUTH");
		// Stored values are read back under the same "username" and "password" keys that the
		// confirm handler writes; the other saved entries are not read here.
		Map<String, Object> data = ps.getPreferences();
		if (data != null && data.size() > 0) {
			web_auth_username_et.setText((String) data.get("username"));
			web_auth_pw_et.setText((String) data.get("password"));

		}

		// 返回按钮
		web_auth_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WebAuthActivity.this.onBackPressed();
			}

		});

		// 确认按钮
		web_auth_comfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				final String username = web_auth_username_et.getText()
						.toString().trim();
				final String pw = web_auth_pw_et.getText().toString().trim();

				// The checks run in order, so when both fields are empty only the user-name prompt
				// appears.
				if (TextUtils.isEmpty(username)) {
					ToastUtil.msg("请输入用户名");
				} else if (TextUtils.isEmpty(pw)) {
					ToastUtil.msg("请输入密码");
				} else {
					try {
						// A failure to save is only logged, and the login request is still sent.
						PreferencesService ps = new PreferencesService(
								WebAuthActivity.this, "WEB_AUTH");

						Map<String, Object> data = new HashMap<>();
						data.put("username", username);
						data.put("password", pw);
						data.put("pw", pw);
						data.put("secret", "true");
						ps.save(data);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 同步登录
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								MutilPost post = new MutilPost();
								post.addString("username", username);
								// The password is sent under both "password" and "pwd", and
								// "secret" is set to "true".
								post.addString("password", pw);
								post.addString("pwd", pw);
								post.addString("secret", "true");
								// doPost answers "" when the portal can't be reached.
								if (TextUtils.isEmpty(post.doPost(URLConfig.follow("http://172.16.0.100/webAuth/"))))
									throw new Exception("web认证失败");
							} catch (Exception e) {
								// Any exception ends up here, including the one thrown above for
								// an empty response, and the return skips the success path.
								e.printStackTrace();
								// Work on the toast and the activity is moved back to the main
								// thread through the clicked view's message queue.
								v.post(new Runnable() {

									@Override
									public void run() {
										ToastUtil.msg("web认证失败");
									}

								});
								return;
							}

							v.post(new Runnable() {

								@Override
								public void run() {
									// On success, the screen closes by the same path as the back
									// button.
									WebAuthActivity.this.onBackPressed();
								}

							});
						}

					}).start();
				}
			}

		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
