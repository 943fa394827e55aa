/*
 * Collects what is shown when reviewing one student's answer to one question: the author, question
 * type, answers, submit state, mark result, score, accuracy rate and six lists of notes. Every
 * field starts at a non-null value except the author, question type, submit state and mark result,
 * so a fresh object returns empty lists and zero scores. Two nested types hold the answer author
 * and a mark result that adds a rate to the name/code/value bean.
 */
package com.galrizo.api.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StudentReviewsResponse implements Serializable {
    /**
     * answerAuthor, questionType, submitState and markResult start as null; check them before use.
     */
    private People answerAuthor = null;
    private String questionId = "";
    private QuestionTypeBean questionType = null;//题型
    /**
     * The lists start empty and the getters return them as they are, so adding to a returned list
     * changes this object. The setters replace a list and can also set null.
     */
    private List<ReviewsAnswer> answers = new ArrayList<>();
    private NameCodeValueBean<Integer> submitState = null;//提交状态
    private MarkResult markResult = null;//选择及判断题
    /**
     * score and accuracyRate are boxed Floats starting at 0, so they read 0 until set, though
     * setScore(null) or setAccuracyRate(null) makes them null.
     */
    private Float score = 0f;
    private Float accuracyRate = 0f;
    /**
     * Each of these note lists holds ReviewsNotes, which sort by position index through their
     * compareTo.
     */
    private List<ReviewsNotes> markNotes = new ArrayList<>();//批阅内容
    private List<ReviewsNotes> publisherNotes = new ArrayList<>();//提问内容
    private List<ReviewsNotes> receiverNotes = new ArrayList<>();//回答内容
    private List<ReviewsNotes> review = new ArrayList<>();//阅图，学生手写
    private List<ReviewsNotes> drafts = new ArrayList<>();//草稿答案
    private List<ReviewsNotes> additionNotes = new ArrayList<>();//多题娃批阅内容
    private String stemId = "";//大题id
    private String typicalStatus = "";
    private Float typicalTime = 0f;

    /**
     * Leaves every field at its initial value.
     */
    public StudentReviewsResponse() {
    }

    public People getAnswerAuthor() {
        return answerAuthor;
    }

    public void setAnswerAuthor(People answerAuthor) {
        this.answerAuthor = answerAuthor;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public QuestionTypeBean getQuestionType() {
        return questionType;
    }

    public void setQuestionType(QuestionTypeBean questionType) {
        this.questionType = questionType;
    }

    public List<ReviewsAnswer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<ReviewsAnswer> answers) {
        this.answers = answers;
    }

    public NameCodeValueBean<Integer> getSubmitState() {
        return submitState;
    }

    public void setSubmitState(NameCodeValueBean<Integer> submitState) {
        this.submitState = submitState;
    }

    public MarkResult getMarkResult() {
        return markResult;
    }

    public void setMarkResult(MarkResult markResult) {
        this.markResult = markResult;
    }

    public Float getScore() {
        return score;
    }

    public void setScore(Float score) {
        this.score = score;
    }

    public Float getAccuracyRate() {
        return accuracyRate;
    }

    public void setAccuracyRate(Float accuracyRate) {
        this.accuracyRate = accuracyRate;
    }

    public List<ReviewsNotes> getMarkNotes() {
        return markNotes;
    }

    public void setMarkNotes(List<ReviewsNotes> markNotes) {
        this.markNotes = markNotes;
    }

    public List<ReviewsNotes> getPublisherNotes() {
        return publisherNotes;
    }

    public void setPublisherNotes(List<ReviewsNotes> publisherNotes) {
        this.publisherNotes = publisherNotes;
    }

    public List<ReviewsNotes> getReceiverNotes() {
        return receiverNotes;
    }

    public void setReceiverNotes(List<ReviewsNotes> receiverNotes) {
        this.receiverNotes = receiverNotes;
    }

    public List<ReviewsNotes> getReview() {
        return review;
    }

    public void setReview(List<ReviewsNotes> review) {
        this.review = review;
    }

    public String getStemId() {
        return stemId;
    }

    public void setStemId(String stemId) {
        this.stemId = stemId;
    }

    public String getTypicalStatus() {
        return typicalStatus;
    }

    public void setTypicalStatus(String typicalStatus) {
        this.typicalStatus = typicalStatus;
    }

    public Float getTypicalTime() {
        return typicalTime;
    }

    public void setTypicalTime(Float typicalTime) {
        this.typicalTime = typicalTime;
    }

    public List<ReviewsNotes> getAdditionNotes() {
        return additionNotes;
    }

    public void setAdditionNotes(List<ReviewsNotes> additionNotes) {
        this.additionNotes = additionNotes;
    }

    public List<ReviewsNotes> getDrafts() {
        return drafts;
    }

    public void setDrafts(List<ReviewsNotes> drafts) {
        this.drafts = drafts;
    }

    /**
     * People is package-private, so code outside this package can call getAnswerAuthor but cannot
     * name People as a type.
     */
    static class People implements Serializable {
        String id;
        /**
         * name starts empty, while id starts as null.
         */
        String name = "";

        public String getId() {
            return id;
        }

        public void setId(String id) {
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
     * Adds a rate to the inherited name, code and value. Its toString prints only rate, so the
     * inherited fields do not appear in the printed form.
     */
    public static class MarkResult extends NameCodeValueBean<Integer> implements Serializable {
        /**
         * Boxed and starting at 0, so setRate(null) can still make it null.
         */
        private Float rate = 0f;//判断题

        public Float getRate() {
            return rate;
        }

        public void setRate(Float rate) {
            this.rate = rate;
        }

        @Override
        public String toString() {
            return "{" +
                    "\"rate\":" + rate + "}";
        }
    }
}
