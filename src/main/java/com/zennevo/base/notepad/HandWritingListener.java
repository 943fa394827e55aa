/*
 * Callback run after a draw or erase action, given the active mode.
 */
package com.zennevo.base.notepad;

public interface HandWritingListener {
    /**
     * 绘制或擦除的回调
     */
    void release(NotePadMode mode);
}
