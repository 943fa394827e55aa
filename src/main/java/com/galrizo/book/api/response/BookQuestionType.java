/*
 * Enumerates question types, each carrying a display name, a numeric code and a string value, and
 * converts stored strings or codes back to a type. Both getType overloads fall back to UNKNOWN for
 * anything they don't recognise, so callers always get a non-null constant. The is* predicates
 * group types into categories, and the groups overlap only partly: COMPLETION counts as subjective
 * but not objective, and COMPREHENSIVE and UNKNOWN are neither objective nor subjective.
 */
package com.galrizo.book.api.response;

import java.io.Serializable;

/**
 * 书籍的题型信息
 */
public enum BookQuestionType implements Serializable {

    SINGLE_CHOICE("单选题", 1, Constants.SINGLE_CHOICE),

    MULTIPLE_CHOICE("多选题", 2, Constants.MULTIPLE_CHOICE),

    INDEFINITE_CHOICE("不定项", 3, Constants.INDEFINITE_CHOICE),
    COMPLETION("填空题", 4, Constants.COMPLETION),
    JUDGEMENT("判断题", 5, Constants.JUDGEMENT),
    FREE_RESPONSE("解答题", 6, Constants.FREE_RESPONSE),

    COMPREHENSIVE("综合题", 7, Constants.COMPREHENSIVE),

    UNKNOWN("未知题型", 99, Constants.UNKNOWN);

    private int code;
    private String name;
    private String value;

    /**
     * Arguments come in the order name, code, value, which differs from the name, value, code
     * order that ContentTypeEnum uses.
     */
    BookQuestionType(String name, int code, String value) {
        this.code = code;
        this.name = name;
        this.value = value;
    }

    /**
     * Matches the string exactly and case-sensitively against the constant values.
     * getType("JUDGEMENT") returns JUDGEMENT, while "judgement", null and an empty string return
     * UNKNOWN.
     */
    public static BookQuestionType getType(String value) {
        if (null == value || value.length() == 0) {
            return UNKNOWN;
        }
        switch (value) {
            case Constants.SINGLE_CHOICE: {
                return SINGLE_CHOICE;
            }
            case Constants.MULTIPLE_CHOICE: {
                return MULTIPLE_CHOICE;
            }
            case Constants.INDEFINITE_CHOICE: {
                return INDEFINITE_CHOICE;
            }
            case Constants.JUDGEMENT: {
                return JUDGEMENT;
            }
            case Constants.COMPLETION: {
                return COMPLETION;
            }
            case Constants.COMPREHENSIVE: {
                return COMPREHENSIVE;
            }
            case Constants.FREE_RESPONSE: {
                return FREE_RESPONSE;
            }
            default:
                return UNKNOWN;
        }
    }

    /**
     * 根据code获取类型
     */
    public static BookQuestionType getType(int code) {
        // Negative codes are turned away before the switch. Any other unlisted code, such as 0 or
        // 99, reaches the default and also yields UNKNOWN. getType(5) gives JUDGEMENT, and
        // getType(getCode()) gives back the same constant for every type.
        if (code < 0) {
            return UNKNOWN;
        }
        switch (code) {
            case 1: {
                return SINGLE_CHOICE;
            }
            case 2: {
                return MULTIPLE_CHOICE;
            }
            case 3: {
                return INDEFINITE_CHOICE;
            }
            case 4: {
                return COMPLETION;
            }
            case 5: {
                return JUDGEMENT;
            }
            case 6: {
                return FREE_RESPONSE;
            }
            case 7: {
                return COMPREHENSIVE;
            }
            default:
                return UNKNOWN;
        }

    }

    /**
     * 是否是客观题
     *
     * @return
     */
    public boolean isObjective() {
        // Only the three choice types plus JUDGEMENT count as objective; COMPLETION is left out
        // here and is reported by isSubjective instead.
        return this.equals(SINGLE_CHOICE)
                || this.equals(MULTIPLE_CHOICE)
                || this.equals(INDEFINITE_CHOICE)
                || this.equals(JUDGEMENT);
    }

    /**
     * 是否是主观题
     *
     * @return
     */
    public boolean isFreeResponse() {
        return this.equals(BookQuestionType.FREE_RESPONSE);
    }

    /**
     * 是否是填空题
     *
     * @return
     */
    public boolean isCompletion() {
        return this.equals(BookQuestionType.COMPLETION);
    }

    /**
     * 是否是综合
     *
     * @return
     */
    public boolean isComprehensive() {
        return this.equals(BookQuestionType.COMPREHENSIVE);
    }

    /**
     * 是否是填空或者主观题
     *
     * @return
     */
    public boolean isSubjective() {
        return this.equals(FREE_RESPONSE) || this.equals(COMPLETION);
    }

    /**
     * 是否是选择
     *
     * @return
     */
    public boolean isChoice() {
        return this.equals(SINGLE_CHOICE)
                || this.equals(MULTIPLE_CHOICE)
                || this.equals(INDEFINITE_CHOICE);
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the same number as getCode.
     */
    public int getId() {
        return code;
    }

    public String getValue() {
        return value;
    }

    /**
     * 常量
     */
    private static class Constants {
        /**
         * These strings live in a nested class so that the enum constants can pass them as
         * constructor arguments and getType can use them as case labels. Fields declared directly
         * in the enum body could not be referenced from the constant declarations above them.
         */
        private static final String SINGLE_CHOICE = "SINGLE_CHOICE";
        private static final String MULTIPLE_CHOICE = "MULTIPLE_CHOICE";
        private static final String INDEFINITE_CHOICE = "INDEFINITE_CHOICE";
        private static final String COMPLETION = "COMPLETION";
        private static final String JUDGEMENT = "JUDGEMENT";
        private static final String FREE_RESPONSE = "FREE_RESPONSE";
        private static final String COMPREHENSIVE = "COMPREHENSIVE";
        private static final String UNKNOWN = "UNKNOWN";
    }
}
