/*
 * Log record for a whiteboard interaction. It carries question, sub-question, whiteboard type and
 * interactive ids on top of the shared upload-log fields from UploadLogBase. It is a plain mutable
 * holder filled through setters and read back through getters or toString.
 */
package com.pelvalix.lib_common.bean;

import java.io.Serializable;

public class UploadLogWB extends UploadLogBase implements Serializable {
    /**
     * All four ids are kept as strings and stay null until their setter is called. Nothing here
     * checks their format or that they belong together.
     */
    private String questionId;
    private String questionSubId;
    private String whiteBoardType;
    private String interactiveId;

    public void setInteractiveId(String interactiveId) {
        this.interactiveId = interactiveId;
    }

    public String getInteractiveId() {
        return interactiveId;
    }

    public String getQuestionId() {
        return questionId;
    }
    public String getQuestionSubId() {
        return questionSubId;
    }
    public String getWhiteBoardType() {
        return whiteBoardType;
    }
    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }
    public void setQuestionSubId(String questionSubId) {
        this.questionSubId = questionSubId;
    }
    public void setWhiteBoardType(String whiteBoardType) {
        this.whiteBoardType = whiteBoardType;
    }

    /**
     * Lists the four whiteboard fields first, then the inherited ones in the same order
     * UploadLogScreen uses. current_time and user_id are printed unquoted, and unset fields print
     * as null.
     */
    @Override
    public String toString() {
        return "UploadLogWB{" +
                "questionId='" + questionId + '\'' +
                ", questionSubId='" + questionSubId + '\'' +
                ", whiteBoardType='" + whiteBoardType + '\'' +
                ", interactiveId='" + interactiveId + '\'' +
                ", app_code='" + app_code + '\'' +
                ", version_code='" + version_code + '\'' +
                ", device='" + device + '\'' +
                ", os='" + os + '\'' +
                ", os_version='" + os_version + '\'' +
                ", current_time=" + current_time +
                ", user_id=" + user_id +
                ", user_ip='" + user_ip + '\'' +
                ", action='" + action + '\'' +
                '}';
    }
}
