/*
 * String constants for the two note pad modes: drawing and erasing.
 */
package com.pelvalix.classing.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface NotePadType {

    String DRAW = "DRAW";
    String ERASER = "ERASER";
}
