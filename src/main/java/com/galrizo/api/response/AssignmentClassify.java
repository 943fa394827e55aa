/*
 * Sorts an assignment as homework, preview or exam, with UNKNOWN as the catch-all, and maps an
 * integer code back to a constant. Each is-method tests identity with one constant.
 */
package com.galrizo.api.response;

import java.io.Serializable;

/**
 * @description : 作业分类类型
 */
public enum AssignmentClassify implements Serializable {
    ASSIGNMENT("作业", "ASSIGNMENT", 1),
    PREVIEW("预习", "PREVIEW", 1 << 1),
    EXAM("试卷","EXAM",1<<2),
    UNKNOWN("未知", "UNKNOWN", 0);

    private int code;
    private String name;
    private String value;

    AssignmentClassify(String name, String value, int code) {
        this.code = code;
        this.name = name;
        this.value = value;
    }

    /**
     * 根据code查询类型
     */
    public static AssignmentClassify getAssignmentTypeByCode(int code) {
        for (AssignmentClassify t : AssignmentClassify.values()) {
            if (t.getCode() == code) {
                return t;
            }
        }
        // Unmatched codes such as 3 fall back to UNKNOWN, as does 0, which is UNKNOWN's own code,
        // so this lookup never returns null.
        return UNKNOWN;
    }

    public boolean isAssignment(){
        return this.equals(AssignmentClassify.ASSIGNMENT);
    }

    public boolean isPreview(){
        return this.equals(AssignmentClassify.PREVIEW);
    }

    public boolean isExam(){
        return this.equals(AssignmentClassify.EXAM);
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
