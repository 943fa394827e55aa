/*
 * Names the school stages from kindergarten to university, each with a two-letter code and a
 * display name. A stage is found by either key with a linear scan.
 */
package com.galrizo.api.enums;

import java.io.Serializable;

/**
 * @description : 学段类型枚举
 */
public enum Section implements Serializable {
    XQ("XQ", "幼儿园"),
    XX("XX", "小学"),
    CZ("CZ", "初中"),
    GZ("GZ", "高中"),
    DX("DX", "大学");

    private String value;
    private String code;

    private String name;

    Section(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * 根据code查询类型
     */
    public static Section getSectionByCode(String code) {
        for (Section t : Section.values()) {
            if (t.code.equals(code)) {
                return t;
            }
        }
        // An unmatched or null code returns null, since equals never matches null; the name lookup
        // behaves the same way.
        return null;
    }

    /**
     * 根据名称查询类型
     */
    public static Section getSectionByName(String name) {
        for (Section t : Section.values()) {
            if (t.name.equals(name)) {
                return t;
            }
        }
        return null;
    }
}
