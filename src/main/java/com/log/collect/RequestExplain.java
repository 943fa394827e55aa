/*
 * Logs a request for explanation of a test question, carrying the question id and a CurrentMo
 * string. Jackson serialises only those annotated fields and omits either one when it is null.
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
public class RequestExplain extends Action implements Serializable {
    
	/**
	 * Identifies one test question, unlike the assignment and test ids carried by the other
	 * CurrentMo events.
	 */
	@JsonProperty("TestQuestionId")
	private UUID TestQuestionId;
	
	@JsonProperty("CurrentMo")
	private String CurrentMo;
			
	/**
	 * Tags the event with operation "RequestExplain" before any setter runs.
	 */
	public RequestExplain(){
		 this.setOperation("RequestExplain"); 
	}

	public UUID getTestQuestionId() {
		return TestQuestionId;
	}

	public void setTestQuestionId(UUID testQuestionId) {
		TestQuestionId = testQuestionId;
	}

	public String getCurrentMo() {
		return CurrentMo;
	}

	
	public void setCurrentMo(String currentMo) {
		CurrentMo = currentMo;
	}
	
}
