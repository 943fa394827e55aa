/*
 * Records a SwitchToNextQuestion action as a JSON-mapped Action with a test question UUID and
 * index, and no CurrentMo field.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Both fields are mapped by field access under their JsonProperty keys, and a null one is left out
 * of the JSON.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include =JsonSerialize.Inclusion.NON_NULL)
public class SwitchToNextQuestion extends Action implements Serializable {
	@JsonProperty("TestQuestionId")
	private UUID TestQuestionId;
	@JsonProperty("TestQueIndex")
	private Integer TestQueIndex;
	
	/**
	 * Sets the operation to SwitchToNextQuestion after Action's constructor.
	 */
	public SwitchToNextQuestion(){
		super();
		this.setOperation("SwitchToNextQuestion");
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
