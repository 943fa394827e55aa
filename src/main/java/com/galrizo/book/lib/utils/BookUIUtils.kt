/*
 * Resource lookups for colors, pixel dimensions and strings. JvmStatic exposes them to Java
 * callers as static methods.
 */
package com.galrizo.book.lib.utils

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

object BookUIUtils {
    @JvmStatic
    fun getColor(context: Context, @ColorRes resId: Int): Int = ContextCompat.getColor(context, resId)

    @JvmStatic
    fun getDimens(context: Context, @DimenRes resId: Int): Int = context.resources.getDimensionPixelSize(resId)

    @JvmStatic
    fun getString(context: Context, @StringRes resId: Int): String = context.getString(resId)
}
