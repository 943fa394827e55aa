/*
 * Describes a ShowTeacherNote action as a JSON-mapped Action carrying a test question UUID, its
 * index and a CurrentMo string.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Accessor auto-detection is disabled, so the serialized form comes only from the annotated
 * fields, and null fields are not written.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include =JsonSerialize.Inclusion.NON_NULL)
public class ShowTeacherNote extends Action implements Serializable {
	@JsonProperty("TestQuestionId")
	private UUID TestQuestionId;
	@JsonProperty("TestQueIndex")
	private Integer TestQueIndex;
	@JsonProperty("CurrentMo")
	private String CurrentMo;
	
	/**
	 * No-arg constructor that Jackson can use to create the object before it fills the fields; it
	 * then sets the operation to ShowTeacherNote.
	 */
	public ShowTeacherNote(){
		super();
		this.setOperation("ShowTeacherNote");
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
