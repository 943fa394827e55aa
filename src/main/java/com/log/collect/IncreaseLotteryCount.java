/*
 * Log event tagged IncreaseLotteryCount, carrying an Integer Count and CurrentMo.
 */
package com.log.collect;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility=JsonAutoDetect.Visibility.NONE,setterVisibility=JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class IncreaseLotteryCount extends Action implements Serializable {

	public IncreaseLotteryCount() {
		super();
		setOperation("IncreaseLotteryCount");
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

	/**
	 * Count is stored exactly as passed: nothing here checks its sign or caps it, and a null count
	 * is omitted from the JSON.
	 */
	@JsonProperty("Count")
	private Integer Count;
	@JsonProperty("CurrentMo")
	private String CurrentMo;
}
