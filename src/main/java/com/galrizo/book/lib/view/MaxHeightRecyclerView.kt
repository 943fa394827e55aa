/*
 * Caps a RecyclerView's measured height at a maxHeight attribute and lets touch scrolling be
 * switched off. While canTouch is false, which is the default, the view neither handles nor
 * intercepts touches. Gestures then pass on to its children or its parent until
 * setTouchScroll(true) is called.
 */
package com.galrizo.book.lib.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.scholl_book_library.R

class MaxHeightRecyclerView : RecyclerView {
    private var mMaxHeight = 0
    private var canTouch: Boolean = false

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr
    ) {
        initialize(context, attrs)
    }

    private fun initialize(context: Context, attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView)
        // Keeps 0 when the attribute is absent. A value of 0, or a negative constant such as
        // match_parent, leaves measuring untouched.
        mMaxHeight = array.getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxHeight, mMaxHeight)
        array.recycle()
    }

    fun setTouchScroll(canTouch: Boolean) {
        this.canTouch = canTouch
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightSpec = heightMeasureSpec
        if (mMaxHeight > 0) {
            // Replaces the parent's height spec. For example, a maxHeight of 300px turns EXACTLY
            // 800 into AT_MOST 300, so the list measures to at most 300.
            heightSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (!canTouch) return false
        return super.onTouchEvent(e)
    }

    override fun onGenericMotionEvent(event: MotionEvent): Boolean {
        // While touch is off, generic events with action 7 are reported as handled and go no
        // further. All other generic events still reach super.
        if (!canTouch && event.action == 7) {
            return true
        }
        return super.onGenericMotionEvent(event)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (!canTouch) return false
        return super.onInterceptTouchEvent(event)
    }


}
