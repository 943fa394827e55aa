/*
 * Gson-mapped holder for a list of review entries plus review time, student id, typical status and
 * time, and a shared flag.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StudyMaterialRvResponse implements Serializable {
    @SerializedName("review")
    private List<StudyMaterialRv> review=new ArrayList<>();
    @SerializedName("reviewTime")
    private long reviewTime;
    @SerializedName("shared")
    private boolean shared;
    @SerializedName("studentId")
    private int studentId;
    @SerializedName("typicalStatus")
    private String typicalStatus;
    @SerializedName("typicalTime")
    private long typicalTime;

    public List<StudyMaterialRv> getReview() {
        return review;
    }

    public void setReview(List<StudyMaterialRv> review) {
        this.review = review;
    }

    public long getReviewTime() {
        return reviewTime;
    }

    public void setReviewTime(long reviewTime) {
        this.reviewTime = reviewTime;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public String getTypicalStatus() {
        return typicalStatus;
    }

    public void setTypicalStatus(String typicalStatus) {
        this.typicalStatus = typicalStatus;
    }

    public long getTypicalTime() {
        return typicalTime;
    }

    public void setTypicalTime(long typicalTime) {
        this.typicalTime = typicalTime;
    }

    /**
     * shared has a getter but no setter, so apart from Gson filling it from the "shared" key it
     * stays false.
     */
    public boolean isShared() {
        return shared;
    }
}
