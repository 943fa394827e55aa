/*
 * Holds a receiver's answers as TargetAnswerItem entries together with StudyMaterialItem entries,
 * with setters, getters and a builder. Unlike the copying builders in AssignmentQuestionDraft and
 * AssignmentStudyMaterialAddition, this builder wraps one live instance created up front. toString
 * prints both lists in a JSON-looking form.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AssignmentStudyMaterialAnswer implements Serializable {
    @SerializedName("answers")
    protected List<TargetAnswerItem> answers;
    @SerializedName("studyMaterials")
    protected List<StudyMaterialItem> studyMaterials;

    public void setAnswers(List<TargetAnswerItem> answers) {
        this.answers = answers;
    }

    public void setStudyMaterials(List<StudyMaterialItem> studyMaterials) {
        this.studyMaterials = studyMaterials;
    }

    public List<TargetAnswerItem> getAnswers() {
        return answers;
    }

    public List<StudyMaterialItem> getStudyMaterials() {
        return studyMaterials;
    }


    public static AssignmentStudyMaterialAnswerBuilder anStudyMaterialAnswer() {
        return new AssignmentStudyMaterialAnswerBuilder();
    }

    @Override
    public String toString() {
        return "{" +
                "\"answers\":" + answers +
                ",\"studyMaterials\":" + studyMaterials +
                '}';
    }

    /**
     * The with methods call the target's setters directly, so each value lands in the target as
     * soon as it is set.
     */
    public static final class AssignmentStudyMaterialAnswerBuilder {
        private AssignmentStudyMaterialAnswer assignmentStudyMaterialAnswer;

        private AssignmentStudyMaterialAnswerBuilder() {
            assignmentStudyMaterialAnswer = new AssignmentStudyMaterialAnswer();
        }

        public AssignmentStudyMaterialAnswerBuilder withAnswers(List<TargetAnswerItem> answers) {
            assignmentStudyMaterialAnswer.setAnswers(answers);
            return this;
        }

        public AssignmentStudyMaterialAnswerBuilder withStudyMaterials(List<StudyMaterialItem> studyMaterials) {
            assignmentStudyMaterialAnswer.setStudyMaterials(studyMaterials);
            return this;
        }

        /**
         * Returns the same instance every time. Further with calls after build still change the
         * object already handed out, so each separate answer needs a new builder from
         * anStudyMaterialAnswer.
         */
        public AssignmentStudyMaterialAnswer build() {
            return assignmentStudyMaterialAnswer;
        }
    }
}
