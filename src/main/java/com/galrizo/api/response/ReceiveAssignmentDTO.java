/*
 * Extends LiteAssignmentDTO with the fields of a received assignment, read from the JSON keys
 * named in the SerializedName annotations. Most fields are private and read-only, while the public
 * temp* fields and preloadStatus can be written directly. getSubmitState turns the raw
 * name/code/value state into AssignmentSubmitStateEnum by its value, and toString prints both this
 * class's fields and the inherited ones in a JSON-like form.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReceiveAssignmentDTO extends LiteAssignmentDTO implements Serializable {
    @SerializedName("answerOpenTime")
    public long tempAnswerOpenTime;//开放答案时间
    @SerializedName("delayed")
    private boolean delayed;//是否延期
    @SerializedName("assignmentId")
    private Long assignmentId;//作业ID
    @SerializedName("receivedId")
    private Long receivedId;//作业接收ID
    @SerializedName("publisher")
    private Integer publisher;//老师ID
    @SerializedName("publisherInfo")
    private IdItem publisherInfo;//老师信息
    @SerializedName("questionNumber")
    private Integer questionNumber;//总题目数量 + 可能包含的多题小题
    @SerializedName("answerOpenMode")
    private AnswerOpenMode answerOpenMode;//答案开放方式
    @SerializedName("submitState")
    private NameCodeValueBean<String> submitState;//提交状态
    @SerializedName("selfMarked")
    private boolean selfMarked;//是否自主批改
    @SerializedName("hasAdditions")
    public boolean tempHasAdditions;//是否启用多题娃
    /**
     * The initial values false, 0 and true hold only when the object is built through its
     * constructor and the input does not set these keys.
     */
    @SerializedName("tempExpiredTimedExam")
    public boolean tempExpiredTimedExam = false;
    @SerializedName("tempRemainingTime")
    public long tempRemainingTime = 0L;
    @SerializedName("tempCanSubmit")
    public boolean tempCanSubmit = true;
    @SerializedName("preloadStatus")
    public PreloadStatus preloadStatus = PreloadStatus.DEFAULT;//定时考试的作业预加载状态

    public long getTempAnswerOpenTime() {
        return tempAnswerOpenTime;
    }

    //作业ID
    public Long getAssignmentId() {
        return assignmentId;
    }

    //获取作业是否延迟.
    public boolean getDelayed() {
        return delayed;
    }

    //作业接收ID
    public Long getReceivedId() {
        return receivedId;
    }

    //老师ID
    public Integer getPublisher() {
        return publisher;
    }

    public IdItem getPublisherInfo() {
        return publisherInfo;
    }

    //总题目数量 + 可能包含的多题小题
    public Integer getQuestionNumber() {
        return questionNumber;
    }

    //答案开放方式.
    public AnswerOpenMode getAnswerOpenMode() {
        return answerOpenMode;
    }

    //作业接收提交状态.
    public AssignmentSubmitStateEnum getSubmitState() {
        // The enum is looked up from the value string of the stored bean. submitState must be
        // non-null here, because its value is read without a check.
        return AssignmentSubmitStateEnum.getAssignmentSubmitStateByValue(submitState.getValue());
    }

    //是否自主批改
    public boolean getSelfMarked() {
        return selfMarked;
    }

    @Override
    public String toString() {
        // Prints this class's fields first, then the inherited ones through direct field access.
        // Nested objects use their own toString, and null prints as null. Only name and
        // description are quoted. tempHasAdditions, tempExpiredTimedExam, tempRemainingTime,
        // tempCanSubmit and preloadStatus are not printed.
        return "{" +
                "\"answerOpenTime\":" + tempAnswerOpenTime + "," +
                "\"delayed\":" + delayed + "," +
                "\"assignmentId\":" + assignmentId + "," +
                "\"receivedId\":" + receivedId + "," +
                "\"publisher\":" + publisher + "," +
                "\"publisherInfo\":" + publisherInfo + "," +
                "\"questionNumber\":" + questionNumber + "," +
                "\"answerOpenMode\":" + answerOpenMode + "," +
                "\"submitState\":" + submitState + "," +
                "\"selfMarked\":" + selfMarked + "," +
                "\"id\":" + id + "," +
                "\"publishId\":" + publishId + "," +
                "\"resourceId\":" + resourceId + "," +
                "\"referenced\":" + referenced + "," +
                "\"name\":" + "\"" + name + "\"" + "," +
                "\"description\":" + "\"" + description + "\"" + "," +
                "\"subject\":" + subject + "," +
                "\"classId\":" + classId + "," +
                "\"classInfo\":" + classInfo + "," +
                "\"createTime\":" + createTime + "," +
                "\"pubtime\":" + pubtime + "," +
                "\"answerTime\":" + answerTime + "," +
                "\"deadline\":" + deadline + "," +
                "\"limitTime\":" + limitTime + "," +
                "\"accuracyRate\":" + accuracyRate + "," +
                "\"scoringRate\":" + scoringRate + "," +
                "\"classify\":" + classify + "," +
                "\"source\":" + source + "," +
                "\"type\":" + type + "," +
                "\"components\":" + components + "," +
                "\"publishState\":" + publishState + "," +
                "\"checkState\":" + checkState + "," +
                "\"scored\":" + scored + "," +
                "\"fullScore\":" + fullScore + "," +
                "\"read\":" + read + "," +
                "\"chapters\":" + chapters + "," +
                "\"expedited\":" + expedited + "," +
                "\"jointExam\":" + jointExam + "," +
                "\"usedResourceSchools\":" + usedResourceSchools + "}";
    }
}
