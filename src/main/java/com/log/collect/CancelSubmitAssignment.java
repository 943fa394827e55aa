/*
 * Event record labelled CancelSubmitAssignment, holding an assignment UUID and a CurrentMo string
 * on top of Action's fields. It has the same extra fields as AlertSubmit; only the Operation
 * string stored by the constructor tells them apart. Calling setOperation afterwards changes which
 * event the output reports.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@SuppressWarnings("serial")
public class CancelSubmitAssignment extends Action implements Serializable {
	public CancelSubmitAssignment() {
		this.setOperation("CancelSubmitAssignment");
	}

	@JsonProperty(value = "AssignmentId")
	private UUID AssignmentId;

	public UUID getAssignmentId() {
		return this.AssignmentId;
	}

	public void setAssignmentId(UUID AssignmentId) {
		this.AssignmentId = AssignmentId;
	}

	@JsonProperty(value = "CurrentMo")
	private String CurrentMo;

	public String getCurrentMo() {
		return this.CurrentMo;
	}

	public void setCurrentMo(String CurrentMo) {
		this.CurrentMo = CurrentMo;
	}
}
