package com.selletix.jxtcloud.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 用系统浏览器打开网址
 */
public class BrowerUtil {

    public static void startBrower(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            ToastUtil.msg("网址为空，无法打开");
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.msg("没有可以打开网址的浏览器");
        }
    }
}
