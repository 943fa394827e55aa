/*
 * Whiteboard assignment question structure that adds a property object to the fields inherited
 * from AssignmentQuestionDTO.
 */
package com.galrizo.api.response;

import java.io.Serializable;

/**
 *
 * 白板作业的试题通用数据结构
 *
 */
public class WhiteboardAssignmentQuestionDTO extends AssignmentQuestionDTO implements Serializable {

    protected AssignmentQuestionProperty property;

    public AssignmentQuestionProperty getProperty() {
        return property;
    }

    public void setProperty(AssignmentQuestionProperty property) {
        this.property = property;
    }
}
