/*
 * A modal hint dialog configured with chained setters. setMsg, setType and setConfirmListener only
 * store values, and onCreate reads them once on the first show, so they must be called before
 * show. COUNT_TIMER_FINISH shows only the message in a 360 by 94 dp window. NETWORK_INTERRUPTION
 * adds a bottom bar in a 507 by 208 dp window, and its confirm button closes the dialog and then
 * calls the listener.
 */
package com.galrizo.assignment.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.galrizo.assignment.R
import com.galrizo.assignment.utils.DensityUtil

class CountTimerHintDialog(context: Context) : Dialog(context, R.style.AlertDialogStyle) {
    companion object {
        const val COUNT_TIMER_FINISH = 0
        const val NETWORK_INTERRUPTION = 1
    }

    private var msg: String? = null
    private var confirmListener: ConfirmListener? = null
    /**
     * Defaults to COUNT_TIMER_FINISH. A value matching neither constant leaves the bottom bar as
     * the layout defines it and keeps the window's existing size.
     */
    private var type: Int? = COUNT_TIMER_FINISH

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view: View =
            LayoutInflater.from(context).inflate(R.layout.assignment_count_timer_hint_dialog, null)
        setContentView(view)
        // Touches outside the dialog don't close it; the back key is not blocked here.
        setCanceledOnTouchOutside(false)

        val tvMsg = view.findViewById<TextView>(R.id.assignment_count_timer_tv_msg)
        tvMsg.text = msg
        val llBottom = view.findViewById<LinearLayout>(R.id.assignment_count_timer_ll_bottom)
        // Width and height are edited on this object and written back to the window at the end of
        // onCreate.
        val params = run { window?.attributes }


        if (type == COUNT_TIMER_FINISH) {
            llBottom.visibility = View.GONE
            params?.width = DensityUtil.dip2px(context, 360F)
            params?.height = DensityUtil.dip2px(context, 94F)
        } else if (type == NETWORK_INTERRUPTION) {
            llBottom.visibility = View.VISIBLE
            params?.width = DensityUtil.dip2px(context, 507F)
            params?.height = DensityUtil.dip2px(context, 208F)

            view.findViewById<TextView>(R.id.assignment_count_timer_tv_sure).setOnClickListener {
                // dismiss runs first, so the listener is called after the dialog has already
                // closed.
                dismiss()
                confirmListener?.confirm()
            }
        }

        // Assigning the attributes back is what makes the window apply the new width and height.
        // If there is no window, params is null and nothing changes.
        window?.attributes = params
    }

    fun setConfirmListener(confirmListener: ConfirmListener): CountTimerHintDialog {
        this.confirmListener = confirmListener
        return this
    }

    fun setMsg(msg: String): CountTimerHintDialog {
        this.msg = msg
        return this
    }

    fun setType(type: Int): CountTimerHintDialog {
        this.type = type
        return this
    }

    interface ConfirmListener {
        fun confirm()
    }
}
