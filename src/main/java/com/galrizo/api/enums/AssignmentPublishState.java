/*
 * Names the two publish states of an assignment, with code 1 for waiting to be published and 2 for
 * published, and turns a stored code back into its constant.
 */
package com.galrizo.api.enums;

import java.io.Serializable;

/**
 * @description : 作业发布枚举类型
 */
public enum AssignmentPublishState implements Serializable {
    TO_BE_PUBLISHED("待发布", 1),
    PUBLISHED("已发布", 2);

    private int code;
    private String name;

    AssignmentPublishState(String name, int code) {
        this.code = code;
        this.name = name;
    }

    /**
     * 根据code查询类型
     */
    public static AssignmentPublishState getAssignmentCheckStateByCode(int code) {
        for (AssignmentPublishState t : AssignmentPublishState.values()) {
            if (t.getCode() == code) {
                return t;
            }
        }
        // Any other code, such as 0, gives null, so callers must check the result.
        return null;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

}
