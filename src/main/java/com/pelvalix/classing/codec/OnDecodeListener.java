/*
 * Receives a call after each decoded frame is rendered by VideoDecoder.
 */
package com.pelvalix.classing.codec;

public interface OnDecodeListener {

    void onGetFrame();
}
