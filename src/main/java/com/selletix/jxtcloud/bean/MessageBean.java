package com.selletix.jxtcloud.bean;

import java.util.Date;

/**
 * 通知栏消息
 */
public class MessageBean {

    private Date sendTime;

    private String title;

    private String content;

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
