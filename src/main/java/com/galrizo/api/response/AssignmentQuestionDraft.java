/*
 * Carries the drafts made for one question or stem: the question id, the stem id, the question
 * type and a list of TargetNoteItem. There are no setters, so code creates instances through the
 * nested builder, while Gson fills them through the SerializedName keys. toString prints the four
 * fields in a JSON-looking form.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AssignmentQuestionDraft implements Serializable {
    @SerializedName("questionId")
    private Long questionId;
    @SerializedName("stemId")
    private Long stemId;
    @SerializedName("questionType")
    private QuestionType questionType;
    @SerializedName("drafts")
    private List<TargetNoteItem> drafts;

    public Long getQuestionId() {
        return questionId;
    }

    public Long getStemId() {
        return stemId;
    }

    public QuestionType getQuestionType() {
        return questionType;
    }

    public List<TargetNoteItem> getDrafts() {
        return drafts;
    }

    @Override
    public String toString() {
        return "{" +
                "\"questionId\":" + questionId +
                ",\"stemId\":" + stemId +
                ",\"questionType\":" + questionType +
                ",\"drafts\":" + drafts +
                '}';
    }

    /**
     * Entry point for the builder. The builder's constructor is private, so this is the only way
     * code outside the class can start one.
     */
    public static AssignmentQuestionDraftBuilder anAssignmentQuestionDraft() {
        return new AssignmentQuestionDraftBuilder();
    }

    /**
     * Collects values in its own fields and copies them into a fresh draft at build time. One
     * builder can therefore be reused: each build call returns a new object holding the values set
     * so far.
     */
    public static final class AssignmentQuestionDraftBuilder {
        private List<TargetNoteItem> drafts;
        private Long questionId;
        private QuestionType questionType;
        private Long stemId;

        private AssignmentQuestionDraftBuilder() {
        }

        public AssignmentQuestionDraftBuilder withQuestionId(Long questionId) {
            this.questionId = questionId;
            return this;
        }

        public AssignmentQuestionDraftBuilder withStemId(Long stemId) {
            this.stemId = stemId;
            return this;
        }

        public AssignmentQuestionDraftBuilder withQuestionType(QuestionType questionType) {
            this.questionType = questionType;
            return this;
        }

        public AssignmentQuestionDraftBuilder withDrafts(List<TargetNoteItem> drafts) {
            this.drafts = drafts;
            return this;
        }

        /**
         * Copies references only. The drafts list is the same object the caller passed, so changes
         * made to that list after build show up in the built draft. Any field that was never set
         * stays null.
         */
        public AssignmentQuestionDraft build() {
            AssignmentQuestionDraft assignmentQuestionDraft = new AssignmentQuestionDraft();
            assignmentQuestionDraft.stemId = this.stemId;
            assignmentQuestionDraft.questionId = this.questionId;
            assignmentQuestionDraft.questionType = this.questionType;
            assignmentQuestionDraft.drafts = this.drafts;
            return assignmentQuestionDraft;
        }
    }
}
