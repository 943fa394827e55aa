/*
 * Logs the selection of a test question by UUID along with CurrentMo; Jackson maps only these
 * annotated fields and drops either one while it is null.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;

/**
 * 
 * 选择考试问题
 * 
 *
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = Inclusion.NON_NULL)
public class SelectTestQuestion extends Action implements Serializable {
	
	/**
	 * Uses the same TestQuestionId key and UUID type as the score-selection actions.
	 */
	@JsonProperty("TestQuestionId")
	private UUID TestQuestionId;
	
	@JsonProperty("CurrentMo")
	private String CurrentMo;

	/**
	 * Fixes the operation tag to this class's name before any field is set.
	 */
	public SelectTestQuestion(){
		setOperation("SelectTestQuestion");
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
