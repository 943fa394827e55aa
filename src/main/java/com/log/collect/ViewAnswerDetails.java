/*
 * Holds the data logged when answer details are viewed: the question UUID, the question's index
 * and a CurrentMo string. Jackson reads these from the annotated fields and omits any that are
 * null, and the constructor sets the operation name "ViewAnswerDetails".
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(
		getterVisibility = JsonAutoDetect.Visibility.NONE,
		setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ViewAnswerDetails extends Action implements Serializable {	//查看作答详情

	@JsonProperty("TestQuestionId")
	private UUID TestQuestionId;
	
	/**
	 * Boxed, so a missing index is omitted; an index of 0 is still written, because only null
	 * values are excluded.
	 */
	@JsonProperty("TestQueIndex")
	private Integer TestQueIndex;	//该试题的索引
	
	@JsonProperty("CurrentMo")
	private String CurrentMo;

	/**
	 * The operation name is set here, so every instance built through this constructor already
	 * carries it before any field is filled.
	 */
	public ViewAnswerDetails() {
		super();
		this.setOperation("ViewAnswerDetails");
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
