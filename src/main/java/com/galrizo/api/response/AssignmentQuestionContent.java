/*
 * Holds one question as it appears inside an assignment: the question fields inherited from
 * QuestionContent plus the receiver's answers and notes, the publisher's notes, the marking
 * result, scores, reviews and comment data. Each field has a plain getter and setter, so Gson or
 * calling code can fill an instance in any order. toString joins this class's fields and the
 * inherited ones into a JSON-looking string for logging.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class AssignmentQuestionContent extends QuestionContent implements Serializable {
    protected Long questionId;
    /**
     * This is the only field declared here that carries Expose. A Gson instance built to exclude
     * fields without Expose therefore reads and writes sharedStems and none of the other fields in
     * this class.
     */
    @Expose
    protected List<Long> sharedStems;
    protected List<AnswerItem> receiverAnswers;
    /**
     * The mark result is kept as raw text. toString wraps it in quotes, unlike the numeric and
     * list fields.
     */
    protected String markResult;
    /**
     * Scores are BigDecimal, so fractional marks keep exact decimal values. The totalFullScore and
     * totalScore pair sits beside fullScore and score, and nothing in this class relates the two
     * pairs.
     */
    protected BigDecimal totalFullScore;
    protected BigDecimal totalScore;
    protected BigDecimal fullScore;
    protected BigDecimal score;
    protected List<NoteItem> receiverNotes;
    protected List<NoteItem> publisherNotes;
    protected List<String> reviews;
    /**
     * Starts as Boolean.FALSE for any instance made through the implicit no-argument constructor,
     * so the getter returns false rather than null until something replaces it.
     * setRequestComment(null) still makes it null.
     */
    protected Boolean requestComment = false;
    protected String comment;

    public Long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Long questionId) {
        this.questionId = questionId;
    }

    public List<Long> getSharedStems() {
        return sharedStems;
    }

    public void setSharedStems(List<Long> sharedStems) {
        this.sharedStems = sharedStems;
    }

    public List<AnswerItem> getReceiverAnswers() {
        return receiverAnswers;
    }

    public void setReceiverAnswers(List<AnswerItem> receiverAnswers) {
        this.receiverAnswers = receiverAnswers;
    }

    public String getMarkResult() {
        return markResult;
    }

    public void setMarkResult(String markResult) {
        this.markResult = markResult;
    }

    public BigDecimal getTotalFullScore() {
        return totalFullScore;
    }

    public void setTotalFullScore(BigDecimal totalFullScore) {
        this.totalFullScore = totalFullScore;
    }

    public BigDecimal getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(BigDecimal totalScore) {
        this.totalScore = totalScore;
    }

    public BigDecimal getFullScore() {
        return fullScore;
    }

    public void setFullScore(BigDecimal fullScore) {
        this.fullScore = fullScore;
    }

    public BigDecimal getScore() {
        return score;
    }

    public void setScore(BigDecimal score) {
        this.score = score;
    }

    public List<NoteItem> getReceiverNotes() {
        return receiverNotes;
    }

    public void setReceiverNotes(List<NoteItem> receiverNotes) {
        this.receiverNotes = receiverNotes;
    }

    public List<NoteItem> getPublisherNotes() {
        return publisherNotes;
    }

    public void setPublisherNotes(List<NoteItem> publisherNotes) {
        this.publisherNotes = publisherNotes;
    }

    public List<String> getReviews() {
        return reviews;
    }

    public void setReviews(List<String> reviews) {
        this.reviews = reviews;
    }

    public Boolean getRequestComment() {
        return requestComment;
    }

    public void setRequestComment(Boolean requestComment) {
        this.requestComment = requestComment;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public String toString() {
        // Builds the text by plain concatenation. Null fields print as null, and lists and nested
        // objects print through their own toString. The inherited id, order, questionType, stem,
        // stemImage, explanation, answer, option, objectiveAnswer, objectiveOption and
        // subQuestions come last. Only markResult and comment are placed in quotes; every other
        // value appears exactly as its toString form.
        return "{" +
                "\"questionId\":" + questionId +
                ",\"sharedStems\":" + sharedStems +
                ",\"receiverAnswers\":" + receiverAnswers +
                ",\"markResult\":\"" + markResult + '\"' +
                ",\"totalFullScore\":" + totalFullScore +
                ",\"totalScore\":" + totalScore +
                ",\"fullScore\":" + fullScore +
                ",\"score\":" + score +
                ",\"receiverNotes\":" + receiverNotes +
                ",\"publisherNotes\":" + publisherNotes +
                ",\"reviews\":" + reviews +
                ",\"requestComment\":" + requestComment +
                ",\"comment\":\"" + comment + '\"' +
                ",\"id\":" + id +
                ",\"order\":" + order +
                ",\"questionType\":" + questionType +
                ",\"stem\":" + stem +
                ",\"stemImage\":" + stemImage +
                ",\"explanation\":" + explanation +
                ",\"answer\":" + answer +
                ",\"option\":" + option +
                ",\"objectiveAnswer\":" + objectiveAnswer +
                ",\"objectiveOption\":" + objectiveOption +
                ",\"subQuestions\":" + subQuestions +
                '}';
    }
}
