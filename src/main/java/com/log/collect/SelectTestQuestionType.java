/*
 * Logs a test question type choice, an Integer code with CurrentMo; the field annotations alone
 * decide what Jackson writes, and a null field is left out of the output.
 */
package com.log.collect;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;

/**
 * 选择考试问题类型
 * 
 *
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = Inclusion.NON_NULL)
public class SelectTestQuestionType extends Action implements Serializable {
	
	/**
	 * Only the number is stored; nothing here maps it to a named type or limits its range.
	 */
	@JsonProperty("TestQuestionType")
	private Integer TestQuestionType;
	@JsonProperty("CurrentMo")
	private String CurrentMo;


	/**
	 * The operation tag is set once, at construction.
	 */
	public SelectTestQuestionType(){
		setOperation("SelectTestQuestionType");
	}

	public Integer getTestQuestionType() {
		return TestQuestionType;
	}

	public void setTestQuestionType(Integer testQuestionType) {
		TestQuestionType = testQuestionType;
	}

	public String getCurrentMo() {
		return CurrentMo;
	}

	public void setCurrentMo(String currentMo) {
		CurrentMo = currentMo;
	}
	
}
