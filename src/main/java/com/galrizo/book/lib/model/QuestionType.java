/*
 * Defines the question types, each with a display name, a numeric code and a string value equal to
 * its constant name, and groups them into categories through the is* predicates. getType turns the
 * string value back into a constant by switching on the nested Constants strings. getCode and
 * getId both return the same numeric code.
 */
package com.galrizo.book.lib.model;

import java.io.Serializable;

/**
 * 题型
 */
public enum QuestionType implements Serializable {
    /**
     * 单选题
     */
    SINGLE_CHOICE("单选题",1,Constants.SINGLE_CHOICE),
    /**
     * 多选题
     */
    MULTIPLE_CHOICE("多选题",2,Constants.MULTIPLE_CHOICE),
     /**
     * 不定项
     */
    INDEFINITE_CHOICE("不定项",3,Constants.INDEFINITE_CHOICE),
    /**
     * 填空题
     */
    COMPLETION("填空题",4,Constants.COMPLETION),
     /**
     * 判断题
     */
    JUDGEMENT("判断题",5,Constants.JUDGEMENT),
    /**
     * 解答题
     */
    FREE_RESPONSE("解答题",6,Constants.FREE_RESPONSE),
    /**
     * 综合题
     */
    COMPREHENSIVE("综合题",7,Constants.COMPREHENSIVE),
    /**
     * 未知题型
     */
    UNKNOWN("未知题型",99,Constants.UNKNOWN);

    QuestionType(String name,int code,String value){
        this.code = code;
        this.name = name;
        this.value = value;
    }
    /**
     * 编码
     */
    private int code;
    /**
     * 名称
     */
    private String name;
    /**
     * 说明
     */
    private String value;

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }


    public static QuestionType getType(String type) {
        // The null or empty check has to come first, because a switch on a null String throws
        // NullPointerException.
        if (null == type || type.length() == 0) {
            return UNKNOWN;
        }

        switch (type) {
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
            // The "UNKNOWN" string and any unlisted text, such as "single_choice" in lower case,
            // both end up here.
            default:
                return UNKNOWN;
        }
    }

    /**
     * 是否是客观题
     */
    public boolean isObjective(){
        // Objective means the three choice types plus JUDGEMENT; COMPLETION, FREE_RESPONSE,
        // COMPREHENSIVE and UNKNOWN are not.
        return this.equals(SINGLE_CHOICE) ||  this.equals(MULTIPLE_CHOICE) || this.equals(INDEFINITE_CHOICE) || this.equals(JUDGEMENT);
    }

    /**
     * 是否是解答题
     */
    public boolean isFreeResponse(){
        return this.equals(FREE_RESPONSE);
    }

    /**
     * 是否是填空题
     */
    public boolean isCompletion(){
        return this.equals(COMPLETION);
    }

    /**
     * 是否是综合题
     */
    public boolean isComprehensive(){
        return this.equals(COMPREHENSIVE);
    }
    /**
     * 是否是主观题
     */
    public boolean isSubjective(){
        // COMPREHENSIVE and UNKNOWN count as neither subjective nor objective, so these two
        // predicates do not split every type between them.
        return this.equals(FREE_RESPONSE) || this.equals(COMPLETION) ;
    }

    /**
     * 是否是选择题
     */
    public boolean isChoice(){
        return this.equals(SINGLE_CHOICE) ||  this.equals(MULTIPLE_CHOICE) || this.equals(INDEFINITE_CHOICE);
    }

    public String getValue() {
        return value;
    }

    public int getId(){
        return code;
    }

    /**
     * Holds the string values as compile-time constants, so they can serve both as constructor
     * arguments and as case labels in getType.
     */
    private static class Constants {
        private static final String UNKNOWN = "UNKNOWN";
        private static final String SINGLE_CHOICE = "SINGLE_CHOICE";
        private static final String MULTIPLE_CHOICE = "MULTIPLE_CHOICE";
        private static final String INDEFINITE_CHOICE = "INDEFINITE_CHOICE";
        private static final String COMPLETION = "COMPLETION";
        private static final String JUDGEMENT = "JUDGEMENT";
        private static final String FREE_RESPONSE = "FREE_RESPONSE";
        private static final String COMPREHENSIVE = "COMPREHENSIVE";
    }
}
