/*
 * Holds the data logged when a favorite answer is unmarked: the question UUID and a CurrentMo
 * string, serialized from the annotated fields. The constructor fixes the operation name to
 * "UnSetFavoriteAnswer", so callers only fill in the two fields.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Jackson ignores the accessors here, so renaming a getter leaves the JSON unchanged; only the
 * JsonProperty names decide the keys, and unset fields are omitted.
 */
@JsonAutoDetect(
		getterVisibility = JsonAutoDetect.Visibility.NONE,
		setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class UnSetFavoriteAnswer extends Action implements Serializable {	//取消标记为典型曲线

	@JsonProperty("TestQuestionId")
	private UUID TestQuestionId;

	@JsonProperty("CurrentMo")
	private String CurrentMo;

	public UnSetFavoriteAnswer() {
		super();
		this.setOperation("UnSetFavoriteAnswer");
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
