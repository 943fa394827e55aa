/*
 * Plain int codes for remark kinds: UNKNOWN is 0 and the other kinds are 1 to 5.
 */
package com.galrizo.api.response;

public class RemarkType {
    public static final int UNKNOWN = 0;
    public static final int HANDWRITING = 1;//获取整张蒙层手写
    public static final int ANSWER = 2;
    public static final int COMMENT = 3;
    public static final int APPRAISE = 4;
    public static final int PERUSAL = 5;//阅图批注
}
