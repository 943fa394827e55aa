/*
 * Holds a handwriting record as three strings: content, imageContent and auxContent, mapped by
 * Gson under the same names. Values are set through the setters or through BodyBuilder, which
 * creates one instance up front and fills it in place. That same instance is what build returns. A
 * builder reused after build therefore keeps changing the object it already handed out.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *手写笔迹 body
 */
public class HandwritingBody implements Serializable {

    @SerializedName("imageContent")
    private String imageContent;

    @SerializedName("auxContent")
    private String auxContent;

    @SerializedName("content")
    private String content;

    public void setImageContent(String imageContent) {
        this.imageContent = imageContent;
    }

    public void setAuxContent(String auxContent) {
        this.auxContent = auxContent;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageContent() {
        return imageContent;
    }

    public String getAuxContent() {
        return auxContent;
    }

    public String getContent() {
        return content;
    }

    /**
     * Each value is placed between quotes as is, with no escaping, and a null field prints as
     * "null" inside the quotes.
     */
    @Override
    public String toString() {
        return "{" +
                "\"imageContent\":\"" + imageContent + "\"" +
                ",\"auxContent\":\"" + auxContent + "\"" +
                ",\"content\":\"" + content + "\"" +
                '}';
    }

    public static BodyBuilder createBuilder() {
        return new BodyBuilder();
    }

    public static final class BodyBuilder {
        private HandwritingBody handwritingBodyWrapper;

        private BodyBuilder() {
            handwritingBodyWrapper = new HandwritingBody();
        }

        public BodyBuilder withContent(String content) {
            handwritingBodyWrapper.setContent(content);
            return this;
        }

        public BodyBuilder withImageContent(String imageContent) {
            handwritingBodyWrapper.setImageContent(imageContent);
            return this;
        }

        public BodyBuilder withAuxContent(String auxContent) {
            handwritingBodyWrapper.setAuxContent(auxContent);
            return this;
        }

        /**
         * Returns the same object on every call rather than a new one.
         */
        public HandwritingBody build() {
            return handwritingBodyWrapper;
        }
    }
}
