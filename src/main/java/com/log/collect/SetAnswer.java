/*
 * Carries one SetAnswer action as a JSON-mapped Action subclass, with a question UUID, an option
 * string and a CurrentMo value.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Getter and setter detection is off, so Jackson maps only the JsonProperty fields, under their
 * capitalised keys, and skips null ones when writing.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include =JsonSerialize.Inclusion.NON_NULL)
public class SetAnswer extends Action implements Serializable {
	@JsonProperty("QuestionId")
	private UUID QuestionId;
	@JsonProperty("Option")
	private String Option;
	@JsonProperty("CurrentMo")
	private String CurrentMo;
	
	/**
	 * Passes the fixed name SetAnswer to the inherited setOperation once Action's constructor has
	 * run.
	 */
	public SetAnswer(){
		super();
		this.setOperation("SetAnswer");
		
	}
	
	public UUID getQuestionId() {
		return QuestionId;
	}

	public void setQuestionId(UUID questionId) {
		QuestionId = questionId;
	}
	
	public String getOption() {
		return Option;
	}

	public void setOption(String option) {
		Option = option;
	}
	
	public String getCurrentMo() {
		return CurrentMo;
	}

	public void setCurrentMo(String currentMo) {
		CurrentMo = currentMo;
	}
	
}
