/*
 * Enumerates the eight assignment and preview kinds. Each kind carries a display name, a string
 * value and an integer code. Callers look a kind up by its code, or derive it from a classify and
 * source pair through builder. Both lookups return null when nothing matches.
 */
package com.galrizo.api.response;

import java.io.Serializable;

/**
 *作业 预习的类型
 */

public enum AssignmentType implements Serializable {
    TUTORIAL_ASSIGNMENT("教辅作业", "TUTORIAL_ASSIGNMENT" ,1),
    WHITE_BOARD_ASSIGNMENT("题库作业", "WHITE_BOARD_ASSIGNMENT",2),
    SELF_CREATED_SCANTRON("自制答题卡", "SELF_CREATED_SCANTRON", 4),
    SIMPLE_ASSIGNMENT("简易作业", "SIMPLE_ASSIGNMENT",8),
    QUESTION_BANK_PREVIEW("题库预习", "QUESTION_BANK_PREVIEW",16),
    SELF_CREATED_PREVIEW("自制预习", "SELF_CREATED_PREVIEW",32),
    SIMPLE_PREVIEW("简易预习", "SIMPLE_PREVIEW",64),
    CORRECTIVE_PRACTICE("纠正练习", "CORRECTIVE_PRACTICE", 128);

    private String name;
    private String value;
    /**
     * The codes are the distinct powers of two from 1 to 128, so a code lookup can match at most
     * one constant.
     */
    private int code;

    private AssignmentType(String name , String value, int code){
        this.code = code;
        this.name = name;
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns toString(). The enum does not override it, so this is the constant name, such as
     * SIMPLE_PREVIEW.
     */
    public String getValue(){
        return toString();
    }

    /**
     * Scans the constants in declaration order and returns the first whose code equals the
     * argument. A code that is not one of the listed powers of two, such as 3 or 0, yields null.
     */
    public static AssignmentType getAssignmentTypeByCode(int code) {
        AssignmentType[] values = AssignmentType.values();
        for (AssignmentType assignmentType : values) {
            if (assignmentType.getCode() == code) {
                return assignmentType;
            }
        }

        return null;
    }

    /**
     * Maps a classify and source pair through nested equality checks. A null argument, or a
     * classify or source outside the branches below, leaves the result null. For example,
     * ASSIGNMENT with SELF_CREATED gives SELF_CREATED_SCANTRON, and PREVIEW with SIMPLE gives
     * SIMPLE_PREVIEW.
     */
    public static  AssignmentType builder(AssignmentClassify assignmentClassify, AssignmentSource assignmentSource){
        AssignmentType assignmentType = null;
        if (assignmentClassify != null && assignmentSource != null) {
            if (assignmentClassify.equals(AssignmentClassify.ASSIGNMENT)) {
                if (assignmentSource.equals(AssignmentSource.QUESTION_BANK)) {
                    assignmentType = WHITE_BOARD_ASSIGNMENT;
                } else if (assignmentSource.equals(AssignmentSource.SELF_CREATED)) {
                    assignmentType = SELF_CREATED_SCANTRON;
                } else if (assignmentSource.equals(AssignmentSource.SIMPLE)) {
                    assignmentType = SIMPLE_ASSIGNMENT;
                } else if (assignmentSource.equals(AssignmentSource.TUTORIAL)) {
                    assignmentType = TUTORIAL_ASSIGNMENT;
                }
            } else if (assignmentClassify.equals(AssignmentClassify.PREVIEW)) {
                if (assignmentSource.equals(AssignmentSource.QUESTION_BANK)) {
                    assignmentType = QUESTION_BANK_PREVIEW;
                } else if (assignmentSource.equals(AssignmentSource.SELF_CREATED)) {
                    assignmentType = SELF_CREATED_PREVIEW;
                } else if (assignmentSource.equals(AssignmentSource.SIMPLE)) {
                    assignmentType = SIMPLE_PREVIEW;
                } else if (assignmentSource.equals(AssignmentSource.TUTORIAL)) {
                    assignmentType = TUTORIAL_ASSIGNMENT;
                }
            }
        }
        return assignmentType;
    }
}
