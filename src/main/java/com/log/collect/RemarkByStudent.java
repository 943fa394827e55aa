/*
 * Logs a remark-by-student event as an Action with an assignment id and a CurrentMo string.
 * Jackson writes just these annotated fields, dropping any that are null.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;

@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = Inclusion.NON_NULL)
public class RemarkByStudent extends Action implements Serializable {
    
	@JsonProperty("AssignmentId")
	private UUID AssignmentId;
	
	@JsonProperty("CurrentMo")
	private String CurrentMo;
			
	/**
	 * Sets the operation to "RemarkByStudent", the only value that sets this event apart from
	 * payloads of the same shape.
	 */
	public RemarkByStudent(){
		 this.setOperation("RemarkByStudent"); 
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
