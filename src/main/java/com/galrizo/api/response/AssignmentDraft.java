/*
 * Holds a student's drafts for an assignment, split into stem drafts and per-question drafts under
 * Gson JSON keys. Getters read them, and a builder copies both lists into a new object on each
 * build. toString writes JSON-shaped text by hand.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * @description : 草稿信息
 */
public class AssignmentDraft implements Serializable {

    /**
     * 作业题干草稿
     */
    @SerializedName(value = "assignmentStemDrafts")
    private List<TargetNoteItem> assignmentStemDrafts;

    /**
     * 作业题目草稿
     */
    @SerializedName(value = "assignmentQuestionDrafts")
    private List<AssignmentQuestionDraft> assignmentQuestionDrafts;

    public List<TargetNoteItem> getAssignmentStemDrafts() {
        return assignmentStemDrafts;
    }

    public List<AssignmentQuestionDraft> getAssignmentQuestionDrafts() {
        return assignmentQuestionDrafts;
    }


    @Override
    public String toString() {
        // Keys are quoted, but values come from each list's own toString, so the result is JSON
        // only if the elements print as JSON; a null list prints as null.
        return "{" +
                "\"assignmentStemDrafts\":" + assignmentStemDrafts +
                ",\"assignmentQuestionDrafts\":" + assignmentQuestionDrafts +
                '}';
    }

    public static AssignmentDraftBuilder anAssignmentDraft() {
        return new AssignmentDraftBuilder();
    }

    public static final class AssignmentDraftBuilder {
        private List<TargetNoteItem> assignmentStemDrafts;
        private List<AssignmentQuestionDraft> assignmentQuestionDrafts;

        private AssignmentDraftBuilder() {
        }


        public AssignmentDraftBuilder withAssignmentStemDrafts(List<TargetNoteItem> assignmentStemDrafts) {
            this.assignmentStemDrafts = assignmentStemDrafts;
            return this;
        }

        public AssignmentDraftBuilder withAssignmentQuestionDrafts(List<AssignmentQuestionDraft> assignmentQuestionDrafts) {
            this.assignmentQuestionDrafts = assignmentQuestionDrafts;
            return this;
        }

        /**
         * Each call makes a new AssignmentDraft, but the lists are passed by reference, so the
         * built draft shares them with the caller.
         */
        public AssignmentDraft build() {
            AssignmentDraft assignmentDraft = new AssignmentDraft();
            assignmentDraft.assignmentStemDrafts = this.assignmentStemDrafts;
            assignmentDraft.assignmentQuestionDrafts = this.assignmentQuestionDrafts;
            return assignmentDraft;
        }
    }
}
