package com.selletix.jxtcloud.rongyun.model;

import java.io.Serializable;

/**
 * 好友 (passed as a list to the friend search)
 */
public class Friend implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId;
    private String nickname;
    private String nicknamePinyin;
    private String portrait;

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNicknamePinyin() {
        return nicknamePinyin;
    }

    public String getPortrait() {
        return portrait;
    }
}
