/*
 * Logs the choice of one assignment record by its UUID, together with CurrentMo; Jackson maps just
 * these two annotated fields and omits whichever is null.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;

/**
 * 
 * 选择作业记录
 * 
 *
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = Inclusion.NON_NULL)
public class SelectAssignmentRecord extends Action implements Serializable {
	
	/**
	 * Written as the UUID's standard text form under the key AssignmentId.
	 */
	@JsonProperty("AssignmentId")
	private UUID AssignmentId;
	
	@JsonProperty("CurrentMo")
	private String CurrentMo;

	/**
	 * Fixes the operation tag to the class name at construction.
	 */
	public SelectAssignmentRecord(){
		setOperation("SelectAssignmentRecord");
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
