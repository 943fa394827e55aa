/*
 * Reads the display's pixel width and height from the context's resources.
 */
package com.galrizo.picwrt.utils

import android.content.Context

object ScreenInfoUtils {
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
