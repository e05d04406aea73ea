package com.selletix.jxtcloud.view.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

/**
 * 只选年和月的日期对话框：滚轮样式的 DatePickerDialog，隐藏“日”。
 */
public class YearMonthPickerDialog extends DatePickerDialog {

    public YearMonthPickerDialog(Context context, OnDateSetListener listener, int year, int month, int day) {
        super(context, AlertDialog.THEME_HOLO_LIGHT, listener, year, month, day);
        setTitle("选择年月");
        DatePicker picker = getDatePicker();
        picker.setCalendarViewShown(false);
        picker.setSpinnersShown(true);
        hideSpinner(picker, "day");
    }

    // 滚轮模式下年、月、日是系统布局里 id 为 year/month/day 的 NumberPicker
    static void hideSpinner(DatePicker picker, String name) {
        View spinner = picker.findViewById(Resources.getSystem().getIdentifier(name, "id", "android"));
        if (spinner != null) {
            spinner.setVisibility(View.GONE);
        }
    }
}
