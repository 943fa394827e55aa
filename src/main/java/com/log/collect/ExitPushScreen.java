/*
 * Describes the log event for exiting a push screen, holding a PushScreenId and a CurrentMo string
 * beside whatever fields the Action base supplies.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility=JsonAutoDetect.Visibility.NONE,setterVisibility=JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class ExitPushScreen extends Action implements Serializable {

	public ExitPushScreen() {
		super();
		setOperation("ExitPushScreen");
	}

	public UUID getPushScreenId() {
		return PushScreenId;
	}

	public void setPushScreenId(UUID pushScreenId) {
		this.PushScreenId = pushScreenId;
	}

	public String getCurrentMo() {
		return CurrentMo;
	}

	public void setCurrentMo(String currentMo) {
		this.CurrentMo = currentMo;
	}

	@JsonProperty("PushScreenId")
	private UUID PushScreenId;
	@JsonProperty("CurrentMo")
	private String CurrentMo;
}
