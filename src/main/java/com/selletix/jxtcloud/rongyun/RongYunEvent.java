package com.selletix.jxtcloud.rongyun;

import com.selletix.jxtcloud.abase.BaseActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 融云事件监听
 */
public class RongYunEvent {
    private static RongYunEvent instance;

    private RongYunEvent() {
    }

    public static synchronized RongYunEvent getInstance() {
        if (instance == null) {
            instance = new RongYunEvent();
        }
        return instance;
    }

    /**
     * 连接成功后设置监听: when the account logs in on another device, the current screen shows
     * the offline notice (BaseActivity.publicHandler, PUBLIC_HANDLER_1).
     */
    public void setOtherListener() {
        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus status) {
                if (status == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
                    BaseActivity.publicHandler.sendEmptyMessage(BaseActivity.PUBLIC_HANDLER_1);
                }
            }
        });
    }
}
