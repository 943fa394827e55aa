/*
 * Maps each part an assignment can be built from to a display name, a string value and an integer
 * code. Either key finds its constant by scanning values() in declaration order.
 */
package com.galrizo.api.enums;

import java.io.Serializable;

/**
 * @description : 作业构成类型枚举
 */
public enum AssignmentComponent implements Serializable {
    /**
     * Codes are distinct powers of two (1, 2, 4), so the code lookup matches only single-bit
     * values; a code of 3 finds no constant and returns null.
     */
    QUESTION("试题", "QUESTION", 1),
    DESCRIPTION("描述", "DESCRIPTION", 1 << 1),
    STUDY_MATERIAL("学习材料", "STUDY_MATERIAL", 1 << 2);

    private int code;
    private String value;
    private String name;

    AssignmentComponent(String name, String value, int code) {
        this.code = code;
        this.value = value;
        this.name = name;
    }


    /**
     * 根据code查询类型
     */
    public static AssignmentComponent getAssignmentTypeByCode(int code) {
        for (AssignmentComponent t : AssignmentComponent.values()) {
            if (t.getCode() == code) {
                return t;
            }
        }
        return null;
    }

    /**
     * 根据value查询类型
     */
    public static AssignmentComponent getAssignmentTypeByValue(String value) {
        for (AssignmentComponent t : AssignmentComponent.values()) {
            if (t.value.equals(value)) {
                return t;
            }
        }
        // Unlike the code lookup, an unknown or null value falls back to QUESTION instead of null;
        // for example "TEXT" gives QUESTION.
        return AssignmentComponent.QUESTION;
    }


    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
