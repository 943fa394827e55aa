/*
 * Lays out one clickable TextView per answer option in a grid of fixed-size cells and tracks which
 * options are selected. setContent rebuilds the children from a list and stores the caller's set
 * of chosen texts. onMeasure gets the column count from an exact width and the row count from the
 * number of options, and onLayout places the children left to right, wrapping after every hColumn
 * items. onClick changes the selection according to Mode, copies the chosen texts into that same
 * set and reports it through callBack. resumeSelect reads the set back, so it depends on
 * setContent having stored one.
 */
package com.galrizo.assignment.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.galrizo.assignment.R

open class ChooseQuestionLayout : ViewGroup, View.OnClickListener {

    private val TAG: String = ChooseQuestionLayout::class.java.simpleName

    private lateinit var content: ArrayList<CharSequence>
    private lateinit var childs: HashMap<String, TextView>
    private lateinit var selectedView: HashMap<String, View>

    //水平有多少列
    private var hColumn: Int = 1

    //垂直有多少行
    private var vColumn: Int = 1

    private var mode: Mode = Mode.SINGLE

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
     * The set passed by the caller, changed in place by onClick; options are matched by their
     * text, so two options with the same text share one selected state.
     */
    private var responseCache: HashSet<String>? = null


    /**
     * Dimension defaults are dp values multiplied by the screen density, e.g. at density 2.0 the
     * default child width of 24dp becomes 48px and each interval becomes 32px.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(
        context,
        attributeSet
    ) {
        content = arrayListOf()
        childs = hashMapOf()
        selectedView = hashMapOf()
        val ts = context.obtainStyledAttributes(
            attributeSet,
            R.styleable.ChooseQuestionLayout
        )

        childBgDrawable = ts.getDrawable(R.styleable.ChooseQuestionLayout_cql_child_bg)
        childErrorBgDrawable = ts.getDrawable(R.styleable.ChooseQuestionLayout_cql_child_error_bg)
        childTextColor = ts.getColorStateList(R.styleable.ChooseQuestionLayout_cql_child_text_color)
        childErrorTextColor = ts.getColorStateList(R.styleable.ChooseQuestionLayout_cql_child_error_text_color)
        childWidth = ts.getDimension(
            R.styleable.ChooseQuestionLayout_cql_child_w,
            convertDpToPx(24f)
        )
            .toInt()
        childHeight = ts.getDimension(
            R.styleable.ChooseQuestionLayout_cql_child_h,
            convertDpToPx(48f)
        )
            .toInt()
        vInterval = ts.getDimension(
            R.styleable.ChooseQuestionLayout_cql_v_interval,
            convertDpToPx(16f)
        )
            .toInt()
        hInterval = ts.getDimension(
            R.styleable.ChooseQuestionLayout_cql_h_interval,
            convertDpToPx(16f)
        )
            .toInt()

        // Read as a plain integer with default 12 and later passed to TextView.setTextSize(float),
        // which treats the value as sp.
        childTextSize = ts.getInt(R.styleable.ChooseQuestionLayout_cql_child_text_size,12)

        ts.recycle()

    }


    /**
     * An empty list removes all children and returns early, leaving the stored set unchanged;
     * otherwise any old children are replaced by one new child per entry.
     */
    fun setContent(array: List<CharSequence>, responseCache: HashSet<String>) {
        if (array.isNullOrEmpty()) {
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

        this.responseCache = responseCache;
        childs.clear()
        removeAllViews()
        content.clear()
        content.addAll(array)
        var i = 0
        array.forEach {
            val c = TextView(context)
            // Each child gets its own Drawable from the shared constant state, so one child's
            // selected state does not change the background of the others.
            childBgDrawable?.let { bg -> c.background = bg.constantState?.newDrawable() }
            c.text = it
            childTextColor?.let { tc -> c.setTextColor(tc) }
            c.gravity = Gravity.CENTER
            c.setTextSize(childTextSize.toFloat())
            c.setOnClickListener(this)
            // Tags run "cql0", "cql1", … by position and serve as the keys of childs and
            // selectedView.
            c.tag = "cql${i}"
            val lp = LayoutParams(childWidth, childHeight)
            addView(c, lp)
            childs["cql${i}"] = c
            i++
        }
        invalidate()
    }

    /**
     * Children are disabled too, because a disabled child does not run its click listener, so no
     * selection can change.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        var i = 0
        while (i < childCount) {
            val c = getChildAt(i)
            c.isEnabled = enabled
            i++
        }
    }

    /**
     * 还原作答内容
     */
    fun resumeSelect() {
        val childCount = childCount
        for (i in 0 until childCount) {
            val view = getChildAt(i) as TextView
            // A child is selected only if its current text is in responseCache.
            val select: Boolean = responseCache?.contains(view.text)!!
            view.isSelected = select
        }
    }

    /**
     * Worked case with hColumn 3: children 0 to 2 sit on the first row, child 3 wraps to top =
     * paddingTop + childHeight + vInterval, and child 4 goes to left = paddingLeft + childWidth +
     * hInterval.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left = paddingLeft
        var top = paddingTop
        if (this.childs.size < 1) {
            return
        }
        var i = 0
        while (i < childCount) {
            val c = getChildAt(i)
            // Start a new row whenever the index is a whole multiple of the column count.
            if (i > 0 && i % hColumn == 0) {
                top += childHeight + vInterval
                left = paddingLeft
            }
            //行内
            if (i < hColumn) {
                c.layout(
                    left,
                    top,
                    left + childWidth,
                    top + childHeight
                )
                left += childWidth + hInterval
            } else {
                c.layout(
                    left,
                    top,
                    left + childWidth,
                    top + childHeight
                )
                left += childWidth + hInterval
            }
            i++
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // measureWidth runs before measureHeight because Kotlin evaluates arguments left to right,
        // so measureHeight sees the vColumn just computed.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(
            measureWidth(widthMeasureSpec),
            measureHeight(heightMeasureSpec)
        )
    }

    private fun measureHeight(measureSpec: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        var result = MeasureSpec.getSize(measureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            // E.g. 3 rows of 48px with 32px intervals and no padding give 3*48 + 2*32 = 208.
            result = childHeight * vColumn + (vColumn - 1) * vInterval + paddingTop + paddingBottom
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, MeasureSpec.getSize(measureSpec))
            }
            return result
        } else {
            return result
        }
    }


    /**
     * Besides returning a width, this sets hColumn and vColumn, which measureHeight and onLayout
     * both use.
     */
    private fun measureWidth(measureSpec: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        var result = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            //计算vColumn和hColumn
            if (result <= 0) {
                return result
            }
            //水平方向上有多少列
            hColumn = result / (childWidth + hInterval)
            if (hColumn > 0) {
                //垂直方向上有多少行
                vColumn = childs.size / hColumn;
            } else hColumn = 1
            // A leftover partial row adds one more row: 10 options in 4 columns give 10 / 4 = 2
            // full rows plus 1.
            if (childs.size % hColumn >= 1) {
                vColumn += 1;
            }
        } else {
            if (hColumn == 0) {
                return result
            }
            // Ceiling division with at least one row: 10 options in 4 columns give (10 + 3) / 4 =
            // 3.
            vColumn = maxOf(1, (childs.size + hColumn - 1) / hColumn)
            // E.g. 4 columns of 64px with 16px intervals and no padding give 256 + 48 = 304.
            result = childWidth * hColumn + (hColumn - 1) * hInterval + paddingStart + paddingEnd
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, MeasureSpec.getSize(measureSpec))
            }
            return result
        }
        return result
    }

    private fun convertDpToPx(dp: Float): Float {
        return dp * (context.resources.displayMetrics.density)
    }

    private fun convertSpToPx(dp: Float): Float {
        return dp * (context.resources.displayMetrics.scaledDensity)
    }

    /**
     * Affects only later clicks; selections already made are kept.
     */
    fun setMode(mode: Mode) {
        this.mode = mode
    }

    /**
     * Tapping a selected child deselects it. In SINGLE mode a new tap first clears every other
     * child and the set, and in MULTIPLE mode it only adds.
     */
    override fun onClick(v: View) {
        if (v.isSelected) {
            //去掉选择
            v.isSelected = false
            selectedView.remove(v.getTag())
            responseCache?.remove((v as TextView).text.toString())

        } else {
            if (mode == Mode.SINGLE) {
                for (i in 0 until childCount) {
                    val child: View = getChildAt(i)
                    //反选之前选中的
                    if (child.isSelected) {
                        child.isSelected = false
                    }
                }
                //选中当前点击的
                v.isSelected = true
                selectedView.clear()
                selectedView.put(v.getTag() as String, v)
                responseCache?.clear()
                responseCache?.add((v as TextView).text.toString())

            } else {
                v.isSelected = true

                selectedView.put(v.getTag() as String, v)
                responseCache?.add((v as TextView).text.toString())
            }
        }
        // The callback receives the same set object this view keeps changing, not a copy.
        callBack?.call(responseCache)
        invalidate();
    }

    enum class Mode {
        SINGLE, MULTIPLE
    }

    var callBack: CallBack? = null

    /**
     * option is null when setContent has never stored a set.
     */
    interface CallBack {
        fun call(option: HashSet<String>?)
    }
}
