/*
 * A RecyclerView that consumes hover-move events and skips its own touch handling on e-ink
 * devices. While the shared canAnswer flag is false, it intercepts touches so its children do not
 * receive them.
 */
package com.galrizo.assignment.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import com.galrizo.assignment.utils.MacUtil

class BoardRecyclerView : RecyclerView {



    constructor(context: Context): super(context)

    constructor(context: Context, attributeSet: AttributeSet): super(context, attributeSet)

    companion object {
        // This flag lives in the companion, so one change applies to every instance.
        var canAnswer: Boolean = true
    }

    private var isRead = false
    fun isRead(lock: Boolean) {
        this.isRead = lock
    }



    override fun onGenericMotionEvent(event: MotionEvent): Boolean {
        // Returning true marks hover moves as handled, so super never sees them.
        if (event.action == MotionEvent.ACTION_HOVER_MOVE) return true
        return super.onGenericMotionEvent(event)
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        if (MacUtil.isEink()) {
            return false
        }
        return super.onTouchEvent(e)
    }

    /**
     * Super is never called, so RecyclerView's own scroll interception does not run here.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return !canAnswer
    }

    private fun Float.convertDpToPx(): Int {
        val result = context.resources.displayMetrics.density * this
        return Math.round(result)
    }
}
