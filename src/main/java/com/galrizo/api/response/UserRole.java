package com.galrizo.api.response;

import java.io.Serializable;

/**
 * Role of a marker (teacher or student).
 */
public class UserRole extends NameCodeValueBean<Integer> implements Serializable {
}
