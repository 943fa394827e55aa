/*
 * Serializable type with no fields.
 */
package com.pelvalix.classing.bean;

import java.io.Serializable;

public class RemarkContainerRectBean implements Serializable {
}
