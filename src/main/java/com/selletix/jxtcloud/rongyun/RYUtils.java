package com.selletix.jxtcloud.rongyun;

import android.content.Context;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/**
 * 融云工具类
 */
public class RYUtils {

    /**
     * 打开会话
     */
    public static void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        RongIM.getInstance().startConversation(context, type, targetId, title);
    }

    /**
     * 退出(或解散)群组后删除本地的群组信息
     */
    public static void quitGroup(String groupId) {
        RongYunContext.getInstance().deleteGroupInfos(groupId);
    }

    /**
     * 保存或更新一个已知用户
     * @param status "1" 好友/老师
     */
    public static void insertOrUpdateFriend(UserInfo userInfo, String status) {
        RongYunContext.getInstance().insertOrReplaceUserInfo(userInfo, status);
    }

    /**
     * 群名修改后更新本地的群组信息
     */
    public static void updateGroup(String groupId, String groupName) {
        RongYunContext.getInstance().updateGroupName(groupId, groupName);
    }
}
