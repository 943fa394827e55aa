/*
 * Converts dp and sp to rounded pixels with system display metrics; at density 2.0, 100.toPx() is
 * 200.
 */
package com.galrizo.book.lib.utils

import android.content.res.Resources
import android.util.TypedValue
import kotlin.math.roundToInt

fun Int.toPx():Int{
    return (this * Resources.getSystem().displayMetrics.density).roundToInt()
}

fun Int.toSp():Int{
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,this.toFloat(),Resources.getSystem().displayMetrics).roundToInt()
}
