/*
 * Event record labelled CancelTypicality that adds a test question UUID, its index, an Integer
 * Type and a CurrentMo string to Action's common fields. Jackson writes each annotated field under
 * its literal key and drops nulls. An instance with only TestQuestionId set therefore yields that
 * key, Operation, and whichever inherited fields were filled.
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
public class CancelTypicality extends Action implements Serializable {
	public CancelTypicality() {
		this.setOperation("CancelTypicality");
	}

	@JsonProperty(value = "TestQuestionId")
	private UUID TestQuestionId;

	public UUID getTestQuestionId() {
		return this.TestQuestionId;
	}

	public void setTestQuestionId(UUID TestQuestionId) {
		this.TestQuestionId = TestQuestionId;
	}

	@JsonProperty(value = "TestQueIndex")
	private Integer TestQueIndex;

	public Integer getTestQueIndex() {
		return this.TestQueIndex;
	}

	public void setTestQueIndex(Integer TestQueIndex) {
		this.TestQueIndex = TestQueIndex;
	}

	/**
	 * Plain Integer with no range check here; any value set is written as it is.
	 */
	@JsonProperty(value = "Type")
	private Integer Type;

	public Integer getType() {
		return this.Type;
	}

	public void setType(Integer Type) {
		this.Type = Type;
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
