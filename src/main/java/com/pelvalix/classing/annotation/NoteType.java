/*
 * String constants telling an answer note apart from a plain note.
 */
package com.pelvalix.classing.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface NoteType {
    String ANSWER = "ANSWER";
    String NOTE = "NOTE";
}
