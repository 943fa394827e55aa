/*
 * Logs a selected assignment state as an Integer code plus CurrentMo; since getter and setter
 * detection is off, only these annotated fields go to JSON, and nulls are dropped.
 */
package com.log.collect;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;

/**
 * 
 * 选择作业状态
 *
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = Inclusion.NON_NULL)
public class SelectAssignmentState extends Action implements Serializable {
	
	/**
	 * Boxed Integer, so an unset state stays null and is left out rather than written as 0.
	 */
	@JsonProperty("State")
	private Integer State;
	
	@JsonProperty("CurrentMo")
	private String CurrentMo;

	public SelectAssignmentState(){
		setOperation("SelectAssignmentState");
	}

	public Integer getState() {
		return State;
	}

	public void setState(Integer state) {
		State = state;
	}

	public String getCurrentMo() {
		return CurrentMo;
	}

	public void setCurrentMo(String currentMo) {
		CurrentMo = currentMo;
	}
	
	
}
