/*
 * Holds one student's answer to one question inside a stem: the answer items, drafts, mark result
 * and score, read from the JSON keys in the SerializedName annotations. getAnsweredState folds the
 * question's and the stem's answered flags into one boolean. toString prints the fields in a
 * JSON-like form.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class StuReviewAnswerDTO implements Serializable {
    @SerializedName("questionId")
    private String questionId;//小题id
    @SerializedName("stemId")
    private String stemId;//大题id
    @SerializedName("answered")
    private Boolean answered;//是否作答
    @SerializedName("stemAnswered")
    private Boolean stemAnswered;//大题是否有作答
    @SerializedName("questionType")
    private QuestionTypeBean questionType;//题型
    @SerializedName("answers")
    private List<AnswerItem> answers;
    @SerializedName("drafts")
    private List<TargetNoteItem> drafts;
    @SerializedName("markResult")
    private MarkResultDTO markResult;
    /**
     * The score is a BigDecimal, so compare scores with compareTo: under equals, 1.0 and 1.00 are
     * not equal.
     */
    @SerializedName("score")
    private BigDecimal score;//得分

    //是否作答
    public Boolean getAnsweredState() {
        // Gives true when either the question or its stem is marked answered, and null counts as
        // false. answered=null with stemAnswered=true gives true; both null gives false. Because
        // && binds tighter than ||, the null check guards only the unboxing of stemAnswered.
        if (Boolean.TRUE.equals(answered) || stemAnswered != null && stemAnswered) {
            return true;
        } else {
            return false;
        }
    }

    //获取批改结果
    public MarkResultDTO getMarkResult() {
        return markResult;
    }

    //小题id
    public String getQuestionId() {
        return questionId;
    }

    //大题id
    public String getStemId() {
        return stemId;
    }

    //题型
    public QuestionTypeBean getQuestionType() {
        return questionType;
    }

    //答案
    public List<AnswerItem> getAnswers() {
        return answers;
    }

    //草稿
    public List<TargetNoteItem> getDrafts() {
        return drafts;
    }

    //得分
    public BigDecimal getScore() {
        return score;
    }

    @Override
    public String toString() {
        // Prints answered but not stemAnswered, so the printed flag can differ from
        // getAnsweredState.
        return "{" +
                "\"questionId\":" + "\"" + questionId + "\"" + "," +
                "\"stemId\":" + "\"" + stemId + "\"" + "," +
                "\"questionType\":" + questionType + "," +
                "\"answers\":" + answers + "," +
                "\"drafts\":" + drafts + "," +
                "\"markResult\":" + markResult + "," +
                "\"score\":" + score + "," +
                "\"answered\":" + answered + "}";
    }
}
