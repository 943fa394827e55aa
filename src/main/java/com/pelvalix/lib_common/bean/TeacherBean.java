/*
 * Holds a teacher's profile data and a list of per-user status entries read from JSON. The status
 * helpers work on those entries. setUserOnline rewrites every entry's status to LOGIN or LOGOUT,
 * while isUserOnline and isExceptOffline read only the first entry and compare without regard to
 * case. getUserId gathers the entries' ids into a new list, and the static strings are the status
 * values being compared.
 */
package com.pelvalix.lib_common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *    desc   :登录老师的bean
 */
public class TeacherBean implements Serializable {

    @JSONField(name = "data")
    private DataBean data;
    @JSONField(name = "userinfo")
    private List<UserInfoBean> userInfo;

    public static final String LOGIN = "login";
    public static final String PASSIVE = "passive"; // 异常掉线
    public static final String LOGOUT = "logout";
    public static final String EDGE_OUT_SELF = "edgeoutself";
    public static final String EDGE_OUT_OTHERS = "edgeoutothers";

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Does nothing when userInfo is null; otherwise every entry gets the same status. Passing
     * false writes LOGOUT, so afterwards isInitiative is true and isExceptOffline is false.
     */
    public void setUserOnline(boolean userOnline){
        if(userInfo != null){
            for(UserInfoBean userInfoBean: userInfo){
                userInfoBean.setStatus(userOnline ? LOGIN : LOGOUT);
            }
        }
    }

    /**
     * Checks only index 0: for statuses [LOGIN, logout] it returns true, and for [logout, LOGIN]
     * false. A null or empty list, or a null first status, gives false.
     */
    public boolean isUserOnline() {
        if (userInfo != null && userInfo.size() > 0)
            return LOGIN.equalsIgnoreCase(userInfo.get(0).getStatus());
        return false;
    }

    public boolean isExceptOffline() {
        if (userInfo != null && userInfo.size() > 0)
            return PASSIVE.equalsIgnoreCase(userInfo.get(0).getStatus());
        return false;
    }

    /**
     * Returns a new list each time, empty when userInfo is null, so callers may change it without
     * touching the bean.
     */
    public List<Integer> getUserId() {
        List<Integer> userInfoList = new ArrayList<>();
        if(userInfo != null){
            for (UserInfoBean userInfoBean: userInfo){
                userInfoList.add(userInfoBean.getUserId());
            }
        }
        return userInfoList;
    }

    public List<UserInfoBean> getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(List<UserInfoBean> userInfo) {
        this.userInfo = userInfo;
    }

    public static class DataBean implements Serializable{
        @JSONField(name = "subjectcode")
        private String subjectCode;
        @JSONField(name = "name")
        private String name;
        @JSONField(name = "sex")
        private int sex;

        public String getName() {
            return name;
        }

        public int getSex() {
            return sex;
        }

        public String getSubjectCode() {
            return subjectCode;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "name='" + name + '\'' +
                    ", sex=" + sex +
                    ", subjectCode='" + subjectCode + '\'' +
                    '}';
        }
    }

    public static class UserInfoBean implements Serializable{

        /**
         * True only for a LOGOUT status, in any case; PASSIVE and null both give false.
         */
        public boolean isInitiative(){
            return LOGOUT.equalsIgnoreCase(status);
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
        @JSONField(name = "userid")
        private int userId;
        @JSONField(name = "status")
        private String status;

        @Override
        public String toString() {
            return "UserInfoBean{" +
                    "userId=" + userId +
                    ", status='" + status + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "TeacherBean{" +
                "data=" + data +
                ", userInfo=" + userInfo +
                '}';
    }
}
