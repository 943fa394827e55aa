/*
 * Event record labelled BroadcastScreen, carrying a class id and two UUIDs next to Action's common
 * fields. Its first two extra keys match AcceptStudentPushScreen, so the Operation value and the
 * third key are what tell the two apart in the output.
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
public class BroadcastScreen extends Action implements Serializable {
	public BroadcastScreen() {
		this.setOperation("BroadcastScreen");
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

	/**
	 * Written under the key "BroadcastScreenGuid", which differs from the third key of the
	 * otherwise matching push-screen record.
	 */
	@JsonProperty(value = "BroadcastScreenGuid")
	private UUID BroadcastScreenGuid;

	public UUID getBroadcastScreenGuid() {
		return this.BroadcastScreenGuid;
	}

	public void setBroadcastScreenGuid(UUID BroadcastScreenGuid) {
		this.BroadcastScreenGuid = BroadcastScreenGuid;
	}
}
