/*
 * Holds the data logged for a vote: the record UUID, class id, subject code and vote UUID. Jackson
 * writes the annotated fields directly and drops null ones. The constructor fixes the operation
 * name to "Vote", so callers only set the payload fields.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Jackson skips the accessors, so the keys are exactly the four field annotation names, and unset
 * fields are omitted.
 */
@JsonAutoDetect(
		getterVisibility = JsonAutoDetect.Visibility.NONE,
		setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Vote extends Action implements Serializable {	//投票

	@JsonProperty("RecordGuid")
	private UUID RecordGuid;	//作业/指引ID 
	
	@JsonProperty("ClassId")
	private Integer ClassId;	//班级ID
	
	@JsonProperty("SubjectCode")
	private String SubjectCode;
	
	/**
	 * A separate UUID written under its own key; leaving it null removes it from the output.
	 */
	@JsonProperty("VoteGuid")
	private UUID VoteGuid;
	
	/**
	 * Setting the operation here means every instance made through this constructor is labelled
	 * before any field is filled.
	 */
	public Vote() {
		super();
		this.setOperation("Vote");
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

	public UUID getVoteGuid() {
		return VoteGuid;
	}

	public void setVoteGuid(UUID voteGuid) {
		VoteGuid = voteGuid;
	}
}
