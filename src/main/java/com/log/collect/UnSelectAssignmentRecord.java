/*
 * Records an UnSelectAssignmentRecord action as a JSON-mapped Action with an assignment UUID and a
 * CurrentMo string.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Jackson maps the two fields directly under AssignmentId and CurrentMo, ignoring the accessors,
 * and writes neither while it is null.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include =JsonSerialize.Inclusion.NON_NULL)
public class UnSelectAssignmentRecord extends Action implements Serializable {
	@JsonProperty("AssignmentId")
	private UUID AssignmentId;
	@JsonProperty("CurrentMo")
	private String CurrentMo;

	/**
	 * Passes UnSelectAssignmentRecord to the inherited setOperation.
	 */
	public UnSelectAssignmentRecord() {
		super();
		this.setOperation("UnSelectAssignmentRecord"); 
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
