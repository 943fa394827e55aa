/*
 * Logs a zero-score selection by test question UUID and Integer index; it defines no CurrentMo
 * field, and Jackson writes only the annotated fields that are non-null.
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
public class SelectScoreZero extends Action implements Serializable {
	
	@JsonProperty("TestQuestionId")
	private UUID TestQuestionId;
	/**
	 * Boxed, so an index left unset stays null and is omitted.
	 */
	@JsonProperty("TestQueIndex")
	private Integer TestQueIndex;

	/**
	 * The tag SelectScoreZero parallels SelectZeroScore, which adds CurrentMo; the tag is what
	 * separates them.
	 */
	public SelectScoreZero(){
		setOperation("SelectScoreZero");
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
