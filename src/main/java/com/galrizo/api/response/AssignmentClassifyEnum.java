/*
 * Lists the kinds of assignment shown in the student's assignment list, each with a display name
 * and a code that is a distinct power of two, plus UNKNOWN with code 99.
 */
package com.galrizo.api.response;

import java.io.Serializable;

/**
 * @description : 学生端作业列表枚举
 */
public enum AssignmentClassifyEnum implements Serializable {

    TUTORIAL_ASSIGNMENT("教辅作业", 1 << 0),

    WHITE_BOARD_ASSIGNMENT("题库作业", 1 << 1),

    SELF_CREATED_SCANTRON("自制作业", 1 << 2),

    QUESTION_BANK_PREVIEW("题库预习", 1 << 3),

    SELF_CREATED_PREVIEW("自制预习", 1 << 4),

    UNKNOWN("未知作业", 99);

    private int code;
    private String name;

    AssignmentClassifyEnum(String name, int code) {
        this.code = code;
        this.name = name;
    }

    /**
     * 根据value查询类型
     */
    public static AssignmentClassifyEnum getTypeByCode(String value) {
        for (AssignmentClassifyEnum ace : AssignmentClassifyEnum.values()) {
            // getValue is the constant's name, so the lookup matches strings like
            // "WHITE_BOARD_ASSIGNMENT"; any other string, or null, gives UNKNOWN.
            if (ace.getValue().equals(value)) {
                return ace;
            }
        }
        return AssignmentClassifyEnum.UNKNOWN;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return this.toString();
    }
}
