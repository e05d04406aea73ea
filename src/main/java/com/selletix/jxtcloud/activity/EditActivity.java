/*
 * Edits one text value (a group name, the user's email or the user's phone number), chosen by the
 * "type" extra and prefilled from the "text" extra. On save, the matching branch trims the input,
 * rejects empty or unchanged values, validates email or phone, shows the loading dialog and sends
 * the request with a distinct id (1, 2 or 3). mHandler reads the reply by that id and on success
 * returns result code 1 and finishes. The fields group_id, groupName and text are filled before a
 * request is sent and are read again when its reply arrives.
 */
package com.selletix.jxtcloud.activity;

import android.content.Intent;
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
import com.selletix.jxtcloud.rongyun.RYUtils;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.utils.ValidationUtils;
import com.selletix.jxtcloud.web.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class EditActivity extends BaseActivity
{
	/**
	 * The single input field, filled in onCreate with the value being edited.
	 */
	private EditText editText111;

	/**
	 * Last value submitted; only the group-name reply branch reads it, to update the group and
	 * hand the new name back to the caller.
	 */
	private String groupName;

	//群组id
	private String group_id;

	//修改群组的名称
	public final static String GOURP_NAME_EDIT = "GOURP_NAME_EDIT";
	//个人信息修改邮箱
	public final static String PERSON_EMAIL_EDIT= "PERSON_EMAIL_EDIT";
	//个人信息修改电话
	public final static String PERSON_PHONE_EDIT = "PERSON_PHONE_EDIT";

	/**
	 * Selects which save branch runs; if the launching intent lacks "type" this becomes null,
	 * TextUtils.isEmpty treats it as empty and pressing save does nothing.
	 */
	private String type="";

	private String title="";

	/**
	 * Original value, used both to prefill the field and to detect an unchanged submission.
	 */
	private String text="";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		initView();

		//展示不同的效果
		Intent intent = getIntent();
		if ( intent != null )
		{
			title = intent.getStringExtra("title");
			type = intent.getStringExtra("type");
			text = intent.getStringExtra("text");
			group_id = intent.getStringExtra("group_id");
			nav_center_tv.setText(title);
			// The "未填写" placeholder is shown as an empty field so the user does not have to delete
			// it before typing.
			if ( !TextUtils.isEmpty(text) && text.equals("未填写") )
			{
				editText111.setText("");
			}
			else
			{
				editText111.setText(text);
			}

		}

		//点保存触发的效果
		nav_right_ll.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The three checks are separate ifs, but type can equal at most one constant, so
				// at most one branch runs per click.
				if ( !TextUtils.isEmpty(type) && type.equals(GOURP_NAME_EDIT) )
				{
					//保存

					String newValue = editText111.getText().toString().trim();

					if ( TextUtils.isEmpty(newValue) )
					{
						ToastUtil.msg("请输入关键字");
						return;
					}

					// Both sides are trimmed, so an edit that only adds spaces counts as
					// unchanged, e.g. " Class A " against "Class A".
					if ( !TextUtils.isEmpty(text) && text.trim().equals(newValue) )
					{
						ToastUtil.msg("数据没有变动");
						return;
					}

					//发送网络请求

					showLoadDialog();
					groupName = newValue;
					Map<String, Object> params = new HashMap<String, Object>(5);
					params.put("school_id", Session.getSessionValue("school_id"));
					params.put("group_id",group_id);
					params.put("group_name", newValue);

					// Request id 1 matches the msg.what == 1 branch of mHandler that handles this
					// reply.
					HttpUtils.getDataResult(URLConfig.getRefreshGroupUrl(),params,mHandler,1);
				}

				if ( !TextUtils.isEmpty(type) && type.equals(PERSON_EMAIL_EDIT) )
				{

					String newValue = editText111.getText().toString().trim();

					if ( TextUtils.isEmpty(newValue) )
					{
						ToastUtil.msg("请输入关键字");
						return;
					}

					if ( !TextUtils.isEmpty(text) && text.trim().equals(newValue) )
					{
						ToastUtil.msg("数据没有变动");
						return;
					}

					//邮箱规则判断
					boolean b = ValidationUtils.isEmailValid(newValue);
					if ( !b )
					{
						ToastUtil.msg("Email地址不正确");
						return;
					}

					showLoadDialog();
					// Stored as in the other branches, though the email reply branch does not read
					// it.
					groupName = newValue;
					Map<String, Object> params = new HashMap<String, Object>(5);
					params.put("patriarch_id", Session.getSessionValue("patriarch_id"));
					params.put("student_id",Session.getSessionValue("student_id"));
					params.put("email", newValue);

					HttpUtils.getDataResult(URLConfig.getUpdatePersoninfoUrl(),params,mHandler,2);

				}

				if ( !TextUtils.isEmpty(type) && type.equals(PERSON_PHONE_EDIT) )
				{
					String newValue = editText111.getText().toString().trim();

					if ( TextUtils.isEmpty(newValue) )
					{
						ToastUtil.msg("请输入关键字");
						return;
					}

					if ( !TextUtils.isEmpty(text) && text.trim().equals(newValue) )
					{
						ToastUtil.msg("数据没有变动");
						return;
					}

					//电话号码规则判断
					boolean b = ValidationUtils.isPhoneNumberValid(newValue);
					if ( !b )
					{
						ToastUtil.msg("电话号码不正确");
						return;
					}

					showLoadDialog();
					groupName = newValue;
					Map<String, Object> params = new HashMap<String, Object>(5);
					params.put("patriarch_id", Session.getSessionValue("patriarch_id"));
					params.put("student_id",Session.getSessionValue("student_id"));
					params.put("telephone", newValue);

					HttpUtils.getDataResult(URLConfig.getUpdatePersoninfoUrl(),params,mHandler,3);

				}
			}
		});
	}

	@Override
	public void onReturn(View v)
	{
		onBackPressed();
	}

	private void initView()
	{
		nav_left_ll = (LinearLayout) findViewById(R.id.nav_left_ll);
		nav_left_tv = (TextView) findViewById(R.id.nav_left_tv);
		nav_center_tv = (TextView) findViewById(R.id.nav_center_tv);
		nav_right_ll = (LinearLayout) findViewById(R.id.nav_right_ll);
		nav_right_tv = (TextView) findViewById(R.id.nav_right_tv);

		editText111 = (EditText) findViewById(R.id.editText111);

		nav_right_ll.setVisibility(View.VISIBLE);
		nav_right_tv.setText("保存");
	}

	/**
	 * Success in every branch means a non-null Result whose code is "1"; every branch hides the
	 * loading dialog whatever the outcome.
	 */
	private Handler mHandler = new Handler()
	{
		@Override public void handleMessage(Message msg)
		{
			if ( msg.what == 1 )
			{
				Result result = (Result) msg.obj;
				if ( result != null && result.getCode().equals("1") )
				{
					ToastUtil.msg("修改成功");
					// The local group record is updated with the confirmed name before this screen
					// closes.
					RYUtils.updateGroup(group_id,groupName);

					Intent intent = new Intent();
					intent.putExtra("groupName",groupName);
					// Result code 1 plus the "groupName" extra give the caller the new name
					// without another request.
					setResult(1,intent);
					finish();
				}
				else
				{
					ToastUtil.msg("修改失败");
				}
				// Still runs after finish(), because finish() only schedules closing and does not
				// leave this method.
				hideLoadDialog();
			}
			else if ( msg.what == 2 )
			{
				Result result = (Result) msg.obj;
				if ( result != null && result.getCode().equals("1") )
				{
					ToastUtil.msg("修改成功");

					Intent intent = new Intent();
					setResult(1,intent);
					finish();
				}
				else
				{
					ToastUtil.msg("修改失败");
				}
				hideLoadDialog();
			}
			else if ( msg.what == 3 )
			{
				Result result = (Result) msg.obj;
				if ( result != null && result.getCode().equals("1") )
				{
					ToastUtil.msg("修改成功");

					Intent intent = new Intent();
					setResult(1,intent);
					finish();
				}
				else
				{
					ToastUtil.msg("修改失败");
				}
				hideLoadDialog();
			}
		}
	};
}
