/*
 * Extends the common log record with micro_id and two times held as boxed Long, which stay null
 * until their setters run.
 */
package com.pelvalix.lib_common.bean;

import java.io.Serializable;

/**
 *    desc   : 微课上传信息
 */
public class UploadLogMicro extends UploadLogBase implements Serializable{
    private String micro_id;
    /**
     * Set through a primitive-long setter, so it can never be reset to null. The getter's null
     * before the first set throws NullPointerException if it is unboxed into a long.
     */
    private Long enter_time;
    private Long open_time;

    public void setEnter_time(long enter_time) {
        this.enter_time = enter_time;
    }

    public void setOpen_time(long open_time) {
        this.open_time = open_time;
    }

    public Long getEnter_time() {
        return enter_time;
    }

    public Long getOpen_time() {
        return open_time;
    }

    public void setMicro_id(String micro_id) {
        this.micro_id = micro_id;
    }

    public String getMicro_id() {
        return micro_id;
    }

    /**
     * Prints micro_id and both times ahead of the inherited fields.
     */
    @Override
    public String toString() {
        return "UploadLogMicro{" +
                "micro_id='" + micro_id + '\'' +
                ", enter_time=" + enter_time +
                ", open_time=" + open_time +
                ", app_code='" + app_code + '\'' +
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
