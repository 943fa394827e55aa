/*
 * Draws a previous/next pager bar from an inflated layout. While a button is pressed its arrow
 * icon is swapped, and taps go to click listeners the caller supplies. Construction reads the
 * pbStyle attribute into style first. It then inflates the layout, finds the two button frames and
 * their icons, attaches the press listeners and applies the style. Callers afterwards enable or
 * disable each button and register taps through the two-listener setOnClickListener overload.
 */
package com.galrizo.book.lib.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.galrizo.scholl_book_library.R

class LablePagerBar : LinearLayout {

    private lateinit var pagePreBtn: FrameLayout
    private lateinit var pageNextBtn: FrameLayout
    private lateinit var prevIcon: ImageView
    private lateinit var nextIcon: ImageView

    /**
     * Holds NORMAL or COUNT. It stays NORMAL when the view is built from code, because the
     * one-argument constructor skips initAttrs.
     */
    private var style = NORMAL


    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Must run before initView, because initView ends by applying style.
        initAttrs(context, attrs)
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttrs(context, attrs)
        initView(context)
    }


    private fun initAttrs(context: Context, attrs: AttributeSet) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.PagerBar)
        style = array.getInt(R.styleable.PagerBar_pbStyle, NORMAL)
        // The TypedArray is recycled right after its single read, so any further attribute reads
        // must come before this line.
        array.recycle()
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.lable_view_pager_bar, this)

        pagePreBtn = findViewById(R.id.lablePrevBtn)
        pageNextBtn = findViewById(R.id.lableNextBtn)
        prevIcon = findViewById(R.id.prevIcon)
        nextIcon = findViewById(R.id.nextIcon)

        // Returning false leaves the event unconsumed, so the frame's own click handling still
        // runs. CANCEL restores the icon just as UP does, so a gesture taken over by a parent
        // doesn't leave the pressed arrow showing.
        pagePreBtn.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    prevIcon.setImageResource(R.drawable.icon_white_up)
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    prevIcon.setImageResource(R.drawable.icon_single_up)
                }
            }
            false
        }

        pageNextBtn.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    nextIcon.setImageResource(R.drawable.icon_single_white_down)
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    nextIcon.setImageResource(R.drawable.icon_single_down)
                }
            }
            false
        }
        setStyle()
    }

    private fun setStyle() {
        val isCount = style == COUNT
        if (isCount) {

        }
    }

    /**
     * 样式样式（带页面件数），默认无件数
     */
    fun setStyle(style: Int) {
        // Stores the new value, then reapplies it through the private no-argument overload.
        this.style = style
        setStyle()
    }

    /**
     * 设置上一页是否可以点击
     */
    fun setPreBtnEnable(enable: Boolean) {
        // Android skips both the click listener and the touch listener of a disabled view, so a
        // disabled button neither pages nor swaps its icon.
        pagePreBtn.isEnabled = enable
        setPageBtnEnable(pagePreBtn, enable)
    }

    /**
     * 设置下一页是否可以点击
     */
    fun setNextBtnEnable(enable: Boolean) {
        pageNextBtn.isEnabled = enable
        setPageBtnEnable(pageNextBtn, enable)
    }

    /**
     * 设置点击事件
     * 按钮左边，右边
     */
    fun setOnClickListener(
        preBtnOnClick: OnClickListener? = null,
        nextBtnOnClick: OnClickListener? = null
    ) {

        // Passing null, the default, clears that button's listener. Each call replaces both
        // listeners.
        pagePreBtn.setOnClickListener(preBtnOnClick)
        pageNextBtn.setOnClickListener(nextBtnOnClick)
    }

    private fun setPageBtnEnable(pageBtn: FrameLayout, enable: Boolean) {
        pageBtn.isEnabled = enable
    }

    companion object {
        /**
         * 默认按钮，无件数
         */
        const val NORMAL = 0

        /**
         * 带页面件数的
         */
        const val COUNT = 1
    }
}
