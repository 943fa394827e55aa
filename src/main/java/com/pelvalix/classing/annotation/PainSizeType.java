/*
 * Float brush widths from 1 to 7 in steps of 2; the annotation itself is kept only in source.
 */
package com.pelvalix.classing.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PainSizeType {
    //画笔大小
    float SMALL = 1;
    float MIDDLE = 3;
    float BIG = 5;
    float MAST_BIG = 7;
}
