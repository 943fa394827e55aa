/*
 * Maps each question source to a description and an integer value, and resolves an integer back to
 * its constant.
 */
package com.galrizo.book.lib.enums;

import java.util.Objects;

public enum QuestionSource {

    UNKNOWN("未知", 0),

    /**
     * 截图发题
     */
    SCREENSHOT("截图发题", 10),
    BANK("资源库选题", 20),
    SCREEN_SHARING("屏幕分享", 30);

    private int value;
    private String description;

    QuestionSource(String description, int value) {
        this.description = description;
        this.value = value;
    }

    /**
     * A null argument or an unlisted number such as 15 matches nothing and yields UNKNOWN.
     */
    public static QuestionSource getByValue(Integer value) {
        for (QuestionSource item : values()) {
            if (Objects.equals(item.value, value)) {
                return item;
            }
        }

        return UNKNOWN;
    }
}
