/*
 * Hand-raise message data holding a hand-up id and the class record id, bound to the hands_up_id
 * and class_record_id JSON keys.
 */
package com.pelvalix.classing.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class HandUpBean implements Serializable {

    @JSONField(name = "hands_up_id")
    private String handUpId ;
    @JSONField(name = "class_record_id")
    private String classRecordId ;


    public String getHandUpId() {
        return handUpId;
    }

    public void setHandUpId(String handUpId) {
        this.handUpId = handUpId;
    }

    public String getClassRecordId() {
        return classRecordId;
    }

    public void setClassRecordId(String classRecordId) {
        this.classRecordId = classRecordId;
    }

    @Override
    public String toString() {
        // Each value is wrapped in quotes, so a null id prints as 'null' and an empty one as ''.
        return "HandUpBean{" +
                "handUpId='" + handUpId + '\'' +
                ", classRecordId='" + classRecordId + '\'' +
                '}';
    }
}
