/*
 * A clickable header that shows the current guide-line icon and opens or closes a drop-down of
 * choices below itself. The popup is created on first open and reused after that. Choosing an
 * entry sets the icon, turns the arrow back down and sends the entry's type to the registered
 * Callback. Opening posts a bus event that disables handwriting, and each dismissal of the popup
 * posts one that enables it again.
 */
package com.galrizo.assignment.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout

import com.galrizo.assignment.R
import com.galrizo.assignment.datasource.bean.BusEvent
import com.galrizo.assignment.utils.toPx

import org.greenrobot.eventbus.EventBus

open class AuxLineSelectView(context: Context, attributeSet: AttributeSet) :RelativeLayout(context, attributeSet) {
    private val TAG =  this.javaClass.simpleName

    interface Callback {
        fun onCallback(auxType: Int)
    }
    private var callback: Callback? = null

    private var pop: AuxLinePopupWindow? = null
    private val ivArrow: ImageView
    private val ivLine: ImageView
    init {
        LayoutInflater.from(context).inflate(R.layout.assignment_aux_layout_select, this, true)
        ivArrow = findViewById(R.id.asvIvArrow)
        ivLine = findViewById(R.id.asvIvLine)
        // A tap while the popup is showing closes it and turns the arrow down; any other tap opens
        // it.
        setOnClickListener {
            if (pop?.isShowing == true) {
                ivArrow.setImageResource(R.drawable.assignment_ic_picture_arrow_down)
                pop?.dismiss()
            } else {
                showPop()
            }
        }
    }

    /**
     * Only the icon half of each pair is used. Any other type, such as -1 or 3, falls back to the
     * same icon as type 1.
     */
    fun setDefIcon( auxType: Int) {
        val (res, _ ) = when (auxType) {
            0 -> {
                Pair(R.drawable.assignment_ic_guide_null, "无")
            }
            1 -> {
                Pair(R.drawable.assignment_ic_guide_line, "横线")
            }

            2 -> {
                Pair(R.drawable.assignment_ic_guide_english, "英语线")
            }
            else -> {
                Pair(R.drawable.assignment_ic_guide_line, "横线")
            }
        }
        ivLine.setImageResource(res)
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    private fun showPop() {
        Log.d(TAG, "showPop")
        // Bus event 5 is posted when the popup opens, 6 when it is dismissed
        EventBus.getDefault().post(BusEvent(BusEvent.TYPE_DISABLE_HANDWRITING))
        ivArrow.setImageResource(R.drawable.assignment_ic_picture_arrow_up)
        // The popup and its listeners are built only once, so the callback field is read when an
        // item is tapped, not when the popup is created.
        if (pop == null) {
            pop = AuxLinePopupWindow(context, object : AuxPopOnItemClickListener {
                override fun onClick(d: AuxPopData) {
                    ivLine.setImageResource(d.icon)
                    ivArrow.setImageResource(R.drawable.assignment_ic_picture_arrow_down)
                    callback?.onCallback(d.auxType)
                }
            })
            // This listener is set once at creation, so the enable event fires on every dismissal:
            // an item tap, the header toggle or an outside touch.
            pop!!.setOnDismissListener {
                EventBus.getDefault().post(BusEvent(BusEvent.TYPE_ABLE_HANDWRITING))
            }
        }
        pop?.dismiss()
        // The popup is anchored under this view and shifted down by 8.toPx().
        pop?.showAsDropDown(this, 0, 8.toPx())
    }
}
