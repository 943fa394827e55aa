/*
 * Holds the single pen type string, the fountain pen.
 */
package com.pelvalix.classing.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PenType {
    String FOUNTAIN_PEN = "fountain-pen";
}
