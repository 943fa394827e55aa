/*
 * Holds one student's review notes for a question, identified by studentId, questionId and stemId,
 * with a creation time and a shared flag. Every field except shared has a getter and a setter;
 * shared has only a reader. toString prints the fields in a JSON-like form and prints the note
 * list through each ReviewsNotes' own toString.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ReviewsListResponse implements Serializable {
    @SerializedName("studentId")
    private int studentId;
    @SerializedName("questionId")
    private String questionId;
    @SerializedName("stemId")
    private String stemId;
    @SerializedName("reviewNotes")
    private List<ReviewsNotes> reviewNotes;
    /**
     * Starts at 0 rather than null, so a fresh object reads 0 until set. setCreateTime(null) still
     * makes it null.
     */
    @SerializedName("createTime")
    private Long createTime = 0L;
    /**
     * Has no setter, so outside this class only deserialization sets it; otherwise it stays false.
     */
    @SerializedName("shared")
    private boolean shared;

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getStemId() {
        return stemId;
    }

    public void setStemId(String stemId) {
        this.stemId = stemId;
    }

    public List<ReviewsNotes> getReviewNotes() {
        return reviewNotes;
    }

    public void setReviewNotes(List<ReviewsNotes> reviewNotes) {
        this.reviewNotes = reviewNotes;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public boolean isShared() {
        return shared;
    }

    @Override
    public String toString() {
        // questionId and stemId are wrapped in quotes, so a null id prints as "null" inside
        // quotes, while reviewNotes prints as the list's own toString.
        return "{" +
                "\"studentId\":" + studentId + "," +
                "\"questionId\":" + "\"" + questionId + "\"" + "," +
                "\"stemId\":" + "\"" + stemId + "\"" + "," +
                "\"reviewNotes\":" + reviewNotes + "," +
                "\"createTime\":" + createTime + "," +
                "\"shared\":" + shared + "}";
    }
}
