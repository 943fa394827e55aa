/*
 * Callback that EinkScreenProjectionWrapper passes to AvcEncoder, receiving a byte array.
 */
package com.pelvalix.classing.projection.decode;

public interface ScreenProjectionListerner {
    void onEncodingH264RawCompeleted(byte[] firstFrame);
}
