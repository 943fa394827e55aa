/*
 * Pairs an assignment answer with the behavior log recorded for it, so both can be sent as one
 * object under the JSON keys assignmentAnswer and assignmentBehaviorLog. The only way to create an
 * instance in code is the builder from anAssignmentAnswerAndLog(). With no setters or getters, the
 * fields are filled only by build() or by Gson.
 */
package com.galrizo.api.behaviorlog.vo;

import com.galrizo.api.response.AssignmentAnswer;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AssignmentAnswerAndLog implements Serializable {
    @SerializedName("assignmentAnswer")
    private AssignmentAnswer assignmentAnswer;
    @SerializedName("assignmentBehaviorLog")
    private AssignmentBehaviorLogVO assignmentBehaviorLog;

    public static AssignmentAnswerAndLog.Builder anAssignmentAnswerAndLog() {
        return new AssignmentAnswerAndLog.Builder();
    }


    public static final class Builder {
        private AssignmentAnswer assignmentAnswer;
        private AssignmentBehaviorLogVO assignmentBehaviorLog;

        private Builder() {
        }

        public AssignmentAnswerAndLog.Builder withAssignmentAnswer(AssignmentAnswer assignmentAnswer) {
            this.assignmentAnswer = assignmentAnswer;
            return this;
        }

        public AssignmentAnswerAndLog.Builder withAssignmentBehaviorLog(AssignmentBehaviorLogVO assignmentBehaviorLog) {
            this.assignmentBehaviorLog = assignmentBehaviorLog;
            return this;
        }

        /**
         * Copies the two current references into a new object. Any field left unset stays null,
         * and the builder keeps its values, so a second build() gives a separate object with the
         * same contents.
         */
        public AssignmentAnswerAndLog build() {
            AssignmentAnswerAndLog assignmentAdditionAndLog = new AssignmentAnswerAndLog();
            assignmentAdditionAndLog.assignmentAnswer = this.assignmentAnswer;
            assignmentAdditionAndLog.assignmentBehaviorLog = this.assignmentBehaviorLog;
            return assignmentAdditionAndLog;
        }
    }
}
