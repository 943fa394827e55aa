/*
 * Logs saving a push screen, keyed by a UUID and the CurrentMo string; Jackson reads and writes
 * only these two annotated fields, and leaves either out of the JSON while it is null.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;

/**
 * 保存推送页
 * 
 *
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = Inclusion.NON_NULL)
public class SavePushinPushScreen extends Action implements Serializable {
	
	@JsonProperty("PushScrId")
	private UUID PushScrId;
	
	@JsonProperty("CurrentMo")
	private String CurrentMo;

	/**
	 * The operation name is set here once and matches the class name, so callers need only fill
	 * the two fields.
	 */
	public SavePushinPushScreen(){
		setOperation("SavePushinPushScreen");
	}

	public UUID getPushScrId() {
		return PushScrId;
	}

	public void setPushScrId(UUID pushScrId) {
		PushScrId = pushScrId;
	}

	public String getCurrentMo() {
		return CurrentMo;
	}

	public void setCurrentMo(String currentMo) {
		CurrentMo = currentMo;
	}
	
	
	
}
