/*
 * Carries a SubmitWrongTestQuestionNotes action as a JSON-mapped Action pointing at an answer by
 * UUID, with a subject code string.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Jackson maps AnswerGuid and TestQuestionSubjectCode straight from the fields, bypassing the
 * accessors, and omits whichever is null.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include =JsonSerialize.Inclusion.NON_NULL)
public class SubmitWrongTestQuestionNotes extends Action implements Serializable {
	@JsonProperty("AnswerGuid")
	private UUID AnswerGuid;
	@JsonProperty("TestQuestionSubjectCode")
	private String TestQuestionSubjectCode;
	
	/**
	 * No-arg constructor that Jackson can use to build the object; it sets the operation to
	 * SubmitWrongTestQuestionNotes.
	 */
	public SubmitWrongTestQuestionNotes(){
		super();
		this.setOperation("SubmitWrongTestQuestionNotes"); 
		
	}

	public UUID getAnswerGuid() {
		return AnswerGuid;
	}

	public void setAnswerGuid(UUID answerGuid) {
		AnswerGuid = answerGuid;
	}

	public String getTestQuestionSubjectCode() {
		return TestQuestionSubjectCode;
	}

	public void setTestQuestionSubjectCode(String testQuestionSubjectCode) {
		TestQuestionSubjectCode = testQuestionSubjectCode;
	}
}
