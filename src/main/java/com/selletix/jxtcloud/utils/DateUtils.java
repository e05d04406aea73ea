package com.selletix.jxtcloud.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期格式转换
 */
public class DateUtils {

    /**
     * 按 format 格式化 Calendar，如 "yyyy-MM-dd"
     */
    public static String clanderTodatetime(Calendar calendar, String format) {
        return new SimpleDateFormat(format).format(calendar.getTime());
    }

    /**
     * 按 format 解析日期，解析不了时为 null
     */
    public static Date stringToDate(String dateStr, String format) {
        try {
            return new SimpleDateFormat(format).parse(dateStr);
        } catch (Exception e) {
            return null;
        }
    }
}
