/*
 * Request value fixed at construction. There are no setters, so switching between collecting and
 * uncollecting needs a new instance.
 */
package com.pelvalix.classing.bean;

import java.io.Serializable;

/**
 * 收藏（flag 为 true）或取消收藏课中典型题
 */
public class CollectQuestionBean implements Serializable {
    private boolean flag;
    /**
     * Kept as a String, unlike the long question ids in the micro-lesson beans.
     */
    private String question_id;

    public CollectQuestionBean(boolean flag, String question_id) {
        this.flag = flag;
        this.question_id = question_id;
    }

    public boolean isFlag() {
        return flag;
    }

    public String getQuestion_id() {
        return question_id;
    }
}
