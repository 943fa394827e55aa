/*
 * Represents a reduced question: id, order, type and a PNG-only stem image, with sub-questions of
 * the same reduced type. It omits the stem, answer and explanation contents that QuestionContent
 * carries.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 轻题目内容
 */
public class QuestionContentLite implements Serializable {
    @SerializedName("id")
    protected Long id;

    @SerializedName("order")
    protected Integer order;

    @SerializedName("questionType")
    protected QuestionTypeBean questionType;

    /**
     * Uses QuestionItemContentImage, which holds only a png list, instead of QuestionContentImage.
     */
    @SerializedName("stemImage")
    protected QuestionItemContentImage stemImage;

    @SerializedName("subQuestions")
    protected List<QuestionContentLite> subQuestions;

    public Long getId() {
        return id;
    }

    public Integer getOrder() {
        return order;
    }

    public QuestionTypeBean getQuestionType() {
        return questionType;
    }

    public QuestionItemContentImage getStemImage() {
        return stemImage;
    }

    public List<QuestionContentLite> getSubQuestions() {
        return subQuestions;
    }
}
