/*
 * Event record labelled CheckAnalysis that adds a test question UUID, an Integer index and a
 * CurrentMo string to Action's fields. CancelCheckAnalysis carries the same three keys, and only
 * Operation distinguishes the pair.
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
public class CheckAnalysis extends Action implements Serializable {
	/**
	 * Sets Operation to "CheckAnalysis" before any setter runs, so a freshly built instance
	 * already reports its kind.
	 */
	public CheckAnalysis() {
		this.setOperation("CheckAnalysis");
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
	 * Boxed, so it can be left null and omitted.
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
