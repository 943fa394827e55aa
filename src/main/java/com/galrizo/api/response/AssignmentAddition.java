/*
 * Groups the extra material attached to an assignment: a list of per-question additions, one stem
 * addition and one study-material addition, each under its own JSON key for Gson. The question and
 * stem setters are private, so outside code can set those two only through the nested builder; the
 * study-material setter is public. The builder mutates a single instance and build returns it.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AssignmentAddition implements Serializable {

    /**
     * 附加物信息
     */
    @SerializedName(value = "assignmentQuestionAdditions")
    private List<AssignmentQuestionAddition> assignmentQuestionAdditions;

    /**
     * 附加物信息
     */
    @SerializedName(value = "assignmentStemAdditions")
    private AssignmentStemAddition assignmentStemAdditions;

    /**
     * 作业中的学习材料
     */
    @SerializedName(value = "assignmentStudyMaterialAdditions")
    private AssignmentStudyMaterialAddition assignmentStudyMaterialAdditions;

    /**
     * Private, so only AssignmentAdditionBuilder calls this, which Java allows because the builder
     * is nested in this class.
     */
    private void setAssignmentQuestionAdditions(List<AssignmentQuestionAddition> assignmentQuestionAdditions) {
        this.assignmentQuestionAdditions = assignmentQuestionAdditions;
    }

    private void setAssignmentStemAdditions(AssignmentStemAddition assignmentStemAdditions) {
        this.assignmentStemAdditions = assignmentStemAdditions;
    }

    public void setAssignmentStudyMaterialAdditions(AssignmentStudyMaterialAddition assignmentStudyMaterialAdditions) {
        this.assignmentStudyMaterialAdditions = assignmentStudyMaterialAdditions;
    }

    public static AssignmentAdditionBuilder anAssignmentAddition() {
        return new AssignmentAdditionBuilder();
    }

    public static final class AssignmentAdditionBuilder {
        private AssignmentAddition assignmentAddition;

        /**
         * The target instance exists from the start, so a second build returns the same object and
         * any with call after build alters it.
         */
        private AssignmentAdditionBuilder() {
            assignmentAddition = new AssignmentAddition();
        }

        public AssignmentAdditionBuilder withAssignmentQuestionAdditions(List<AssignmentQuestionAddition> assignmentQuestionAdditions) {
            assignmentAddition.setAssignmentQuestionAdditions(assignmentQuestionAdditions);
            return this;
        }

        public AssignmentAdditionBuilder withAssignmentStemAdditions(AssignmentStemAddition assignmentStemAdditions) {
            assignmentAddition.setAssignmentStemAdditions(assignmentStemAdditions);
            return this;
        }

        public AssignmentAdditionBuilder withAssignmentStudyMaterialAdditions(AssignmentStudyMaterialAddition assignmentStudyMaterialAdditions) {
            assignmentAddition.setAssignmentStudyMaterialAdditions(assignmentStudyMaterialAdditions);
            return this;
        }

        public AssignmentAddition build() {
            return assignmentAddition;
        }
    }
}
