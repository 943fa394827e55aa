/*
 * Enumerates the submission states of an assignment. Each constant has a display name, a string
 * value equal to its constant name, and an integer code. The static lookups scan values() and fall
 * back to UNKNOWN instead of null, and the is-methods test a state by comparing codes. toString
 * renders code, name and value as a JSON-looking object, which differs from name().
 */
package com.galrizo.api.response;

import java.io.Serializable;

public enum AssignmentSubmitStateEnum implements Serializable {
    NOT_SUBMIT_ANSWER("未提交", "NOT_SUBMIT_ANSWER", 0),
    SUBMITED_ANSWER("已提交", "SUBMITED_ANSWER", 1),
    SUBMITTING_ANSWER("已提交", "SUBMITTING_ANSWER", 2),
    UNKNOWN("未知的", "UNKNOWN", -1);

    private String name;
    private int code;
    private String value;

    private AssignmentSubmitStateEnum(String name, String value, int code) {
        this.code = code;
        this.name = name;
        this.value = value;
    }

    /**
     * Searches in declaration order. Code 1 gives SUBMITED_ANSWER, and an unmatched code such as 5
     * returns UNKNOWN, as does -1, because UNKNOWN's own code is -1.
     */
    public static AssignmentSubmitStateEnum getAssignmentSubmitStateByCode(int code) {
        AssignmentSubmitStateEnum[] assignmentStates = AssignmentSubmitStateEnum.values();
        int length = assignmentStates.length;

        for(int index = 0; index < length; ++index) {
            AssignmentSubmitStateEnum assignmentSubmitState = assignmentStates[index];
            if (assignmentSubmitState.getCode() == code) {
                return assignmentSubmitState;
            }
        }

        return UNKNOWN;
    }

    /**
     * Compares each value with the argument using case-sensitive equals, so null or any
     * unrecognised text returns UNKNOWN and never null.
     */
    public static AssignmentSubmitStateEnum getAssignmentSubmitStateByValue(String value) {
        AssignmentSubmitStateEnum[] assignmentStates = AssignmentSubmitStateEnum.values();
        int length = assignmentStates.length;

        for(int index = 0; index < length; ++index) {
            AssignmentSubmitStateEnum assignmentSubmitState = assignmentStates[index];
            if (assignmentSubmitState.getValue().equals(value)) {
                return assignmentSubmitState;
            }
        }

        return UNKNOWN;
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

    /**
     * The four constants have distinct codes, so these code comparisons give the same answer as
     * comparing the constants themselves.
     */
    public boolean isNotSubmit() {
        return code == NOT_SUBMIT_ANSWER.code;
    }

    public boolean isSubmitted() {
        return code == SUBMITED_ANSWER.code;
    }

    public boolean isSubmitting() {
        return code == SUBMITTING_ANSWER.code;
    }

    /**
     * Because toString is overridden, string concatenation and logging show this object form.
     * valueOf and Enum.name() still use the constant name, such as SUBMITED_ANSWER.
     */
    @Override
    public String toString() {
        return "{" +
                "\"code\":" + code +
                ",\"name\":\"" + name + '\"' +
                ",\"value\":\"" + value + '\"' +
                '}';
    }
}
