/*
 * Holds an "EntryRemark" log action as an Action subclass with three annotated fields. Jackson
 * maps these fields directly under their capitalized names and omits any that are null. The
 * constructor sets the operation name.
 */
package com.log.collect;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class EntryRemark extends Action implements Serializable {

    /**
     * The property name is "AssAssignmentType", and JSON must spell it exactly so to match.
     */
    @JsonProperty("AssAssignmentType")
    private Integer AssAssignmentType;
    /**
     * A plain String, unlike the UUID-typed assignment ids of the other actions here. Any text is
     * accepted and written back unchanged.
     */
    @JsonProperty("AssignmentId")
    private String AssignmentId;
    @JsonProperty("CurrentMo")
    private String CurrentMo;

    public EntryRemark(){
        setOperation("EntryRemark");
    }

    public String getAssignmentId() {
        return AssignmentId;
    }

    public void setAssignmentId(String assignmentId) {
        AssignmentId = assignmentId;
    }

    public Integer getAssAssignmentType() {
        return AssAssignmentType;
    }

    public void setAssAssignmentType(Integer assAssignmentType) {
        AssAssignmentType = assAssignmentType;
    }

    public String getCurrentMo() {
        return CurrentMo;
    }

    public void setCurrentMo(String currentMo) {
        CurrentMo = currentMo;
    }
}
