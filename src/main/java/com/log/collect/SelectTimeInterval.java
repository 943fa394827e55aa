/*
 * Logs a chosen time interval as text plus CurrentMo; only the two annotated fields go to JSON,
 * under their capitalised keys, and nulls are skipped.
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
 * 选择时间间隔
 * 
 *
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = Inclusion.NON_NULL)
public class SelectTimeInterval extends Action implements Serializable {
	
	/**
	 * Stored as a String, so no parsing or format check happens here, and the value is written
	 * verbatim.
	 */
	@JsonProperty("Interval")
	private String Interval;
	
	@JsonProperty("CurrentMo")
	private String CurrentMo;

	/**
	 * Tags the instance with its operation name.
	 */
	public SelectTimeInterval(){
		setOperation("SelectTimeInterval");
	}

	public String getInterval() {
		return Interval;
	}

	public void setInterval(String interval) {
		Interval = interval;
	}

	public String getCurrentMo() {
		return CurrentMo;
	}

	public void setCurrentMo(String currentMo) {
		CurrentMo = currentMo;
	}
	
}
