/*
 * Models a SetTypicality action as a JSON-mapped Action with a test question UUID, an index, a
 * Type number and a CurrentMo string.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Jackson reads and writes the four fields directly by their JsonProperty keys, never through the
 * accessors, and leaves out any field that is null.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include =JsonSerialize.Inclusion.NON_NULL)
public class SetTypicality extends Action implements Serializable {
	@JsonProperty("TestQuestionId")
	private UUID TestQuestionId;
	/**
	 * Boxed Integer rather than int, so an unset index stays null and is omitted instead of being
	 * written as 0.
	 */
	@JsonProperty("TestQueIndex")
	private Integer TestQueIndex;
	@JsonProperty("Type")
	private Integer Type;
	@JsonProperty("CurrentMo")
	private String CurrentMo;
	
	public SetTypicality(){
		super();
		this.setOperation("SetTypicality");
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
	
	public Integer getType() {
		return Type;
	}

	public void setType(Integer type) {
		Type = type;
	}
	
	public String getCurrentMo() {
		return CurrentMo;
	}

	public void setCurrentMo(String currentMo) {
		CurrentMo = currentMo;
	}
}
