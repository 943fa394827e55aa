/*
 * Logs a full-score selection keyed by a test question UUID and an Integer index; unlike the
 * neighbouring actions it has no CurrentMo field of its own, so none is written for it.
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
public class SelectScoreFull extends Action implements Serializable {
	
	@JsonProperty("TestQuestionId")
	private UUID TestQuestionId;
	@JsonProperty("TestQueIndex")
	private Integer TestQueIndex;

	/**
	 * The tag differs from SelectFullScore's, and that tag is the only thing besides CurrentMo
	 * that separates the two events.
	 */
	public SelectScoreFull(){
		setOperation("SelectScoreFull");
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

}
