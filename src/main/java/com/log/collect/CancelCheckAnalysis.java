/*
 * Event record labelled CancelCheckAnalysis that adds a test question UUID, an Integer question
 * index and a CurrentMo string to Action's fields. It has the same three extra fields as
 * CheckAnalysis, so the Operation value set in the constructor is what separates the two events in
 * the JSON.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@SuppressWarnings("serial")
public class CancelCheckAnalysis extends Action implements Serializable {
	public CancelCheckAnalysis() {
		this.setOperation("CancelCheckAnalysis");
	}

	@JsonProperty(value = "TestQuestionId")
	private UUID TestQuestionId;

	public UUID getTestQuestionId() {
		return this.TestQuestionId;
	}

	public void setTestQuestionId(UUID TestQuestionId) {
		this.TestQuestionId = TestQuestionId;
	}

	/**
	 * Boxed Integer, so an unset index is omitted rather than written as 0.
	 */
	@JsonProperty(value = "TestQueIndex")
	private Integer TestQueIndex;

	public Integer getTestQueIndex() {
		return this.TestQueIndex;
	}

	public void setTestQueIndex(Integer TestQueIndex) {
		this.TestQueIndex = TestQueIndex;
	}

	@JsonProperty(value = "CurrentMo")
	private String CurrentMo;

	public String getCurrentMo() {
		return this.CurrentMo;
	}

	public void setCurrentMo(String CurrentMo) {
		this.CurrentMo = CurrentMo;
	}
}
