/*
 * Log event tagged ItemhybridAssignment that pairs a question's UUID with CurrentMo.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Getter and setter detection is off, so the two annotated fields here become properties named
 * exactly TestQuestionId and CurrentMo, and a null one is left out.
 */
@JsonAutoDetect(getterVisibility=JsonAutoDetect.Visibility.NONE,setterVisibility=JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class ItemhybridAssignment extends Action implements Serializable {

	public ItemhybridAssignment() {
		super();
		setOperation("ItemhybridAssignment");
	}

	public UUID getTestQuestionId() {
		return TestQuestionId;
	}

	public void setTestQuestionId(UUID testQuestionId) {
		this.TestQuestionId = testQuestionId;
	}

	public String getCurrentMo() {
		return CurrentMo;
	}

	public void setCurrentMo(String currentMo) {
		this.CurrentMo = currentMo;
	}

	@JsonProperty("TestQuestionId")
	private UUID TestQuestionId;
	@JsonProperty("CurrentMo")
	private String CurrentMo;

}
