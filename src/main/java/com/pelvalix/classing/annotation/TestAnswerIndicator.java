/*
 * String constants marking how a test answer was made: as a draft, normally, or as a photo.
 */
package com.pelvalix.classing.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TestAnswerIndicator {
    String DRAFT = "draft";    //草稿
    String NORMAL = "normal";  //正常
    String PICTURE = "picture"; //照片
}
