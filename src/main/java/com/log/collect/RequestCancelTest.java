/*
 * Logs a request to cancel a test, carrying the test id and a CurrentMo string as JSON through
 * their annotated fields, with null values omitted.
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
public class RequestCancelTest extends Action implements Serializable {
    
	@JsonProperty("TestID")
	private UUID TestID;
	
	@JsonProperty("CurrentMo")
	private String CurrentMo;
			
	/**
	 * Sets operation "RequestCancelTest"; the payload shape matches the reject event, so this
	 * string is what tells the two apart.
	 */
	public RequestCancelTest(){
		 this.setOperation("RequestCancelTest"); 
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
