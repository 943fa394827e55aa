/*
 * Log event for hiding the teacher note on a question, identified by the question's UUID and its
 * Integer index, plus CurrentMo.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility=JsonAutoDetect.Visibility.NONE,setterVisibility=JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class HideTeacherNote extends Action implements Serializable {

	public HideTeacherNote() {
		super();
		// ExitQuestion declares the same three keys, so this operation name is what the
		// constructor adds to set the two event types apart.
		setOperation("HideTeacherNote");
	}
	
	public UUID getTestQuestionId() {
		return TestQuestionId;
	}
	public void setTestQuestionId(UUID testQuestionId) {
		this.TestQuestionId = testQuestionId;
	}
	public Integer getTestQueIndex() {
		return TestQueIndex;
	}
	public void setTestQueIndex(Integer testQueIndex) {
		this.TestQueIndex = testQueIndex;
	}
	public String getCurrentMo() {
		return CurrentMo;
	}
	public void setCurrentMo(String currentMo) {
		this.CurrentMo = currentMo;
	}

	@JsonProperty("TestQuestionId")
	private UUID TestQuestionId;
	/**
	 * The boxed index stays null until set and is then dropped from the JSON.
	 */
	@JsonProperty("TestQueIndex")
	private Integer TestQueIndex;
	@JsonProperty("CurrentMo")
	private String CurrentMo;
}
