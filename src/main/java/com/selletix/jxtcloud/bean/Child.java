package com.selletix.jxtcloud.bean;

/**
 * 通讯录分组（WorkingGroup）下的一个成员
 */
public class Child {

    private String userid;

    private String username;

    private String fullname;

    private String phone;

    private String img_url;

    private String status;// "0" 表示未注册

    private String student_id;

    private boolean isChecked;

    public Child(String userid, String username, String fullname, String phone, String img_url, String status,
            String student_id) {
        super();
        this.userid = userid;
        this.username = username;
        this.fullname = fullname;
        this.phone = phone;
        this.img_url = img_url;
        this.status = status;
        this.student_id = student_id;
        isChecked = false;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void toggle() {
        isChecked = !isChecked;
    }

    public boolean getChecked() {
        return isChecked;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getFullname() {
        return fullname;
    }

    public String getPhone() {
        return phone;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getStatus() {
        return status;
    }

    public String getStudent_id() {
        return student_id;
    }
}
