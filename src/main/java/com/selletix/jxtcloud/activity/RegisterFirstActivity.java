/*
 * Runs the first screen of a two-step parent registration. The user picks a school and a student
 * through picker activities started for a result; onActivityResult writes the picks into fields
 * that later requests read. nextOne asks the server to verify the typed student number and name
 * against the chosen school, and on success hands the server's data to RegisterSecondActivity.
 * register is a single-screen path that sends the whole account at once and then opens
 * MainActivity. Both requests answer through the shared handler, which tells them apart by the
 * message code each request was given.
 */
package com.selletix.jxtcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.abase.base.Function;
import com.selletix.jxtcloud.bean.Result;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.view.linearLayout.LinearLayoutTEI;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RegisterFirstActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * School and class choices, set only by onActivityResult from the picker screens; school_id is
	 * also passed back to the school picker as its current id.
	 */
	private String school_name, school_id, classes_name, classes_id;
	private LinearLayoutTEI chooseSchool, chooseStudent;
	/**
	 * Student choice; student_no and student_name are overwritten from the text fields by nextOne
	 * and register before they are used.
	 */
	private String student_name, student_id, student_no;// 学生信息
	private String school_no;
	private LinearLayoutTEI student_no_tei, student_loginname_tei,
			student_parentname_tei, student_beizhu_tei, student_pw_tei,
			student_name_tei;
	/**
	 * login_name, pwd, patriarch_name and remark are refilled from the form on each register call.
	 */
	private String login_name, pwd, patriarch_name, remark, create_time;// 注册信息

	/**
	 * Receives HttpUtils replies keyed by the code passed with each request: 1 for register,
	 * 12121314 for the student check.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Result r = (Result) msg.obj;
				// A code of "1" means success; any other code, or a null Result, goes to the error
				// toast.
				if (r != null && r.getCode().equals("1")) {
					ToastUtil.msg("注册成功,请登录");
					Intent intent = new Intent();
					intent.setClass(RegisterFirstActivity.this,
							MainActivity.class);
					RegisterFirstActivity.this.startActivity(intent);
				} else {
					// The generic text is used only when no Result came back; otherwise the
					// server's text is shown.
					ToastUtil.msg(r != null ? r.getText() : "注册失败");
				}
				hideLoadDialog();
			} else if (msg.what == 12121314) {
				Result r = (Result) msg.obj;
				if (r != null && r.getCode().equals("1")) {
					// The check returns a map whose telephone, student_id and patriarch_name
					// entries go to the second step together with the number and name typed here
					// and the chosen school and class.
					@SuppressWarnings("unchecked")
					Map<String, String> map = (Map<String, String>) r
							.getObject();
					ToastUtil.msg("校验成功");
					Intent intent = new Intent();
					intent.putExtra("student_no", student_no);
					intent.putExtra("student_name", student_name);
					intent.putExtra("school_id", school_id);
					intent.putExtra("class_id", classes_id);
					intent.putExtra("telephone", map.get("telephone"));
					intent.putExtra("student_id", map.get("student_id"));
					intent.putExtra("patriarch_name", map.get("patriarch_name"));
					intent.setClass(RegisterFirstActivity.this,
							RegisterSecondActivity.class);
					startActivity(intent);
				} else {
					String message = "校验失败";
					try {
						// A null Result throws here and the exception is swallowed, so the default
						// message stays.
						message = r.getText();
					} catch (Exception e) {
					}
					ToastUtil.msg(message);
				}
			}
			// Runs for every message, so the loading dialog closes even for unknown codes; for
			// code 1 it repeats the call above.
			hideLoadDialog();
		};
	};

	/**
	 * Binds the navigation bar fields inherited from BaseActivity, then the form rows; only the
	 * school and student rows get this class as their click listener.
	 */
	private void initView() {
		nav_left_ll = (LinearLayout) findViewById(R.id.nav_left_ll);
		nav_left_tv = (TextView) findViewById(R.id.nav_left_tv);
		nav_center_tv = (TextView) findViewById(R.id.nav_center_tv);
		nav_right_ll = (LinearLayout) findViewById(R.id.nav_right_ll);
		nav_right_ll.setVisibility(View.VISIBLE);
		nav_right_tv = (TextView) findViewById(R.id.nav_right_tv);
		nav_right_tv.setBackgroundResource(R.drawable.help_icon);
		nav_center_tv.setText("请输入您的孩子信息");
		chooseSchool = (LinearLayoutTEI) findViewById(R.id.chooseSchool);
		chooseStudent = (LinearLayoutTEI) findViewById(R.id.chooseStudent);
		student_no_tei = (LinearLayoutTEI) findViewById(R.id.student_no_tei);
		student_loginname_tei = (LinearLayoutTEI) findViewById(R.id.student_loginname_tei);
		student_parentname_tei = (LinearLayoutTEI) findViewById(R.id.student_parentname_tei);
		student_beizhu_tei = (LinearLayoutTEI) findViewById(R.id.student_beizhu_tei);
		student_pw_tei = (LinearLayoutTEI) findViewById(R.id.student_pw_tei);
		student_name_tei = (LinearLayoutTEI) findViewById(R.id.student_name_tei);

		chooseSchool.setOnClickListener(this);
		chooseStudent.setOnClickListener(this);

		// The help button opens BrowserActivity with type HELP_TYPE.
		nav_right_ll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("type", "HELP_TYPE");
				intentActivity(RegisterFirstActivity.this,
						BrowserActivity.class, map);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	@Override
	public void onReturn(View v) {
		onBackPressed();
	}

	/**
	 * Single-screen registration: checks the required values in order, stops at the first missing
	 * one with a toast, and otherwise posts to the register URL with reply code 1.
	 */
	public void register(View v) {
		student_no = student_no_tei.getCenterText(true);
		login_name = student_loginname_tei.getCenterText(true);
		pwd = student_pw_tei.getCenterText(true);
		patriarch_name = student_parentname_tei.getCenterText(true);
		remark = student_beizhu_tei.getCenterText(true);
		// school_no and student_id come only from the picker results, never from the form.
		if (Function.isNullOrEmpty(school_no)) {
			ToastUtil.msg("请选择学校");
			return;
		}
		if (Function.isNullOrEmpty(student_id)) {
			ToastUtil.msg("请选择学生");
			return;
		}
		if (Function.isNullOrEmpty(student_no)) {
			ToastUtil.msg("请选输入学号");
			return;
		}
		if (Function.isNullOrEmpty(login_name)) {
			ToastUtil.msg("请选输入登录名");
			return;
		}
		if (Function.isNullOrEmpty(pwd)) {
			ToastUtil.msg("请选输入密码");
			return;
		}
		if (Function.isNullOrEmpty(patriarch_name)) {
			ToastUtil.msg("请选输入家长名");
			return;
		}
		if (Function.isNullOrEmpty(remark)) {
			ToastUtil.msg("请选输入备注");
			return;
		}
		showLoadDialog();
		Map<String, Object> params = new HashMap<String, Object>(10);
		params.put("student_id", student_id);
		params.put("student_no", student_no);
		params.put("login_name", login_name);
		params.put("pwd", pwd);
		params.put("school_no", school_no);
		params.put("remark", remark);
		params.put("patriarch_name", patriarch_name);
		// Client-side timestamp: local time formatted with the pattern yyyy-MM-dd HH:mm:ss.
		params.put("create_date",
				Function.getDateFormatString(new Date(), "yyyy-MM-dd HH:mm:ss"));
		HttpUtils.getDataResult(URLConfig.getRegisterUrl(), params, handler, 1);
	}

	@Override
	public void onClick(View v) {
		// Each picker is started with its own request code (school 0, class 1, student 2), which
		// onActivityResult uses to tell the replies apart.
		switch (v.getId()) {
		case R.id.chooseSchool:
			Map<String, String> m = new HashMap<String, String>();
			m.put("id", school_id);
			intentActivityForResult(SchoolsActivity.class, m, 0);
			break;
		case R.id.chooseClass:
			if (Function.isNullOrEmpty(school_no)) {
				ToastUtil.msg("请先选择学校");
				return;
			}
			Map<String, String> m1 = new HashMap<String, String>();
			m1.put("classes_id", classes_id);
			m1.put("school_id", school_id);
			intentActivityForResult(ClassesActivity.class, m1, 1);
			break;
		case R.id.chooseStudent:
			// The student picker is given both the school and the class, so both must be chosen
			// first.
			if(Function.isNullOrEmpty(school_id) || Function.isNullOrEmpty(classes_id)){
				ToastUtil.msg("请先选择学校和班级");
				return;
			}

			Map<String, String> m2 = new HashMap<String, String>();
			m2.put("classes_id", classes_id);
			m2.put("school_id", school_id);
			intentActivityForResult(StudentsActivity.class, m2, 2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// A null intent, as when a picker closes without returning data, changes nothing.
		if (intent != null) {
			// The non-short-circuit & still evaluates both sides; a reply is taken only when the
			// request code matches and the result code is 0.
			if (requestCode == 0 & resultCode == 0) {
				school_id = intent.getStringExtra("id");
				school_name = intent.getStringExtra("school_name");
				school_no = intent.getStringExtra("school_no");
				// Only the school and student choices are shown on screen; the class choice stays
				// in fields.
				chooseSchool.setCenterText(school_name);
			}
			if (requestCode == 1 & resultCode == 0) {
				classes_id = intent.getStringExtra("id");
				classes_name = intent.getStringExtra("class_name");
			}
			if (requestCode == 2 & resultCode == 0) {
				student_name = intent.getStringExtra("student_name");
				student_id = intent.getStringExtra("id");
				// This student_no is replaced by the text field's value when nextOne or register
				// runs.
				student_no = intent.getStringExtra("student_no");
				chooseStudent.setCenterText(student_name);
			}

		}
	}

	/**
	 * First step of the two-step flow: needs a chosen school plus a typed student number and name,
	 * then asks the server to verify them; the reply comes back with code 12121314.
	 */
	public void nextOne(View v) {
		student_no = student_no_tei.getCenterText(true);
		student_name = student_name_tei.getCenterText(true);
		if (Function.isNullOrEmpty(school_id)) {
			ToastUtil.msg("请选择学校");
			return;
		}
		if (Function.isNullOrEmpty(student_no)) {
			ToastUtil.msg("请选输入学号");
			return;
		}
		if (Function.isNullOrEmpty(student_name)) {
			ToastUtil.msg("请选输入学生姓名");
			return;
		}
		showLoadDialog();
		Map<String, Object> params = new HashMap<String, Object>(10);
		params.put("student_no", student_no);
		params.put("student_name", student_name);
		params.put("school_id", school_id);
		HttpUtils.getDataResult(URLConfig.getYanzhengStudentinfoUrl(), params,
				handler, 12121314);
	}
}
