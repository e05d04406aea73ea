/*
 * Plain public-field holder for one posted item: id, avatar, content, nickname, time and image
 * URLs.
 */
package com.selletix.jxtcloud.abase.imagebrowsing.showImg;

public class MyBean {

    public int id;

    //头像
    public String avator;

    //发表内容
    public String content;

    //昵称
    public String name;

    //发表时间
    public String time;

    //图片urls
    public String[] urls;


}
