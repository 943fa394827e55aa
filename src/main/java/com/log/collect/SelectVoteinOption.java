/*
 * Logs the option picked in a vote, held as text with CurrentMo; Jackson maps just these annotated
 * fields and omits null ones.
 */
package com.log.collect;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;

/**
 * 选择投票中的选项
 * 
 *
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = Inclusion.NON_NULL)
public class SelectVoteinOption extends Action implements Serializable {
	
	/**
	 * A single String, so one instance records one option.
	 */
	@JsonProperty("Option")
	private String Option;
	
	@JsonProperty("CurrentMo")
	private String CurrentMo;

	/**
	 * The operation tag is set here, so callers fill only Option and CurrentMo.
	 */
	public SelectVoteinOption(){
		setOperation("SelectVoteinOption");
	}

	public String getOption() {
		return Option;
	}

	public void setOption(String option) {
		Option = option;
	}

	public String getCurrentMo() {
		return CurrentMo;
	}

	public void setCurrentMo(String currentMo) {
		CurrentMo = currentMo;
	}

	
}
