/*
 * Event record that extends Action with an Integer class id and two UUIDs, and labels itself as an
 * AcceptStudentPushScreen operation. Jackson writes only the @JsonProperty fields, under their
 * given keys, and drops any that are null, so unset fields do not appear in the JSON.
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
public class AcceptStudentPushScreen extends Action implements Serializable {
	/**
	 * Sets the Operation key when the object is built. A later setOperation call can still
	 * overwrite it.
	 */
	public AcceptStudentPushScreen() {
		this.setOperation("AcceptStudentPushScreen");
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

	@JsonProperty(value = "AcceptStudentPushScreenGuid")
	private UUID AcceptStudentPushScreenGuid;

	public UUID getAcceptStudentPushScreenGuid() {
		return this.AcceptStudentPushScreenGuid;
	}

	public void setAcceptStudentPushScreenGuid(UUID AcceptStudentPushScreenGuid) {
		this.AcceptStudentPushScreenGuid = AcceptStudentPushScreenGuid;
	}
}
