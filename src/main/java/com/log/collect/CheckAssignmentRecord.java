/*
 * Event record labelled CheckAssignmentRecord that adds an Integer assignment type and an
 * assignment id to Action's common fields.
 */
package com.log.collect;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@SuppressWarnings("serial")
public class CheckAssignmentRecord extends Action implements Serializable {
	public CheckAssignmentRecord() {
		this.setOperation("CheckAssignmentRecord");
	}

	@JsonProperty(value = "AssAssignmentType")
	private Integer AssAssignmentType;

	public Integer getAssAssignmentType() {
		return this.AssAssignmentType;
	}

	public void setAssAssignmentType(Integer AssAssignmentType) {
		this.AssAssignmentType = AssAssignmentType;
	}

	/**
	 * Unlike the assignment ids in AlertSubmit and CancelSubmitAssignment, this one is a String.
	 * It is written exactly as given, and the type imposes no UUID format.
	 */
	@JsonProperty(value = "AssignmentId")
	private String AssignmentId;

	public String getAssignmentId() {
		return this.AssignmentId;
	}

	public void setAssignmentId(String AssignmentId) {
		this.AssignmentId = AssignmentId;
	}
}
