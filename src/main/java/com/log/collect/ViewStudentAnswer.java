/*
 * Holds the data logged when one student's answer is viewed: the student id and a CurrentMo
 * string. Jackson writes both from the annotated fields and drops null ones, and the constructor
 * sets the operation name "ViewStudentAnswer".
 */
package com.log.collect;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(
		getterVisibility = JsonAutoDetect.Visibility.NONE,
		setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ViewStudentAnswer extends Action implements Serializable {	//查看某个学生的答案

	/**
	 * A boxed Integer, so a record with no student set simply has no StudentID key.
	 */
	@JsonProperty("StudentID")
	private Integer StudentID;
	
	@JsonProperty("CurrentMo")
	private String CurrentMo;

	public ViewStudentAnswer() {
		super();
		this.setOperation("ViewStudentAnswer");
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
}
