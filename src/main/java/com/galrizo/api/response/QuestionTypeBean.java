package com.galrizo.api.response;

import java.io.Serializable;

/**
 * Question type as the server sends it; value is the QuestionType value.
 */
public class QuestionTypeBean extends NameCodeValueBean<Integer> implements Serializable {
}
