/*
 * Records a SetFavoriteAnswer action as a JSON-mapped Action holding a test question UUID and a
 * CurrentMo string.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Accessor detection is off, so only the two annotated fields reach Jackson, and a field left null
 * is omitted from the JSON.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include =JsonSerialize.Inclusion.NON_NULL)
public class SetFavoriteAnswer extends Action implements Serializable {
	@JsonProperty("TestQuestionId")
	private UUID TestQuestionId;
	@JsonProperty("CurrentMo")
	private String CurrentMo;
	
	/**
	 * Sets the operation to SetFavoriteAnswer after Action's constructor.
	 */
	public SetFavoriteAnswer(){
		super();
		this.setOperation("SetFavoriteAnswer");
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
