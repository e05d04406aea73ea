/*
 * Filter screen for the money report. It receives date_type, starttime, endtime, card_id and type
 * from StatisticsActivity. The user chooses yearly or monthly grouping and picks the range with a
 * year picker or a year-month picker. Switching the radio buttons clears both dates, because a
 * "yyyy" value and a "yyyy-MM" value do not fit each other's grouping. tongji queries the total
 * for the stored fields, and mHandler shows it in tongji_tv, or shows a toast on failure. comfirm
 * and cancel both finish with result code 1; cancel first resets to yearly grouping with empty
 * dates.
 */
package com.selletix.jxtcloud.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.abase.BaseActivity;
import com.selletix.jxtcloud.abase.base.XmlReader;
import com.selletix.jxtcloud.config.URLConfig;
import com.selletix.jxtcloud.utils.DateUtils;
import com.selletix.jxtcloud.utils.ToastUtil;
import com.selletix.jxtcloud.view.dialog.YearMonthPickerDialog;
import com.selletix.jxtcloud.view.dialog.YearPickerDialog;
import com.selletix.jxtcloud.web.http.NewXHttpUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StatisticsSearchActivity extends BaseActivity {

    private TextView tongji_tv;
    private RadioGroup radioGroup1;
    private RadioButton radioButton1, radioButton2;
    private EditText editText1, editText2;
    /**
     * Shared by both pickers. Each dialog opens at the last successfully parsed date, or at
     * whatever date the calendar last held, instead of always at today.
     */
    private Calendar calendar;
    private YearPickerDialog yPickerDialog;
    private YearMonthPickerDialog ymPickerDialog;
    private String card_id;
    private String type;
    private String date_type, starttime, endtime;

    private void initView() {
        nav_center_tv = (TextView) findViewById(R.id.nav_center_tv);
        nav_center_tv.setText("筛选");

        calendar = Calendar.getInstance();
        Intent intent = getIntent();
        if (intent != null) {
            date_type = intent.getStringExtra("date_type");
            starttime = intent.getStringExtra("starttime");
            endtime = intent.getStringExtra("endtime");
            card_id = intent.getStringExtra("card_id");
            type = intent.getStringExtra("type");
        }
        tongji_tv = (TextView) findViewById(R.id.tongji_tv);
        editText1 = (EditText) findViewById(R.id.editText1);
        editText2 = (EditText) findViewById(R.id.editText2);
        radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
        radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
        radioButton2 = (RadioButton) findViewById(R.id.radioButton2);

        // A null or empty date_type defaults to yearly; any value other than "1" selects monthly.
        if (!TextUtils.isEmpty(date_type)) {
            if (date_type.equals("1")) {
                radioButton1.setChecked(true);
            } else {
                radioButton2.setChecked(true);
            }
        } else {
            date_type = "1";
            radioButton1.setChecked(true);
        }

        // Prefills the fields; a null start or end becomes an empty string.
        editText1.setText(TextUtils.isEmpty(starttime) ? "" : starttime);
        editText2.setText(TextUtils.isEmpty(endtime) ? "" : endtime);

        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the two buttons falls back to yearly.
                if (checkedId == radioButton1.getId()) {
                    date_type = "1";
                } else if (checkedId == radioButton2.getId()) {
                    date_type = "2";
                } else {
                    date_type = "1";
                }
                // Both the fields and the stored values are cleared, so a "yyyy-MM" value never
                // stays under yearly grouping, or the reverse.
                editText1.setText("");
                editText2.setText("");
                starttime = "";
                endtime = "";
            }
        });
        editText1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Passes the last picked value rather than the field text, so the picker opens at
                // that date.
                selectDateDialog(editText1, starttime);
            }
        });
        editText2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectDateDialog(editText2, endtime);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_search);
        initView();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // When code is "1", the total comes from "text", or 0 when text is empty; for example,
            // text "12.5" displays as 统计结果:12.5元. Any other code shows a toast with the server
            // text, or 统计失败 when none is given, and clears the result line.
            if (msg.what == 1) {
                String content = (String) msg.obj;

                String resultText = "统计结果:";
                try {
                    XmlReader xmlReader = new XmlReader(1, content);
                    String code = xmlReader.getChildText("code");
                    String text = xmlReader.getChildText("text");
                    xmlReader.getChild("list");

                    if (!TextUtils.isEmpty(code) && code.equals("1")) {
                        String sum = "0";
                        if (!TextUtils.isEmpty(text)) {
                            sum = text;
                        }
                        resultText = resultText + sum + "元";
                        tongji_tv.setText(resultText);
                    } else {
                        String message = "统计失败";
                        if (!TextUtils.isEmpty(text)) {
                            message = text;
                        }
                        ToastUtil.msg(message);
                        tongji_tv.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Dismissed for every message, so the dialog opened in tongji is always closed when a
            // reply arrives.
            hideLoadDialog();
        }
    };

    private void showYmDialog(final EditText editText, String dateString) {
        // A new dialog is built only when none is showing, so a double tap does not stack two
        // pickers.
        if (ymPickerDialog == null || !ymPickerDialog.isShowing()) {
            if (!TextUtils.isEmpty(dateString)) {
                // A string that cannot be parsed as yyyy-MM leaves the calendar at its previous
                // value.
                Date d = DateUtils.stringToDate(dateString, "yyyy-MM");
                if (d != null) {
                    calendar.setTime(d);
                }
            }
            ymPickerDialog = new YearMonthPickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    Calendar calendar1 = Calendar.getInstance();
                    // 避免当前日期超出所选月份天数时跳到下个月
                    calendar1.set(Calendar.DAY_OF_MONTH, 1);
                    calendar1.set(Calendar.YEAR, year);
                    calendar1.set(Calendar.MONTH, month);

                    // Calendar months are zero-based, so picker month 0 formats as "-01".
                    String dateText = DateUtils.clanderTodatetime(calendar1, "yyyy-MM");
                    editText.setText(dateText);
                    // The target field is identified by its id: a value picked for the first field
                    // goes to starttime, and one for the second goes to endtime.
                    if (editText.getId() == editText1.getId()) {
                        starttime = dateText;
                    } else {
                        endtime = dateText;
                    }
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            ymPickerDialog.show();
        }

    }

    private void showYDialog(final EditText editText, String dateString) {
        if (yPickerDialog == null || !yPickerDialog.isShowing()) {
            if (!TextUtils.isEmpty(dateString)) {
                Date d = DateUtils.stringToDate(dateString, "yyyy");

                if (d != null) {
                    calendar.setTime(d);
                }
            }
            yPickerDialog = new YearPickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // Only the year is kept; the picker's month and day are ignored.
                    editText.setText(year + "");
                    if (editText.getId() == editText1.getId()) {
                        starttime = year + "";
                    } else {
                        endtime = year + "";
                    }
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            yPickerDialog.show();
        }
    }

    /**
     * Yearly grouping uses the year picker; anything else, including an empty date_type, uses the
     * year-month picker.
     */
    private void selectDateDialog(EditText editText, String dateString) {
        if (!TextUtils.isEmpty(date_type) && date_type.equals("1")) {
            showYDialog(editText, dateString);
        } else {
            showYmDialog(editText, dateString);
        }
    }

    public void comfirm(View v) {
        // Reads the field text, trimmed, rather than the stored values, so a blank field returns
        // an empty string.
        starttime = editText1.getText().toString().trim();
        endtime = editText2.getText().toString().trim();
        Intent intent = new Intent();
        intent.putExtra("date_type", date_type);
        intent.putExtra("starttime", starttime);
        intent.putExtra("endtime", endtime);
        // StatisticsActivity checks for this result code 1 together with request code 1.
        setResult(1, intent);
        finish();
    }

    /**
     * Resets to yearly grouping with empty dates and still returns result 1, so the list screen
     * reloads without a date range.
     */
    public void cancel(View v) {
        editText1.setText("");
        editText2.setText("");
        starttime = "";
        endtime = "";
        date_type = "1";
        radioButton1.setChecked(true);

        Intent intent = new Intent();
        intent.putExtra("date_type", date_type);
        intent.putExtra("starttime", starttime);
        intent.putExtra("endtime", endtime);
        setResult(1, intent);
        finish();
    }

    /**
     * Sends the stored starttime and endtime rather than the field text; these change only through
     * the pickers, the radio switch or cancel, all of which also update the fields.
     */
    public void tongji(View v) {
        showLoadDialog();
        Map<String, Object> map = new HashMap<>(10);
        map.put("card_id", card_id);
        map.put("type", type);
        map.put("date_type", date_type);
        map.put("starttime", starttime);
        map.put("endtime", endtime);

        int what = 1;
        // This endpoint differs from the list screen's; its reply arrives at mHandler as message
        // 1.
        String url = URLConfig.getMoneyReportAll();
        NewXHttpUtils.getDataString(url, map, mHandler, what);
    }
}
