package com.selletix.jxtcloud.rongyun.database.dbservice;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.selletix.jxtcloud.rongyun.database.HaoYou;
import com.selletix.jxtcloud.rongyun.database.RongYunDBHelper;

import java.util.List;
import java.util.Map;

/**
 * 好友表. Rows read back hold user_id, user_name, img_url (and logic_id, who).
 */
public class HaoYouDBService {
    private static HaoYouDBService instance;

    private HaoYouDBService() {
    }

    public static synchronized HaoYouDBService getInstance() {
        if (instance == null) {
            instance = new HaoYouDBService();
        }
        return instance;
    }

    private SQLiteDatabase getDb() {
        return RongYunDBHelper.getInstance().getWritableDatabase();
    }

    /**
     * 按服务器的 logic_id 新增或更新
     */
    public void saveOrUpdate(String logicId, HaoYou haoYou) {
        ContentValues values = new ContentValues();
        values.put("logic_id", logicId);
        values.put("who", haoYou.getWho());
        values.put("user_id", haoYou.getUserid());
        values.put("user_name", haoYou.getUsername());
        values.put("img_url", haoYou.getPortrait());
        getDb().insertWithOnConflict(RongYunDBHelper.TABLE_HAOYOU, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteAll() {
        getDb().delete(RongYunDBHelper.TABLE_HAOYOU, null, null);
    }

    /**
     * 删除 who 的一个好友
     */
    public void delete(String who, String userId) {
        getDb().delete(RongYunDBHelper.TABLE_HAOYOU, "who = ? AND user_id = ?", new String[]{who, userId});
    }

    /**
     * who 的好友, 最多 n 条 (0 = 全部)
     */
    public List<Map<String, Object>> getDataByLimit(String who, int n) {
        return RongYunDBHelper.toList(getDb().query(RongYunDBHelper.TABLE_HAOYOU, null, "who = ?",
                new String[]{who}, null, null, "rowid", n > 0 ? String.valueOf(n) : null));
    }

    /**
     * who 的好友中名字含 keyword 的
     */
    public List<Map<String, Object>> search(String who, String keyword) {
        return RongYunDBHelper.toList(getDb().query(RongYunDBHelper.TABLE_HAOYOU, null, "who = ? AND user_name LIKE ?",
                new String[]{who, "%" + keyword + "%"}, null, null, "rowid"));
    }
}
