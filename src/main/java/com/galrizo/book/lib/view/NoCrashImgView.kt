/*
 * An ImageView whose drawing swallows any Exception thrown by the normal onDraw, so that frame's
 * image goes undrawn instead of crashing.
 */
package com.galrizo.book.lib.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Open, so subclasses inherit the guarded drawing.
 */
open class NoCrashImgView : AppCompatImageView {
    constructor(context: Context) : super(context)
    constructor(context: Context, set: AttributeSet) : super(context, set)
    constructor(context: Context, set: AttributeSet, defStyleAttr: Int) : super(context, set, defStyleAttr)

    // 绘制时出现异常则忽略，避免崩溃
    override fun onDraw(canvas: Canvas) {
        try {
            super.onDraw(canvas)
        } catch (e: Exception) {
        }
    }
}
