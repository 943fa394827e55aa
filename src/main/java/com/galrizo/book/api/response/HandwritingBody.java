/*
 * Carries handwriting content, an image form of it and an auxiliary string. The SerializedName
 * keys fix the JSON field names that Gson reads and writes. Instances are filled either through
 * the setters or through the fluent builder from createHandwritingBody.
 */
package com.galrizo.book.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HandwritingBody implements Serializable {

    @SerializedName("content")
    private String content;

    @SerializedName("imageContent")
    private String imageContent;

    @SerializedName("auxContent")
    private String auxContent;

    public static Builder createHandwritingBody() {
        return new Builder();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageContent() {
        return imageContent;
    }

    public void setImageContent(String imageContent) {
        this.imageContent = imageContent;
    }

    /**
     * auxContent has a setter but no getter, so outside code can only write it; Gson still
     * serializes it under the key auxContent.
     */
    public void setAuxContent(String auxContent) {
        this.auxContent = auxContent;
    }

    @Override
    public String toString() {
        // Concatenates imageContent and content into a brace-wrapped text; auxContent is not part
        // of it.
        return "{" +
                "," +
                "\"imageContent\":\"" + imageContent + '\"' +
                ",\"content\":\"" + content + '\"' +
                '}';
    }

    public static final class Builder {

        private HandwritingBody handwritingBody;

        private Builder() {
            handwritingBody = new HandwritingBody();
        }

        public Builder withContent(String content) {
            handwritingBody.setContent(content);
            return this;
        }

        public Builder withImageContent(String imageContent) {
            handwritingBody.setImageContent(imageContent);
            return this;
        }

        public Builder withAuxContent(String auxContent) {
            handwritingBody.setAuxContent(auxContent);
            return this;
        }

        /**
         * Returns the one instance the builder created, not a copy.
         */
        public HandwritingBody build() {
            return handwritingBody;
        }
    }
}
