/*
 * Describes a test-paper preview event as an Action subclass whose three annotated fields form its
 * JSON body. The getters and setters are plain Java accessors that Jackson ignores, and null
 * fields are left out.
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
public class PreviewTestPaper extends Action implements Serializable {
    
	@JsonProperty("ResourceSerialGuid")
	private UUID ResourceSerialGuid;
	
	@JsonProperty("ResourceGuid")
	private UUID ResourceGuid;
	
	/**
	 * Boxed Integer, so an unset type stays null and is omitted rather than written as 0.
	 */
	@JsonProperty("ResourceType")
	private Integer ResourceType;
	
	/**
	 * Sets the operation to "PreviewTestPaper" at construction.
	 */
	public PreviewTestPaper(){
		 this.setOperation("PreviewTestPaper"); 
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

	public Integer getResourceType() {
		return ResourceType;
	}

	public void setResourceType(Integer resourceType) {
		ResourceType = resourceType;
	}
	
}
