/*
 * Log event tagged HandExaminTestinClass, holding a TestRcdId UUID and CurrentMo in addition to
 * the base Action fields.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility=JsonAutoDetect.Visibility.NONE,setterVisibility=JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class HandExaminTestinClass extends Action implements Serializable {

	public HandExaminTestinClass() {
		super();
		setOperation("HandExaminTestinClass");
	}

	public UUID getTestRcdId() {
		return TestRcdId;
	}

	public void setTestRcdId(UUID testRcdId) {
		this.TestRcdId = testRcdId;
	}

	public String getCurrentMo() {
		return CurrentMo;
	}

	public void setCurrentMo(String currentMo) {
		this.CurrentMo = currentMo;
	}

	@JsonProperty("TestRcdId")
	private UUID TestRcdId;
	@JsonProperty("CurrentMo")
	private String CurrentMo;
}
