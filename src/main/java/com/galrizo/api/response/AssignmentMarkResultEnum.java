/*
 * Grades a marked question as wrong, partly right, fully right or only viewed. Each grade pairs
 * with a score rate of 0, 0.5, 1 or 0 and an integer code.
 */
package com.galrizo.api.response;

import java.io.Serializable;

/**
 * @description : 试题批阅结果枚举
 */
public enum AssignmentMarkResultEnum implements Serializable {

    INCORRECT("错误", 0, 0),

    PARTIALLY_CORRECT("部分正确", 0.5, 1),

    ALL_CORRECT("全部正确", 1, 2),

    MARKED("已阅", 0, -1);

    private int code;
    private double rate;
    private String name;

    AssignmentMarkResultEnum(String name, double rate, int code) {
        this.code = code;
        this.name = name;
        this.rate = rate;
    }

    public static AssignmentMarkResultEnum getByCode(Integer code) {
        // The null check comes first because comparing with getCode unboxes code, which would
        // throw on null; unmatched codes such as 5 also give null.
        if (code == null) {
            return null;
        }
        for (AssignmentMarkResultEnum amr : AssignmentMarkResultEnum.values()) {
            if (amr.getCode() == code) {
                return amr;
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
        return this.toString();
    }

    public double getRate() {
        return rate;
    }
}
