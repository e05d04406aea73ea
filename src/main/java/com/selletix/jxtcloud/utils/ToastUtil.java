package com.selletix.jxtcloud.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selletix.jxtcloud.abase.BaseApplication;

/**
 * 吐司提示，任何线程都可以调用（转到主线程显示）
 */
public class ToastUtil {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void msg(String text) {
        msg(0, text);
    }

    /**
     * @param iconRes 显示在文字上面的图标，0 表示不要图标
     */
    public static void msg(final int iconRes, final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = BaseApplication.getContext();
                Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                if (iconRes != 0) {
                    LinearLayout layout = new LinearLayout(context);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.setGravity(Gravity.CENTER);
                    layout.setPadding(30, 20, 30, 20);
                    layout.setBackgroundColor(0xCC000000);
                    ImageView icon = new ImageView(context);
                    icon.setImageResource(iconRes);
                    layout.addView(icon);
                    TextView tv = new TextView(context);
                    tv.setText(text);
                    tv.setTextColor(0xFFFFFFFF);
                    layout.addView(tv);
                    toast.setView(layout);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.show();
            }
        });
    }
}
