/*
 * Logs a pen type choice, held as free text rather than a code, with CurrentMo; only these
 * annotated fields reach JSON, and nulls are skipped.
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
 * 选择笔的类型
 * 
 *
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = Inclusion.NON_NULL)
public class SelectPenType extends Action implements Serializable {
	
	/**
	 * Stored and written verbatim; no set of allowed values is checked here.
	 */
	@JsonProperty("PenType")
	private String PenType;
	
	@JsonProperty("CurrentMo")
	private String CurrentMo;

	/**
	 * Stamps the operation name once per instance.
	 */
	public SelectPenType(){
		setOperation("SelectPenType");
	}

	public String getCurrentMo() {
		return CurrentMo;
	}

	public void setCurrentMo(String currentMo) {
		CurrentMo = currentMo;
	}

	public String getPenType() {
		return PenType;
	}

	public void setPenType(String penType) {
		PenType = penType;
	}

	
	
}
