/*
 * Holds the data logged when the split screen is viewed: two record UUIDs, a class id and a
 * subject code. Jackson serializes the four annotated fields and skips null ones. The constructor
 * fixes the operation name to "ViewSplitScreen".
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Accessors are hidden from Jackson, so adding a getter does not add a JSON key; a new field needs
 * its own JsonProperty annotation.
 */
@JsonAutoDetect(
		getterVisibility = JsonAutoDetect.Visibility.NONE,
		setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ViewSplitScreen extends Action implements Serializable {	// 查看分屏

	@JsonProperty("RecordGuid")	//作业指引ID
	private UUID RecordGuid;
	
	/**
	 * A UUID kept separately from RecordGuid; the two are written under distinct keys and either
	 * may be absent.
	 */
	@JsonProperty("TestRecordGuid")
	private UUID TestRecordGuid;
	
	/**
	 * Boxed, so leaving it unset omits the key rather than writing 0.
	 */
	@JsonProperty("ClassId")
	private Integer ClassId;
	
	@JsonProperty("SubjectCode")	//作业来源
	private String SubjectCode;

	public ViewSplitScreen() {
		super();
		this.setOperation("ViewSplitScreen");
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

	public UUID getTestRecordGuid() {
		return TestRecordGuid;
	}

	public void setTestRecordGuid(UUID testRecordGuid) {
		TestRecordGuid = testRecordGuid;
	}
	
	public String getSubjectCode() {
		return SubjectCode;
	}

	public void setSubjectCode(String subjectCode) {
		SubjectCode = subjectCode;
	}
}
