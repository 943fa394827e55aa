/*
 * Log event tagged FinishPublishMicrolectures, recording a microlecture's UUID, CurrentMo, a
 * resource type and use scene code, and the resource's serial UUID and UUID. Each setter stores
 * its argument as given, and serialization writes the six fields under their @JsonProperty keys,
 * skipping any that are null.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility=JsonAutoDetect.Visibility.NONE,setterVisibility=JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class FinishPublishMicrolectures extends Action implements Serializable {

	public FinishPublishMicrolectures() {
		super();
		setOperation("FinishPublishMicrolectures");
	}

	public UUID getMicrolecturesID() {
		return MicrolecturesID;
	}

	public void setMicrolecturesID(UUID microlecturesID) {
		this.MicrolecturesID = microlecturesID;
	}

	public String getCurrentMo() {
		return CurrentMo;
	}

	public void setCurrentMo(String currentMo) {
		this.CurrentMo = currentMo;
	}

	public Integer getResourceType() {
		return ResourceType;
	}

	public void setResourceType(Integer resourceType) {
		this.ResourceType = resourceType;
	}

	public Integer getUseScene() {
		return UseScene;
	}

	public void setUseScene(Integer useScene) {
		this.UseScene = useScene;
	}

	public UUID getResourceSerialGuid() {
		return ResourceSerialGuid;
	}

	public void setResourceSerialGuid(UUID resourceSerialGuid) {
		this.ResourceSerialGuid = resourceSerialGuid;
	}

	public UUID getResourceGuid() {
		return ResourceGuid;
	}

	public void setResourceGuid(UUID resourceGuid) {
		this.ResourceGuid = resourceGuid;
	}

	/**
	 * The key is spelled MicrolecturesID with a capital ID, unlike the Guid and Id suffixes used
	 * elsewhere, so readers of the JSON must match this exact spelling.
	 */
	@JsonProperty("MicrolecturesID")
	private UUID MicrolecturesID;
	@JsonProperty("CurrentMo")
	private String CurrentMo;
	@JsonProperty("ResourceType")
	private Integer ResourceType;
	@JsonProperty("UseScene")
	private Integer UseScene;
	@JsonProperty("ResourceSerialGuid")
	private UUID ResourceSerialGuid;
	@JsonProperty("ResourceGuid")
	private UUID ResourceGuid; 
}
