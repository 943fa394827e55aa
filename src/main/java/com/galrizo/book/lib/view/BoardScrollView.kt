/*
 * Acts as a ScrollView that swallows hover-move events and never steals touches from its children.
 * On e-ink devices it ignores its own touch events, so touch cannot scroll the content there.
 */
package com.galrizo.book.lib.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView
import com.galrizo.book.lib.utils.MacUtil

class BoardScrollView : ScrollView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun onGenericMotionEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_HOVER_MOVE) {
            return true
        } else {
            return super.onGenericMotionEvent(event)
        }
    }

    // 墨水屏设备上不响应触摸滑动
    override fun onTouchEvent(e: MotionEvent?): Boolean {
        if (MacUtil.isEink()) return false
        return super.onTouchEvent(e)
    }

    /**
     * Always returns false, so child views receive every gesture first.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return false
    }
}
