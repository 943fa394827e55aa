/*
 * Describes a microlecture-publishing event carrying a resource type and two resource identifiers,
 * serialised through the annotated fields only, with nulls omitted. The constructor is placed
 * after the accessors but still runs before any of them, so the operation value is set before any
 * setter call.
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
public class PublishMicrolectures extends Action implements Serializable {

	@JsonProperty("ResourceType")
	private Integer ResourceType;
	
	@JsonProperty("ResourceSerialGuid")
	private UUID ResourceSerialGuid;
	
	@JsonProperty("ResourceGuid")
	private UUID ResourceGuid;

	public Integer getResourceType() {
		return ResourceType;
	}

	public void setResourceType(Integer resourceType) {
		ResourceType = resourceType;
	}

	public UUID getResourceSerialGuid() {
		return ResourceSerialGuid;
	}

	public void setResourceSerialGuid(UUID resourceSerialGuid) {
		ResourceSerialGuid = resourceSerialGuid;
	}

	public UUID getResourceGuid() {
		return ResourceGuid;
	}

	public void setResourceGuid(UUID resourceGuid) {
		ResourceGuid = resourceGuid;
	}
	
	/**
	 * Sets the operation to "PublishMicrolectures"; fields stay null until set and are left out of
	 * the JSON.
	 */
	public PublishMicrolectures(){
		 this.setOperation("PublishMicrolectures"); 
	}

}
