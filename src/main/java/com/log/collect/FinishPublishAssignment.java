/*
 * Log event tagged FinishPublishAssignment, carrying the resource's type, serial UUID and UUID,
 * the assignment type, use scene, answer setting and CurrentMo. Apart from the constructor fixing
 * the operation name it is a plain holder: each setter stores its argument unchanged, the Integer
 * codes get no range check, and LogCollect.ToString later copies the shared header in, stamps the
 * time and writes one JSON object in which every null field is missing.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Disabling getter and setter detection means the JSON keys come only from the annotated fields,
 * so the seven accessors do not shape the output.
 */
@JsonAutoDetect(getterVisibility=JsonAutoDetect.Visibility.NONE,setterVisibility=JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class FinishPublishAssignment extends Action implements Serializable {

	public FinishPublishAssignment() {
		super();
		setOperation("FinishPublishAssignment");
	}

	public Integer getResourceType() {
		return ResourceType;
	}

	public void setResourceType(Integer resourceType) {
		this.ResourceType = resourceType;
	}

	public UUID getResourceSerialGuid() {
		return ResourceSerialGuid;
	}

	public void setResourceSerialGuid(UUID resourceSerialGuid) {
		this.ResourceSerialGuid = resourceSerialGuid;
	}

	public Integer getAssignmentType() {
		return AssignmentType;
	}

	public void setAssignmentType(Integer assignmentType) {
		this.AssignmentType = assignmentType;
	}

	public Integer getUseScene() {
		return UseScene;
	}

	public void setUseScene(Integer useScene) {
		this.UseScene = useScene;
	}

	public UUID getResourceGuid() {
		return ResourceGuid;
	}

	public void setResourceGuid(UUID resourceGuid) {
		this.ResourceGuid = resourceGuid;
	}

	public Integer getAnswerSetting() {
		return AnswerSetting;
	}

	public void setAnswerSetting(Integer answerSetting) {
		this.AnswerSetting = answerSetting;
	}

	public String getCurrentMo() {
		return CurrentMo;
	}

	public void setCurrentMo(String currentMo) {
		this.CurrentMo = currentMo;
	}
	@JsonProperty("ResourceType")
	private Integer ResourceType;
	@JsonProperty("ResourceSerialGuid")
	private UUID ResourceSerialGuid;
	@JsonProperty("AssignmentType")
	private Integer AssignmentType;
	@JsonProperty("UseScene")
	private Integer UseScene;
	@JsonProperty("ResourceGuid")
	private UUID ResourceGuid;
	@JsonProperty("AnswerSetting")
	private Integer AnswerSetting;
	@JsonProperty("CurrentMo")
	private String CurrentMo;
}
