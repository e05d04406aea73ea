package com.selletix.jxtcloud.view.datetimepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 下拉选择框样式的输入框：showDialog() 弹出 values 列表，选中后显示所选的值，
 * 对应的 key 放在 tag 里。只能通过选择填写。
 */
public class SpinnerEditText extends EditText {

    private String title;
    private String[] keys;
    private String[] values;

    public SpinnerEditText(Context context) {
        super(context);
        setFocusable(false);
    }

    public SpinnerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setKeys(String[] keys) {
        this.keys = keys;
    }

    public void setValues(String[] values) {
        this.values = values;
    }

    public void showDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setItems(values, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setText(values[which]);
                        setTag(keys[which]);
                    }
                })
                .show();
    }
}
