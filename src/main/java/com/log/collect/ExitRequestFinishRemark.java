/*
 * Log event tagged ExitRequestFinishRemark, carrying an assignment's UUID and CurrentMo; the
 * constructor sets the operation name that identifies the record.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility=JsonAutoDetect.Visibility.NONE,setterVisibility=JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class ExitRequestFinishRemark extends Action implements Serializable {

	public ExitRequestFinishRemark() {
		super();
		setOperation("ExitRequestFinishRemark");
	}
	public UUID getAssignmentId() {
		return AssignmentId;
	}
	public void setAssignmentId(UUID assignmentId) {
		this.AssignmentId = assignmentId;
	}
	public String getCurrentMo() {
		return CurrentMo;
	}
	public void setCurrentMo(String currentMo) {
		this.CurrentMo = currentMo;
	}
	/**
	 * Jackson writes the UUID as its standard hyphenated text under the AssignmentId key, and a
	 * null value leaves the key out entirely.
	 */
	@JsonProperty("AssignmentId")
	private UUID AssignmentId;
	@JsonProperty("CurrentMo")
	private String CurrentMo;
}
