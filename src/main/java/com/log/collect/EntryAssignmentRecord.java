/*
 * Carries an "EntryAssignmentRecord" log action as an Action subclass. Its constructor sets the
 * operation name, and Jackson maps the two annotated fields directly, leaving out either one while
 * null.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class EntryAssignmentRecord extends Action implements Serializable {

    /**
     * Typed as UUID, so reading JSON whose text here is not a valid UUID fails instead of passing
     * the value through.
     */
    @JsonProperty("AssignmentId")
    private UUID AssignmentId;
    @JsonProperty("CurrentMo")
    private String CurrentMo;

    public EntryAssignmentRecord(){
        setOperation("EntryAssignmentRecord");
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
