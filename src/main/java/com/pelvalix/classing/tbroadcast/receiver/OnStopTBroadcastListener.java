/*
 * Declares one no-argument callback method for implementers to supply; the interface holds no
 * state.
 */
package com.pelvalix.classing.tbroadcast.receiver;

public interface OnStopTBroadcastListener{

    void onStopTBroadcast();

}
