/*
 * Callback told whether undo and redo are currently possible.
 */
package com.zennevo.base.notepad.operating;

/**
 * 撤销、恢复状态变化回调
 */
public interface OnOperateListener {
    void onOperateListener(boolean canUndo, boolean canRedo);
}
