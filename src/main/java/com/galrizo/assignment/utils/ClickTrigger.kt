/*
 * Throttled click listeners. Both overloads that take a listener forward to the generic one, and a
 * null listener only swallows taps.
 */
package com.galrizo.assignment.utils

import android.view.View

/**
 * Click listener that ignores taps coming sooner than time milliseconds after the last one.
 */
fun <T : View> T.clickWithTrigger(time: Long = 600, block: (T) -> Unit) {
    // Each registration captures its own timer, and because it starts at 0 the first tap passes.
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

fun View.clickWithTrigger(time: Long, listener: View.OnClickListener?) = clickWithTrigger(time) { listener?.onClick(it) }

fun View.clickWithTrigger(listener: View.OnClickListener?, time: Long) = clickWithTrigger(time, listener)
