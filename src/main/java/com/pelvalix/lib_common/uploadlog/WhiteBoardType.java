/*
 * Maps the two board kinds to the type string written into white-board log events.
 */
package com.pelvalix.lib_common.uploadlog;

/**
 * 板书类型
 */
public enum WhiteBoardType {
    QUESTION("question"),

    ANSWER("answer");


    private String type;

    WhiteBoardType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
