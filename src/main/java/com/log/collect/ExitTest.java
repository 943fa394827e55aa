/*
 * Log event for exiting a test, holding the test's UUID and CurrentMo alongside the inherited
 * Action fields.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility=JsonAutoDetect.Visibility.NONE,setterVisibility=JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class ExitTest extends Action implements Serializable {

	public ExitTest() {
		super();
		setOperation("ExitTest");
	}

	public UUID getTestId() {
		return TestId;
	}

	public void setTestId(UUID testId) {
		this.TestId = testId;
	}

	public String getCurrentMo() {
		return CurrentMo;
	}

	public void setCurrentMo(String currentMo) {
		this.CurrentMo = currentMo;
	}

	/**
	 * Both fields start null, so a record written before the setters run leaves these two keys out
	 * of its JSON.
	 */
	@JsonProperty("TestId")
	private UUID TestId;
	@JsonProperty("CurrentMo")
	private String CurrentMo;
}
