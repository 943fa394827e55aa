/*
 * Records a SubmitAssignment action as a JSON-mapped Action holding an assignment UUID and a
 * CurrentMo string.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * With NON_NULL inclusion, an instance whose assignment id was never set produces JSON without the
 * AssignmentId key; the accessors are invisible to Jackson.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include =JsonSerialize.Inclusion.NON_NULL)
public class SubmitAssignment extends Action implements Serializable {
	@JsonProperty("AssignmentId")
	private UUID AssignmentId;
	@JsonProperty("CurrentMo")
	private String CurrentMo;
	
	/**
	 * Passes SubmitAssignment to the inherited setOperation.
	 */
	public SubmitAssignment(){
		super();
		this.setOperation("SubmitAssignment");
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
