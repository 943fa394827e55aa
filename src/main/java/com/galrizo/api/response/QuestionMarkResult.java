/*
 * Holds the marking result of one question: ids, question type, a result wrapper, the score and
 * the marking notes. The fields are private and have getters only, so Gson fills them from the
 * shown keys.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 阅卷结果
 */

public class QuestionMarkResult implements Serializable {
    @SerializedName("questionId")
    private String questionId;
    @SerializedName("stemId")
    private String stemId;
    @SerializedName("questionType")
    private QuestionTypeBean questionType;
    /**
     * This raw code/name/value wrapper is returned as is, without conversion to an enum.
     */
    @SerializedName("markResult")
    private NameCodeValueBean<Integer> markResult;
    @SerializedName("score")
    private BigDecimal score;
    /**
     * Each NoteItem places one annotation. The list is null when the key is absent.
     */
    @SerializedName("markNotes")
    private List<NoteItem> markNotes;

    public String getQuestionId() {
        return questionId;
    }

    public String getStemId() {
        return stemId;
    }

    public QuestionTypeBean getQuestionType() {
        return questionType;
    }

    public NameCodeValueBean<Integer> getMarkResult() {
        return markResult;
    }

    public BigDecimal getScore() {
        return score;
    }

    public List<NoteItem> getMarkNotes() {
        return markNotes;
    }
}
