/*
 * Logs a pen colour choice as an Integer Color plus CurrentMo; only the annotated fields are
 * serialized, each under its own key and only when non-null.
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
 * 选择笔的颜色
 * 
 *
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = Inclusion.NON_NULL)
public class SelectPenColour extends Action implements Serializable {
	
	/**
	 * Written as a plain JSON number under the key Color; no range is enforced here.
	 */
	@JsonProperty("Color")
	private Integer Color;
	
	@JsonProperty("CurrentMo")
	private String CurrentMo;

	/**
	 * Sets the operation tag on creation.
	 */
	public SelectPenColour(){
		setOperation("SelectPenColour");
	}

	public String getCurrentMo() {
		return CurrentMo;
	}

	public void setCurrentMo(String currentMo) {
		CurrentMo = currentMo;
	}

	public Integer getColor() {
		return Color;
	}

	public void setColor(Integer color) {
		Color = color;
	}

}
