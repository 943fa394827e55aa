/*
 * The two modes a note pad works in: drawing and erasing.
 */
package com.zennevo.base.notepad;

public enum NotePadMode {
    /**
     * 绘制
     */
    DRAW,
    /**
     * 橡皮擦
     */
    ERASER
}
