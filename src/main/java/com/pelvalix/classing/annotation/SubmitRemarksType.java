/*
 * Int codes for submitted remark kinds, from 0 for unknown through 7; each code is listed with its
 * meaning so that stored numbers can be matched to a kind.
 */
package com.pelvalix.classing.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SubmitRemarksType {
    int UNKNOWN = 0;
    int HANDWRITING = 1; //手写类型
    int ANSWER = 2;      //批注答案
    int COMMENT = 3;     //了解更多的问题点评
    int APPRAISE = 4;    //百宝箱总评
    int PERUSAL = 5;     //批注通览
    int HANDWRITING_QUESTION = 6; //手写卷面题目
    int HANDWRITING_ANSWER = 7; //手写卷面答案
}
