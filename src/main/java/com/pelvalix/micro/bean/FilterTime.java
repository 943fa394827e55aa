package com.pelvalix.micro.bean;

/**
 * The list's publish-time filter: the value sent to the lesson service for each filter code of the
 * list screen (0 all, 1 this week, 2 this month).
 */
public enum FilterTime {
    ALL(0, ""),
    WEEK(1, "week"),
    MONTH(2, "month");

    private final int code;
    private final String value;

    FilterTime(int code, String value) {
        this.code = code;
        this.value = value;
    }

    /**
     * The value for a filter code; an unknown code means no filter.
     */
    public static String getFilterValue(int code) {
        for (FilterTime time : values()) {
            if (time.code == code) {
                return time.value;
            }
        }
        return ALL.value;
    }
}
