/*
 * Describes a put-on-screen event with class, screen, record and subject identifiers. Only the
 * four annotated fields are serialised, under their capitalised names, since Jackson ignores the
 * accessors here. Any left null, including an unset subject code, are not written.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;

@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = Inclusion.NON_NULL)
public class PutOnScreen extends Action implements Serializable {

	@JsonProperty("ClassId")
	private Integer ClassId;

	@JsonProperty("PutOnScreenGuid")
	private UUID PutOnScreenGuid;

	@JsonProperty("RecordGuid")
	private UUID RecordGuid;

	/**
	 * The only String field; an empty string is not null, so it would still be written.
	 */
	@JsonProperty("SubjectCode")
	private String SubjectCode;

	/**
	 * Sets operation "PutOnScreen" at construction.
	 */
	public PutOnScreen(){
		this.setOperation("PutOnScreen"); 
	}

	public String getSubjectCode() {
		return SubjectCode;
	}

	public void setSubjectCode(String subjectCode) {
		SubjectCode = subjectCode;
	}

	public Integer getClassId() {
		return ClassId;
	}

	public void setClassId(Integer classId) {
		ClassId = classId;
	}

	public UUID getRecordGuid() {
		return RecordGuid;
	}

	public void setRecordGuid(UUID recordGuid) {
		RecordGuid = recordGuid;
	}

	public UUID getPutOnScreenGuid() {
		return PutOnScreenGuid;
	}

	public void setPutOnScreenGuid(UUID putOnScreenGuid) {
		PutOnScreenGuid = putOnScreenGuid;
	}

}
