/*
 * A single no-argument callback; implementers react in onPictureChange without receiving details.
 */
package com.pelvalix.classing.ui.interfaces;

/**
 * 图片变化回调
 */
public interface OnPictureChangeCallBack {

    void onPictureChange();
}
