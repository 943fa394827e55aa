/*
 * Adds a fixed remote name to a handwriting body; the name is set once in the constructor and
 * cannot change. Builder mirrors the parent's builder but starts from a wrapper. The three
 * inherited setters fill it in place, and build returns it as the subtype.
 */
package com.galrizo.api.response;

import java.io.Serializable;

/**
 *手写笔迹 body
 */

public class HandwritingBodyWrapper extends HandwritingBody implements Serializable {

    private final String remoteName;

    public HandwritingBodyWrapper(String remoteName) {
        this.remoteName = remoteName;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public static Builder createHandwritingBody(String remoteName) {
        return new Builder(remoteName);
    }

    public static final class Builder {
        private final HandwritingBodyWrapper handwritingBodyWrapper;

        private Builder(String remoteName) {
            handwritingBodyWrapper = new HandwritingBodyWrapper(remoteName);
        }

        public Builder withContent(String content) {
            handwritingBodyWrapper.setContent(content);
            return this;
        }

        public Builder withImageContent(String imageContent) {
            handwritingBodyWrapper.setImageContent(imageContent);
            return this;
        }

        public Builder withAuxContent(String auxContent) {
            handwritingBodyWrapper.setAuxContent(auxContent);
            return this;
        }

        /**
         * Returns the single instance created in the builder's constructor, so every call gives
         * the same object.
         */
        public HandwritingBodyWrapper build() {
            return handwritingBodyWrapper;
        }
    }
}
