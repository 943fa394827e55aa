/*
 * Logs a repeal of an assignment record with the assignment id and a CurrentMo string. Jackson
 * uses the two annotated fields, not the accessors, and skips nulls.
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
public class RepealAssignmentRecord extends Action implements Serializable {
    
	@JsonProperty("AssignmentId")
	private UUID AssignmentId;
	
	@JsonProperty("CurrentMo")
	private String CurrentMo;
			
	/**
	 * Sets operation "RepealAssignmentRecord" in the no-arg constructor, which Jackson also uses
	 * when reading, so a freshly read instance starts with it too.
	 */
	public RepealAssignmentRecord(){
		 this.setOperation("RepealAssignmentRecord"); 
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
