/*
 * Holds the outline of one question in an assignment: its id, a QuestionTypeBean, a sort position
 * and a QuestionContentLite. Gson reads it through the SerializedName keys, and callers read it
 * through getters only. toString renders the four values in a JSON-looking form, with nested
 * values printed by their own toString.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AssignmentQuestionOutlineDTO implements Serializable {
    @SerializedName("questionId")
    private Long questionId;

    @SerializedName("questionType")
    private QuestionTypeBean questionType;

    @SerializedName("sort")
    private Integer sort;

    @SerializedName("questionContent")
    private QuestionContentLite questionContent;

    public Long getQuestionId() {
        return questionId;
    }

    public QuestionTypeBean getQuestionType() {
        return questionType;
    }

    public Integer getSort() {
        return sort;
    }

    public QuestionContentLite getQuestionContent() {
        return questionContent;
    }

    @Override
    public String toString() {
        return "{" +
                "\"questionId\":" + questionId +
                ",\"questionType\":" + questionType +
                ",\"sort\":" + sort +
                ",\"questionContent\":" + questionContent +
                '}';
    }
}
