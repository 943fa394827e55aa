/*
 * Uses the system density, not a Context's; Int input converts through Float.
 */
package com.galrizo.assignment.utils

import android.content.res.Resources
import kotlin.math.roundToInt

/**
 * @return dp -> px
 */
fun Float.toPx() = (Resources.getSystem().displayMetrics.density * this).roundToInt()
fun Int.toPx() = toFloat().toPx()
