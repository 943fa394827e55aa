/*
 * Logs the selection of a node in a chapter tree, identified by UUID, with CurrentMo alongside;
 * both fields are mapped by annotation and skipped in the output while null.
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
 * 
 * 选择章节树
 * 
 * 
 *
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = Inclusion.NON_NULL)
public class SelectChapterTree extends Action implements Serializable {
	
	/**
	 * Written under the key NodeId as the UUID's text form.
	 */
	@JsonProperty("NodeId")
	private UUID NodeId;
	
	@JsonProperty("CurrentMo")
	private String CurrentMo;

	/**
	 * The operation tag is set to the class name here.
	 */
	public SelectChapterTree(){
		setOperation("SelectChapterTree");
	}

	public UUID getNodeId() {
		return NodeId;
	}

	public void setNodeId(UUID nodeId) {
		NodeId = nodeId;
	}

	public String getCurrentMo() {
		return CurrentMo;
	}

	public void setCurrentMo(String currentMo) {
		CurrentMo = currentMo;
	}
	
	
}
