/*
 * Wraps a date-range picking dialog: builder() inflates the layout, finds the views and wires the
 * calendar's start and end callbacks into the starTime and endTime strings and their labels.
 * Callers then attach the button listeners, optionally preset dates with doTimeSet and call
 * show(). The supply button turns the two strings back into millisecond times for
 * OnDataPicListener and sends 0, 0 when either end is missing. builder() must run before every
 * other method, since the lateinit views and the dialog are only assigned there.
 */
package com.galrizo.book.lib.view.datapicker

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.galrizo.book.lib.utils.MacUtil
import com.galrizo.book.lib.view.OutsideClickDialog
import com.galrizo.scholl_book_library.R
import java.util.Date

/**
 * context is nullable, yet builder() asserts it is non-null when it creates the dialog, and show()
 * checks it again before showing.
 */
class DataPickDialog(private val context: Activity?) {

    private var dialog: OutsideClickDialog? = null
    private lateinit var btnSupply: Button
    private lateinit var btnCancel: Button
    private lateinit var calendarview:CalendarView
    private lateinit var tvStartTime:TextView
    private lateinit var tvEndTime:TextView
    private lateinit var timePicView:LinearLayout
    /**
     * Start and end dates as text in DateUtil.sFormatB. An empty string means that end is
     * unselected, which both show() and the supply button test for.
     */
    private var starTime = ""
    private var endTime = ""
    private lateinit var tvReset:TextView

    fun builder(): DataPickDialog {
        // 获取Dialog布局
        val view = LayoutInflater.from(context).inflate(R.layout.book_dialog_selectdate, null)

        // 获取自定义Dialog布局中的控件
        btnSupply = view.findViewById(R.id.btnSupply)
        btnCancel = view.findViewById(R.id.btnCancel)
        calendarview = view.findViewById(R.id.calendarview)
        tvStartTime = view.findViewById(R.id.tvStartime)
        tvEndTime = view.findViewById(R.id.tvEndtime)
        timePicView = view.findViewById(R.id.timePickView)
        tvReset = view.findViewById(R.id.tvReset)
        // Only devices that MacUtil.isEink() reports get the book_bg_white_black_rect background
        // on the time panel; others keep the layout's own.
        if (MacUtil.isEink()){
            timePicView.setBackgroundResource(R.drawable.book_bg_white_black_rect)
        }
        // The listeners only need the views found above, so they can be registered before the view
        // is attached to the dialog.
        initCalenderListener()
        dialog = OutsideClickDialog(context!!, R.style.AlertDialogStyle)
        dialog!!.setContentView(view)
        return this
    }

    /**
     * 设置初始查询时间
     */
    fun doTimeSet(startTime:Long,endTime:Long){
        // A value of 0 or less means no preset, so the default 0 arguments from showDataPicView
        // leave the calendar untouched.
        if (startTime>0){
            calendarview.selectSDate(DateUtil.longToDate(startTime, DateUtil.sFormatA))
        }
        if (endTime>0){
            calendarview.selectEDate(DateUtil.longToDate(endTime, DateUtil.sFormatA))
        }
    }

    private fun initCalenderListener(){
        calendarview.setETimeSelListener(object : CalendarView.CalendatEtimSelListener{
            override fun onETimeSelect(date: Date?) {
                // A null date clears the end and restores the placeholder label, so the supply
                // button will then report 0, 0.
                if (date != null) {
                    endTime = DateUtil.getDateStr(date,DateUtil.sFormatB)
                    tvEndTime.text = endTime
                }else{
                    endTime = ""
                    tvEndTime.text = "结束时间"
                }
            }
        })

        calendarview.setSTimeSelListener(object : CalendarView.CalendarSTimeSelListener{
            override fun onSTimeSelect(date: Date?) {
                if (date != null) {
                    starTime = DateUtil.getDateStr(date,DateUtil.sFormatB)
                    tvStartTime.text = starTime
                }else {
                    starTime = ""
                    tvStartTime.text = "开始时间"
                }
            }
        })

        calendarview.setCalendaSelListener(object : CalendarView.CalendaSelListener{
            override fun selectStatus(selected: Boolean) {

            }
        })

    }


    fun setDialogOutTouchListener(listener: OutsideClickDialog.OnTouchOutSideListener?){
        dialog?.setOnTouchOutSideListener(listener)
    }

    fun setOnCancelClickListener(listener: View.OnClickListener?){
        btnCancel.setOnClickListener(listener)
    }

    fun setResetClickListener(listener: View.OnClickListener?){
        tvReset.setOnClickListener(listener)
    }

    /**
     * 86399000 ms is one day less one second: 24 × 3600 = 86400 s, minus 1 = 86399 s. If the
     * parsed end value is that day's midnight, the reported range covers the whole end day.
     */
    fun setOnSupplyClickListener(listener: OnDataPicListener?){
        btnSupply.setOnClickListener(View.OnClickListener {
            // Both ends are required. A single chosen date still yields onPick(0, 0), the same
            // signal as no selection at all.
            if (starTime.isNullOrEmpty() || endTime.isNullOrEmpty()){
                listener?.onPick(0,0)
            }else{
                //当天最晚时间 23:59:59
                listener?.onPick(
                    DateUtil.getDataTime(starTime,DateUtil.sFormatB),
                    DateUtil.getDataTime(endTime,DateUtil.sFormatB)+86399000
                )
            }
        })
    }

    fun setCancelable(cancel: Boolean): DataPickDialog {
        dialog!!.setCancelable(cancel)
        return this
    }

    fun show() {
        // INVISIBLE hides the reset link but keeps its layout space. The link is shown when either
        // end has a value.
        if (starTime.isNullOrEmpty() && endTime.isNullOrEmpty()){
            tvReset.visibility = View.INVISIBLE
        }else {
            tvReset.visibility = View.VISIBLE
        }
        // Showing a dialog on a finishing Activity can fail because its window is going away, so
        // the call is skipped in that case.
        if (context != null && !context.isFinishing) {
            dialog!!.show()
        }
    }

    /**
     * Returns false until builder() has created the dialog.
     */
    fun isShowing() = dialog?.isShowing?:false
    fun dismiss() {
        dialog?.apply {
            dismiss()
        }
    }

    interface OnDataPicListener{
        fun onPick(startTime:Long,endTime:Long)
    }

}
