/*
 * Log event tagged IncreaseOptionCount with the same two keys as IncreaseLotteryCount, Count and
 * CurrentMo; only the operation name set in the constructor differs.
 */
package com.log.collect;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Field-only detection means the JSON holds the Count and CurrentMo keys exactly as annotated, and
 * NON_NULL drops either one while unset.
 */
@JsonAutoDetect(getterVisibility=JsonAutoDetect.Visibility.NONE,setterVisibility=JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class IncreaseOptionCount extends Action implements Serializable {

	public IncreaseOptionCount() {
		super();
		setOperation("IncreaseOptionCount");
	}

	public Integer getCount() {
		return Count;
	}

	public void setCount(Integer count) {
		this.Count = count;
	}

	public String getCurrentMo() {
		return CurrentMo;
	}

	public void setCurrentMo(String currentMo) {
		this.CurrentMo = currentMo;
	}

	@JsonProperty("Count")
	private Integer Count;
	@JsonProperty("CurrentMo")
	private String CurrentMo;
}
