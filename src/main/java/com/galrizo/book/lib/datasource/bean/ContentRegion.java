/*
 * Lists the regions of a book page's content, each with a display name, a string value used for
 * lookups and an integer code. Both getType methods map a string back to a constant by scanning
 * values() and comparing it against value, with UNKNOWN as the fallback.
 */
package com.galrizo.book.lib.datasource.bean;

import com.galrizo.book.api.response.BookQuestionType;

import java.io.Serializable;

public enum ContentRegion implements Serializable {
    /**
     * 题干区
     */
    STEM_REGION("题干区", "STEM_REGION", 0),
    /**
     * 作答区
     */
    ANSWER_REGION("作答区", "ANSWER_REGION", 1),
    /**
     * 材料区手写板
     */
    STUDY_MATERIAL_WRITING_PAD("材料区手写板", "STUDY_MATERIAL_WRITING_PAD", 2),
    /**
     * 材料区富媒体手写吧
     */
    STUDY_MATERIAL_MEDIA_PAD("材料区富媒体手写吧", "STUDY_MATERIAL_MEDIA_PAD", 3),
    /**
     * 选项区
     */
    OPTION_REGION("选项区", "OPTION_REGION", 4),


    /**
     * 未知的
     */
    UNKNOWN("未知的", "UNKNOWN", 5);

    ContentRegion(String name, String value, int code) {
        this.code = code;
        this.name = name;
        this.value = value;
    }

    /**
     * 编码类型
     */
    private int code;

    /**
     * 名称
     */
    private String name;
    /**
     * 值
     */
    private String value;

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * A null or unmatched type falls through to UNKNOWN, because equals(null) is false for every
     * value.
     */
    public static ContentRegion getType(String type) {
        for (ContentRegion contentRegionType : ContentRegion.values()) {
            if (contentRegionType.getValue().equals(type)) {
                return contentRegionType;
            }
        }
        return UNKNOWN;
    }

    /**
     * When type matches any value and bookQuestionType.isObjective() is true, OPTION_REGION is
     * returned instead, so "ANSWER_REGION" becomes OPTION_REGION; bookQuestionType must be
     * non-null whenever type matches.
     */
    public static ContentRegion getType(BookQuestionType bookQuestionType, String type) {
        if (null == type || type.length() == 0) {
            return UNKNOWN;
        }
        for (ContentRegion contentRegionType : ContentRegion.values()) {
            if (contentRegionType.getValue().equals(type)) {
                if(bookQuestionType.isObjective()) return OPTION_REGION;
                return contentRegionType;
            }
        }
        return UNKNOWN;
    }

    public String getValue() {
        return value;
    }
}
