/*
 * Holds one review note: its content and content type, position, target type, handwritten notes
 * and two order numbers. compareTo orders notes by the index of their position, so a list of them
 * can be sorted with Collections.sort. The fields carry no SerializedName annotations.
 */
package com.galrizo.api.response;

import java.io.Serializable;

public class ReviewsNotes implements Comparable<ReviewsNotes>, Serializable {
    private String content;
    private String contentType;
    /**
     * hasContent is a boxed Boolean starting at true, so a note counts as having content until set
     * otherwise, and the field can also be set to null.
     */
    private Boolean hasContent = true;
    private int order = 0;
    private ContentPositon positon;
    private String type;//题干题干答案

    //手写内容
    private HandwritingResponse notes;
    /**
     * targetOrder is kept apart from order; both start at 0.
     */
    private int targetOrder;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Boolean getHasContent() {
        return hasContent;
    }

    public void setHasContent(Boolean hasContent) {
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public HandwritingResponse getNotes() {
        return notes;
    }

    public void setNotes(HandwritingResponse notes) {
        this.notes = notes;
    }

    public int getTargetOrder() {
        return targetOrder;
    }

    public void setTargetOrder(int targetOrder) {
        this.targetOrder = targetOrder;
    }

    @Override
    public String toString() {
        return "{" +
                "\"content\":" + "\"" + content + "\"" + "," +
                "\"contentType\":" + "\"" + contentType + "\"" + "," +
                "\"hasContent\":" + hasContent + "," +
                "\"order\":" + order + "," +
                "\"positon\":" + positon + "," +
                "\"type\":" + "\"" + type + "\"" + "," +
                "\"notes\":" + notes + "," +
                "\"targetOrder\":" + targetOrder + "}";
    }

    /**
     * Compares only positon.index through its own compareTo, so both notes need a non-null positon
     * and index. Two notes at the same index compare as 0 whatever their content.
     */
    @Override
    public int compareTo(ReviewsNotes o) {
        return this.positon.index.compareTo(o.positon.index);
    }
}
