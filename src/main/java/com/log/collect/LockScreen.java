/*
 * Log event for locking the screen, holding an Integer ClassId and a RecordGuid UUID; unlike most
 * events in this package it has no CurrentMo field.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility=JsonAutoDetect.Visibility.NONE,setterVisibility=JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class LockScreen extends Action implements Serializable {

	public LockScreen() {
		super();
		setOperation("LockScreen");
	}
	public Integer getClassId() {
		return ClassId;
	}
	public void setClassId(Integer classId) {
		this.ClassId = classId;
	}
	public UUID getRecordGuid() {
		return RecordGuid;
	}
	public void setRecordGuid(UUID recordGuid) {
		this.RecordGuid = recordGuid;
	}

	/**
	 * ClassId is boxed, so an unset class id stays null and is left out of the JSON rather than
	 * sent as 0.
	 */
	@JsonProperty("ClassId")
	private Integer ClassId;
	@JsonProperty("RecordGuid")
	private UUID RecordGuid;
}
