/*
 * Holds the data logged when a test question is unselected: a question UUID and a CurrentMo
 * string, which Jackson writes straight from the annotated fields. Each new instance tags itself
 * with the operation name "UnSelectTestQuestion" through the inherited setter.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Getter and setter detection is turned off, so the JSON keys come only from the field
 * annotations, and any field left null is dropped from the output.
 */
@JsonAutoDetect(
		getterVisibility = JsonAutoDetect.Visibility.NONE,
		setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class UnSelectTestQuestion extends Action implements Serializable {	//取消选定试题

	@JsonProperty("TestQuestionId")
	private UUID TestQuestionId;
	
	@JsonProperty("CurrentMo")
	private String CurrentMo;

	public UnSelectTestQuestion() {
		super();
		this.setOperation("UnSelectTestQuestion");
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
