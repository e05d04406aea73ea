package com.selletix.jxtcloud.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selletix.jxtcloud.R;

/**
 * 卡片式提示框：标题、内容、确定按钮和可选的取消按钮（内容由 DialogUtil 填写）
 */
public class MaterialDialog extends Dialog {
    private TextView title;
    private TextView message;
    private Button positiveButton;
    private Button negativeButton;

    public MaterialDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_materialdialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        title = (TextView) findViewById(R.id.title);
        message = (TextView) findViewById(R.id.message);
        positiveButton = (Button) findViewById(R.id.btn_isOK);
        negativeButton = (Button) findViewById(R.id.btn_cancel);
    }

    @Override
    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setMessage(CharSequence text) {
        message.setText(text);
    }

    public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
    }

    /**
     * 不调用时没有取消按钮
     */
    public void setNegativeButton(CharSequence text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
        negativeButton.setVisibility(View.VISIBLE);
    }
}
