/*
 * Extends the common log record with hands_up_id and class_record_id, both strings that stay null
 * until set.
 */
package com.pelvalix.lib_common.bean;

import java.io.Serializable;

public class UploadLogRob extends UploadLogBase implements Serializable{

    /**
     * Set only through setHands_up_id; nothing here derives it from other fields.
     */
    private String hands_up_id;
    private String class_record_id; // 课节

    public void setClass_record_id(String class_record_id) {
        this.class_record_id = class_record_id;
    }

    public String getClass_record_id() {
        return class_record_id;
    }

    public String getHands_up_id() {
        return hands_up_id;
    }

    public void setHands_up_id(String hands_up_id) {
        this.hands_up_id = hands_up_id;
    }

    /**
     * Prints hands_up_id first and class_record_id last, with the inherited fields between them.
     */
    @Override
    public String toString() {
        return "UploadLogRob{" +
                "hands_up_id='" + hands_up_id + '\'' +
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
