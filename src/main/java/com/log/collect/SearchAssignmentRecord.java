/*
 * Logs a search over assignment records: the free-text Content and CurrentMo are the only fields
 * Jackson maps, and each is emitted under its capitalised key only when it is not null.
 */
package com.log.collect;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;

/**
 * 
 * 搜索作业记录
 *
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = Inclusion.NON_NULL)
public class SearchAssignmentRecord extends Action implements Serializable {
	
	/**
	 * Search text as entered; an empty string is still written, since only null is skipped.
	 */
	@JsonProperty("Content")
	private String Content;
	
	@JsonProperty("CurrentMo")
	private String CurrentMo;

	/**
	 * Sets the operation tag before any field is filled.
	 */
	public SearchAssignmentRecord(){
		setOperation("SearchAssignmentRecord");
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getCurrentMo() {
		return CurrentMo;
	}

	public void setCurrentMo(String currentMo) {
		CurrentMo = currentMo;
	}
	
}
