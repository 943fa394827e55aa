/*
 * Gson-filled, read-only view of one question inside a received assignment. Every field is boxed
 * or an object, so a key the server omits reads back as null, never 0.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A question's place in one assignment: its sort, total score and the score of each stem.
 */
public class AssignmentPropertyOfQuestion implements Serializable {
    @SerializedName("receiveId")
    private Long receiveId;
    @SerializedName("sort")
    private Integer sort;
    /**
     * BigDecimal keeps decimal scores such as 0.1 exact, which a double cannot.
     */
    @SerializedName("totalScore")
    private BigDecimal totalScore;
    @SerializedName("scores")
    private List<AssignmentQuestionScoreItem> scores;

    public Long getReceiveId() {
        return receiveId;
    }

    public Integer getSort() {
        return sort;
    }

    public BigDecimal getTotalScore() {
        return totalScore;
    }

    public List<AssignmentQuestionScoreItem> getScores() {
        return scores;
    }
}
