package com.pelvalix.lib_common.constants;

/**
 * 答案状态
 */
public class AnswerState {

    /**
     * 未提交
     */
    public final static int NOTSUBMIT = 0;

    /**
     * 正确
     */
    public final static int RIGHT = 1;

    /**
     * 错误
     */
    public final static int WRONG = 2;

    /**
     * 半对
     */
    public final static int HALFRIGHT = 3;

    /**
     * 不知道
     */
    public final static int UNKNOWN = 4;

    /**
     * 未作答
     */
    public final static int NOTANSWER = 5;

    /**
     * 批阅中
     */
    public final static int MARKING = 6;
}
