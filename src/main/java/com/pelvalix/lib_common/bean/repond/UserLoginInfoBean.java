/*
 * Carries the result of a login: user id, Identity value, token, last login time and IP, and a
 * Time string.
 */
package com.pelvalix.lib_common.bean.repond;

public class UserLoginInfoBean {
    /**
     * UserId and Identity are primitive ints, so an unset value reads as 0 rather than null, and a
     * missing value cannot be told apart from a zero.
     */
    private int UserId;
    private int Identity;
    /**
     * Token and the time values are kept as raw strings, and no parsing happens here.
     */
    private String Token;
    private String LastLoginTime;
    private String LastLoginIp;
    private String Time;

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public int getIdentity() {
        return Identity;
    }

    public void setIdentity(int identity) {
        Identity = identity;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getLastLoginTime() {
        return LastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        LastLoginTime = lastLoginTime;
    }

    public String getLastLoginIp() {
        return LastLoginIp;
    }

    public void setLastLoginIp(String lastLoginIp) {
        LastLoginIp = lastLoginIp;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }
}
