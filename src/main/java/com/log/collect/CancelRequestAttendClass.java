/*
 * Event record labelled CancelRequestAttendClass that adds an Integer class id and a CurrentMo
 * string to Action's common fields. Example: with ClassId 12 and CurrentMo unset, the output holds
 * "ClassId":12 and Operation but no CurrentMo key, because null fields are skipped.
 */
package com.log.collect;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@SuppressWarnings("serial")
public class CancelRequestAttendClass extends Action implements Serializable {
	public CancelRequestAttendClass() {
		this.setOperation("CancelRequestAttendClass");
	}

	@JsonProperty(value = "ClassId")
	private Integer ClassId;

	public Integer getClassId() {
		return this.ClassId;
	}

	public void setClassId(Integer ClassId) {
		this.ClassId = ClassId;
	}

	@JsonProperty(value = "CurrentMo")
	private String CurrentMo;

	public String getCurrentMo() {
		return this.CurrentMo;
	}

	public void setCurrentMo(String CurrentMo) {
		this.CurrentMo = CurrentMo;
	}
}
