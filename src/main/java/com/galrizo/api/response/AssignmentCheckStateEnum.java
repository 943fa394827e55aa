/*
 * Names the marking state of an assignment (not marked, being marked, marked), each with a display
 * name, a string value and an integer code, and finds a state from its string value.
 */
package com.galrizo.api.response;

import java.io.Serializable;

/**
 * @description : 作业批阅类型
 */
public enum AssignmentCheckStateEnum implements Serializable {
    /**
     * Codes are 0, 2 and 1, not in declaration order. The is-checks compare codes, and because all
     * three differ, each check matches exactly one constant.
     */
    UNCHECK("未批阅", "UNCHECK", 0),
    CHECKING("批阅中", "CHECKING", 1 << 1),
    CHECKED("已批阅", "CHECKED", 1);

    private int code;
    private String name;
    private String value;

    AssignmentCheckStateEnum(String name, String value, int code) {
        this.code = code;
        this.name = name;
        this.value = value;
    }

    /**
     * 根据value查询类型
     */
    public static AssignmentCheckStateEnum getAssignmentCheckStateByCode(String value) {
        for (AssignmentCheckStateEnum t : AssignmentCheckStateEnum.values()) {
            if (t.getValue().equals(value)) {
                return t;
            }
        }
        return null;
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

    public boolean isUnChecked() {
        return this.code == UNCHECK.code;
    }

    public boolean isChecked() {
        return this.code == CHECKED.code;
    }

    public boolean isChecking() {
        return this.code == CHECKING.code;
    }

}
