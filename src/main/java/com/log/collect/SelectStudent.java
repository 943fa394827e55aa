/*
 * Logs choosing a student by Integer id, with CurrentMo; getter and setter detection is off, so
 * these two annotated fields are the only ones Jackson maps, and nulls are omitted.
 */
package com.log.collect;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;

/**
 * 选择学生
 * 
 *
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = Inclusion.NON_NULL)
public class SelectStudent extends Action implements Serializable {
	
	/**
	 * Held as a boxed Integer under the key StudentId; zero is written, and only null is skipped.
	 */
	@JsonProperty("StudentId")
	private Integer StudentId;
	
	@JsonProperty("CurrentMo")
	private String CurrentMo;
	

	public SelectStudent(){
		setOperation("SelectStudent");
	}

	public Integer getStudentId() {
		return StudentId;
	}

	public void setStudentId(Integer studentId) {
		StudentId = studentId;
	}

	public String getCurrentMo() {
		return CurrentMo;
	}

	public void setCurrentMo(String currentMo) {
		CurrentMo = currentMo;
	}
	
}
