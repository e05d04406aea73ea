/*
 * Shows a dialog with a title, an editable message field and two text buttons, all built from one
 * inflated layout. Callers fill the texts with setText, register a ClickListener, and read the
 * edited message back with getText. Button taps reach the listener through onClick; the left tap
 * also cancels the dialog when a listener is set.
 */
package com.selletix.jxtcloud.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selletix.jxtcloud.R;

/**
 * Description:修改信息的对话框
 */

public class MyCustomDialog extends Dialog implements View.OnClickListener {
    private TextView title;
    private EditText msg;
    private TextView leftBt;
    private TextView rightBt;

    private ClickListener clickListener;

    public MyCustomDialog(Context context) {
        super(context);
        init(context);
    }

    public MyCustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * Both constructors call this right after super, so the views exist before any setText call.
     * The layout is inflated with no parent and becomes the whole content view.
     */
    private void init(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.mycustom_dialog, null);
        title = (TextView) inflate.findViewById(R.id.title);
        msg = (EditText) inflate.findViewById(R.id.msg);
        leftBt = (TextView) inflate.findViewById(R.id.leftBt);
        rightBt = (TextView) inflate.findViewById(R.id.rightBt);
        leftBt.setOnClickListener(this);
        rightBt.setOnClickListener(this);
        setContentView(inflate);
    }

    public void setText(String title, String msg, String leftText, String rightText) {
        this.title.setText(title);
        this.msg.setText(msg);
        leftBt.setText(leftText);
        rightBt.setText(rightText);
    }
    public String getText(){
        return msg.getText().toString();
    }


    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBt:
                // With no listener set, the left button does nothing, not even cancel.
                if (clickListener != null) {
                    clickListener.onClickLeft();
                    this.cancel();
                }
                break;
            case R.id.rightBt:
                // The right button never closes the dialog itself, so the listener must do that if
                // it is needed.
                if (clickListener != null)
                    clickListener.onClickRight();
                break;
        }
    }

    public interface ClickListener {
        void onClickLeft();

        void onClickRight();
    }
}
