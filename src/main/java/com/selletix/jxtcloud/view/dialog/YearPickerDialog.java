package com.selletix.jxtcloud.view.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * 只选年份的日期对话框：滚轮样式的 DatePickerDialog，隐藏“月”和“日”。
 */
public class YearPickerDialog extends DatePickerDialog {

    public YearPickerDialog(Context context, OnDateSetListener listener, int year, int month, int day) {
        super(context, AlertDialog.THEME_HOLO_LIGHT, listener, year, month, day);
        setTitle("选择年份");
        DatePicker picker = getDatePicker();
        picker.setCalendarViewShown(false);
        picker.setSpinnersShown(true);
        YearMonthPickerDialog.hideSpinner(picker, "month");
        YearMonthPickerDialog.hideSpinner(picker, "day");
    }
}
