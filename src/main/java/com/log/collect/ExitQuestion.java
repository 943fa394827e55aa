/*
 * Log event tagged ExitQuestion that carries a question's UUID, its Integer index and CurrentMo;
 * LogCollect.ToString copies the shared header fields into it and stamps the time before
 * serializing.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility=JsonAutoDetect.Visibility.NONE,setterVisibility=JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class ExitQuestion extends Action implements Serializable {
	public ExitQuestion() {
		super();
		// The operation name is set right after the base constructor, so each new instance starts
		// tagged ExitQuestion before any setter runs.
		setOperation("ExitQuestion");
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
	 * Kept as Integer rather than int so an unset index stays null and, under NON_NULL, is omitted
	 * from the JSON instead of written as 0.
	 */
	@JsonProperty("TestQueIndex")
	private Integer TestQueIndex;
	@JsonProperty("CurrentMo")
	private String CurrentMo;
}
