/*
 * Event record labelled CaptureBroadcastScreen, adding a BroadcastScreenId UUID and a CurrentMo
 * string to Action's common fields. Null values are skipped on output.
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
public class CaptureBroadcastScreen extends Action implements Serializable {
	public CaptureBroadcastScreen() {
		this.setOperation("CaptureBroadcastScreen");
	}

	/**
	 * Typed as UUID, so the JSON value is the UUID's text form. The key is BroadcastScreenId, not
	 * the BroadcastScreenGuid key used by BroadcastScreen.
	 */
	@JsonProperty(value = "BroadcastScreenId")
	private UUID BroadcastScreenId;

	public UUID getBroadcastScreenId() {
		return this.BroadcastScreenId;
	}

	public void setBroadcastScreenId(UUID BroadcastScreenId) {
		this.BroadcastScreenId = BroadcastScreenId;
	}

	@JsonProperty(value = "CurrentMo")
	private String CurrentMo;

	public String getCurrentMo() {
		return this.CurrentMo;
	}

	public void setCurrentMo(String CurrentMo) {
		this.CurrentMo = CurrentMo;
	}
}
