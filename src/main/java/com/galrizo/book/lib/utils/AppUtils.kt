/*
 * Small checks on the state of a context's activity, and on whether text starts with an http or
 * https scheme.
 */
package com.galrizo.book.lib.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object AppUtils {
    /**
     * True when the context's activity is finishing or destroyed, so nothing may be loaded into it.
     */
    fun isDestroy(context: Context?): Boolean {
        var c = context
        // Unwraps ContextWrapper layers until an Activity or a non-wrapper is reached, so a null
        // or application context gives false.
        while (c is ContextWrapper && c !is Activity) c = c.baseContext
        return c is Activity && (c.isFinishing || c.isDestroyed)
    }

    fun isURL(text: String?): Boolean =
        text != null && (text.startsWith("http://") || text.startsWith("https://"))
}
