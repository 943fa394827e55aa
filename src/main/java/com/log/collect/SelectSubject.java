/*
 * Logs a subject choice, stored as a String with CurrentMo; only the annotated fields are
 * serialized, each under its capitalised key and only when it is not null.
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
 * 选择主题
 *
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = Inclusion.NON_NULL)
public class SelectSubject extends Action implements Serializable {
	
	/**
	 * Free text, written as given; an empty string still produces the key.
	 */
	@JsonProperty("Subject")
	private String Subject;
	
	@JsonProperty("CurrentMo")
	private String CurrentMo;

	/**
	 * Sets the operation tag at construction.
	 */
	public SelectSubject(){
		setOperation("SelectSubject");
	}

	public String getSubject() {
		return Subject;
	}

	public void setSubject(String subject) {
		Subject = subject;
	}

	public String getCurrentMo() {
		return CurrentMo;
	}

	public void setCurrentMo(String currentMo) {
		CurrentMo = currentMo;
	}
	

}
