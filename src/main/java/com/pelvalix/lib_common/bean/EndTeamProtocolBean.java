/*
 * Plain holder of one class record id, read and written through its getter and setter.
 */
package com.pelvalix.lib_common.bean;

/**
 * The end of team learning, for the class record it belongs to.
 */
public class EndTeamProtocolBean {

    private String class_record_id;

    public String getClass_record_id() {
        return class_record_id;
    }

    public void setClass_record_id(String class_record_id) {
        this.class_record_id = class_record_id;
    }
}
