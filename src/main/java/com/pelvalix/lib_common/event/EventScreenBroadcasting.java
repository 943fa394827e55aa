/*
 * Event that carries a socket Protocol and a SeeUserAnswerProtocol exactly as given to the
 * constructor and exposes them through getters; toString prints only the class label, not either
 * value.
 */
package com.pelvalix.lib_common.event;

import com.pelvalix.lib_common.bean.SeeUserAnswerProtocol;
import com.pelvalix.lib_common.socket.protocol.Protocol;

public class EventScreenBroadcasting {
    private Protocol mProtocol;
    private SeeUserAnswerProtocol mUserAnswerProtocol;


    /**
     * Neither argument is checked, so either may be stored as null.
     */
    public EventScreenBroadcasting(Protocol protocol, SeeUserAnswerProtocol userAnswerProtocol) {
        mProtocol = protocol;
        mUserAnswerProtocol = userAnswerProtocol;
    }

    public Protocol getProtocol() {
        return mProtocol;
    }

    public SeeUserAnswerProtocol getUserAnswerProtocol() {
        return mUserAnswerProtocol;
    }

    @Override
    public String toString() {
        return "EventScreenBroadcasting{" +
                '}';
    }
}
