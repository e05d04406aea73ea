package com.selletix.jxtcloud.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 常用工具
 */
public class CommonUtils {

    /**
     * @return [0] 版本号 versionCode，[1] 版本名 versionName；取不到时为 ""
     */
    public static String[] getVersionInfo(Context context) {
        String[] info = {"", ""};
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info[0] = String.valueOf(pi.versionCode);
            info[1] = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 是否含有表情符号（基本平面以外的字符，以及杂项符号、装饰符号和变体选择符）
     */
    public static boolean hasContainsEmoji(String source) {
        if (source == null) {
            return false;
        }
        for (int i = 0; i < source.length(); ) {
            int cp = source.codePointAt(i);
            if (Character.isSupplementaryCodePoint(cp) || (cp >= 0x2600 && cp <= 0x27BF)
                    || (cp >= 0x2B00 && cp <= 0x2BFF) || (cp >= 0xFE00 && cp <= 0xFE0F) || cp == 0x200D) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }
}
