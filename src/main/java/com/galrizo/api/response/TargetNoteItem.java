/*
 * Extends NoteItem with a targetOrder read from the "targetOrder" JSON key and gives it a
 * JSON-like toString. Its builder keeps values in its own fields and copies them into a new
 * TargetNoteItem only when build is called.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TargetNoteItem extends NoteItem implements Serializable {
    /**
     * Protected and exposed only through a getter, so it is set by Gson, by the builder, or by
     * subclasses and same-package code.
     */
    @SerializedName("targetOrder")
    protected Integer targetOrder;

    public Integer getTargetOrder() {
        return targetOrder;
    }

    @Override
    public String toString() {
        // Only content and contentType are quoted; positon, type, hasContent and order appear bare
        // through their own toString, and null values print as null.
        return "{" +
                "\"targetOrder\":"
                + targetOrder +
                ",\"positon\":"
                + positon +
                ",\"type\":"
                + type +
                ",\"content\":\""
                + content + '\"' +
                ",\"contentType\":\""
                + contentType + '\"' +
                ",\"hasContent\":"
                + hasContent +
                ",\"order\":"
                + order +
                '}';
    }

    public static TargetNoteItemBuilder aTargetNoteItem() {
        return new TargetNoteItemBuilder();
    }

    /**
     * Values are stored in the builder rather than in a target object, so each build makes a fresh
     * TargetNoteItem and later with calls do not change items already built.
     */
    public static final class TargetNoteItemBuilder {
        protected Integer targetOrder;
        protected ContentPositon positon;
        protected NoteTypeEnum type;
        protected String content;
        protected String contentType;
        protected Integer order;
        protected HandwritingResponse notes;
        protected Boolean hasContent;

        private TargetNoteItemBuilder() {
        }

        public TargetNoteItemBuilder withTargetOrder(Integer targetOrder) {
            this.targetOrder = targetOrder;
            return this;
        }

        public TargetNoteItemBuilder withPositon(ContentPositon positon) {
            this.positon = positon;
            return this;
        }

        public TargetNoteItemBuilder withPositon(String name, Integer index) {
            this.positon = new ContentPositon(name, index);
            return this;
        }

        public TargetNoteItemBuilder withType(NoteTypeEnum type) {
            this.type = type;
            return this;
        }

        public TargetNoteItemBuilder withContent(String content) {
            this.content = content;
            return this;
        }

        public TargetNoteItemBuilder withContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public TargetNoteItemBuilder withHasContent(Boolean hasContent) {
            this.hasContent = hasContent;
            return this;
        }

        public TargetNoteItemBuilder withOrder(Integer order) {
            this.order = order;
            return this;
        }

        /**
         * Copies the builder's fields one by one into the new item's protected fields, so any of
         * these seven never given a value is set to null.
         */
        public TargetNoteItem build() {
            TargetNoteItem targetNoteItem = new TargetNoteItem();
            targetNoteItem.type = this.type;
            targetNoteItem.positon = this.positon;
            targetNoteItem.order = this.order;
            targetNoteItem.content = this.content;
            targetNoteItem.contentType = this.contentType;
            targetNoteItem.targetOrder = this.targetOrder;
            targetNoteItem.hasContent = this.hasContent;
            return targetNoteItem;
        }
    }
}
