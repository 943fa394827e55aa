package com.galrizo.book.lib.datasource.bean;

/**
 * 备注/类型的编码以及名称
 */
public class RemarkType {
    /**
     * 未知
     */
    public static final int UNKNOWN = 0;
    /**
     * 笔记-手写
     */
    public static final int HANDWRITING = 1;
    /**
     * 笔记-答案
     */
    public static final int ANSWER = 2;
    /**
     * 笔记-点评
     */
    public static final int COMMENT = 3;
    /**
     * 页的评价
     */
    public static final int APPRAISE = 4;
    /**
     * 通览题目
     */
    public static final int PERUSAL = 5;
}
