/*
 * Logs a pen size choice, an Integer Size with CurrentMo; the field annotations alone decide the
 * JSON keys, and null values are left out.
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
 * 选择笔的大小
 * 
 *
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = Inclusion.NON_NULL)
public class SelectPenSize extends Action implements Serializable {
	/**
	 * Accepts any Integer, including zero or negatives; the value is stored as given.
	 */
	@JsonProperty("Size")
	private Integer Size;
	
	@JsonProperty("CurrentMo")
	private String CurrentMo;

	/**
	 * The operation tag is fixed here, before callers set Size or CurrentMo.
	 */
	public SelectPenSize(){
		setOperation("SelectPenSize");
	}

	public String getCurrentMo() {
		return CurrentMo;
	}

	public void setCurrentMo(String currentMo) {
		CurrentMo = currentMo;
	}

	public Integer getSize() {
		return Size;
	}

	public void setSize(Integer size) {
		Size = size;
	}
	
	

}
