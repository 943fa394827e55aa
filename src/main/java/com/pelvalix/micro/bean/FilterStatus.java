package com.pelvalix.micro.bean;

/**
 * The list's study-state filter: the value sent to the lesson service for each filter code of the
 * list screen (0 all, 1 watched, 2 not watched).
 */
public enum FilterStatus {
    ALL(0, ""),
    FINISHED(1, "finished"),
    NOT_FINISHED(2, "unfinished");

    private final int code;
    private final String value;

    FilterStatus(int code, String value) {
        this.code = code;
        this.value = value;
    }

    /**
     * The value for a filter code; an unknown code means no filter.
     */
    public static String getFilterValue(int code) {
        for (FilterStatus status : values()) {
            if (status.code == code) {
                return status.value;
            }
        }
        return ALL.value;
    }
}
