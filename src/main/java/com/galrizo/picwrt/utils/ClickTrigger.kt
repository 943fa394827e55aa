/*
 * Extension that throttles repeated taps on any kind of view; the listener it installs replaces
 * any earlier click listener on that view.
 */
package com.galrizo.picwrt.utils

import android.view.View

/**
 * 点击防抖：距上次有效点击不足 time 毫秒的点击被忽略
 */
fun <T : View> T.clickWithTrigger(time: Long = 600, block: (T) -> Unit) {
    // Captured once per call and starting at 0, so the first click always runs; with time 600,
    // clicks at 1000 and 1400 ms run only the first.
    var lastClick = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - lastClick >= time) {
            lastClick = now
            @Suppress("UNCHECKED_CAST")
            block(it as T)
        }
    }
}
