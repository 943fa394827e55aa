/*
 * Log event tagged ExitRemark, holding an AssignmentId and CurrentMo on top of the Action base
 * fields.
 */
package com.log.collect;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility=JsonAutoDetect.Visibility.NONE,setterVisibility=JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class ExitRemark extends Action implements Serializable {

	public ExitRemark() {
		super();
		setOperation("ExitRemark");
	}
	public String getAssignmentId() {
		return AssignmentId;
	}
	public void setAssignmentId(String assignmentId) {
		this.AssignmentId = assignmentId;
	}
	public String getCurrentMo() {
		return CurrentMo;
	}
	public void setCurrentMo(String currentMo) {
		this.CurrentMo = currentMo;
	}
	/**
	 * AssignmentId is a String here, unlike the UUID used for the same key in
	 * ExitRequestFinishRemark, so its JSON value is written exactly as stored.
	 */
	@JsonProperty("AssignmentId")
	private String AssignmentId;
	@JsonProperty("CurrentMo")
	private String CurrentMo;
}
