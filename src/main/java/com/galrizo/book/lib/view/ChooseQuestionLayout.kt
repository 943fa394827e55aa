/*
 * A ViewGroup that shows answer options as a grid of TextViews and supports single or multiple
 * selection. setContent builds one child per option, tags each one "cql<index>" and keeps the
 * caller's response set, which onClick then changes in place and hands to callBack. onMeasure
 * works out the column count hColumn and row count vColumn from the available width, and onLayout
 * places the children row by row from those values, so measuring has to happen before layout.
 * Child size, spacing, drawables and colors come from XML attributes, with dp defaults where none
 * is given.
 */
package com.galrizo.book.lib.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galrizo.scholl_book_library.R

class ChooseQuestionLayout(context: Context, attributeSet: AttributeSet) :
    ViewGroup(context, attributeSet), View.OnClickListener {
    private val TAG = ChooseQuestionLayout::class.java.simpleName
    private val content = arrayListOf<CharSequence>()
    /**
     * Children keyed by their tag; its size sets the row count and gates onLayout.
     */
    private val childs = hashMapOf<String, TextView>()
    /**
     * Currently selected children keyed by tag, maintained by onClick.
     */
    private val selectedView = hashMapOf<String, View>()
    /**
     * Columns per row, starting at 1 and recomputed in measureWidth; vColumn below is the number
     * of rows.
     */
    private var hColumn = 1
    private var vColumn = 1
    var callBack: CallBack? = null
    /**
     * The set passed in by the caller, held by reference, so the caller sees each selection change
     * without any copy being made.
     */
    private var responseCache: HashSet<String>? = null

    private var mode = Mode.SINGLE

    private var childBgDrawable: Drawable? = null
    private var childErrorBgDrawable: Drawable? = null
    private var childTextColor: ColorStateList? = null
    private var childErrorTextColor: ColorStateList? = null

    private var childWidth: Int = 0
    private var childHeight: Int = 0
    private var vInterval: Int = 0
    private var hInterval: Int = 0
    private var childTextSize: Int = 0

    /**
     * Defaults when attributes are absent: children 24dp wide and 48dp tall, 16dp gaps and text
     * size 12.
     */
    init {
        context.obtainStyledAttributes(
            attributeSet,
            R.styleable.ChooseQuestionLayout
        ).apply {
            childBgDrawable = getDrawable(R.styleable.ChooseQuestionLayout_cql_child_bg)
            childErrorBgDrawable = getDrawable(R.styleable.ChooseQuestionLayout_cql_child_error_bg)
            childTextColor =
                getColorStateList(R.styleable.ChooseQuestionLayout_cql_child_text_color)
            childErrorTextColor =
                getColorStateList(R.styleable.ChooseQuestionLayout_cql_child_error_text_color)

            childWidth =
                getDimension(
                    R.styleable.ChooseQuestionLayout_cql_child_w,
                    convertDpToPx(24f)
                ).toInt()

            childHeight =
                getDimension(
                    R.styleable.ChooseQuestionLayout_cql_child_h,
                    convertDpToPx(48f)
                ).toInt()

            vInterval =
                getDimension(
                    R.styleable.ChooseQuestionLayout_cql_v_interval,
                    convertDpToPx(16f)
                ).toInt()

            hInterval =
                getDimension(
                    R.styleable.ChooseQuestionLayout_cql_h_interval,
                    convertDpToPx(16f)
                ).toInt()

            // Read as a plain integer rather than a dimension, then passed to
            // TextView.setTextSize(float), which interprets it as sp.
            childTextSize =
                getInt(R.styleable.ChooseQuestionLayout_cql_child_text_size, 12)

            recycle()
        }
    }

    fun setContent(array: List<CharSequence>, responseCache: HashSet<String>) {
        // An empty list clears any existing children and returns early, leaving the previous
        // responseCache in place.
        if (array.isEmpty()) {
            Log.d(TAG, "内容为空")
            if (childCount > 0) {
                removeAllViews()
                invalidate()
            }
            return
        }
        if (childCount > 0) {
            this.responseCache = responseCache
        }
        this.responseCache = responseCache
        childs.clear()
        removeAllViews()
        content.clear()
        content.addAll(array)
        array.forEachIndexed { index, charSequence ->
            val child = TextView(context)
            childBgDrawable?.let {
                // newDrawable gives each child its own Drawable instance from the shared constant
                // state, so one child's selected or pressed state does not spread to the others.
                child.background = it.constantState?.newDrawable()
            }
            child.text = charSequence
            childTextColor?.let {
                child.setTextColor(it)
            }
            child.gravity = Gravity.CENTER
            child.setTextSize(childTextSize.toFloat())
            child.setOnClickListener(this)
            // Tags run "cql0", "cql1" and so on, and serve as the keys in childs and selectedView.
            child.tag = "cql$index"
            val params = LayoutParams(childWidth, childHeight)
            addView(child, params)
            childs["cql$index"] = child
        }
        invalidate()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Passes the enabled state to every child so the options stop or resume taking clicks.
        for (i in 0..childCount - 1) {
            val childView = getChildAt(i)
            childView.isEnabled = enabled
        }
    }

    fun resumeSelect() {
        for (i in 0 until childCount) {
            val view = getChildAt(i) as TextView
            // Restores the selected state by matching each child's text against the response set,
            // for example after setContent is given a set that was answered earlier.
            view.isSelected = responseCache?.contains(view.text)!!
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left: Int = paddingLeft
        var top: Int = paddingTop
        // With no content there is nothing to place.
        if (childs.size < 1) return
        for (i in 0..childCount - 1) {
            val childView = getChildAt(i)
            // Starts a new row every hColumn children: with 3 columns, children 3 and 6 move down
            // by childHeight + vInterval and left resets to the left padding.
            if (i > 0 && i % hColumn == 0) {
                top += childHeight + vInterval
                left = paddingLeft
            }
            if (i < hColumn) {
                childView.layout(left, top, left + childWidth, top + childHeight)
                left += childWidth + hInterval
            } else {
                childView.layout(left, top, left + childWidth, top + childHeight)
                left += childWidth + hInterval
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children are measured here, but onLayout places them at the fixed childWidth by
        // childHeight.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(
            measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec)
        )
    }

    private fun measureHeight(measureSpec: Int): Int {
        var result: Int
        val mode = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)
        if (mode == MeasureSpec.EXACTLY) {
            result = size
        } else {
            // Height comes from the row count: 2 rows of 48px with a 16px gap and no padding give
            // 2*48 + 16 = 112px.
            result = (vColumn * childHeight + (vColumn - 1) * vInterval + paddingTop + paddingBottom)
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size)
            }
        }
        return result
    }

    private fun measureWidth(measureSpec: Int): Int {
        var result: Int
        val mode = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)
        if (mode == MeasureSpec.EXACTLY) {
            result = size
            if (size > 0) {
                // Example: an exact width of 200px with 24px children and 16px gaps gives 200/40 =
                // 5 columns; 7 options give 7/5 = 1 row, and the remainder of 2 adds a row for 2
                // in total.
                hColumn = size / (childWidth + hInterval)
                if (hColumn > 0) {
                    vColumn = childs.size / hColumn
                } else {
                    // A width narrower than one child plus its gap yields 0 columns, which is
                    // reset to 1 so the modulo below and onLayout's wrapping still work.
                    hColumn = 1
                }
                if (childs.size % hColumn >= 1) {
                    vColumn += 1
                }
            }
        } else {
            if (hColumn == 0) {
                result = size
            } else {
                // Ceiling division with a minimum of 1: 7 options in 3 columns give (7+2)/3 = 3
                // rows.
                vColumn = maxOf(1, (childs.size + hColumn - 1) / hColumn)
                result =
                    (hColumn * childWidth + (hColumn - 1) * hInterval + paddingStart + paddingEnd)
                if (mode == MeasureSpec.AT_MOST) {
                    result = Math.min(result, size)
                }
            }
        }
        return result
    }

    private fun convertDpToPx(dp: Float): Float {
        return dp * (context.resources.displayMetrics.density)
    }

    private fun convertSpToPx(dp: Float): Float {
        return dp * (context.resources.displayMetrics.scaledDensity)
    }

    fun setMode(mode: Mode) {
        this.mode = mode
    }

    override fun onClick(v: View) {
        // Clicking a selected option deselects it and removes its text from the response set, in
        // either mode.
        if (v.isSelected) {
            v.isSelected = false
            selectedView.remove(v.tag)
            responseCache?.remove((v as TextView).text.toString())
        } else if (mode == Mode.SINGLE) {
            for (i in 0..childCount - 1) {
                val view = getChildAt(i)
                if (view.isSelected) {
                    view.isSelected = false
                }
            }
            v.isSelected = true
            selectedView.clear()
            selectedView[v.tag as String] = v
            responseCache?.apply {
                clear()
                add((v as TextView).text.toString())
            }
        } else {
            // Multiple mode adds the option while leaving existing selections alone.
            v.isSelected = true
            selectedView[v.tag as String] = v
            responseCache?.add((v as TextView).text.toString())
        }
        // The callback receives the same set instance that setContent was given, or null if
        // setContent never stored one.
        callBack?.call(responseCache)
        invalidate()
    }

    /**
     * Declared as a fun interface so a Kotlin lambda can be assigned to callBack.
     */
    fun interface CallBack {
        fun call(option: HashSet<String>?)
    }

    enum class Mode {
        SINGLE, MULTIPLE
    }
}
