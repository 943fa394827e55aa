/*
 * Blocks touches on its radio buttons when a new press comes sooner than timeGap milliseconds
 * after the last accepted one. timeGap defaults to 2000; it is read from the XML attribute once
 * inflation finishes, and setTimGap can change it.
 */
package com.galrizo.assignment.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.widget.RadioGroup
import com.galrizo.assignment.R

class TimeGapRadioGroup(context: Context, var attrs: AttributeSet) : RadioGroup(context, attrs) {
    private val TAG = javaClass.simpleName
    private var timeGap = 2000
    /**
     * Starts at construction time, so a press within timeGap of creation is also blocked.
     */
    private var lastTime = System.currentTimeMillis()

    override fun onFinishInflate() {
        super.onFinishInflate()
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.TimeGapRadioGroup, 0, 0)
        timeGap = array.getInt(R.styleable.TimeGapRadioGroup_timeGap, 2000)
        array.recycle()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            if (it.action == MotionEvent.ACTION_DOWN) {
                // Returning true keeps the gesture from the children, and lastTime is left alone,
                // so the gap counts from the last accepted press; with a gap of 2000, presses at
                // 1500 and 2100 after an accepted one are blocked and accepted.
                if (System.currentTimeMillis() - lastTime < timeGap) {
                    Log.d(TAG, "时间间隔太短")
                    return true //拦截事件
                } else {
                    lastTime = System.currentTimeMillis()
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    fun setTimGap(timeGap: Int) {
        this.timeGap = timeGap
    }
}
