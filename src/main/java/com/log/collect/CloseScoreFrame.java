/*
 * Event record labelled CloseScoreFrame that adds a test question UUID and an Integer index to
 * Action's fields. Unlike CloseScoreBoard it has no CurrentMo field, so its JSON cannot contain
 * that key.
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
public class CloseScoreFrame extends Action implements Serializable {
	public CloseScoreFrame() {
		this.setOperation("CloseScoreFrame");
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
}
