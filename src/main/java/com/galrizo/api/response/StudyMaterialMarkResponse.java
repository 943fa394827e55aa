/*
 * Groups the data of one marked submission: the answers and their author, attached and additional
 * study materials, several note lists, score, accuracy rate, mark result and submit state. No
 * field carries a SerializedName, so any JSON mapping uses the field names as spelled. Only review
 * starts as an empty list; the other lists and objects start null, and the numeric fields start at
 * 0 until set.
 */
package com.galrizo.api.response;

import java.util.ArrayList;
import java.util.List;

public class StudyMaterialMarkResponse {
    private List<StudyMaterialItem> additionStudyMaterials;

    private int accuracyRate;

    private List<TargetNoteItem> additionNotes;

    private long reviewTime;

    private List<TargetNoteItem> receiverNotes;

    private int score;

    private String typicalStatus;

    private long typicalTime;

    private Author answerAuthor;

    private List<AnswerItem> answers;

    private List<TargetNoteItem> markNotes;

    private  NameCodeValueBean<Integer> markResult;

    private NameCodeValueBean<Integer> submitState;
    private List<StudyMaterialItem> studyMaterials;

    /**
     * Getters here return the stored list itself, not a copy, so a caller that adds to it changes
     * this response.
     */
    public List<StudyMaterialItem> getAdditionStudyMaterials() {
        return additionStudyMaterials;
    }

    /**
     * Setters keep the reference they are given, so later changes to the caller's list show up
     * here too.
     */
    public void setAdditionStudyMaterials(List<StudyMaterialItem> additionStudyMaterials) {
        this.additionStudyMaterials = additionStudyMaterials;
    }
    /**
     * Initialised to an empty list, so getReview returns a non-null list unless setReview is given
     * null or a deserializer replaces it with null.
     */
    private List<TargetNoteItem> review = new ArrayList<>();

    public List<TargetNoteItem> getReceiverNotes() {
        return receiverNotes;
    }

    public void setReceiverNotes(List<TargetNoteItem> receiverNotes) {
        this.receiverNotes = receiverNotes;
    }

    public List<StudyMaterialItem> getStudyMaterials() {
        return studyMaterials;
    }

    public void setStudyMaterials(List<StudyMaterialItem> studyMaterials) {
        this.studyMaterials = studyMaterials;
    }

    public int getAccuracyRate() {
        return accuracyRate;
    }

    public void setAccuracyRate(int accuracyRate) {
        this.accuracyRate = accuracyRate;
    }

    public List<TargetNoteItem> getAdditionNotes() {
        return additionNotes;
    }

    public void setAdditionNotes(List<TargetNoteItem> additionNotes) {
        this.additionNotes = additionNotes;
    }

    public long getReviewTime() {
        return reviewTime;
    }

    public void setReviewTime(long reviewTime) {
        this.reviewTime = reviewTime;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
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

    public Author getAnswerAuthor() {
        return answerAuthor;
    }

    public void setAnswerAuthor(Author answerAuthor) {
        this.answerAuthor = answerAuthor;
    }

    public List<AnswerItem> getAnswers() {
        return answers;
    }

    public void setAnswers(List<AnswerItem> answers) {
        this.answers = answers;
    }

    public List<TargetNoteItem> getMarkNotes() {
        return markNotes;
    }

    public void setMarkNotes(List<TargetNoteItem> markNotes) {
        this.markNotes = markNotes;
    }

    public NameCodeValueBean<Integer> getMarkResult() {
        return markResult;
    }

    public void setMarkResult(NameCodeValueBean<Integer> markResult) {
        this.markResult = markResult;
    }

    public List<TargetNoteItem> getReview() {
        return review;
    }

    public void setReview(List<TargetNoteItem> review) {
        this.review = review;
    }

    /**
     * Author holds an id and a name; its fields are package-private, so code in this package can
     * read them directly as well as through the accessors, and id reads 0 when never set.
     */
    public static class Author {
        int id;
        String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * These accessors come after the nested class but work on the submitState field declared with
     * the others at the top.
     */
    public NameCodeValueBean<Integer> getSubmitState() {
        return submitState;
    }

    public void setSubmitState(
            NameCodeValueBean<Integer> submitState) {
        this.submitState = submitState;
    }
}
