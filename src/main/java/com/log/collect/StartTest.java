/*
 * Records a StartTest action as a JSON-mapped Action naming a resource serial UUID and a CurrentMo
 * string.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Jackson ignores the getters and setters here and maps the two fields directly under their
 * capitalised names, skipping nulls on output.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include =JsonSerialize.Inclusion.NON_NULL)
public class StartTest extends Action implements Serializable {
	@JsonProperty("ResourceSerialGuid")
	private UUID ResourceSerialGuid;
	@JsonProperty("CurrentMo")
	private String CurrentMo;
	
	/**
	 * Sets the operation to StartTest after Action is constructed.
	 */
	public StartTest (){
		super();
		this.setOperation("StartTest");
	}

	public UUID getResourceSerialGuid() {
		return ResourceSerialGuid;
	}

	public void setResourceSerialGuid(UUID resourceSerialGuid) {
		ResourceSerialGuid = resourceSerialGuid;
	} 
	
	public String getCurrentMo() {
		return CurrentMo;
	}

	public void setCurrentMo(String currentMo) {
		CurrentMo = currentMo;
	}
}
