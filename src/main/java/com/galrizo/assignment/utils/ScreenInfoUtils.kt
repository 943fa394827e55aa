/*
 * Both size getters ask WindowManager for the default display and read its real size, which
 * includes areas covered by system bars.
 */
package com.galrizo.assignment.utils

import android.content.Context
import android.graphics.Point
import android.view.Display
import android.view.WindowManager

/**
 * Size of the device's screen in pixels.
 */
object ScreenInfoUtils {

    @JvmStatic
    fun getDisplay(context: Context): Display =
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay

    /**
     * Each call fills a fresh Point, so the size is read anew every time.
     */
    @JvmStatic
    fun getScreenWidth(context: Context): Int = Point().also { getDisplay(context).getRealSize(it) }.x

    @JvmStatic
    fun getScreenHeight(context: Context): Int = Point().also { getDisplay(context).getRealSize(it) }.y
}
