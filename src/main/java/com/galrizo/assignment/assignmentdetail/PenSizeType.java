/*
 * Holds four pen stroke widths as float constants, from 1.0f up to 7.0f in steps of 2, on a
 * source-only annotation type.
 */
package com.galrizo.assignment.assignmentdetail;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <pre>
 *     desc  : 画笔粗细
 * </pre>
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PenSizeType {
    float SMALL = 1.0f;
    float MIDDLE = 3.0f;
    float BIG = 5.0f;
    float MAST_BIG = 7.0f;
}
