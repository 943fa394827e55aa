package com.galrizo.api.response;

import java.io.Serializable;

/**
 * How the answers of an assignment are opened; code is an AnswerOpenModeEnum code.
 */
public class AnswerOpenMode extends NameCodeValueBean<Integer> implements Serializable {
}
