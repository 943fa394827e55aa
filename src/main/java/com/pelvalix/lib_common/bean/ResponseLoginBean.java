/*
 * Holds a login response read from JSON through fastjson, with each @JSONField name giving the
 * lower-case key that its field maps to. Two fields are ints and four are strings, so an absent
 * int key leaves 0 and an absent string key leaves null.
 */
package com.pelvalix.lib_common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ResponseLoginBean implements Serializable {

    /**
     * An int, so a response without a classroom id reads as 0.
     */
    @JSONField(name = "classroomid")
    private int classroomid;
    @JSONField(name = "responselogin")
    private int responselogin;
    @JSONField(name = "role")
    private String role;
    /**
     * Kept as a String although the name suggests a port; any conversion to a number is left to
     * callers.
     */
    @JSONField(name = "serverport")
    private String serverport;
    @JSONField(name = "userid")
    private String userid;
    /**
     * Java name responseData, JSON key "responsedata"; the camel case exists only on the Java
     * side.
     */
    @JSONField(name = "responsedata")
    private String responseData;

    public int getClassroomid() {
        return classroomid;
    }

    public void setClassroomid(int classroomid) {
        this.classroomid = classroomid;
    }

    public int getResponselogin() {
        return responselogin;
    }

    public void setResponselogin(int responselogin) {
        this.responselogin = responselogin;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getServerport() {
        return serverport;
    }

    public void setServerport(String serverport) {
        this.serverport = serverport;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    @Override
    public String toString() {
        return "ResponseLoginBean{" +
                "classroomid=" + classroomid +
                ", responselogin=" + responselogin +
                ", role='" + role + '\'' +
                ", serverport='" + serverport + '\'' +
                ", userid='" + userid + '\'' +
                ", responseData='" + responseData + '\'' +
                '}';
    }
}
