/*
 * Callback that receives a view's new width and height.
 */
package com.zennevo.base.notepad;

public interface IonSizeChangedListener {
    void onSizeChanged(int w, int h);
}
