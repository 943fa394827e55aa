/*
 * Holds a TurnPreviewQuestion action as a JSON-mapped Action with a test question id, its index
 * and a CurrentMo string.
 */
package com.log.collect;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Jackson reads the annotated fields directly, with accessor detection off, and omits any that are
 * null.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include =JsonSerialize.Inclusion.NON_NULL)
public class TurnPreviewQuestion extends Action implements Serializable {
	/**
	 * Unlike the UUID TestQuestionId in the other classes here, this id is a plain String, so
	 * Jackson passes the JSON text through without parsing it as a UUID.
	 */
	@JsonProperty("TestQuestionId")
	private String TestQuestionId;
	@JsonProperty("TestQueIndex")
	private Integer TestQueIndex;
	@JsonProperty("CurrentMo")
	private String CurrentMo;
	
	public TurnPreviewQuestion() {
		super();
		this.setOperation("TurnPreviewQuestion");
	}

	public String getTestQuestionId() {
		return TestQuestionId;
	}
	
	public void setTestQuestionId(String testQuestionId) {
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
