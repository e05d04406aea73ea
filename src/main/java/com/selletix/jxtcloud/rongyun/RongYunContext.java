package com.selletix.jxtcloud.rongyun;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selletix.jxtcloud.rongyun.database.GroupInfos;
import com.selletix.jxtcloud.rongyun.database.RongYunDBHelper;

import io.rong.imlib.model.UserInfo;

/**
 * 融云本地数据: the users (teachers, friends) and groups the chat knows, kept in the local database.
 */
public class RongYunContext {
    private static RongYunContext instance;

    private RongYunContext() {
    }

    public static synchronized RongYunContext getInstance() {
        if (instance == null) {
            instance = new RongYunContext();
        }
        return instance;
    }

    private SQLiteDatabase getDb() {
        return RongYunDBHelper.getInstance().getWritableDatabase();
    }

    /**
     * 保存用户信息
     */
    public void insertOrReplaceUserInfo(UserInfo userInfo, String status) {
        ContentValues values = new ContentValues();
        values.put("user_id", userInfo.getUserId());
        values.put("name", userInfo.getName());
        values.put("portrait", userInfo.getPortraitUri() == null ? null : userInfo.getPortraitUri().toString());
        values.put("status", status);
        getDb().insertWithOnConflict(RongYunDBHelper.TABLE_USER_INFOS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 是否是已知的用户 (老师或好友)
     */
    public boolean hasUserId(String userId) {
        Cursor cursor = getDb().rawQuery("SELECT user_id FROM " + RongYunDBHelper.TABLE_USER_INFOS + " WHERE user_id = ?"
                + " UNION SELECT user_id FROM " + RongYunDBHelper.TABLE_HAOYOU + " WHERE user_id = ?",
                new String[]{userId, userId});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public void deleteUserInfos() {
        getDb().delete(RongYunDBHelper.TABLE_USER_INFOS, null, null);
    }

    /**
     * 群组信息, 没有则为 null
     */
    public GroupInfos getGroupInfos(String groupId) {
        Cursor cursor = getDb().query(RongYunDBHelper.TABLE_GROUP_INFOS, null, "group_id = ?",
                new String[]{groupId}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            GroupInfos groupInfos = new GroupInfos();
            groupInfos.setGroupid(cursor.getString(cursor.getColumnIndex("group_id")));
            groupInfos.setGroupname(cursor.getString(cursor.getColumnIndex("group_name")));
            groupInfos.setPortrait(cursor.getString(cursor.getColumnIndex("portrait")));
            groupInfos.setCreate_id(cursor.getString(cursor.getColumnIndex("create_id")));
            groupInfos.setSize(cursor.getString(cursor.getColumnIndex("size")));
            return groupInfos;
        } finally {
            cursor.close();
        }
    }

    /**
     * 新增或替换群组信息
     */
    public void insertOrReplaceGroupInfos1(GroupInfos groupInfos) {
        ContentValues values = new ContentValues();
        values.put("group_id", groupInfos.getGroupid());
        values.put("group_name", groupInfos.getGroupname());
        values.put("portrait", groupInfos.getPortrait());
        values.put("create_id", groupInfos.getCreate_id());
        values.put("size", groupInfos.getSize());
        getDb().insertWithOnConflict(RongYunDBHelper.TABLE_GROUP_INFOS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 修改群名
     */
    public void updateGroupName(String groupId, String groupName) {
        ContentValues values = new ContentValues();
        values.put("group_name", groupName);
        getDb().update(RongYunDBHelper.TABLE_GROUP_INFOS, values, "group_id = ?", new String[]{groupId});
    }

    public void deleteGroupInfos(String groupId) {
        getDb().delete(RongYunDBHelper.TABLE_GROUP_INFOS, "group_id = ?", new String[]{groupId});
    }

    public void deleteGroupInfos() {
        getDb().delete(RongYunDBHelper.TABLE_GROUP_INFOS, null, null);
    }
}
