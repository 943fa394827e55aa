/*
 * Carries one student answer to a sub-question: its text, handwriting, position, sub-question
 * order, content type and whether it holds content, under the JSON keys Gson maps through
 * @SerializedName. A fluent builder fills one instance through the setters and hands that same
 * instance back from build. Equality, hashing and the string form all use the same five fields and
 * leave out notes.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * When created through the no-argument constructor, which the builder uses, answer and positon
 * start non-null; setters may still replace them with null.
 */
public class AnswerItem implements Serializable {
    /**
     * 学生答案
     */
    @SerializedName(value = "answer")
    protected String answer = "";

    /**
     * 答案笔迹
     */
    @SerializedName(value = "notes")
    protected HandwritingResponse notes;


    /**
     * 答案对应位置
     */
    @SerializedName(value = "positon")
    protected ContentPositon positon = new ContentPositon();

    /**
     * 答题小题序号
     */
    @SerializedName(value = "order")
    protected Integer order;

    /**
     * 内容类型
     */
    @SerializedName("contentType")
    protected String contentType;

    /**
     * 是否包含答案
     */
    @SerializedName("hasContent")
    protected Boolean hasContent;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public ContentPositon getPositon() {
        return positon;
    }

    public void setPositon(ContentPositon positon) {
        this.positon = positon;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using instanceof rather than getClass lets a subclass instance compare equal when its
        // five fields match.
        if (!(o instanceof AnswerItem)) return false;
        AnswerItem that = (AnswerItem) o;
        // Notes is not compared, so two items that differ only in handwriting are equal; hashCode
        // uses the same five fields, which keeps the hashes of equal items equal.
        return Objects.equals(answer, that.answer) && Objects.equals(positon, that.positon) && Objects.equals(order, that.order) && Objects.equals(contentType, that.contentType) && Objects.equals(hasContent, that.hasContent);
    }

    @Override
    public int hashCode() {
        return Objects.hash(answer, positon, order, contentType, hasContent);
    }

    @Override
    public String toString() {
        return "AnswerItem{" +
                "answer='" + answer + '\'' +
                ", positon=" + positon +
                ", order=" + order +
                ", contentType='" + contentType + '\'' +
                ", hasContent=" + hasContent +
                '}';
    }

    public static AnswerItemBuilder anAnswerItem() {
        return new AnswerItemBuilder();
    }

    public HandwritingResponse getNotes() {
        return notes;
    }

    public void setNotes(HandwritingResponse notes) {
        this.notes = notes;
    }

    /**
     * Each with call writes straight into the one AnswerItem made in the constructor. So build
     * returns that same object every time, and later with calls change an item already built.
     */
    public static final class AnswerItemBuilder {
        private AnswerItem answerItem;

        private AnswerItemBuilder() {
            answerItem = new AnswerItem();
        }

        public AnswerItemBuilder withAnswer(String answer) {
            answerItem.setAnswer(answer);
            return this;
        }

        /**
         * Passing null here replaces the default ContentPositon with null.
         */
        public AnswerItemBuilder withPositon(ContentPositon positon) {
            answerItem.setPositon(positon);
            return this;
        }

        public AnswerItemBuilder withOrder(Integer order) {
            answerItem.setOrder(order);
            return this;
        }

        public AnswerItemBuilder withContentType(String contentType) {
            answerItem.setContentType(contentType);
            return this;
        }

        public AnswerItemBuilder withHasContent(Boolean hasContent) {
            answerItem.setHasContent(hasContent);
            return this;
        }


        public AnswerItem build() {
            return answerItem;
        }
    }
}
