/*
 * Groups the marking data for a question: the annotation on the question itself, a list of answer
 * annotations, and a notes-layer flag, each stored and returned as given.
 */
package com.pelvalix.classing.bean;

import java.util.ArrayList;

public class RemarkDataBean {

    private RemarkBean questionRemark;//试题标注
    /**
     * null until set; no empty list is created.
     */
    private ArrayList<AnswerRemarkDataBean> answerRemarkDataBeans; // 答案标注;
    /**
     * false by default; it is written through setNotesLayer, whose name drops the "is" prefix.
     */
    private boolean isNotesLayer;

    public boolean isNotesLayer() {
        return isNotesLayer;
    }

    public void setNotesLayer(boolean notesLayer) {
        isNotesLayer = notesLayer;
    }

    public RemarkBean getQuestionRemark() {
        return questionRemark;
    }

    public void setQuestionRemark(RemarkBean questionRemark) {
        this.questionRemark = questionRemark;
    }

    public ArrayList<AnswerRemarkDataBean> getAnswerRemarkDataBeans() {
        return answerRemarkDataBeans;
    }

    public void setAnswerRemarkDataBeans(ArrayList<AnswerRemarkDataBean> answerRemarkDataBeans) {
        this.answerRemarkDataBeans = answerRemarkDataBeans;
    }



}
