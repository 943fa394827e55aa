/*
 * Holds the identifiers for a wrong-question preview event, serialised by Jackson from its five
 * annotated fields only, since getter and setter detection is off. The record, microlecture and
 * assignment record ids sit side by side, and each may be null. NON_NULL inclusion drops whichever
 * are unset, so the JSON carries only the ones a caller filled in.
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
public class PreviewWrongQuestion extends Action implements Serializable {
	
	@JsonProperty("ResourceSerialGuid")
	private UUID ResourceSerialGuid;
	
	@JsonProperty("RecordGuid")
	private UUID RecordGuid;
	
	@JsonProperty("MicrolectureRecordGuid")
	private UUID MicrolectureRecordGuid;
	
	@JsonProperty("AssignmentRecordGuid")
	private UUID AssignmentRecordGuid;
	
	/**
	 * Boxed so that an index never set stays null and is omitted; a primitive int would always
	 * emit 0.
	 */
	@JsonProperty("TestIndex")
	private Integer TestIndex;
	
	/**
	 * Tags the event with operation "PreviewWrongQuestion" before any field is set.
	 */
	public PreviewWrongQuestion(){
		 this.setOperation("PreviewWrongQuestion"); 
	}

	public UUID getResourceSerialGuid() {
		return ResourceSerialGuid;
	}

	public void setResourceSerialGuid(UUID resourceSerialGuid) {
		ResourceSerialGuid = resourceSerialGuid;
	}

	public UUID getRecordGuid() {
		return RecordGuid;
	}

	public void setRecordGuid(UUID recordGuid) {
		RecordGuid = recordGuid;
	}

	public UUID getMicrolectureRecordGuid() {
		return MicrolectureRecordGuid;
	}

	public void setMicrolectureRecordGuid(UUID microlectureRecordGuid) {
		MicrolectureRecordGuid = microlectureRecordGuid;
	}

	public UUID getAssignmentRecordGuid() {
		return AssignmentRecordGuid;
	}

	public void setAssignmentRecordGuid(UUID assignmentRecordGuid) {
		AssignmentRecordGuid = assignmentRecordGuid;
	}

	public Integer getTestIndex() {
		return TestIndex;
	}

	public void setTestIndex(Integer testIndex) {
		TestIndex = testIndex;
	}
	
	
}
