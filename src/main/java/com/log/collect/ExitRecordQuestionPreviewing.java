/*
 * Log event for leaving the preview of a recorded question, identified by three UUIDs (resource
 * serial, record and test record) and an Integer test index. The constructor sets the operation
 * name, and the four fields are serialized under their @JsonProperty keys, each dropped from the
 * JSON while null.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Getter and setter auto-detection is off, so the accessors below add no keys of their own; only
 * the annotated fields name the JSON properties.
 */
@JsonAutoDetect(getterVisibility=JsonAutoDetect.Visibility.NONE,setterVisibility=JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class ExitRecordQuestionPreviewing extends Action implements Serializable {

	public ExitRecordQuestionPreviewing() {
		super();
		setOperation("ExitRecordQuestionPreviewing");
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
	public UUID getTestRecordGuid() {
		return TestRecordGuid;
	}
	public void setTestRecordGuid(UUID testRecordGuid) {
		this.TestRecordGuid = testRecordGuid;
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
	@JsonProperty("TestRecordGuid")
	private UUID TestRecordGuid;
	@JsonProperty("TestIndex")
	private Integer TestIndex;
}
