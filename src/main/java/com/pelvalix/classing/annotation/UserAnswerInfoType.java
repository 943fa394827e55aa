/*
 * String constants for the parts of a user's answer info: the stem, the answer and a photo.
 */
package com.pelvalix.classing.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface UserAnswerInfoType {
    String STEM = "STEM";
    String ANSWER = "ANSWER";
    String PHOTO = "PHOTO";
}
