/*
 * Extends QuestionProperty with an infoInAssignment object read from the "infoInAssignment" JSON
 * key, and a toString that prints it before the inherited id, name, type, difficulty and subject
 * fields.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TutorialAssignmentQuestionProperty extends QuestionProperty implements Serializable {

    @SerializedName("infoInAssignment")
    protected AssignmentPropertyOfQuestion infoInAssignment;

    public AssignmentPropertyOfQuestion getInfoInAssignment() {
        return infoInAssignment;
    }

    public void setInfoInAssignment(AssignmentPropertyOfQuestion infoInAssignment) {
        this.infoInAssignment = infoInAssignment;
    }

    @Override
    public String toString() {
        // Only name and subject are wrapped in single quotes; the other values show through their
        // own toString.
        return "TutorialAssignmentQuestionProperty{" +
                "infoInAssignment=" + infoInAssignment +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", difficulty=" + difficulty +
                ", subject='" + subject + '\'' +
                '}';
    }
}
