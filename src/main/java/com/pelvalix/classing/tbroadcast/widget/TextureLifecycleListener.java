/*
 * Callbacks that AutoScaleTextureView fires when its window is hidden and on its first decoded
 * frame.
 */
package com.pelvalix.classing.tbroadcast.widget;

public interface TextureLifecycleListener{
    void onInvisible();
    void getFirstFrame();
}
