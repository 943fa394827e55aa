/*
 * Logs giving zero score to a test question, named by UUID and Integer index, plus CurrentMo; only
 * these three annotated fields are serialized, and any left null is omitted.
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
 * 选择零分
 * 
 *
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = Inclusion.NON_NULL)
public class SelectZeroScore extends Action implements Serializable {
	
	@JsonProperty("TestQuestionId")
	private UUID TestQuestionId;
	/**
	 * Boxed Integer, so an unset index is omitted rather than written as 0.
	 */
	@JsonProperty("TestQueIndex")
	private Integer TestQueIndex;
	@JsonProperty("CurrentMo")
	private String CurrentMo;

	/**
	 * Differs from SelectScoreZero only by this tag and the extra CurrentMo field.
	 */
	public SelectZeroScore(){
		setOperation("SelectZeroScore");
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
