/*
 * Radio group that ignores touches arriving too soon after the last accepted one. Each ACTION_DOWN
 * is compared with the time of the last accepted press: if fewer than timeGap milliseconds have
 * passed, the event is intercepted and child buttons never see it; otherwise the timestamp is
 * refreshed and normal dispatch continues.
 */
package com.galrizo.book.lib.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.widget.RadioGroup
import com.galrizo.scholl_book_library.R

/**
 * RadioGroup 可以设置选择间隔
 */
class TimeGapRadioGroup : RadioGroup {

    private val TAG = javaClass.simpleName

    private var timeGap = 2000
    var attrs: AttributeSet

    /**
     * Starts at construction time, so touches within the first timeGap milliseconds after creation
     * are also blocked.
     */
    private var lastTime = System.currentTimeMillis()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.attrs = attrs
    }


    override fun onFinishInflate() {
        super.onFinishInflate()
        val typedArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.TimeGapRadioGroup, 0, 0)
        // The XML timeGap attribute, defaulting to 2000 ms, replaces the current value; setTimGap
        // called after inflation overrides it.
        timeGap = typedArray.getInt(R.styleable.TimeGapRadioGroup_timeGap, 2000)
        typedArray.recycle()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastTime < timeGap) {
                Log.d(TAG, "时间间隔太短")
                return true
            } else {
                lastTime = System.currentTimeMillis()
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    fun setTimGap(timeGap: Int) {
        this.timeGap = timeGap
    }


}
