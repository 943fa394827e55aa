/*
 * Empty serializable type with no fields.
 */
package com.pelvalix.classing.bean;

import java.io.Serializable;

public class AnswerRemarkDataBean implements Serializable {
}
