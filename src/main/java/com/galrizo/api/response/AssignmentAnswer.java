/*
 * Holds what a student submits for an assignment: scratch drafts, the study-material answer, the
 * per-question answers and the time spent, each under a Gson JSON key. The builder keeps its own
 * references, and build makes a new AssignmentAnswer each time, copying them into the private
 * fields directly.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * @description : 学生答案信息
 */
public class AssignmentAnswer implements Serializable {
    /**
     * 草稿
     */
    @SerializedName(value = "assignmentDrafts")
    private List<TargetNoteItem> assignmentDrafts;

    /**
     * 学习材料答案
     */
    @SerializedName(value = "assignmentStudyMaterialAnswer")
    private AssignmentStudyMaterialAnswer assignmentStudyMaterialAnswer;

    /**
     * 答案
     */
    @SerializedName(value = "questionAnswers")
    private List<QuestionAnswer> questionAnswers;

    /**
     * 答题时间
     */
    @SerializedName(value = "costTime")
    private Integer costTime;

    public static AssignmentAnswerBuilder anAssignmentAnswer() {
        return new AssignmentAnswerBuilder();
    }

    /**
     * Because build creates a fresh object, calling it again after more with calls gives a second,
     * separate AssignmentAnswer and leaves earlier results unchanged.
     */
    public static final class AssignmentAnswerBuilder {
        private List<QuestionAnswer> questionAnswers;
        private List<TargetAnswerItem> assignmentAnswers;
        private List<TargetNoteItem> assignmentDrafts;
        private AssignmentStudyMaterialAnswer assignmentStudyMaterialAnswer;

        private AssignmentAnswerBuilder() {
        }

        public AssignmentAnswerBuilder withQuestionAnswers(List<QuestionAnswer> questionAnswers) {
            this.questionAnswers = questionAnswers;
            return this;
        }

        public AssignmentAnswerBuilder withAssignmentDrafts(List<TargetNoteItem> assignmentDrafts) {
            this.assignmentDrafts = assignmentDrafts;
            return this;
        }

        public AssignmentAnswerBuilder withAssignmentStudyMaterialAnswer(AssignmentStudyMaterialAnswer assignmentStudyMaterialAnswer) {
            this.assignmentStudyMaterialAnswer = assignmentStudyMaterialAnswer;
            return this;
        }

        /**
         * The lists are assigned by reference, so edits to a list passed to the builder also show
         * in every answer built from it.
         */
        public AssignmentAnswer build() {
            AssignmentAnswer assignmentAnswer = new AssignmentAnswer();
            assignmentAnswer.assignmentDrafts = this.assignmentDrafts;
            assignmentAnswer.assignmentStudyMaterialAnswer = this.assignmentStudyMaterialAnswer;
            assignmentAnswer.questionAnswers = this.questionAnswers;
            return assignmentAnswer;
        }
    }
}
