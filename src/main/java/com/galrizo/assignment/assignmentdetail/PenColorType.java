/*
 * Groups eight pen colour choices as six-digit hex RGB strings on an annotation type that is kept
 * only in source and never reaches runtime.
 */
package com.galrizo.assignment.assignmentdetail;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <pre>
 *     desc  : 画笔颜色
 * </pre>
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PenColorType {
    String ORIGIN = "#F5A623";
    String WHITE = "#FFFFFF";
    String BLUE = "#32C5FF";
    String YELLOW = "#F8E71C";
    String DEEP_BLUE = "#4A90E2";
    String GREEN = "#50E3C2";
    String BLACK = "#000000";
    String PURPLE = "#9013FE";
}
