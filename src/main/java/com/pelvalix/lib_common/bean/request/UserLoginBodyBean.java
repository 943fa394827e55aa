/*
 * Holds the values for a login request body: a password, an auto-login flag, and strings for a
 * software code, a device key, device info and a version. Each value is read and written through a
 * plain getter and setter pair, with no checks or defaults.
 */
package com.pelvalix.lib_common.bean.request;

public class UserLoginBodyBean {

    private String Password;
    /**
     * A boxed Boolean, so it stays null until set, and any caller that unboxes it must handle that
     * case.
     */
    private Boolean AutoLogin;
    private String SoftCode;
    private String DeviceKey;
    private String DeviceInfo;
    private String Version;

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public Boolean getAutoLogin() {
        return AutoLogin;
    }

    public void setAutoLogin(Boolean autoLogin) {
        AutoLogin = autoLogin;
    }

    public String getSoftCode() {
        return SoftCode;
    }

    public void setSoftCode(String softCode) {
        SoftCode = softCode;
    }

    public String getDeviceKey() {
        return DeviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        DeviceKey = deviceKey;
    }

    public String getDeviceInfo() {
        return DeviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        DeviceInfo = deviceInfo;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }
}
