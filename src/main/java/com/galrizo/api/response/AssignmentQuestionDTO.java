/*
 * Wraps a single AssignmentQuestionContent under the key content, with a plain getter and setter
 * and no other state.
 */
package com.galrizo.api.response;

import java.io.Serializable;

public class AssignmentQuestionDTO implements Serializable {
    protected AssignmentQuestionContent content;

    public AssignmentQuestionContent getContent() {
        return content;
    }

    public void setContent(AssignmentQuestionContent content) {
        this.content = content;
    }
}
