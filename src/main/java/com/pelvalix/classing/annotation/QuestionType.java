/*
 * String constants for question kinds: single, multiple and indefinite choice, judgement,
 * completion, free response and comprehensive. The annotation is dropped after compiling, but the
 * constants stay usable.
 */
package com.pelvalix.classing.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface QuestionType {
    String SINGLE_CHOICE = "SINGLE_CHOICE";
    String MULTIPLE_CHOICE = "MULTIPLE_CHOICE";
    String JUDGEMENT = "JUDGEMENT";
    String INDEFINITE_CHOICE = "INDEFINITE_CHOICE";
    String COMPLETION = "COMPLETION";
    String FREE_RESPONSE = "FREE_RESPONSE";
    String COMPREHENSIVE = "COMPREHENSIVE";
}
