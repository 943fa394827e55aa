/*
 * Lists the date ranges a query can cover, from the past week up to the school year, each with a
 * display label.
 */
package com.galrizo.api.enums;

public enum DateRangeEnum {

    //日期范围枚举
    WEEK("近一周"),
    TWO_WEEK("近两周"),
    MONTH("近一月"),
    TWO_MONTH("近两月"),
    SEMESTER("本学期"),
    SCHOOL_YEAR("本学年");

    private String description;

    private DateRangeEnum(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

}
