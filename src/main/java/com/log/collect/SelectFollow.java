/*
 * Logs a follow selection; it carries a class id with the same field and key as SelectClass, plus
 * CurrentMo, and only non-null annotated fields are serialized.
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
 * 选择关注
 * 
 *
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = Inclusion.NON_NULL)
public class SelectFollow extends Action implements Serializable {
	
	@JsonProperty("ClassId")
	private Integer ClassId;
	
	@JsonProperty("CurrentMo")
	private String CurrentMo;

	/**
	 * The operation tag set here is what tells this event apart from SelectClass, whose fields are
	 * identical.
	 */
	public SelectFollow(){
		setOperation("SelectFollow");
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
