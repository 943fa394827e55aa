/*
 * Carries a "ConfirmSubmitAssignment" log action as an Action subclass. The constructor sets the
 * operation name, and Jackson maps the two annotated fields, omitting either one while null.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class ConfirmSubmitAssignment extends Action implements Serializable {

    @JsonProperty("AssignmentId")
    private UUID AssignmentId;
    @JsonProperty("CurrentMo")
    private String CurrentMo;

    /**
     * Jackson needs this no-argument constructor to build the object when reading JSON. The
     * constructor also sets the operation name at that point.
     */
    public ConfirmSubmitAssignment(){
        setOperation("ConfirmSubmitAssignment");
    }

    public UUID getAssignmentId() {
        return AssignmentId;
    }

    public void setAssignmentId(UUID assignmentId) {
        AssignmentId = assignmentId;
    }

    public String getCurrentMo() {
        return CurrentMo;
    }

    public void setCurrentMo(String currentMo) {
        CurrentMo = currentMo;
    }
}
