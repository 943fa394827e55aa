/*
 * Lists the sources an assignment can come from. Each constant has a display name, a string value
 * equal to its constant name, and an integer code. Two static lookups scan values() in declaration
 * order and return the first constant whose code or value matches, or null when none does.
 * isAnswerCard is true only for SELF_CREATED.
 */
package com.galrizo.api.response;

import java.io.Serializable;

public enum AssignmentSource implements Serializable {
    QUESTION_BANK("题库", "QUESTION_BANK", 1),
    SELF_CREATED("自制", "SELF_CREATED", 2),
    SIMPLE("简易", "SIMPLE", 4),
    TUTORIAL("教辅", "TUTORIAL", 8),
    ;

    private String name;
    private int code;
    private String value;

    private AssignmentSource(String name, String value, int code) {
        this.code = code;
        this.name = name;
        this.value = value;
    }

    /**
     * Linear search over the four constants. For example, code 4 returns SIMPLE, while code 3
     * matches nothing and returns null, so callers must check the result.
     */
    public static AssignmentSource getAssignmentTypeByCode(int code) {
        AssignmentSource[] assignmentTypes = AssignmentSource.values();
        int length = assignmentTypes.length;

        for (int index = 0; index < length; ++index) {
            AssignmentSource assignmentType = assignmentTypes[index];
            if (assignmentType.getCode() == code) {
                return assignmentType;
            }
        }

        return null;
    }

    /**
     * Calls equals on each constant's value with the argument. A null argument matches nothing and
     * returns null. Matching is case-sensitive, so "simple" also yields null.
     */
    public static AssignmentSource getAssignmentTypeByValue(String value) {
        AssignmentSource[] assignmentTypes = AssignmentSource.values();
        int length = assignmentTypes.length;

        for (int index = 0; index < length; ++index) {
            AssignmentSource assignmentType = assignmentTypes[index];
            if (assignmentType.getValue().equals(value)) {
                return assignmentType;
            }
        }

        return null;
    }

    public int getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return value;
    }

    public boolean isAnswerCard() {
        return this == SELF_CREATED;
    }
}
