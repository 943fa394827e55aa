/*
 * Carries a SubmitTestQuestionNotes action as a JSON-mapped Action identifying a test record by
 * UUID, along with its subject code string.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Only TestRecordGuid and TestRecordSubjectCode are mapped, by field, and either one is dropped
 * from the output while it is null.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include =JsonSerialize.Inclusion.NON_NULL)
public class SubmitTestQuestionNotes extends Action implements Serializable {
	@JsonProperty("TestRecordGuid")
	private UUID TestRecordGuid;
	@JsonProperty("TestRecordSubjectCode")
	private String TestRecordSubjectCode;
	
	/**
	 * Sets the operation to SubmitTestQuestionNotes once Action's constructor has run.
	 */
	public SubmitTestQuestionNotes(){
		super();
		this.setOperation("SubmitTestQuestionNotes"); 
	}

	public UUID getTestRecordGuid() {
		return TestRecordGuid;
	}

	public void setTestRecordGuid(UUID testRecordGuid) {
		TestRecordGuid = testRecordGuid;
	}

	public String getTestRecordSubjectCode() {
		return TestRecordSubjectCode;
	}

	public void setTestRecordSubjectCode(String testRecordSubjectCode) {
		TestRecordSubjectCode = testRecordSubjectCode;
	}
}
