/*
 * Holds the fields common to the behaviour-log upload records: app and device details, a time, the
 * user and an action. The fields are protected so the UploadLogFolders, UploadLogMicro and
 * UploadLogRob subclasses can print them in their own toString. Each accessor reads or writes one
 * field with no checks.
 */
package com.pelvalix.lib_common.bean;

import java.io.Serializable;

/**
 *    desc   : 行为数据上传
 */
public class UploadLogBase implements Serializable {
    protected String app_code;// 产品代码
    protected String version_code;// APK版本
    protected String device;// 设备类型
    protected String os;// 操作系统
    protected String os_version; // 操作系统版本
    /**
     * A primitive long, so an unset time reads 0, unlike the boxed times in the subclasses, which
     * stay null.
     */
    protected long current_time;
    /**
     * An int, so it reads 0 until setUser_id is called.
     */
    protected int user_id;
    protected String user_ip;
    protected String action;

    public String getApp_code() { return app_code; }

    public String getVersion_code() { return version_code; }

    public String getDevice() { return device; }

    public String getOs() { return os; }

    public String getOs_version() { return os_version; }

    public long getCurrent_time() { return current_time; }

    public int getUser_id() { return user_id; }

    public String getUser_ip() { return user_ip; }

    public String getAction() { return action; }

    public void setApp_code(String app_code) { this.app_code = app_code; }

    public void setVersion_code(String version_code) { this.version_code = version_code; }

    public void setDevice(String device) { this.device = device; }

    public void setOs(String os) { this.os = os; }

    public void setOs_version(String os_version) { this.os_version = os_version; }

    public void setCurrent_time(long current_time) { this.current_time = current_time; }

    public void setUser_id(int user_id) { this.user_id = user_id; }

    public void setUser_ip(String user_ip) { this.user_ip = user_ip; }

    public void setAction(String action) { this.action = action; }

    /**
     * Subclasses override this and list their own fields first, so changes here do not show up in
     * their output.
     */
    @Override
    public String toString() {
        return "UploadLogBase{" +
                "app_code='" + app_code + '\'' +
                ", version_code='" + version_code + '\'' +
                ", device='" + device + '\'' +
                ", os='" + os + '\'' +
                ", os_version='" + os_version + '\'' +
                ", current_time=" + current_time +
                ", user_id=" + user_id +
                ", user_ip='" + user_ip + '\'' +
                ", action='" + action + '\'' +
                '}';
    }
}
