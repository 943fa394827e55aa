/*
 * Builds a month calendar from a header row, with previous and next arrows, and a seven-column day
 * grid. It tracks a start date and an end date, both set to midnight. Day taps go through
 * onDayClick to selectSDate and selectEDate. Each of these notifies its own listener and then
 * calls notifyStatus, which reports whether both ends are set and redraws. draw rebuilds every
 * cell of the month shown, so the grid always reflects the current selection.
 */
package com.galrizo.book.lib.view.datapicker

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import java.util.Calendar
import java.util.Date

/**
 * Month calendar for picking a date range: the first tap sets the start, a later day sets the end,
 * and a tap before the start or after a full range starts again.
 */
class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    /**
     * Always holds the first day of the month shown. turn adds whole months, so the day of month
     * stays 1.
     */
    private val month = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }
    private val title = TextView(context).apply { gravity = Gravity.CENTER }
    private val grid = GridLayout(context).apply { columnCount = 7 }
    private var sDate: Date? = null
    private var eDate: Date? = null
    private var eListener: CalendatEtimSelListener? = null
    private var sListener: CalendarSTimeSelListener? = null
    private var selListener: CalendaSelListener? = null

    init {
        orientation = VERTICAL
        val bar = LinearLayout(context)
        bar.addView(TextView(context).apply { text = "<"; setOnClickListener { turn(-1) } })
        bar.addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(TextView(context).apply { text = ">"; setOnClickListener { turn(1) } })
        addView(bar)
        addView(grid)
        draw()
    }

    fun setETimeSelListener(listener: CalendatEtimSelListener?) { eListener = listener }

    fun setSTimeSelListener(listener: CalendarSTimeSelListener?) { sListener = listener }

    fun setCalendaSelListener(listener: CalendaSelListener?) { selListener = listener }

    fun selectSDate(date: Date?) {
        sDate = date?.let { dayStart(it) }
        sListener?.onSTimeSelect(sDate)
        notifyStatus()
    }

    fun selectEDate(date: Date?) {
        eDate = date?.let { dayStart(it) }
        eListener?.onETimeSelect(eDate)
        notifyStatus()
    }

    private fun onDayClick(day: Date) {
        val start = sDate
        // Starts over when nothing is selected, when a range is complete, or when the tap comes
        // before the start. Tapping the start day itself makes it the end too.
        if (start == null || eDate != null || day.before(start)) {
            // selectSDate redraws once. selectEDate(null) then fires the end listener with null
            // and redraws again.
            selectSDate(day)
            selectEDate(null)
        } else {
            selectEDate(day)
        }
    }

    private fun notifyStatus() {
        selListener?.selectStatus(sDate != null && eDate != null)
        draw()
    }

    private fun turn(step: Int) {
        month.add(Calendar.MONTH, step)
        draw()
    }

    /**
     * Zeroes the time fields in the default time zone, so equality checks against cell dates
     * match.
     */
    private fun dayStart(date: Date): Date = Calendar.getInstance().apply {
        time = date
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.time

    private fun draw() {
        title.text = DateUtil.dateToString(month.time, "yyyy-MM")
        grid.removeAllViews()
        val day = month.clone() as Calendar
        // Leading blanks place day 1 under its weekday, with Sunday first. A month starting on a
        // Wednesday (DAY_OF_WEEK 4) gets 3 blanks.
        repeat(day.get(Calendar.DAY_OF_WEEK) - 1) { grid.addView(TextView(context)) }
        val today = dayStart(Date())
        while (day.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
            val date = dayStart(day.time)
            val cell = CalendarDayRelativeLayout(context)
            cell.addView(TextView(context).apply { text = day.get(Calendar.DAY_OF_MONTH).toString(); setPadding(12, 8, 12, 8) })
            when {
                // Start and end styles take priority over the in-range shade and over today's
                // mark. Only days strictly between start and end are shaded gray.
                date == sDate -> cell.isSTime(date == today)
                date == eDate -> cell.isETime(date == today)
                sDate != null && eDate != null && date.after(sDate) && date.before(eDate) -> cell.setBackgroundColor(Color.LTGRAY)
                date == today -> cell.isSameDay()
            }
            // Captures this cell's own midnight date, so later changes to the shared day calendar
            // do not affect it.
            cell.setOnClickListener { onDayClick(date) }
            grid.addView(cell)
            day.add(Calendar.DAY_OF_MONTH, 1)
        }
    }

    interface CalendatEtimSelListener {
        fun onETimeSelect(date: Date?)
    }

    interface CalendarSTimeSelListener {
        fun onSTimeSelect(date: Date?)
    }

    interface CalendaSelListener {
        fun selectStatus(selected: Boolean)
    }
}
