/*
 * Resets a forgotten password in two server requests. The send button checks the user name and a
 * numeric phone number, locks those fields and requests an SMS code, with result id 1. The submit
 * button sends the code and the new password, with result id 2. Both responses reach handler,
 * where only a Result code of "1" counts as success. A successful SMS request starts a background
 * countdown that posts a label each second to buttonHandler, which updates the button on the main
 * thread and unlocks the fields at the end.
 */
package com.selletix.jxtcloud.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.JxtCloudURLConfig;
import com.selletix.jxtcloud.datastorage.Session;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class ForgetPWActivity extends BaseActivity{
	private EditText username_et,telephone_et,smsVaild_et,password_et;
	private Button sendMsg_btn;
	/**
	 * Set only after a successful SMS request. onDestroy interrupts it so the countdown stops
	 * posting to a finished screen.
	 */
	private Thread countdownThread;
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_forget_pw);
		nav_center_tv = (TextView)findViewById(R.id.nav_center_tv);
		nav_center_tv.setText("忘记密码");
		username_et = (EditText)findViewById(R.id.username_et);
		telephone_et = (EditText)findViewById(R.id.telephone_et);
		smsVaild_et = (EditText)findViewById(R.id.smsVaild_et);
		password_et = (EditText)findViewById(R.id.password_et);
		sendMsg_btn = (Button)findViewById(R.id.sendMsg_btn);
		Button submit_btn = (Button)findViewById(R.id.submit_btn);
		sendMsg_btn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View paramView) {
				// Whitespace-only input counts as empty, because the text is trimmed before its
				// length is checked.
				if(username_et.getText()==null||username_et.getText().toString().trim().length()<=0){
					ToastUtil.msg("请输入用户名");
					return;
				}
				if(telephone_et.getText()==null||telephone_et.getText().toString().trim().length()<=0){
					ToastUtil.msg("请输入手机号码");
					return;
				}
				try{
					// Used only as a check that the text is a number. Letters, spaces or more
					// digits than a long can hold throw, and the request is not sent.
					Long.parseLong(telephone_et.getText().toString());
				}catch(Exception e){
					ToastUtil.msg("请输入有效的手机号码");
					return;
				}
				// The name, the number and the send button stay locked while a code is pending.
				// They are unlocked by a failed SMS response in handler, or by message 2 when the
				// countdown ends.
				username_et.setEnabled(false);
				telephone_et.setEnabled(false);
				sendMsg_btn.setClickable(false);
				Map<String, Object> params = new HashMap<String, Object>(10);
				params.put("app_type", "teacher");
				params.put("school_id", Session.getSessionValue("school_id"));
				params.put("login_name", username_et.getText().toString());
				params.put("mobile", telephone_et.getText().toString());
				// Result id 1 makes handler treat the reply as the SMS response.
				HttpUtils.getDataResult(JxtCloudURLConfig.getSendSms(), params, handler, 1);
			}
		});
		
		// 确认修改
		submit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (smsVaild_et.getText() == null
						|| smsVaild_et.getText().toString().trim().length() <= 0) {
					ToastUtil.msg("请输入校验码");
					return;
				}
				if (password_et.getText() == null
						|| password_et.getText().toString().trim().length() <= 0) {
					ToastUtil.msg("请输入新密码");
					return;
				}
				// User name and phone are read from the locked fields without being checked again.
				// Only the code and the new password are validated here.
				Map<String, Object> params = new HashMap<String, Object>(10);
				params.put("newPwd", password_et.getText().toString());
				params.put("school_id", Session.getSessionValue("school_id"));
				params.put("login_name", username_et.getText().toString());
				params.put("mobile", telephone_et.getText().toString());
				params.put("code", smsVaild_et.getText().toString());
				HttpUtils.getDataResult(JxtCloudURLConfig.getForgetPassword(),
						params, handler, 2);
			}
		});
	}
	@Override
	protected void onDestroy() {
		if (countdownThread != null) {
			// Interrupting makes Thread.sleep throw InterruptedException, so run returns without
			// sending the final unlock message.
			countdownThread.interrupt();
		}
		super.onDestroy();
	}
	/**
	 * Serves both requests, and msg.what tells them apart. A null Result or any code other than
	 * "1" goes to the failure branch.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Result r = (Result) msg.obj;
			if (r != null && "1".equals(r.getCode())) {
				switch (msg.what) {
				case 1:
					// 发送短信后开始倒计时
					countdownThread = new Thread(new Runnable() {
						// The loop posts 61 labels, for counts 60 down to 0, about one second
						// apart, and then sends message 2.
						int count = 60;

						@Override
						public void run() {
							while (count >= 0) {
								// For example, a count of 60 gives the label "(60)秒后重新发送".
								String m = "(" + count + ")" + "秒后重新发送";
								buttonHandler
										.sendMessage(buttonHandler
												.obtainMessage(1, m));
								// The count is lowered before sleeping, so the next tick shows one
								// second less.
								count--;
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									return;
								}
							}

							buttonHandler.sendMessage(buttonHandler
									.obtainMessage(2, null));
						}
					});
					countdownThread.start();
					break;
				case 2:
					// After a successful reset the screen is closed, and then the success toast is
					// shown.
					onBackPressed();
					ToastUtil.msg("修改成功");
					break;
				default:
					break;
				}
			} else {
				// Shows the server's text when a Result exists. Otherwise it falls back to a
				// message chosen by the request id.
				ToastUtil.msg(r != null ? r.getText() : (msg.what == 1 ? "发送失败" : "修改失败"));
				// Only a failed SMS request unlocks the fields. A failed reset returns here and
				// leaves them as they are.
				if (msg.what != 1) {
					return;
				}
				try {
					username_et.setEnabled(true);
					telephone_et.setEnabled(true);
					sendMsg_btn.setClickable(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Created with no Looper argument during activity construction, so messages from the countdown
	 * thread are handled on the main thread. Message 1 carries the label text, and message 2
	 * restores the button.
	 */
	private Handler buttonHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String m = (String) msg.obj;
				sendMsg_btn.setText(m);
				break;
			case 2:
				try {
					username_et.setEnabled(true);
					telephone_et.setEnabled(true);
					sendMsg_btn.setClickable(true);
					sendMsg_btn.setText("发送验证短信");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};
}
