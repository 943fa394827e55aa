/*
 * Draws like AppCompatImageView, but any Exception thrown while drawing is caught and printed
 * instead of crashing the app.
 */
package com.galrizo.assignment.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

open class NoCrashImgView: AppCompatImageView {
    constructor(context: Context) : super(context)
    constructor(context: Context, set: AttributeSet) : super(context, set)
    constructor(context: Context, set: AttributeSet, defStyleAttr: Int) : super(context, set, defStyleAttr)

    override fun onDraw(canvas: Canvas?) {
        try {
            // A failed draw leaves that frame without the image, and the next draw tries again.
            super.onDraw(canvas)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

}
