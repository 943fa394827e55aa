/*
 * Empty serializable type with no fields of its own.
 */
package com.pelvalix.classing.bean;

import java.io.Serializable;

public class NoteOtherBean implements Serializable {
}
