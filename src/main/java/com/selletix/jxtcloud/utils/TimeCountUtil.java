package com.selletix.jxtcloud.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 发送验证码后的倒计时：按钮显示剩余秒数并不可点，结束后恢复原文字
 */
public class TimeCountUtil extends CountDownTimer {
    private Button button;
    private CharSequence text;

    public TimeCountUtil(Context context, long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        button.setText(text);
        button.setEnabled(true);
    }
}
