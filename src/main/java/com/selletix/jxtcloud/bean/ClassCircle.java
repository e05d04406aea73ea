/*
 * Holds one class-circle post as a plain serializable bean. Each of its fifteen private fields has
 * a matching getter and setter that do no checks, so null and empty values pass through unchanged.
 * Nearly all fields are strings, including like_list, while pic_list and comment_list hold typed
 * lists that the setters store by reference. toString prints every field in a single line.
 */
package com.selletix.jxtcloud.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape, and
 * adding, removing or retyping a field makes earlier serialized copies fail to load. Serializing
 * an instance also writes pic_list and comment_list, so their element objects must be serializable
 * at that time.
 */
public class ClassCircle implements Serializable {
    private String creater_id;
    private String user_type;
    private String logic_id;
    private String head_pic;
    private List<PicList> pic_list;
    private String  group_id;
    private  String user_code;
    /**
     * A single string, unlike the list-typed pic_list and comment_list.
     */
    private  String like_list;
    private String school_id;
    private String id;
    private String favorite_logic_id;

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    private String create_date;
    private List<CommentList> comment_list;


    public String getCreater_id() {
        return creater_id;
    }

    public void setCreater_id(String creater_id) {
        this.creater_id = creater_id;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getLogic_id() {
        return logic_id;
    }

    public void setLogic_id(String logic_id) {
        this.logic_id = logic_id;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public List<PicList> getPic_list() {
        return pic_list;
    }

    public void setPic_list(List<PicList> pic_list) {
        this.pic_list = pic_list;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getUser_code() {
        return user_code;
    }

    public void setUser_code(String user_code) {
        this.user_code = user_code;
    }

    public String getLike_list() {
        return like_list;
    }

    public void setLike_list(String like_list) {
        this.like_list = like_list;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFavorite_logic_id() {
        return favorite_logic_id;
    }

    public void setFavorite_logic_id(String favorite_logic_id) {
        this.favorite_logic_id = favorite_logic_id;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes items changes this bean's
     * comments too.
     */
    public List<CommentList> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<CommentList> comment_list) {
        this.comment_list = comment_list;
    }

    public String getDynamics_content() {
        return dynamics_content;
    }

    public void setDynamics_content(String dynamics_content) {
        this.dynamics_content = dynamics_content;
    }

    private String dynamics_content;

    public String getLike_logic_id() {
        return like_logic_id;
    }

    public void setLike_logic_id(String like_logic_id) {
        this.like_logic_id = like_logic_id;
    }

    private String like_logic_id;

    /**
     * Strings appear quoted, so a null field prints as creater_id='null'. The two lists print
     * unquoted through List.toString, for example pic_list=null when unset.
     */
    @Override
    public String toString() {
        return "ClassCircle{" +
                "creater_id='" + creater_id + '\'' +
                ", user_type='" + user_type + '\'' +
                ", logic_id='" + logic_id + '\'' +
                ", head_pic='" + head_pic + '\'' +
                ", pic_list=" + pic_list +
                ", group_id='" + group_id + '\'' +
                ", user_code='" + user_code + '\'' +
                ", like_list='" + like_list + '\'' +
                ", school_id='" + school_id + '\'' +
                ", id='" + id + '\'' +
                ", favorite_logic_id='" + favorite_logic_id + '\'' +
                ", create_date='" + create_date + '\'' +
                ", comment_list=" + comment_list +
                ", dynamics_content='" + dynamics_content + '\'' +
                ", like_logic_id='" + like_logic_id + '\'' +
                '}';

    }
}
