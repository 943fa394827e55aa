/*
 * Records a publish-assignment event as an Action whose JSON body is the four annotated fields: a
 * query scope, a resource type and two resource identifiers. The accessors are Java-only, since
 * Jackson's getter and setter detection is disabled, and any field still null is omitted.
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
public class PublishAssignment extends Action implements Serializable {

	/**
	 * Boxed Integer: null means not set and keeps the key out of the JSON, while any int value,
	 * including 0, is written.
	 */
	@JsonProperty("QueryScope")
	private Integer QueryScope;
	
	@JsonProperty("ResourceType")
	private Integer ResourceType;
	
	@JsonProperty("ResourceSerialGuid")
	private UUID ResourceSerialGuid;
	
	@JsonProperty("ResourceGuid")
	private UUID ResourceGuid;
	
	/**
	 * Fixes the operation to "PublishAssignment".
	 */
	public PublishAssignment(){
		 this.setOperation("PublishAssignment"); 
	}

	public Integer getQueryScope() {
		return QueryScope;
	}

	public void setQueryScope(Integer queryScope) {
		QueryScope = queryScope;
	}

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
}
