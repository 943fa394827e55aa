/*
 * Logs removal of an assignment record, carrying the assignment id and a CurrentMo string as its
 * JSON body. Only the annotated fields are serialised, and nulls are left out.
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
public class RemoveAssignmentRecord extends Action implements Serializable {
    
	@JsonProperty("AssignmentId")
	private UUID AssignmentId;
	
	@JsonProperty("CurrentMo")
	private String CurrentMo;
			
	/**
	 * Stamps operation "RemoveAssignmentRecord"; setting AssignmentId to null afterwards simply
	 * drops that key from the output.
	 */
	public RemoveAssignmentRecord(){
		 this.setOperation("RemoveAssignmentRecord"); 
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
