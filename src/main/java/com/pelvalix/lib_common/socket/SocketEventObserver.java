/*
 * Callbacks SocketEventCenter invokes for decoded messages and connection success or failure.
 */
package com.pelvalix.lib_common.socket;

import com.pelvalix.lib_common.socket.protocol.Protocol;

public interface SocketEventObserver {
    void receiveMsg(Protocol protocol);

    void connFailed();

    void connSuc();
}
