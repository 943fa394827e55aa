/*
 * Carries one answer to a question: stem, answer and question ids, the question type, answer
 * items, drafts and an objective answer number. Instances come from Gson or from the Builder
 * returned by createBuilder(). The builder copies six fields and leaves objectiveAnswer at its
 * initial 0.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 答案
 */

public class QuestionAnswer implements Serializable {
    @SerializedName("stemId")
    protected String stemId;
    /**
     * Defaults to the empty string rather than null. Gson keeps this default when the key is
     * absent, because the class has a no-argument constructor, but an explicit JSON null
     * overwrites it.
     */
    @SerializedName("answerId")
    protected String answerId = "";
    @SerializedName("questionId")
    protected String questionId;
    @SerializedName("questionType")
    protected String questionType;
    @SerializedName("answers")
    protected List<AnswerItem> answers;
    @SerializedName("drafts")
    protected List<TargetNoteItem> drafts;
    /**
     * Starts at 0 and is never set by Builder, so built instances always hold 0.
     */
    @SerializedName("objectiveAnswer")
    private Integer objectiveAnswer = 0;

    public static Builder createBuilder() {
        return new Builder();
    }

    public static final class Builder {
        protected String stemId;
        /**
         * Uses the same empty-string default as the outer field. build() without withAnswerId
         * therefore yields "", while withAnswerId(null) yields null.
         */
        protected String answerId = "";
        protected String questionId;
        protected String questionType;
        protected List<AnswerItem> answers;
        protected List<TargetNoteItem> drafts;

        private Builder() {
        }

        public Builder withAnswerId(String answerId) {
            this.answerId = answerId;
            return this;
        }


        public Builder withQuestionId(String questionId) {
            this.questionId = questionId;
            return this;
        }

        public Builder withStemId(String stemId) {
            this.stemId = stemId;
            return this;
        }

        public Builder withQuestionType(String questionType) {
            this.questionType = questionType;
            return this;
        }

        public Builder withAnswers(List<AnswerItem> answers) {
            this.answers = answers;
            return this;
        }

        public Builder withDrafts(List<TargetNoteItem> drafts) {
            this.drafts = drafts;
            return this;
        }


        /**
         * Copies the builder's fields into a new instance. The lists are shared by reference with
         * whatever the caller passed in.
         */
        public QuestionAnswer build() {
            QuestionAnswer answer = new QuestionAnswer();
            answer.stemId = this.stemId;
            answer.answerId = this.answerId;
            answer.questionType = this.questionType;
            answer.answers = this.answers;
            answer.drafts = this.drafts;
            answer.questionId = this.questionId;
            return answer;
        }
    }
}
