/*
 * Specialises QuestionEx with TutorialAssignmentQuestionProperty and QuestionContent, and prints
 * the inherited property and content fields in toString.
 */
package com.galrizo.api.response;

import java.io.Serializable;

public class BlankAssignmentQuestion extends QuestionEx<TutorialAssignmentQuestionProperty, QuestionContent> implements Serializable {

    @Override
    public String toString() {
        return "BlankAssignmentQuestion{" +
                "property=" + property +
                ", content=" + content +
                '}';
    }
}
