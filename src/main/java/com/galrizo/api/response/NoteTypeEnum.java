/*
 * Lists the note types, each with a display label, a string value equal to its constant name, and
 * an int code.
 */
package com.galrizo.api.response;

import java.io.Serializable;

/**
 * 笔记类型枚举
 */
public enum NoteTypeEnum implements Serializable {
    /**
     * Each code is a distinct single bit, from 1 up to 1 << 5, so several types fit in one int.
     * For example, CORRECT together with REVIEW is 1 | 4 = 5.
     */
    CORRECT("订正", "CORRECT", 1),
    MARKING("批注", "MARKING", 1 << 1),

    REVIEW("点评", "REVIEW", 1 << 2),
    COMMENT("讲评", "COMMENT", 1 << 3),
    ADDITION("附加", "ADDITION", 1 << 4),
    DRAFT("草稿", "DRAFT", 1 << 5);

    private int code;
    private String value;
    private String name;

    NoteTypeEnum(String name, String value, int code) {
        this.code = code;
        this.value = value;
        this.name = name;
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
}
