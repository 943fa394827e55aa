/*
 * Describes one note attached to content: its position, type, text, content type, a has-content
 * flag and an ordering number. Instances come either from Gson, through the @SerializedName keys,
 * or from the NoteItemBuilder returned by aNoteItem(), which copies its fields into a new
 * NoteItem. The deprecated notes field is reachable only through its own getter and setter, and
 * the builder never sets it, so built items start with notes null. Only type and notes can be
 * changed after construction.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 批注笔记
 */
public class NoteItem implements Serializable {
    /**
     * The key is spelled "positon" to match the JSON mapping. Changing the key string breaks
     * parsing, while the field name itself can change freely.
     */
    @SerializedName("positon")
    protected ContentPositon positon;
    @SerializedName("type")
    protected NoteTypeEnum type;
    @SerializedName("content")
    protected String content;
    @SerializedName("contentType")
    protected String contentType;
    /**
     * This is boxed, so an absent key gives null, which is distinct from false.
     */
    @SerializedName("hasContent")
    protected Boolean hasContent;
    @SerializedName("order")
    protected Integer order;

    @Expose
    @Deprecated
    protected HandwritingResponse notes;

    public NoteTypeEnum getType() {
        return type;
    }

    public void setType(NoteTypeEnum type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public ContentPositon getPositon() {
        return positon;
    }

    public String getContentType() {
        return contentType;
    }

    public Boolean getHasContent() {
        return hasContent;
    }

    public Integer getOrder() {
        return order;
    }

    @Deprecated
    public HandwritingResponse getNotes() {
        return notes;
    }

    @Deprecated
    public void setNotes(HandwritingResponse notes) {
        this.notes = notes;
    }

    @Override
    public String toString() {
        // content and contentType are wrapped in quotes, so a null value prints as the quoted word
        // null. notes prints through its own toString.
        return "{" +
                "\"positon\":" + positon +
                ",\"type\":" + type +
                ",\"content\":\"" + content + '\"' +
                ",\"contentType\":\"" + contentType + '\"' +
                ",\"hasContent\":" + hasContent +
                ",\"order\":" + order +
                ",\"notes\":" + notes +
                '}';
    }

    public static NoteItemBuilder aNoteItem() {
        return new NoteItemBuilder();
    }

    /**
     * The constructor is private, so aNoteItem() is the only entry point. Each with-method stores
     * its argument and returns the same builder for chaining. Nothing is validated, and unset
     * fields stay null.
     */
    public static final class NoteItemBuilder {
        protected ContentPositon positon;
        protected NoteTypeEnum type;
        protected String content;
        protected String contentType;
        protected Boolean hasContent;
        protected Integer order;

        private NoteItemBuilder() {
        }

        public NoteItemBuilder withPositon(ContentPositon positon) {
            this.positon = positon;
            return this;
        }

        public NoteItemBuilder withType(NoteTypeEnum type) {
            this.type = type;
            return this;
        }

        public NoteItemBuilder withContent(String content) {
            this.content = content;
            return this;
        }

        public NoteItemBuilder withContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public NoteItemBuilder withHasContent(Boolean hasContent) {
            this.hasContent = hasContent;
            return this;
        }

        public NoteItemBuilder withOrder(Integer order) {
            this.order = order;
            return this;
        }

        /**
         * Creates a fresh NoteItem on each call, so one builder can produce several items. Those
         * items share the same referenced objects, such as one ContentPositon instance, and notes
         * is left null.
         */
        public NoteItem build() {
            NoteItem noteItem = new NoteItem();
            noteItem.contentType = this.contentType;
            noteItem.hasContent = this.hasContent;
            noteItem.type = this.type;
            noteItem.order = this.order;
            noteItem.positon = this.positon;
            noteItem.content = this.content;
            return noteItem;
        }
    }
}
