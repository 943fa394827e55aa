/*
 * View contract for the rob-answer screen: setup, closing, sending the answer.
 */
package com.pelvalix.classing.ui.interfaces;

public interface IRobAnswerView {

    /**
     * 初始化view
     *
     */
    void initView();

    void finishActivity();

    void sendRobAnswerToServer();

}
