package com.selletix.jxtcloud.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.jxtcloud.R;
import com.selletix.jxtcloud.view.dialog.MaterialDialog;

/**
 * 加载框和提示框
 */
public class DialogUtil {

    /**
     * 加载框（转圈 + 文字），创建后不显示
     *
     * @param msg        提示文字，空时只转圈
     * @param cancelable 是否可以用返回键取消
     * @param style      1 黑底，其它蓝底
     */
    public static Dialog createLoadingDialog(Context context, String msg, boolean cancelable, int style) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loading_dialog);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setDimAmount(0f);
        LinearLayout dialogView = (LinearLayout) dialog.findViewById(R.id.dialog_view);
        dialogView.setBackgroundColor(style == 1 ? 0xCC000000 : context.getResources().getColor(R.color.main_color));
        TextView tipTextView = (TextView) dialog.findViewById(R.id.tipTextView);
        if (TextUtils.isEmpty(msg)) {
            tipTextView.setVisibility(View.GONE);
        } else {
            tipTextView.setText(msg);
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 只有一个按钮、不能取消的提示框；点按钮先关闭提示框再执行 listener
     */
    public static void forceDialogShow(final MaterialDialog dialog, String title, String msg, String button,
            final View.OnClickListener listener) {
        fill(dialog, title, msg, button, listener);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 确认框：确定按钮先关闭提示框再执行 listener，取消按钮只关闭
     */
    public static void confirmDialogShow(final MaterialDialog dialog, String title, String msg, String button,
            final View.OnClickListener listener) {
        fill(dialog, title, msg, button, listener);
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private static void fill(final MaterialDialog dialog, String title, String msg, String button,
            final View.OnClickListener listener) {
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setPositiveButton(TextUtils.isEmpty(button) ? "确定" : button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
