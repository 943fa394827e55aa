/*
 * Event record labelled Buzzer that adds a subject code, a class id, a RecordGuid and a
 * RobAnswerGuid to Action's common fields. Jackson writes these annotated fields plus the
 * inherited ones, each under the exact key in its @JsonProperty, and leaves out any that are null.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@SuppressWarnings("serial")
public class Buzzer extends Action implements Serializable {
	/**
	 * Sets Operation to "Buzzer" so the record states its kind even when no other field is set.
	 */
	public Buzzer() {
		this.setOperation("Buzzer");
	}

	@JsonProperty(value = "SubjectCode")
	private String SubjectCode;

	public String getSubjectCode() {
		return this.SubjectCode;
	}

	public void setSubjectCode(String SubjectCode) {
		this.SubjectCode = SubjectCode;
	}

	@JsonProperty(value = "ClassId")
	private Integer ClassId;

	public Integer getClassId() {
		return this.ClassId;
	}

	public void setClassId(Integer ClassId) {
		this.ClassId = ClassId;
	}

	@JsonProperty(value = "RecordGuid")
	private UUID RecordGuid;

	public UUID getRecordGuid() {
		return this.RecordGuid;
	}

	public void setRecordGuid(UUID RecordGuid) {
		this.RecordGuid = RecordGuid;
	}

	@JsonProperty(value = "RobAnswerGuid")
	private UUID RobAnswerGuid;

	public UUID getRobAnswerGuid() {
		return this.RobAnswerGuid;
	}

	public void setRobAnswerGuid(UUID RobAnswerGuid) {
		this.RobAnswerGuid = RobAnswerGuid;
	}
}
