/*
 * Carries the identifiers of a record-question preview as a JSON payload on top of the shared
 * Action base. Jackson reads and writes only the four @JsonProperty fields, under the capitalised
 * names given, because getter and setter auto-detection is switched off. Any field left null is
 * dropped from the output.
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
public class PreviewRecordQuestion extends Action implements Serializable {
	
	 @JsonProperty("ResourceSerialGuid")
	 private UUID ResourceSerialGuid;
	 
	 @JsonProperty("RecordGuid")
	 private UUID RecordGuid;
	 
	 @JsonProperty("TestRecordGuid")
	 private UUID TestRecordGuid;
	 
	 @JsonProperty("TestIndex")
	 private Integer TestIndex;
	 
	 /**
	  * Stamps the inherited operation with "PreviewRecordQuestion", so every instance starts
	  * tagged, including one Jackson builds through this no-arg constructor.
	  */
	 public PreviewRecordQuestion(){
		 this.setOperation("PreviewRecordQuestion"); 
	 }

	public UUID getResourceSerialGuid() {
		return ResourceSerialGuid;
	}

	public void setResourceSerialGuid(UUID resourceSerialGuid) {
		ResourceSerialGuid = resourceSerialGuid;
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

	public Integer getTestIndex() {
		return TestIndex;
	}

	public void setTestIndex(Integer testIndex) {
		TestIndex = testIndex;
	}
	 
}
