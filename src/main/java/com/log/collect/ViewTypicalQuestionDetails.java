/*
 * Holds the data logged when typical question details are viewed: student id, question UUID,
 * question index and a CurrentMo string. Jackson serializes the annotated fields and leaves out
 * null values, and the constructor stamps the operation name "ViewTypicalQuestionDetails".
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * With getter and setter detection off, the four JsonProperty fields are the whole JSON payload of
 * this subclass.
 */
@JsonAutoDetect(
		getterVisibility = JsonAutoDetect.Visibility.NONE,
		setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ViewTypicalQuestionDetails extends Action implements Serializable {	//查看典型问题的详情
	
	@JsonProperty("StudentID")
	private Integer StudentID;
	
	@JsonProperty("TestQuestionId")
	private UUID TestQuestionId;
	
	/**
	 * Only null is excluded, so setting the index to 0 writes "TestQueIndex":0, while never
	 * setting it leaves the key out.
	 */
	@JsonProperty("TestQueIndex")
	private Integer TestQueIndex;
	
	@JsonProperty("CurrentMo")
	private String CurrentMo;

	public ViewTypicalQuestionDetails() {
		super();
		this.setOperation("ViewTypicalQuestionDetails");
	}

	public String getCurrentMo() {
		return CurrentMo;
	}

	public void setCurrentMo(String currentMo) {
		CurrentMo = currentMo;
	}

	public Integer getStudentID() {
		return StudentID;
	}

	public void setStudentID(Integer studentID) {
		StudentID = studentID;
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
