/*
 * Event record labelled AlertSubmit that adds an assignment UUID and a CurrentMo string to
 * Action's fields. The same Jackson rules as Action apply: only the annotated fields are written,
 * under their literal keys such as "AssignmentId", and null values are omitted.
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
public class AlertSubmit extends Action implements Serializable {
	public AlertSubmit() {
		this.setOperation("AlertSubmit");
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
