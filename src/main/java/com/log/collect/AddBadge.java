/*
 * Event record that adds a student id and a CurrentMo string to Action's common fields and labels
 * itself AddBadge. Example: with only StudentId set to 7, the JSON carries Operation "AddBadge"
 * and StudentId 7, and null fields such as CurrentMo are dropped.
 */
package com.log.collect;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@SuppressWarnings("serial")
public class AddBadge extends Action implements Serializable {
	public AddBadge() {
		this.setOperation("AddBadge");
	}

	@JsonProperty(value = "StudentId")
	private Integer StudentId;

	public Integer getStudentId() {
		return this.StudentId;
	}

	public void setStudentId(Integer StudentId) {
		this.StudentId = StudentId;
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
