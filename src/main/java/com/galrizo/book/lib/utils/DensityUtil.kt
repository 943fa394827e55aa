/*
 * Converts dp to pixels, rounded to nearest: 1.5 dp at density 2 gives 3.5, which truncates to 3.
 */
package com.galrizo.book.lib.utils

import android.content.Context

object DensityUtil {
    fun dip2px(context: Context, dpValue: Float): Int =
        (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
}
