/*
 * A segmented date-range picker: four text items, one per DateRangeEnum value, of which exactly
 * one is shown as selected, and picking a different item reports its range to a registered
 * OnTimeCallback. The init block inflates the layout into this view, gives each item a click
 * handler and a state-dependent text colour and background, then selects MONTH. Selection lives in
 * each child's isSelected flag, and lastSelectView remembers the current one so it can be cleared.
 * setSelectedItem changes the selection from code without notifying the callback, while onClick
 * changes it from a tap and notifies first.
 */
package com.galrizo.assignment.statistics.exam

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.galrizo.api.enums.DateRangeEnum
import com.galrizo.assignment.R
import com.galrizo.assignment.utils.MacUtil

class ExamTimeChooseView(context: Context, attributes: AttributeSet) : LinearLayout(context, attributes), View.OnClickListener {

    /**
     * Receives the range chosen by a user tap; it is not called when the selection is changed
     * through setSelectedItem.
     */
    interface OnTimeCallback {
        fun callback(time: DateRangeEnum)
    }

    /**
     * The item whose isSelected flag is currently true, so the next selection can clear it before
     * setting its own.
     */
    private var lastSelectView: View? = null
    /**
     * Stays null until setTimeCallback is called, and taps before then update the selection
     * without reporting anything.
     */
    private var callback: OnTimeCallback? = null

    /**
     * Clears the old item, then marks the item for the given range; the callback is not invoked
     * here.
     */
    fun setSelectedItem(dateRangeEnum: DateRangeEnum) {
        lastSelectView?.isSelected = false
        when (dateRangeEnum) {
            DateRangeEnum.MONTH -> {
                findViewById<AppCompatTextView>(R.id.tvMonth).isSelected = true
                lastSelectView = findViewById<AppCompatTextView>(R.id.tvMonth)
            }
            DateRangeEnum.TWO_MONTH -> {
                findViewById<AppCompatTextView>(R.id.tvTowMonth).isSelected = true
                lastSelectView = findViewById<AppCompatTextView>(R.id.tvTowMonth)
            }
            DateRangeEnum.SEMESTER -> {
                findViewById<AppCompatTextView>(R.id.tvSemester).isSelected = true
                lastSelectView = findViewById<AppCompatTextView>(R.id.tvSemester)
            }
            DateRangeEnum.SCHOOL_YEAR -> {
                findViewById<AppCompatTextView>(R.id.tvYear).isSelected = true
                lastSelectView = findViewById<AppCompatTextView>(R.id.tvYear)
            }
            else -> {
                findViewById<AppCompatTextView>(R.id.tvMonth).isSelected = true
                lastSelectView = findViewById<AppCompatTextView>(R.id.tvMonth)
            }
        }
    }

    fun setTimeCallback(callback: OnTimeCallback) {
        this.callback = callback
    }

    init {
        // The layout is attached to this view, so the findViewById calls below find its children;
        // they would return null before this line.
        LayoutInflater.from(context).inflate(R.layout.assignment_exam_statistics_time_choose, this, true)

        findViewById<AppCompatTextView>(R.id.tvMonth).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvTowMonth).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvSemester).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvYear).setOnClickListener(this)

        // Unselected text is grey, or black on e-ink; selected text is white so it shows on the
        // filled background from buildShapeDrawable.
        val textColorsState = ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_selected),
                intArrayOf(android.R.attr.state_selected)
            ),
            intArrayOf(
                context.resources.getColor(
                    if (MacUtil.isEink()) {
                        R.color.eink_black_color
                    } else {
                        R.color.color_ff595959
                    }
                ),
                context.resources.getColor(R.color.white)
            )
        )

        // Position 0 rounds the left edge, 2 the right edge, and the two middle items get square
        // corners, so the row looks like one segmented bar.
        findViewById<AppCompatTextView>(R.id.tvMonth).background = buildShapeDrawable(0)
        findViewById<AppCompatTextView>(R.id.tvTowMonth).background = buildShapeDrawable(1)
        findViewById<AppCompatTextView>(R.id.tvSemester).background = buildShapeDrawable(1)
        findViewById<AppCompatTextView>(R.id.tvYear).background = buildShapeDrawable(2)

        findViewById<AppCompatTextView>(R.id.tvMonth).setTextColor(textColorsState)
        findViewById<AppCompatTextView>(R.id.tvTowMonth).setTextColor(textColorsState)
        findViewById<AppCompatTextView>(R.id.tvSemester).setTextColor(textColorsState)
        findViewById<AppCompatTextView>(R.id.tvYear).setTextColor(textColorsState)

        // Runs only after the children exist and have their state lists, so the initial selected
        // look applies at once.
        setSelectedItem(DateRangeEnum.MONTH)
    }

    // location: 0 = leftmost item, 1 = middle item, 2 = rightmost item
    private fun buildShapeDrawable(location: Int): GradientDrawable {
        val radius = this.resources.getDimension(R.dimen.real_4dp)
        // Values come in x/y pairs for top-left, top-right, bottom-right, bottom-left; for
        // example, location 0 with a radius of 4 gives 4,4,0,0,0,0,4,4, rounding only the two left
        // corners.
        val radii = when (location) {
            0 -> floatArrayOf(radius, radius, 0F, 0F, 0F, 0F, radius, radius)
            1 -> floatArrayOf(0F, 0F, 0F, 0F, 0F, 0F, 0F, 0F)
            2 -> floatArrayOf(0F, 0F, radius, radius, radius, radius, 0F, 0F)
            else -> null
        }
        // The fill is white when unselected and green, or black on e-ink, when selected, the
        // reverse of the text colours.
        val textColorsState = ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_selected),
                intArrayOf(android.R.attr.state_selected)
            ),
            intArrayOf(
                resources.getColor(R.color.white),
                resources.getColor(
                    if (MacUtil.isEink()) {
                        R.color.eink_black_color
                    } else {
                        R.color.color_22BA64
                    }
                )
            )
        )
        return GradientDrawable().also {
            it.cornerRadii = radii
            it.color = textColorsState
            it.setStroke(
                resources.getDimension(R.dimen.real_1dp).toInt(),
                resources.getColor(
                    if (MacUtil.isEink()) {
                        R.color.eink_black_color
                    } else {
                        R.color.color_D9D9D9
                    }
                )
            )
        }
    }

    override fun onClick(v: View) {
        // Tapping the item that is already selected does nothing, so the callback is not fired
        // again for the same range.
        if (v.isSelected) {
            return
        }
        // The callback runs while lastSelectView still points to the previous item and the tapped
        // view is not yet selected.
        when (v.id) {
            R.id.tvMonth -> {
                this.callback?.callback(DateRangeEnum.MONTH)
            }
            R.id.tvTowMonth -> {
                this.callback?.callback(DateRangeEnum.TWO_MONTH)
            }
            R.id.tvSemester -> {
                this.callback?.callback(DateRangeEnum.SEMESTER)
            }
            R.id.tvYear -> {
                this.callback?.callback(DateRangeEnum.SCHOOL_YEAR)
            }
        }
        // Selecting the new view and then clearing the previous one keeps a single item selected.
        v.isSelected = true
        if (lastSelectView != null) {
            lastSelectView?.isSelected = false
        }
        lastSelectView = v
    }
}
