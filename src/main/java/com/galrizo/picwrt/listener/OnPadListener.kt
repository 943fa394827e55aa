/*
 * Callbacks that first build a pad view for a context and then apply stroke width, colour and
 * enabled state to it.
 */
package com.galrizo.picwrt.listener

import android.content.Context
import com.zennevo.base.notepad.INotePadView

/**
 * 手写板的创建与初始化
 */
interface OnPadListener {
    fun createPad(context: Context): INotePadView

    /**
     * Every setting has a null default, so a caller can pass only the ones it wants to set.
     */
    fun initPad(pad: INotePadView?, penWidth: Float? = null, paintColor: String? = null, enable: Boolean? = null)
}
