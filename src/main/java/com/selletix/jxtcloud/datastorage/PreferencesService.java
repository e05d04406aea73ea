/*
 * Wraps one named SharedPreferences file, picked by the constructor's name argument, with bulk
 * write, read-all and clear operations. Each method reopens the file by that name through the
 * stored context in private mode, so instances given the same name work on the same data. save and
 * delete write synchronously with commit, and getPreferences hands back every key and value in the
 * file.
 */
package com.selletix.jxtcloud.datastorage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Map.Entry;

/**
 * 此类用于把数据存储到SharedPreferences中去<br>
 * 也可删除所有SharedPreferences中的数据
 */
public class PreferencesService {
    /**
     * 登录用户信息
     */
    public static  final String LOGIN_INFO = "LOGIN_INFO";
    /**
     * 默认孩子信息
     */
    public static  final String DEFAULT_CHILD_INFO = "DEFAULT_CHILD_INFO";
    /**
     * 上次更新班群日期
     */
    public static  final String SYNCHRONIZATION_GROUPINFO_TIME = "SYNCHRONIZATION_GROUPINFO_TIME";
    /**
     * 上次更新好友日期
     */
    public static  final String SYNCHRONIZATION_HAOYOU_TIME = "SYNCHRONIZATION_HAOYOU_TIME";

    /**
     * Used on every call to open the file; the constructor stores it as given.
     */
    private Context context;
    /**
     * SharedPreferences的名字
     */
    private String sharedPreferencesName;

    /**
     * 构造方法
     *
     * @param context               上下文
     * @param sharedPreferencesName SharedPreferences的名字
     */
    public PreferencesService(Context context, String sharedPreferencesName) {
        this.context = context;
        this.sharedPreferencesName = sharedPreferencesName;
    }

    /**
     * 保存数据到SharedPreferences中去
     *
     * @param preferences 保存的数据
     */
    public void save(Map<String, Object> preferences) {
        // A null map writes nothing and opens no file.
        if (preferences != null) {
            // 获得SharedPreferences对象
            SharedPreferences mySharedPreferences = context
                    .getSharedPreferences(sharedPreferencesName,
                            Activity.MODE_PRIVATE);

            SharedPreferences.Editor editor = mySharedPreferences.edit();
            // 遍历Map
            for (Entry<String, Object> m : preferences.entrySet()) {
                // Only Boolean, Float, Integer, Long and String values are written; a Double, a
                // null value or any other type is skipped without error, so that key keeps
                // whatever was stored before. For example, a map of {"a": 1, "b": 2.0} stores only
                // "a", as an int.
                if (m.getValue() instanceof Boolean) {
                    editor.putBoolean(m.getKey(), (Boolean) m.getValue());
                }
                if (m.getValue() instanceof Float) {
                    editor.putFloat(m.getKey(), (Float) m.getValue());
                }
                if (m.getValue() instanceof Integer) {
                    editor.putInt(m.getKey(), (Integer) m.getValue());
                }
                if (m.getValue() instanceof Long) {
                    editor.putLong(m.getKey(), (Long) m.getValue());
                }
                if (m.getValue() instanceof String) {
                    editor.putString(m.getKey(), (String) m.getValue());
                }
            }
            // Every put from the loop goes into this single commit, so the file is written once
            // per save call.
            editor.commit();
        }
    }

    /**
     * 获得保存在SharedPreferences中的数据
     *
     * @return 返回的数据
     */
    public Map<String, Object> getPreferences() {
        // 获得SharedPreferences对象
        SharedPreferences mySharedPreferences = context
                .getSharedPreferences(sharedPreferencesName,
                        Activity.MODE_PRIVATE);

        // The unchecked cast returns getAll's values as Object; callers must cast each value back
        // to the type it was saved with.
        return (Map<String, Object>) mySharedPreferences.getAll();
    }

    /**
     * 删除SharedPreferences中保存的数据
     */
    public void delete() {
        SharedPreferences mySharedPreferences = context
                .getSharedPreferences(sharedPreferencesName,
                        Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // Removes every key in this named file, including the key constants above if they were
        // saved here; other named files are untouched.
        editor.clear();
        editor.commit();
    }
}
