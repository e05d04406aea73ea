package com.selletix.jxtcloud.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * 小数转百分数文字，如 0.006 转成 "0.6%"
     */
    public static String doubleToBaifenshu(double d) {
        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMaximumFractionDigits(2);
        return nf.format(d);
    }

    /**
     * 读完输入流，按 UTF-8 转成字符串（不关闭流）
     */
    public static String stream2String(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = is.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        return baos.toString("UTF-8");
    }
}
