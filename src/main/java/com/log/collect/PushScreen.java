/*
 * Carries a screen-push event: the push id, a class id and a record id. Jackson writes these from
 * the annotated fields and skips nulls, on top of the Action base whose operation the constructor
 * sets to "PushScreen".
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
public class PushScreen extends Action implements Serializable {

	@JsonProperty("PushScreenGuid")
	private UUID PushScreenGuid;

	/**
	 * Integer rather than UUID, unlike the other identifiers here; a null class id is omitted from
	 * the JSON.
	 */
	@JsonProperty("ClassId")
	private Integer ClassId;

	@JsonProperty("RecordGuid")
	private UUID RecordGuid;
	
	public PushScreen(){
		this.setOperation("PushScreen"); 
	}

	public UUID getPushScreenGuid() {
		return PushScreenGuid;
	}

	public void setPushScreenGuid(UUID pushScreenGuid) {
		PushScreenGuid = pushScreenGuid;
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
