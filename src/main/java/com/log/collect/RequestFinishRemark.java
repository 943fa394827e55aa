/*
 * Records a request-finish remark as a JSON-ready log action: with getter and setter detection
 * off, Jackson writes only the annotated fields under their capitalised keys, and omits any that
 * are null.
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
 * 请求完成批注
 *
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = Inclusion.NON_NULL)
public class RequestFinishRemark extends Action implements Serializable {

	@JsonProperty("AssignmentId")
	private UUID AssignmentId;
	@JsonProperty("CurrentMo")
	private String CurrentMo;

	/**
	 * Tags each new instance with its operation name through the inherited setter, before any
	 * field is filled.
	 */
	public RequestFinishRemark(){
		setOperation("RequestFinishRemark");
	}

	public UUID getAssignmentId() {
		return AssignmentId;
	}

	public void setAssignmentId(UUID assignmentId) {
		AssignmentId = assignmentId;
	}

	public String getCurrentMo() {
		return CurrentMo;
	}

	public void setCurrentMo(String currentMo) {
		CurrentMo = currentMo;
	}

}
