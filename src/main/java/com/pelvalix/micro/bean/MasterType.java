package com.pelvalix.micro.bean;

/**
 * How well a lesson is grasped, as sent with the study feedback and read back by
 * MicroListBean.isGrasped (1 grasped, 2 not grasped).
 */
public enum MasterType {
    MASTERED(1, "MASTERED"),
    NOT_MASTERED(2, "NotMASTERED");

    private final int code;
    private final String value;

    MasterType(int code, String value) {
        this.code = code;
        this.value = value;
    }

    /**
     * The value for a code; any code but 1 means not grasped.
     */
    public static String getMasterValue(int code) {
        return code == MASTERED.code ? MASTERED.value : NOT_MASTERED.value;
    }
}
