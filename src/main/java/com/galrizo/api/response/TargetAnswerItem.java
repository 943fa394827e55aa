/*
 * Extends AnswerItem with a targetOrder read from the "targetOrder" JSON key, and offers a builder
 * that sets it together with the inherited answer fields through their setters. toString lists the
 * own field first, then the inherited answer, positon, order, contentType, hasContent and notes.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TargetAnswerItem extends AnswerItem implements Serializable {
    @SerializedName("targetOrder")
    private Integer targetOrder;

    public void setTargetOrder(Integer targetOrder) {
        this.targetOrder = targetOrder;
    }

    public Integer getTargetOrder() {
        return targetOrder;
    }

    /**
     * Reads the inherited fields directly, so they must stay visible to this subclass; unlike
     * TargetNoteItem's JSON-like text, this prints in a TargetAnswerItem{key=value} form.
     */
    @Override
    public String toString() {
        return "TargetAnswerItem{" +
                "targetOrder=" + targetOrder +
                ", answer='" + answer + '\'' +
                ", positon=" + positon +
                ", order=" + order +
                ", contentType='" + contentType + '\'' +
                ", hasContent=" + hasContent +
                ", notes=" + notes +
                '}';
    }

    public static TargetAnswerItemBuilder aTargetAnswerItem() {
        return new TargetAnswerItemBuilder();
    }

    /**
     * Like the StudyMaterialItem builder, it writes into one instance made in its constructor, so
     * build returns the same object each time and later with calls still change it.
     */
    public static final class TargetAnswerItemBuilder {
        private TargetAnswerItem targetAnswerItem;

        private TargetAnswerItemBuilder() {
            targetAnswerItem = new TargetAnswerItem();
        }

        public TargetAnswerItemBuilder withTargetOrder(Integer targetOrder) {
            targetAnswerItem.setTargetOrder(targetOrder);
            return this;
        }

        public TargetAnswerItemBuilder withAnswer(String answer) {
            targetAnswerItem.setAnswer(answer);
            return this;
        }

        public TargetAnswerItemBuilder withPositon(ContentPositon positon) {
            targetAnswerItem.setPositon(positon);
            return this;
        }

        /**
         * Overload that wraps name and index in a new ContentPositon, e.g. withPositon("a", 2)
         * stores new ContentPositon("a", 2).
         */
        public TargetAnswerItemBuilder withPositon(String name, Integer index) {
            targetAnswerItem.setPositon(new ContentPositon(name, index));
            return this;
        }

        public TargetAnswerItemBuilder withOrder(Integer order) {
            targetAnswerItem.setOrder(order);
            return this;
        }

        public TargetAnswerItemBuilder withContentType(String contentType) {
            targetAnswerItem.setContentType(contentType);
            return this;
        }

        public TargetAnswerItemBuilder withHasContent(Boolean hasContent) {
            targetAnswerItem.setHasContent(hasContent);
            return this;
        }

        public TargetAnswerItem build() {
            return targetAnswerItem;
        }
    }
}
