/*
 * Reads the default display and the screen size in pixels.
 */
package com.galrizo.book.lib.utils

import android.content.Context
import android.view.Display
import android.view.WindowManager

object ScreenInfoUtils {
    fun getDisplay(context: Context): Display =
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay

    /**
     * Width and height come from the context's resource display metrics, so they follow the
     * current orientation.
     */
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
