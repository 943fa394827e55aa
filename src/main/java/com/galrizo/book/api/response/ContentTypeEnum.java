/*
 * Lists content formats, each with a display name, a string value and a numeric code, and maps a
 * stored string back to a constant.
 */
package com.galrizo.book.api.response;

import java.io.Serializable;

/**
 * 模板类型
 */
public enum ContentTypeEnum implements Serializable {
    IMAGE("图片", "IMAGE", 0),
    HANDWRITING("笔迹/手写", "HANDWRITING", 1),
    TEXT("文本", "TEXT", 2),
    AUDIO("文本", "AUDIO", 3),
    VIDEO("视频", "VIDEO", 4),
    URL("链接", "URL", 5),
    UNKNOW("未知格式", "UNKNOW", 99);

    private int code;

    private String name;

    private String value;

    ContentTypeEnum(String name, String value, int code) {
        this.code = code;
        this.name = name;
        this.value = value;
    }

    /**
     * Matches the value exactly and case-sensitively. Null, an empty string and any unlisted
     * string, URL included, return UNKNOW.
     */
    public static ContentTypeEnum getType(String value) {
        if (null == value || value.length() == 0) {
            return UNKNOW;
        }
        switch (value) {
            case "IMAGE": {
                return IMAGE;
            }
            case "TEXT": {
                return TEXT;
            }
            case "HANDWRITING": {
                return HANDWRITING;
            }
            case "VIDEO": {
                return VIDEO;
            }
            case "AUDIO": {
                return AUDIO;
            }
            default:
                return UNKNOW;
        }
    }

    /**
     * Compares value strings rather than identity; since each constant has a distinct value, only
     * HANDWRITING returns true.
     */
    public boolean isHandwriting() {
        return HANDWRITING.value.equals(this.value);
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
