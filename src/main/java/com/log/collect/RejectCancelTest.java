/*
 * Logs a rejected test-cancel request as an Action carrying the test id and a CurrentMo string.
 * Both are written to JSON from their annotated fields and omitted when null.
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
public class RejectCancelTest extends Action implements Serializable {
    
	@JsonProperty("TestID")
	private UUID TestID;
	
	@JsonProperty("CurrentMo")
	private String CurrentMo;
			
	/**
	 * Sets operation "RejectCancelTest"; the fields stay null, and absent from the JSON, until
	 * their setters run.
	 */
	public RejectCancelTest(){
		 this.setOperation("RejectCancelTest"); 
	}

	public UUID getTestID() {
		return TestID;
	}

	public void setTestID(UUID testID) {
		TestID = testID;
	}

	public String getCurrentMo() {
		return CurrentMo;
	}

	
	public void setCurrentMo(String currentMo) {
		CurrentMo = currentMo;
	}
	
}
