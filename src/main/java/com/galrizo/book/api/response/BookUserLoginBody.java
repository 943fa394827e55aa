/*
 * Holds the fields sent for a login request: password, a soft code, a device key, a version string
 * and an auto-login flag, exposed only through getters and setters.
 */
package com.galrizo.book.api.response;

import java.io.Serializable;

public class BookUserLoginBody implements Serializable {
    private String Password;

    private String SoftCode;

    private String DeviceKey;

    private String Version;

    /**
     * Defaults to false until setAutoLogin is called.
     */
    private boolean AutoLogin;

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public boolean isAutoLogin() {
        return AutoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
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

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }
}
