/*
 * Holds a StopBroadcastScreen action as a JSON-mapped Action with a UUID under BroadcastScrId and
 * a CurrentMo string.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Serialization goes through the annotated fields alone, not the accessors, so changing a field's
 * JsonProperty value changes its JSON key.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include =JsonSerialize.Inclusion.NON_NULL)
public class StopBroadcastScreen extends Action implements Serializable {
	@JsonProperty("BroadcastScrId")
	private UUID BroadcastScrId;
	@JsonProperty("CurrentMo")
	private String CurrentMo;

	/**
	 * Fixes the operation name to StopBroadcastScreen.
	 */
	public StopBroadcastScreen() {
		super();
		this.setOperation("StopBroadcastScreen");
	}

	public UUID getBroadcastScrId() {
		return BroadcastScrId;
	}

	public void setBroadcastScrId(UUID broadcastScrId) {
		BroadcastScrId = broadcastScrId;
	}

	public String getCurrentMo() {
		return CurrentMo;
	}

	public void setCurrentMo(String currentMo) {
		CurrentMo = currentMo;
	}
}
