/*
 * Log event for leaving the preview of a wrong question, tied to four UUIDs (resource serial,
 * record, microlecture record and assignment record) and an Integer test index. The constructor
 * sets the operation name, and each field is written under its @JsonProperty key only when it
 * holds a value, so callers can fill just the identifiers that apply.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility=JsonAutoDetect.Visibility.NONE,setterVisibility=JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class ExitWrongQuestionPreviewing extends Action implements Serializable {

	public ExitWrongQuestionPreviewing() {
		super();
		setOperation("ExitWrongQuestionPreviewing");
	}

	public UUID getResourceSerialGuid() {
		return ResourceSerialGuid;
	}
	public void setResourceSerialGuid(UUID resourceSerialGuid) {
		this.ResourceSerialGuid = resourceSerialGuid;
	}
	
	public UUID getRecordGuid() {
		return RecordGuid;
	}
	public void setRecordGuid(UUID recordGuid) {
		this.RecordGuid = recordGuid;
	}
	public UUID getMicrolectureRecordGuid() {
		return MicrolectureRecordGuid;
	}
	public void setMicrolectureRecordGuid(UUID microlectureRecordGuid) {
		this.MicrolectureRecordGuid = microlectureRecordGuid;
	}
	public UUID getAssignmentRecordGuid() {
		return AssignmentRecordGuid;
	}
	public void setAssignmentRecordGuid(UUID assignmentRecordGuid) {
		this.AssignmentRecordGuid = assignmentRecordGuid;
	}
	public Integer getTestIndex() {
		return TestIndex;
	}
	public void setTestIndex(Integer testIndex) {
		this.TestIndex = testIndex;
	}
	
	@JsonProperty("ResourceSerialGuid")
	private UUID ResourceSerialGuid;
	
	@JsonProperty("RecordGuid")
	private UUID RecordGuid;
	@JsonProperty("MicrolectureRecordGuid")
	private UUID MicrolectureRecordGuid;
	@JsonProperty("AssignmentRecordGuid")
	private UUID AssignmentRecordGuid;
	@JsonProperty("TestIndex")
	private Integer TestIndex;
}
