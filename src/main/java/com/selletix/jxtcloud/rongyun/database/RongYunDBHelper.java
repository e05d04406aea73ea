package com.selletix.jxtcloud.rongyun.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selletix.jxtcloud.abase.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地通讯录数据库: users and groups known to the chat, friends, parent contacts.
 */
public class RongYunDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "rongyun.db";
    private static final int DB_VERSION = 1;

    public static final String TABLE_USER_INFOS = "user_infos";
    public static final String TABLE_GROUP_INFOS = "group_infos";
    public static final String TABLE_HAOYOU = "haoyou";
    public static final String TABLE_PARENT_CONTACT = "parent_contact";

    private static RongYunDBHelper instance;
    private Context context;

    private RongYunDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * The helper of the running application (a new one if the application was replaced).
     */
    public static synchronized RongYunDBHelper getInstance() {
        Context app = BaseApplication.getApplication();
        if (instance == null || instance.context != app) {
            if (instance != null) {
                instance.close();
            }
            instance = new RongYunDBHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_USER_INFOS
                + " (user_id TEXT PRIMARY KEY, name TEXT, portrait TEXT, status TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_GROUP_INFOS
                + " (group_id TEXT PRIMARY KEY, group_name TEXT, portrait TEXT, create_id TEXT, size TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_HAOYOU
                + " (logic_id TEXT PRIMARY KEY, who TEXT, user_id TEXT, user_name TEXT, img_url TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_PARENT_CONTACT
                + " (logic_id TEXT PRIMARY KEY, who TEXT, user_id TEXT, student_name TEXT, login_name TEXT,"
                + " img_url TEXT, telephone TEXT, status TEXT, class_name TEXT, student_id TEXT)");
    }

    /**
     * The cursor's rows as maps of column name to text; closes the cursor.
     */
    public static List<Map<String, Object>> toList(Cursor cursor) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try {
            while (cursor.moveToNext()) {
                Map<String, Object> map = new HashMap<String, Object>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    map.put(cursor.getColumnName(i), cursor.getString(i));
                }
                list.add(map);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
