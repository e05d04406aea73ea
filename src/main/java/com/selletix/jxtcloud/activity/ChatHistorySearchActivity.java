/*
 * Filter form for the chat history. It is prefilled from the content, starttime and endtime
 * extras. Tapping either date field opens a date picker that writes the chosen day as yyyy-MM-dd.
 * Confirm returns the trimmed values with result code 1. Cancel clears everything and also returns
 * result code 1 with empty strings, so the caller reloads in both cases.
 */
package com.selletix.jxtcloud.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.abase.base.Function;
import com.selletix.jxtcloud.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 历史聊天记录筛选
 */
public class ChatHistorySearchActivity extends BaseActivity {

	private EditText editText1, editText2, editText3;
	/**
	 * Hold the filters as last read or picked; the date pickers update the two time fields
	 * directly.
	 */
	private String content, starttime, endtime;

	/**
	 * 日历
	 */
	private Calendar calendar;
	/**
	 * 选择日期的dialog
	 */
	private DatePickerDialog ymPickerDialog;

	private void initView() {
		nav_center_tv = (TextView) findViewById(R.id.nav_center_tv);
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		editText3 = (EditText) findViewById(R.id.editText3);
		nav_center_tv.setText("筛选");
		Intent intent = getIntent();
		if (intent != null) {
			content = intent.getStringExtra("content");
			starttime = intent.getStringExtra("starttime");
			endtime = intent.getStringExtra("endtime");

			// Missing or empty extras show as blank fields.
			editText1.setText(TextUtils.isEmpty(starttime) ? "" : starttime);
			editText2.setText(TextUtils.isEmpty(endtime) ? "" : endtime);
			editText3.setText(TextUtils.isEmpty(content) ? "" : content);
		}
		editText1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The start field's current value is passed at click time, so a date picked
				// earlier becomes the dialog's initial date.
				showYmDialog(editText1, starttime);
			}
		});
		editText2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showYmDialog(editText2, endtime);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_history_search);
		initView();
		// Created after initView, but it is only read when a field is tapped, by which time it
		// exists.
		calendar = Calendar.getInstance();
	}

	/**
	 * 确定
	 *
	 * @param v
	 */
	public void comfirm(View v) {
		// Values are read from the fields, so text edited by hand overrides a picked date.
		starttime = editText1.getText().toString().trim();
		endtime = editText2.getText().toString().trim();
		content = editText3.getText().toString().trim();

		Intent intent = new Intent();
		intent.putExtra("content", content);
		intent.putExtra("starttime", starttime);
		intent.putExtra("endtime", endtime);
		setResult(1, intent);
		finish();
	}

	/**
	 * 取消
	 *
	 * @param v
	 */
	public void cancel(View v) {
		// Cancel clears the filters rather than keeping the old ones, and returns the empty values
		// to the caller.
		editText1.setText("");
		editText2.setText("");
		editText3.setText("");
		starttime = "";
		endtime = "";
		content = "";

		Intent intent = new Intent();
		intent.putExtra("content", content);
		intent.putExtra("starttime", starttime);
		intent.putExtra("endtime", endtime);
		setResult(1, intent);
		finish();
	}

	// 打开日历
	private void showYmDialog(final EditText editText, String value) {
		// Stops a second dialog from opening while one is already showing.
		if (ymPickerDialog != null && ymPickerDialog.isShowing()) {
			return;
		}
		if (!TextUtils.isEmpty(value)) {
			// If the value is empty or does not parse, the calendar keeps its previous date; the
			// first open with no start date shows today.
			Date date = Function.getDateFormString(value, "yyyy-MM-dd");
			if (date != null) {
				calendar.setTime(date);
			}
		}

		ymPickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {
						// 改变calendar
						Calendar c = Calendar.getInstance();
						c.set(Calendar.YEAR, year);
						c.set(Calendar.MONTH, monthOfYear);
						c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

						String dateTime = DateUtils.clanderTodatetime(c, "yyyy-MM-dd");
						editText.setText(dateTime);
						// The field is identified by its view id, so the picked date updates the
						// matching filter.
						if (editText.getId() == editText1.getId()) {
							starttime = dateTime;
						} else {
							endtime = dateTime;
						}
					}
				}, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar
				.get(Calendar.DAY_OF_MONTH));

		ymPickerDialog.show();
	}
}
