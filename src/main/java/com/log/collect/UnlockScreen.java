/*
 * Holds the data logged when a screen is unlocked: a record UUID and a class id, serialized by
 * Jackson from the annotated fields. The constructor stamps the operation name "UnlockScreen".
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(
		getterVisibility = JsonAutoDetect.Visibility.NONE,
		setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class UnlockScreen extends Action implements Serializable {	// 解除屏幕

	@JsonProperty("RecordGuid")
	private UUID RecordGuid;
	
	/**
	 * A boxed Integer lets an unset class id stay null, so it is left out of the JSON instead of
	 * being written as 0.
	 */
	@JsonProperty("ClassId")
	private Integer ClassId;

	public UnlockScreen() {
		super();
		this.setOperation("UnlockScreen");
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
