/*
 * Describes a SubmitFixedNote action as a JSON-mapped Action with a test question UUID, its index
 * and a CurrentMo string.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Getter and setter detection is turned off, so fields are mapped directly through their
 * JsonProperty names, and null values are skipped on write.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include =JsonSerialize.Inclusion.NON_NULL)
public class SubmitFixedNote extends Action implements Serializable {
	@JsonProperty("TestQuestionId")
	private UUID TestQuestionId;
	/**
	 * Kept as Integer so it can be null and be omitted, where an int would always serialize as 0.
	 */
	@JsonProperty("TestQueIndex")
	private Integer TestQueIndex;
	@JsonProperty("CurrentMo")
	private String CurrentMo;
	
	public SubmitFixedNote(){
		super();
		this.setOperation("SubmitFixedNote");
	}
	
	public UUID getTestQuestionId() {
		return TestQuestionId;
	}
	
	public void setTestQuestionId(UUID testQuestionId) {
		TestQuestionId = testQuestionId;
	}
	
	public Integer getTestQueIndex() {
		return TestQueIndex;
	}
	
	public void setTestQueIndex(Integer testQueIndex) {
		TestQueIndex = testQueIndex;
	}
	
	public String getCurrentMo() {
		return CurrentMo;
	}

	public void setCurrentMo(String currentMo) {
		CurrentMo = currentMo;
	}
	
}
