/*
 * Wraps one content string, fixed at construction, with no getters.
 */
package com.galrizo.api.behaviorlog.vo;

public class HandBodyVO {
    private String content;

    public HandBodyVO(String content) {
        this.content = content;
    }
}
