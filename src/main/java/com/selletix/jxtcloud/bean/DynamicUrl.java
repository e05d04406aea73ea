/*
 * Carries four string settings, app_key, server_vesion, school_id and api_root_url, through plain
 * getters and setters that accept any value, including null. toString renders them quoted in one
 * line. Unlike ClassCircle, this class does not implement Serializable, so Java object
 * serialization rejects it.
 */
package com.selletix.jxtcloud.bean;

public class DynamicUrl {
    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getServer_vesion() {
        return server_vesion;
    }

    public void setServer_vesion(String server_vesion) {
        this.server_vesion = server_vesion;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getApi_root_url() {
        return api_root_url;
    }

    public void setApi_root_url(String api_root_url) {
        this.api_root_url = api_root_url;
    }

    @Override
    public String toString() {
        // A null field prints as 'null' inside the quotes.
        return "DynamicUrl{" +
                "app_key='" + app_key + '\'' +
                ", server_vesion='" + server_vesion + '\'' +
                ", school_id='" + school_id + '\'' +
                ", api_root_url='" + api_root_url + '\'' +
                '}';
    }

    private String app_key;
    private String server_vesion;
    private String school_id;
    private String api_root_url;
}
