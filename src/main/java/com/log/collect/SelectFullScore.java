/*
 * Logs giving full score to a test question, identified by UUID and by an Integer index, plus
 * CurrentMo; Jackson maps just these three annotated fields and omits any left null.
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
 * 选择满分
 * 
 *
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = Inclusion.NON_NULL)
public class SelectFullScore extends Action implements Serializable {
	
	@JsonProperty("TestQuestionId")
	private UUID TestQuestionId;
	/**
	 * The index is carried alongside the UUID; either may be set alone, since neither setter
	 * checks the other.
	 */
	@JsonProperty("TestQueIndex")
	private Integer TestQueIndex;
	@JsonProperty("CurrentMo")
	private String CurrentMo;

	/**
	 * The tag is SelectFullScore, distinct from SelectScoreFull, which has the same first two
	 * fields but no CurrentMo.
	 */
	public SelectFullScore(){
		setOperation("SelectFullScore");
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
