/*
 * Extends SendAssignmentDTO with a receiver flag, a submit-state wrapper and a separately settable
 * full score. Gson fills isReceiver and submitState from their JSON keys. getSubmitState converts
 * the wrapper into AssignmentSubmitStateEnum and treats an absent wrapper as not submitted.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 批改作业DTO
 */

public class MarkAssignmentDTO extends SendAssignmentDTO implements Serializable {
    @SerializedName("isReceiver")
    protected boolean isReceiver;
    @SerializedName("submitState")
    protected NameCodeValueBean<String> submitState;
    @Expose
    protected BigDecimal myFullScore;

    public BigDecimal getMyFullScore() {
        return myFullScore;
    }

    public void setMyFullScore(BigDecimal myFullScore) {
        this.myFullScore = myFullScore;
    }

    public boolean getReceiver() {
        return isReceiver;
    }

    /**
     * A missing submitState maps to NOT_SUBMIT_ANSWER, so an absent key in the JSON gives that
     * constant rather than null. Otherwise the wrapper's value selects the enum.
     */
    public AssignmentSubmitStateEnum getSubmitState() {
        if (submitState == null) {
            return AssignmentSubmitStateEnum.NOT_SUBMIT_ANSWER;
        }
        return AssignmentSubmitStateEnum.getAssignmentSubmitStateByValue(submitState.getValue());
    }

    @Override
    public String toString() {
        // Prints isReceiver and submitState first, then the inherited fields. myFullScore is not
        // part of the text.
        return "{" +
                "\"isReceiver\":" + isReceiver +
                ",\"submitState\":" + submitState +
                ",\"readState\":" + readState +
                ",\"layered\":" + layered +
                ",\"resourceShared\":" + resourceShared +
                ",\"id\":" + id +
                ",\"publishId\":" + publishId +
                ",\"resourceId\":" + resourceId +
                ",\"referenced\":" + referenced +
                ",\"name\":\"" + name + '\"' +
                ",\"description\":\"" + description + '\"' +
                ",\"subject\":" + subject +
                ",\"classId\":" + classId +
                ",\"classInfo\":" + classInfo +
                ",\"createTime\":" + createTime +
                ",\"pubtime\":" + pubtime +
                ",\"answerTime\":" + answerTime +
                ",\"deadline\":" + deadline +
                ",\"limitTime\":" + limitTime +
                ",\"accuracyRate\":" + accuracyRate +
                ",\"scoringRate\":" + scoringRate +
                ",\"classify\":" + classify +
                ",\"source\":" + source +
                ",\"type\":" + type +
                ",\"components\":" + components +
                ",\"publishState\":" + publishState +
                ",\"checkState\":" + checkState +
                ",\"scored\":" + scored +
                ",\"fullScore\":" + fullScore +
                ",\"read\":" + read +
                ",\"chapters\":" + chapters +
                ",\"expedited\":" + expedited +
                ",\"jointExam\":" + jointExam +
                ",\"usedResourceSchools\":" + usedResourceSchools +
                '}';
    }
}
