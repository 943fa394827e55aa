/*
 * Attaches a list of note items, sent under the JSON key "additions", to one question, whose id,
 * stem id and question type come from the QuestionIndex superclass. The builder gathers all four
 * values, and build makes a new object and sets them through setters, three of them inherited.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AssignmentQuestionAddition extends QuestionIndex implements Serializable {

    /**
     * 附加物列表
     */
    @SerializedName(value = "additions")
    private List<TargetNoteItem> additionNotes;

    public List<TargetNoteItem> getAdditionNotes() {
        return additionNotes;
    }

    public void setAdditionNotes(List<TargetNoteItem> additionNotes) {
        this.additionNotes = additionNotes;
    }

    public static AssignmentQuestionAdditionBuilder anAssignmentQuestionAddition() {
        return new AssignmentQuestionAdditionBuilder();
    }

    public static final class AssignmentQuestionAdditionBuilder {
        private String questionId;
        private List<TargetNoteItem> additionNotes;
        private String stemId;
        private String questionType;

        private AssignmentQuestionAdditionBuilder() {
        }

        public AssignmentQuestionAdditionBuilder withQuestionId(String questionId) {
            this.questionId = questionId;
            return this;
        }

        public AssignmentQuestionAdditionBuilder withAdditionNotes(List<TargetNoteItem> additionNotes) {
            this.additionNotes = additionNotes;
            return this;
        }

        public AssignmentQuestionAdditionBuilder withStemId(String stemId) {
            this.stemId = stemId;
            return this;
        }

        /**
         * Question type is a plain String here, while AssignmentQuestionAdditionResponse reads it
         * as NameCodeValueBean<Integer>.
         */
        public AssignmentQuestionAdditionBuilder withQuestionType(String questionType) {
            this.questionType = questionType;
            return this;
        }

        /**
         * Each build creates a separate instance, so a builder can be reused; the note list is set
         * by reference and not copied.
         */
        public AssignmentQuestionAddition build() {
            AssignmentQuestionAddition assignmentQuestionAddition = new AssignmentQuestionAddition();
            assignmentQuestionAddition.setQuestionId(questionId);
            assignmentQuestionAddition.setAdditionNotes(additionNotes);
            assignmentQuestionAddition.setStemId(stemId);
            assignmentQuestionAddition.setQuestionType(questionType);
            return assignmentQuestionAddition;
        }
    }
}
