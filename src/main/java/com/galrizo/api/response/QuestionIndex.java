/*
 * Three string identifiers in protected fields that subclasses may read directly. Gson fills them
 * from the SerializedName keys, and the setters let code build one by hand. questionType is text,
 * so compare it as a string, not as a number.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Identifies a question stem: question id, stem id and question type value.
 */
public class QuestionIndex implements Serializable {
    @SerializedName("questionId")
    protected String questionId;
    @SerializedName("stemId")
    protected String stemId;
    @SerializedName("questionType")
    protected String questionType;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getStemId() {
        return stemId;
    }

    public void setStemId(String stemId) {
        this.stemId = stemId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }
}
