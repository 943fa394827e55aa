/*
 * Records receipt of a push within a screen push: the push id, an integer class id and a record
 * id, serialised from the annotated fields with nulls dropped.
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
public class ReceivePushinPushScreen extends Action implements Serializable {

	@JsonProperty("PushGuid")
	private UUID PushGuid;

	@JsonProperty("ClassId")
	private Integer ClassId;

	@JsonProperty("RecordGuid")
	private UUID RecordGuid;

	/**
	 * Tags each instance with the operation string "ReceivePushinPushScreen", identical to the
	 * class name, before any field is filled.
	 */
	public ReceivePushinPushScreen() {
		this.setOperation("ReceivePushinPushScreen");
	}

	public UUID getPushGuid() {
		return PushGuid;
	}

	public void setPushGuid(UUID pushGuid) {
		PushGuid = pushGuid;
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

}
