/*
 * Represents a SignTypicality action as a JSON-mapped Action with a test question UUID, an index
 * and a Type number, but no CurrentMo field.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Only the three JsonProperty fields are mapped, by field access, and a null one is left out when
 * the object is written.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include =JsonSerialize.Inclusion.NON_NULL)
public class SignTypicality extends Action implements Serializable {
	@JsonProperty("TestQuestionId")
	private UUID TestQuestionId;
	@JsonProperty("TestQueIndex")
	private Integer TestQueIndex;
	/**
	 * Type is a boxed Integer, so leaving it unset omits the key rather than sending 0.
	 */
	@JsonProperty("Type")
	private Integer Type;
	
	
	public SignTypicality(){
		super();
		this.setOperation("SignTypicality");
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
	
}
