/*
 * Read-only form of one question's additions: Gson fills the private fields from the JSON keys
 * questionId, stemId, questionType and additions, and only getters are exposed. Question type
 * arrives as a NameCodeValueBean<Integer>, not the String used by AssignmentQuestionAddition.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AssignmentQuestionAdditionResponse implements Serializable {
    /**
     *题目id
     */
    @SerializedName(value = "questionId")
    private String questionId;
    /**
     *题干id
     */
    @SerializedName(value = "stemId")
    private String stemId;

    /**
     *题目类型
     */
    @SerializedName(value = "questionType")
    private NameCodeValueBean<Integer> questionType;

    /**
     *该题目中的附加物信息
     */
    @SerializedName(value = "additions")
    private List<TargetNoteItem> additions;

    public String getQuestionId() {
        return questionId;
    }

    public String getStemId() {
        return stemId;
    }

    public NameCodeValueBean<Integer> getQuestionType() {
        return questionType;
    }

    public List<TargetNoteItem> getAdditions() {
        return additions;
    }
}
