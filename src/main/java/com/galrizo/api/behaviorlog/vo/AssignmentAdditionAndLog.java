/*
 * Pairs an assignment addition with the behavior log recorded for it, so both can be sent as one
 * object under the JSON keys assignmentAddition and assignmentBehaviorLog. Instances are made
 * through the builder returned by anAssignmentAdditionAndLog(). The class has no setters or
 * getters, so its fields are filled only by build() or by Gson.
 */
package com.galrizo.api.behaviorlog.vo;

import com.galrizo.api.response.AssignmentAddition;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AssignmentAdditionAndLog implements Serializable {
    @SerializedName("assignmentAddition")
    private AssignmentAddition assignmentAddition;
    @SerializedName("assignmentBehaviorLog")
    private AssignmentBehaviorLogVO assignmentBehaviorLog;

    public static Builder anAssignmentAdditionAndLog() {
        return new Builder();
    }


    public static final class Builder {
        private AssignmentAddition assignmentAddition;
        private AssignmentBehaviorLogVO assignmentBehaviorLog;

        private Builder() {
        }

        public Builder withAssignmentAddition(AssignmentAddition assignmentAddition) {
            this.assignmentAddition = assignmentAddition;
            return this;
        }

        public Builder withAssignmentBehaviorLog(AssignmentBehaviorLogVO assignmentBehaviorLog) {
            this.assignmentBehaviorLog = assignmentBehaviorLog;
            return this;
        }

        /**
         * Copies the current references into a new object. A field never set stays null, and the
         * builder can be reused to make further instances.
         */
        public AssignmentAdditionAndLog build() {
            AssignmentAdditionAndLog assignmentAdditionAndLog = new AssignmentAdditionAndLog();
            assignmentAdditionAndLog.assignmentBehaviorLog = this.assignmentBehaviorLog;
            assignmentAdditionAndLog.assignmentAddition = this.assignmentAddition;
            return assignmentAdditionAndLog;
        }
    }
}
