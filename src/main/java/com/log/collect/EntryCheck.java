/*
 * Models an "EntryCheck" log action as an Action subclass whose constructor sets that operation
 * name. Its AssignmentId and CurrentMo fields are the only JSON properties, and each is dropped
 * while null.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class EntryCheck extends Action implements Serializable {

    @JsonProperty("AssignmentId")
    private UUID AssignmentId;
    @JsonProperty("CurrentMo")
    private String CurrentMo;

    /**
     * Setting the operation here means any instance, including one Jackson builds while reading
     * JSON, carries it from the start.
     */
    public EntryCheck(){
        setOperation("EntryCheck");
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
