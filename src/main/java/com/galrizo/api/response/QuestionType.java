/*
 * Lists the question types, each with a display name, an integer code and a string value, and maps
 * a code or a string value back to a type. getTypeByCode scans values() and gives null on no
 * match, while getType maps null, empty or unmatched strings to UNKNOWN. The is* methods group the
 * types into choice, objective and subjective sets.
 */
package com.galrizo.api.response;

import java.io.Serializable;

public enum QuestionType implements Serializable {

    SINGLE_CHOICE("单选题", 1, Constants.SINGLE_CHOICE),
    MULTIPLE_CHOICE("多选题", 2, Constants.MULTIPLE_CHOICE),
    INDEFINITE_CHOICE("不定项", 3, Constants.INDEFINITE_CHOICE),
    COMPLETION("填空题", 4, Constants.COMPLETION),
    JUDGEMENT("判断题", 5, Constants.JUDGEMENT),
    FREE_RESPONSE("解答题", 6, Constants.FREE_RESPONSE),
    COMPREHENSIVE("综合题", 7, Constants.COMPREHENSIVE),
    /**
     * UNKNOWN takes code 99 rather than the next number, so codes 8 to 98 match nothing and
     * getTypeByCode returns null for them.
     */
    UNKNOWN("未知题型", 99, Constants.UNKNOWN);
    private int code;
    private String name;
    private String value;

    /**
     * Linear search over all eight constants; code 4 returns COMPLETION, but an unused code such
     * as 0 returns null, not UNKNOWN, so callers need a null check.
     */
    public static QuestionType getTypeByCode(final int code) {
        for (QuestionType questionType : QuestionType.values()) {
            if (questionType.getCode() == code) {
                return questionType;
            }
        }
        return null;
    }

    /**
     * Matching is exact and case-sensitive against the Constants strings. "single_choice" falls to
     * default and gives UNKNOWN, and so does the string "UNKNOWN", because it has no case of its
     * own.
     */
    public static QuestionType getType(String value) {
        if (value == null || value.length() == 0) {
            return UNKNOWN;
        }
        // The null check above has to come first, because a switch on a null String throws
        // NullPointerException.
        switch (value) {
            case Constants.SINGLE_CHOICE:
                return SINGLE_CHOICE;
            case Constants.MULTIPLE_CHOICE:
                return MULTIPLE_CHOICE;
            case Constants.INDEFINITE_CHOICE:
                return INDEFINITE_CHOICE;
            case Constants.JUDGEMENT:
                return JUDGEMENT;
            case Constants.COMPLETION:
                return COMPLETION;
            case Constants.COMPREHENSIVE:
                return COMPREHENSIVE;
            case Constants.FREE_RESPONSE:
                return FREE_RESPONSE;
            default:
                return UNKNOWN;
        }
    }

    /**
     * Parameters come in the order name, code, value, which differs from the field order, so the
     * constant declarations above must pass them in this order.
     */
    QuestionType(String name, int code, String value) {
        this.code = code;
        this.name = name;
        this.value = value;
    }

    /**
     * JUDGEMENT counts as objective but not as a choice, so isObjective equals isChoice plus
     * JUDGEMENT.
     */
    public boolean isObjective() {
        return equals(SINGLE_CHOICE)
                || equals(MULTIPLE_CHOICE)
                || equals(INDEFINITE_CHOICE)
                || equals(JUDGEMENT);
    }

    public boolean isFreeResponse() {
        return equals(FREE_RESPONSE);
    }

    public boolean isCompletion() {
        return equals(COMPLETION);
    }

    public boolean isComprehensive() {
        return equals(COMPREHENSIVE);
    }

    /**
     * COMPREHENSIVE and UNKNOWN fall in neither the objective nor the subjective set.
     */
    public boolean isSubjective() {
        return equals(FREE_RESPONSE)
                || equals(COMPLETION);
    }

    public boolean isChoice() {
        return equals(SINGLE_CHOICE)
                || equals(MULTIPLE_CHOICE)
                || equals(INDEFINITE_CHOICE);
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the same integer as getCode.
     */
    public int getId() {
        return code;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * These strings are compile-time constants, which lets getType use them as case labels. Each
     * one equals its constant's name.
     */
    private static class Constants {
        private static final String SINGLE_CHOICE = "SINGLE_CHOICE";
        private static final String MULTIPLE_CHOICE = "MULTIPLE_CHOICE";
        private static final String INDEFINITE_CHOICE = "INDEFINITE_CHOICE";
        private static final String UNKNOWN = "UNKNOWN";
        private static final String JUDGEMENT = "JUDGEMENT";
        private static final String COMPLETION = "COMPLETION";
        private static final String COMPREHENSIVE = "COMPREHENSIVE";
        private static final String FREE_RESPONSE = "FREE_RESPONSE";
    }

}
