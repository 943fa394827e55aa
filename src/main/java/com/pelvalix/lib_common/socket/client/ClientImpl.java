/*
 * Common contract for socket clients: connect, send bytes, report connection state and stop.
 */
package com.pelvalix.lib_common.socket.client;

public interface ClientImpl {
    void onStop();
    boolean isConnected();
    void setPushListener(PushListener pushListener);
    void connect();
    void sendData(byte[] bytes);
}
