/*
 * Log event for leaving a student's screen view, naming the student by an Integer StudentId and
 * adding CurrentMo.
 */
package com.log.collect;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility=JsonAutoDetect.Visibility.NONE,setterVisibility=JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class ExitViewStudentScreen extends Action implements Serializable {

	public ExitViewStudentScreen() {
		super();
		setOperation("ExitViewStudentScreen");
	}

	public Integer getStudentId() {
		return StudentId;
	}

	public void setStudentId(Integer studentId) {
		this.StudentId = studentId;
	}

	public String getCurrentMo() {
		return CurrentMo;
	}

	public void setCurrentMo(String currentMo) {
		this.CurrentMo = currentMo;
	}

	/**
	 * StudentId is boxed, so a missing id stays null and is omitted from the JSON rather than
	 * written as 0.
	 */
	@JsonProperty("StudentId")
	private Integer StudentId;
	@JsonProperty("CurrentMo")
	private String CurrentMo;
}
