package com.selletix.jxtcloud.rongyun.database.dbservice;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.selletix.jxtcloud.rongyun.database.ParentContact;
import com.selletix.jxtcloud.rongyun.database.RongYunDBHelper;

import java.util.List;
import java.util.Map;

/**
 * 家长通讯录表. Rows read back hold user_id, student_name, login_name, img_url, telephone, status,
 * class_name, student_id (and logic_id, who).
 */
public class ParentContactDBService {
    private static ParentContactDBService instance;

    private ParentContactDBService() {
    }

    public static synchronized ParentContactDBService getInstance() {
        if (instance == null) {
            instance = new ParentContactDBService();
        }
        return instance;
    }

    private SQLiteDatabase getDb() {
        return RongYunDBHelper.getInstance().getWritableDatabase();
    }

    /**
     * 按服务器的 logic_id 新增或更新
     */
    public void saveOrUpdate(String logicId, ParentContact pc) {
        ContentValues values = new ContentValues();
        values.put("logic_id", logicId);
        values.put("who", pc.getWho());
        values.put("user_id", pc.getUser_id());
        values.put("student_name", pc.getStudent_name());
        values.put("login_name", pc.getLogin_name());
        values.put("img_url", pc.getImg_url());
        values.put("telephone", pc.getTelephone());
        values.put("status", pc.getStatus());
        values.put("class_name", pc.getClass_name());
        values.put("student_id", pc.getStudent_id());
        getDb().insertWithOnConflict(RongYunDBHelper.TABLE_PARENT_CONTACT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteAll() {
        getDb().delete(RongYunDBHelper.TABLE_PARENT_CONTACT, null, null);
    }

    /**
     * who 的家长通讯录, 最多 n 条 (0 = 全部)
     */
    public List<Map<String, Object>> getDataByLimit(String who, int n) {
        return RongYunDBHelper.toList(getDb().query(RongYunDBHelper.TABLE_PARENT_CONTACT, null, "who = ?",
                new String[]{who}, null, null, "rowid", n > 0 ? String.valueOf(n) : null));
    }
}
