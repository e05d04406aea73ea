package com.selletix.jxtcloud.rongyun.database;

/**
 * 好友 (one friend of the user "who")
 */
public class HaoYou {
    private String who;// 所属用户
    private String userid;
    private String username;
    private String portrait;

    public String getWho() {
        return who;
    }

    public void setWho(String who) {
        this.who = who;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }
}
