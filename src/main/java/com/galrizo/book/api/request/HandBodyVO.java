/*
 * Carries one content string, set only through the constructor.
 */
package com.galrizo.book.api.request;

public class HandBodyVO {

    private String content;

    public HandBodyVO(String content) {
        this.content = content;
    }
}
