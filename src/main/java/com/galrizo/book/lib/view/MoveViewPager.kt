/*
 * Wraps a ViewPager with three changes. Swipe interception can be turned off, touch paging is
 * refused on devices MacUtil reports as e-ink, and setCurrentItem(int) can skip the page
 * animation.
 */
package com.galrizo.book.lib.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import com.galrizo.book.lib.utils.MacUtil

class MoveViewPager : ViewPager {
    /**
     * When false, onInterceptTouchEvent returns false for every event, so children keep each touch
     * and the pager never takes a swipe from them.
     */
    private var isNeedIntercept: Boolean = true
    private var noScrollAnim: Boolean = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    fun setCanIntercept(intercept: Boolean) {
        isNeedIntercept = intercept
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // 根据isNeedIntercept判断是否要拦截
        return if (isNeedIntercept) {
            super.onInterceptTouchEvent(event)
        } else {
            //返回true代表事件被拦截，不再继续分发
            isNeedIntercept
        }
    }

    /**
     * With noAnim true, later setCurrentItem(item) calls change page without smooth scrolling. The
     * two-argument overload is not affected.
     */
    fun setScrollAnim(noAnim: Boolean) {
        this.noScrollAnim = noAnim
    }

    /**
     * 墨水屏不允许手动翻页
     */
    override fun onTouchEvent(e: MotionEvent?): Boolean {
        // Returning false leaves the gesture unconsumed, so the pager neither drags nor changes
        // page from touch.
        if(MacUtil.isEink()) return false
        return super.onTouchEvent(e)
    }

    override fun setCurrentItem(item: Int) {
        // The flag is negated and passed as smoothScroll. true jumps directly, and false animates the change.
        super.setCurrentItem(item, !noScrollAnim)
    }
}
