/*
 * Mutable record for one whiteboard upload-log entry, holding a timestamp, question and
 * sub-question ids, a focus flag, an int status and a WhiteBoardType, each reached through a plain
 * getter and setter.
 */
package com.pelvalix.classing.bean;

import com.pelvalix.lib_common.uploadlog.WhiteBoardType;

public class WBUpLogBean {

    /**
     * Values for the status field: RESET is 0, and the other four run 1 to 4 as down/up pairs.
     * setStatus stores any int unchanged, so only callers keep status within this set.
     */
    public static final int RESET = 0;

    public static final int W_AC_DOWN = 1;

    public static final int W_AC_UP = 2;

    public static final int E_AC_DOWN = 3;

    public static final int E_AC_UP = 4;

    //上传的时间戳
    private long timestamp;

    //子题id
    private String questionSubId;

    //matt 中 的id
    private String questionId;

    //如果是老师不做这个属性
    private boolean hasFocus;

    /**
     * Defaults to false until setHasFocus is called.
     */
    public boolean isHasFocus() {
        return hasFocus;
    }

    public void setHasFocus(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    //白板状态
    private int status;
    /**
     * 主讲白板，示证白板， 填空白板
     */
    private WhiteBoardType whiteBoardType;

    public void setWhiteBoardType(WhiteBoardType whiteBoardType) {
        this.whiteBoardType = whiteBoardType;
    }

    public WhiteBoardType getWhiteBoardType() {
        return whiteBoardType;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionSubId() {
        return questionSubId;
    }

    public int getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setQuestionSubId(String questionSubId) {
        this.questionSubId = questionSubId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
