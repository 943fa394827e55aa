/*
 * Logs choosing a class by Integer id with CurrentMo; Jackson maps only the two annotated fields,
 * by their capitalised keys, and omits null ones.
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
 * 选择班级
 * 
 *
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = Inclusion.NON_NULL)
public class SelectClass extends Action implements Serializable {
	
	/**
	 * Boxed, so the absence of a selection can be expressed as null, which drops the key from
	 * JSON.
	 */
	@JsonProperty("ClassId")
	private Integer ClassId;
	
	@JsonProperty("CurrentMo")
	private String CurrentMo;

	/**
	 * Sets the operation tag at construction.
	 */
	public SelectClass(){
		setOperation("SelectClass");
	}

	public Integer getClassId() {
		return ClassId;
	}

	public void setClassId(Integer classId) {
		ClassId = classId;
	}

	public String getCurrentMo() {
		return CurrentMo;
	}

	public void setCurrentMo(String currentMo) {
		CurrentMo = currentMo;
	}
	
	
}
