/*
 * Dp to pixel conversion and a click listener that ignores rapid repeat taps.
 */
package com.galrizo.materialspreview.utils

import android.content.res.Resources
import android.view.View
import kotlin.math.roundToInt

/** dp 转 px */
fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).roundToInt()

/**
 * 点击防抖：距上次有效点击不足 time 毫秒的点击被忽略
 */
fun <T : View> T.clickWithTrigger(time: Long = 600, onClick: View.OnClickListener) {
    var lastClick = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        // Only accepted clicks restart the window: taps at 0, 400 and 700 ms fire the first and
        // third.
        if (now - lastClick >= time) {
            lastClick = now
            onClick.onClick(it)
        }
    }
}
