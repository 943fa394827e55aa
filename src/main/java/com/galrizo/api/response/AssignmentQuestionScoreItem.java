/*
 * Pairs a stem id with a BigDecimal score through plain getters and setters. With no
 * SerializedName annotations, Gson maps the two fields by its configured field naming policy.
 */
package com.galrizo.api.response;

import java.io.Serializable;
import java.math.BigDecimal;

public class AssignmentQuestionScoreItem implements Serializable {

    private Long stemId;
    private BigDecimal score;

    public Long getStemId() {
        return stemId;
    }

    public void setStemId(Long stemId) {
        this.stemId = stemId;
    }

    public BigDecimal getScore() {
        return score;
    }

    public void setScore(BigDecimal score) {
        this.score = score;
    }
}
