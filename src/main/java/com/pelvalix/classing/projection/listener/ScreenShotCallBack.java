/*
 * Receives a capture as bytes or a file path, or a failure.
 */
package com.pelvalix.classing.projection.listener;

public interface ScreenShotCallBack {
    void screenShotSuccess(String data, boolean isEmpty);

    void screenShotSuccess(byte[] data, boolean isEmpty);

    <T> void screenShotFailure(T what);
}
