/*
 * Callbacks that carry writing settings to the pad: pen width, pen colour, pad mode and whether
 * the pad accepts input.
 */
package com.galrizo.picwrt.listener

import com.zennevo.base.notepad.NotePadMode

/**
 * 书写设置
 */
interface OnPathListener {
    fun setPenWidth(width: Float)

    fun setPenColor(color: String)

    fun padSwitchMode(mode: NotePadMode)

    fun setPadActivate(isActivate: Boolean)
}
