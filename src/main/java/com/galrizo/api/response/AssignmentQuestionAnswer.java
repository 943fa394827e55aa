/*
 * Holds one question's submitted answers and drafts together with its id, stem id and type; Gson
 * reads these from JSON, and they are exposed through getters only.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AssignmentQuestionAnswer implements Serializable {

    /**
     * 题目ID
     */
    @SerializedName("questionId")
    private String questionId;

    /**
     * 题干Id
     */
    @SerializedName("stemId")
    private String stemId;

    /**
     * 题目类型
     */
    @SerializedName("questionType")
    private QuestionTypeBean questionType;

    /**
     * 作答答案
     */
    @SerializedName("answers")
    private List<AnswerItem> answers;

    /**
     * 草稿信息
     */
    @SerializedName("drafts")
    private List<NoteItem> drafts;

    public String getQuestionId() {
        return questionId;
    }

    public String getStemId() {
        return stemId;
    }

    public QuestionTypeBean getQuestionType() {
        return questionType;
    }

    public List<AnswerItem> getAnswers() {
        return answers;
    }

    public List<NoteItem> getDrafts() {
        return drafts;
    }

    @Override
    public String toString() {
        // Ids are wrapped in quotes by hand, so a null id prints as the quoted text "null", while
        // a null list or type prints as bare null; nested values rely on their own toString.
        return "{" +
                "\"questionId\":\"" + questionId + '\"' +
                ",\"stemId\":\"" + stemId + '\"' +
                ",\"questionType\":" + questionType +
                ",\"answers\":" + answers +
                ",\"drafts\":" + drafts +
                '}';
    }
}
