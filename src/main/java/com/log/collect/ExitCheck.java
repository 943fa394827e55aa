/*
 * Describes an "ExitCheck" log action as an Action subclass whose constructor sets that operation
 * name. Its two annotated String fields are the only JSON properties, and each is left out while
 * null.
 */
package com.log.collect;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class ExitCheck extends Action implements Serializable {

    /**
     * A String rather than a UUID, so no format check happens when it is read from JSON.
     */
    @JsonProperty("AssignmentId")
    private String AssignmentId;
    @JsonProperty("CurrentMo")
    private String CurrentMo;

    public ExitCheck(){
        setOperation("ExitCheck");
    }

    public String getAssignmentId() {
        return AssignmentId;
    }

    public void setAssignmentId(String assignmentId) {
        AssignmentId = assignmentId;
    }

    public String getCurrentMo() {
        return CurrentMo;
    }

    public void setCurrentMo(String currentMo) {
        CurrentMo = currentMo;
    }
}
