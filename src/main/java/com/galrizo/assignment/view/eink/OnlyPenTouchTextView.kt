/*
 * Blocks finger touches on a text view while still passing stylus and other non-finger input to
 * the normal TextView handling.
 */
package com.galrizo.assignment.view.eink

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import com.galrizo.assignment.utils.LoggerConfig
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class OnlyPenTouchTextView : AppCompatTextView {
    private val logger : Logger

    constructor(context: Context) : this(context, null) {
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // The one-argument constructor delegates here, so the logger is set whatever constructor
        // is used.
        logger = LoggerFactory.getLogger(LoggerConfig.QUESTION.logName + "_view")
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean{
        event?.let {
            // Only the down event of a gesture is checked; the event is consumed as soon as any
            // pointer is a finger, and it is logged instead of reaching super.
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    for (i in 0 until it.pointerCount) {
                        if (it.getToolType(i) == MotionEvent.TOOL_TYPE_FINGER) {
                            logger.info("该布局不允许手指输入")
                            return true
                        }
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }
}
