/*
 * Log record for a screen-related action. It adds a channel id and a class record id to the common
 * fields inherited from UploadLogBase, and prints all of them together in toString.
 */
package com.pelvalix.lib_common.bean;

import java.io.Serializable;

public class UploadLogScreen extends UploadLogBase implements Serializable {
    private String channel_id;
    private String class_record_id;

    public UploadLogScreen() {
    }

    public String getClass_record_id() {
        return class_record_id;
    }

    public void setClass_record_id(String class_record_id) {
        this.class_record_id = class_record_id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }


    /**
     * Concatenates the inherited base fields with the two own ones. Null fields print as the text
     * null, and current_time and user_id are written without quotes.
     */
    @Override
    public String toString() {
        return "UploadLogScreen{" +
                "channel_id='" + channel_id + '\'' +
                ", app_code='" + app_code + '\'' +
                ", version_code='" + version_code + '\'' +
                ", device='" + device + '\'' +
                ", os='" + os + '\'' +
                ", os_version='" + os_version + '\'' +
                ", current_time=" + current_time +
                ", user_id=" + user_id +
                ", user_ip='" + user_ip + '\'' +
                ", action='" + action + '\'' +
                ", class_record_id='" + class_record_id + '\'' +
                '}';
    }
}
