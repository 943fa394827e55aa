/*
 * Extends QuestionProperty with one more value, infoInAssignment of type
 * AssignmentPropertyOfQuestion, which is read and written through a plain getter and setter.
 */
package com.galrizo.api.response;

import java.io.Serializable;

public class AssignmentQuestionProperty extends QuestionProperty implements Serializable {
    protected AssignmentPropertyOfQuestion infoInAssignment;

    public AssignmentPropertyOfQuestion getInfoInAssignment() {
        return infoInAssignment;
    }

    public void setInfoInAssignment(AssignmentPropertyOfQuestion infoInAssignment) {
        this.infoInAssignment = infoInAssignment;
    }
}
