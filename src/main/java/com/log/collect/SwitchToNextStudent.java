/*
 * Records a SwitchToNextStudent action as a JSON-mapped Action holding a test question UUID and
 * index.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Accessor detection is off, so only the two annotated fields are serialized, and an unset UUID or
 * index is not written at all.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include =JsonSerialize.Inclusion.NON_NULL)
public class SwitchToNextStudent extends Action implements Serializable {
	@JsonProperty("TestQuestionId")
	private UUID TestQuestionId;
	@JsonProperty("TestQueIndex")
	private Integer TestQueIndex;
	
	/**
	 * Passes SwitchToNextStudent to the inherited setOperation.
	 */
	public SwitchToNextStudent(){
		super();
		this.setOperation("SwitchToNextStudent");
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
	
}
