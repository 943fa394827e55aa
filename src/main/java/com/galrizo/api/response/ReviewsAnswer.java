/*
 * Holds one answer item read from JSON, with only getters and setters. Every field starts at a
 * value: empty strings for answer and content type, false and 0 for the flag and order, and null
 * for the position and the handwriting notes.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReviewsAnswer implements Serializable {
    @SerializedName("answer")
    String answer = "";
    @SerializedName("contentType")
    String contentType = "";
    /**
     * hasContent is a primitive boolean, so a missing key leaves it false rather than null.
     */
    @SerializedName("hasContent")
    boolean hasContent = false;
    @SerializedName("order")
    int order = 0;
    /**
     * The field and the JSON key are both spelled positon, so the input must use that spelling for
     * the position to be read.
     */
    @SerializedName("positon")
    ContentPositon positon = null;
    @SerializedName("notes")
    HandwritingResponse notes = null;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public boolean isHasContent() {
        return hasContent;
    }

    public void setHasContent(boolean hasContent) {
        this.hasContent = hasContent;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public ContentPositon getPositon() {
        return positon;
    }

    public void setPositon(ContentPositon positon) {
        this.positon = positon;
    }

    public HandwritingResponse getNotes() {
        return notes;
    }

    public void setNotes(HandwritingResponse notes) {
        this.notes = notes;
    }
}
