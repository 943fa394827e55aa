/*
 * Registers and removes the hand-up broadcast receiver and sends a hand-up response to the server.
 */
package com.pelvalix.classing.presenter;

public interface IRobAnswerPresenter {

    void registerRobReceiver();

    void unRegisterRobReceiver();

    void sendRobAnswerInfoToServer(String mClassRecordId, String handUpId, long time);
}
