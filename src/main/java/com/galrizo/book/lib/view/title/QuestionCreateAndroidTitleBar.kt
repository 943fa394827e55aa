/*
 * Title bar with pen, eraser and dot buttons for a question-set editing screen, built on
 * BaseTitleView with its own layout. During construction init routes clicks on the three frames
 * back to this class and adds a small dot view to the dot frame. Each click updates the selection
 * state through updateUI and reports a mode (PNE, ERASER or 0) to the registered
 * TitleClickListener. setDotView and setDotBgByColor change the dot's size and colour. dotView is
 * created only in init, so it exists before either setter can be called.
 */
package com.galrizo.book.lib.view.title

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.galrizo.book.lib.enums.PenColorValue
import com.galrizo.book.lib.utils.DensityUtil
import com.galrizo.book.lib.view.ResizeIconTextView

/**
 * 题集标题
 */
class QuestionCreateAndroidTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) :
    BaseTitleView(context, attrs, defStyleAttr), View.OnClickListener {


    override fun getLayoutId(): Int {

        return com.galrizo.scholl_book_library.R.layout.book_question_create_title_bar
    }


    /**
     * This property is lateinit and has no initializer, so the assignment made in init, which runs
     * inside the base constructor, is not overwritten afterwards.
     */
    private lateinit var dotView: View


    private var titleClickListener: TitleClickListener? = null

    fun setTitleClickListener(titleClickListener: TitleClickListener?) {
        this.titleClickListener = titleClickListener
    }


    /**
     * Runs after the base class inflates the layout, so findViewById finds the children. The dot
     * starts with the white background and no layout size.
     */
    override fun init() {
        setBackgroundColor(Color.WHITE)
        dotView = View(context)
        dotView.setBackgroundResource(com.galrizo.scholl_book_library.R.drawable.book_pen_pop_win_circle_white_bg)
        findViewById<FrameLayout>(com.galrizo.scholl_book_library.R.id.flPen).setOnClickListener(this)
        findViewById<FrameLayout>(com.galrizo.scholl_book_library.R.id.flEraser).setOnClickListener(this)
        findViewById<FrameLayout>(com.galrizo.scholl_book_library.R.id.flDot).setOnClickListener(this)
        findViewById<FrameLayout>(com.galrizo.scholl_book_library.R.id.flDot).addView(dotView)
    }

    fun setQsSaveListener(listener: OnClickListener) {
        val qsSaveView = findViewById<LinearLayout>(com.galrizo.scholl_book_library.R.id.qsSaveView)
        qsSaveView.setOnClickListener(listener)
    }

    /**
     * Maps mode to a dot diameter in dp: 2 gives 2, 3 gives 4, 5 gives 6 and 7 gives 8. Any other
     * mode leaves size at 0, which makes the dot zero-sized. For example, mode 5 gives a 6dp
     * square. The dot is pinned to the bottom-end corner of flDot with a 2dp inset.
     */
    fun setDotView(mode: Int) {
        var size = 0f
        when (mode) {
            2 -> size = 2f
            3 -> size = 4f
            5 -> size = 6f
            7 -> size = 8f
        }
        val params = FrameLayout.LayoutParams(
            DensityUtil.dip2px(context, size),
            DensityUtil.dip2px(context, size)
        )
        params.gravity = Gravity.END or Gravity.BOTTOM
        params.marginEnd = DensityUtil.dip2px(context,2f)
        params.bottomMargin = DensityUtil.dip2px(context,2f)
        dotView.layoutParams = params
    }

    /**
     * Matches against the colorName of each PenColorValue entry. A string that matches none of
     * them leaves the current background in place.
     */
    fun setDotBgByColor(color: String) {
        when (color) {
            PenColorValue.TYPE_BLACK.colorName -> {
                dotView.setBackgroundResource(com.galrizo.scholl_book_library.R.drawable.book_pen_pop_win_circle_black_bg)
            }
            PenColorValue.TYPE_GREEN.colorName -> {
                dotView.setBackgroundResource(com.galrizo.scholl_book_library.R.drawable.book_pen_pop_win_circle_green_bg)
            }
            PenColorValue.TYPE_WHITE.colorName -> {
                dotView.setBackgroundResource(com.galrizo.scholl_book_library.R.drawable.book_pen_pop_win_circle_white_bg)
            }
            PenColorValue.TYPE_YELLOW.colorName -> {
                dotView.setBackgroundResource(com.galrizo.scholl_book_library.R.drawable.book_pen_pop_win_circle_yellow_bg)
            }
            PenColorValue.TYPE_ORANGE.colorName -> {
                dotView.setBackgroundResource(com.galrizo.scholl_book_library.R.drawable.book_pen_pop_win_circle_orange_bg)
            }
            PenColorValue.TYPE_LIGHT_BLUE.colorName -> {
                dotView.setBackgroundResource(com.galrizo.scholl_book_library.R.drawable.book_pen_pop_win_circle_light_blue_bg)
            }
            PenColorValue.TYPE_BLUE.colorName -> {
                dotView.setBackgroundResource(com.galrizo.scholl_book_library.R.drawable.book_pen_pop_win_circle_blue_bg)
            }
            PenColorValue.TYPE_PURPLE.colorName -> {
                dotView.setBackgroundResource(com.galrizo.scholl_book_library.R.drawable.book_pen_pop_win_circle_purple_bg)
            }
        }
    }

    /**
     * Pen and eraser clicks toggle the tapped tool and clear the other one. Tapping the pen while
     * ritPen is selected deselects both but still reports PNE. A dot tap always selects the pen
     * and reports PNE against the flPen frame, not the dot, and then returns early so the final
     * report is skipped. Any other id reports mode 0.
     */
    override fun onClick(v: View) {
        var mode = 0
        when (v.id) {
            com.galrizo.scholl_book_library.R.id.flPen -> {
                updateUI(!findViewById<ResizeIconTextView>(com.galrizo.scholl_book_library.R.id.ritPen).isSelected)
                mode = PNE
            }

            com.galrizo.scholl_book_library.R.id.flEraser -> {
                updateUI(false, !findViewById<ResizeIconTextView>(com.galrizo.scholl_book_library.R.id.ritEraser).isSelected)
                mode = ERASER
            }

            com.galrizo.scholl_book_library.R.id.flDot -> {
                updateUI(true)
                titleClickListener?.selectTitleMode(findViewById<FrameLayout>(com.galrizo.scholl_book_library.R.id.flPen), PNE)
                return
            }

            else -> {
            }
        }
        titleClickListener?.selectTitleMode(v, mode)

    }


    /**
     * Keeps the frames and icons in the same selection state and shows flMark only while the pen
     * is selected. A call with no arguments clears both tools.
     */
    fun updateUI(isPen: Boolean = false, isEraser: Boolean = false) {
        findViewById<FrameLayout>(com.galrizo.scholl_book_library.R.id.flPen).isSelected = isPen
        findViewById<FrameLayout>(com.galrizo.scholl_book_library.R.id.flEraser).isSelected = isEraser
        findViewById<ResizeIconTextView>(com.galrizo.scholl_book_library.R.id.ritPen).isSelected = isPen
        findViewById<ResizeIconTextView>(com.galrizo.scholl_book_library.R.id.ritEraser).isSelected = isEraser
        findViewById<FrameLayout>(com.galrizo.scholl_book_library.R.id.flMark).visibility = if(isPen) View.VISIBLE else View.GONE
    }

    /**
     * 标注画笔点击
     */
    interface TitleClickListener {
        fun selectTitleMode(v: View, i: Int)
    }

    /**
     * These are the mode values passed to selectTitleMode for pen and eraser clicks.
     */
    companion object {
        const val PNE = 2
        const val ERASER = 3
    }
}
