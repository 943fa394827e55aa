/*
 * Pairs a property object with a content object, each of a caller-chosen subtype of
 * QuestionProperty and QuestionContent, under the JSON keys property and content.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 题目扩展
 *
 * @param <I> {@link QuestionProperty}
 * @param <T> {@link QuestionContent}
 */
public class QuestionEx<I extends QuestionProperty, T extends QuestionContent> implements Serializable {
    @SerializedName("property")
    protected I property;
    @SerializedName("content")
    protected T content;

    public QuestionEx() {
    }

    public QuestionEx(I property, T content) {
        this.property = property;
        this.content = content;
    }

    /**
     * Returns nothing. It overwrites both fields on this instance, the same as the two-argument
     * constructor does for a new one.
     */
    public void builder(I property, T content) {
        this.property = property;
        this.content = content;
    }

    public I getProperty() {
        return property;
    }

    public void setProperty(I property) {
        this.property = property;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }
}
