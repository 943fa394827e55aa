/*
 * Mutable holder for one class server entry: its address, type, state, auto-update flag, a
 * configuration string and a last-run time kept as text.
 */
package com.pelvalix.lib_common.bean.repond;

public class ClassServerBean {
    private String IpAddress;
    /**
     * Type, State and CanAutoUpdate are boxed, so they stay null when unset. Unboxing their
     * getters directly, for example in an int comparison, throws a NullPointerException.
     */
    private Integer Type;
    private Integer State;
    private Boolean CanAutoUpdate;
    private String Config;
    private String LastRunTime;

    public Integer getType() {
        return Type;
    }

    public void setType(Integer type) {
        Type = type;
    }

    public String getIpAddress() {
        return IpAddress;
    }

    public void setIpAddress(String ipAddress) {
        IpAddress = ipAddress;
    }

    public String getConfig() {
        return Config;
    }

    public void setConfig(String config) {
        Config = config;
    }

    public Integer getState() {
        return State;
    }

    public void setState(Integer state) {
        State = state;
    }

    public String getLastRunTime() {
        return LastRunTime;
    }

    public void setLastRunTime(String lastRunTime) {
        LastRunTime = lastRunTime;
    }

    public Boolean getCanAutoUpdate() {
        return CanAutoUpdate;
    }

    public void setCanAutoUpdate(Boolean canAutoUpdate) {
        CanAutoUpdate = canAutoUpdate;
    }
}
