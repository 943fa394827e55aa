/*
 * Callbacks through which a client reports connection changes and received payloads.
 */
package com.pelvalix.lib_common.socket.client;

public interface PushListener {
    public void onConnected();
    public void onDisConnected();
    public void onReceiveData(byte[] buffer);
}
