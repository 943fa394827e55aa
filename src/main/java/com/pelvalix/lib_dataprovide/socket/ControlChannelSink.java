/*
 * Callbacks that ControlChannel invokes from its executor threads for received payloads, connect
 * and close.
 */
package com.pelvalix.lib_dataprovide.socket;

public interface ControlChannelSink {
    void onRecved(ControlChannel channel, byte[] data);
    void onConnected(ControlChannel channel);
    void onClosed(ControlChannel channel);
}
