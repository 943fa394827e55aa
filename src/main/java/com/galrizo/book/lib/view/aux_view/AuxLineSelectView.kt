/*
 * A toggle view that shows the current guide-line icon. A click opens an AuxLinePopupWindow below
 * it, and a second click closes it. While the popup is up, handwriting is switched off through an
 * EventBus event, and the popup's dismiss listener switches it back on. A selection updates the
 * icon, flips the arrow down and passes the chosen auxType to the registered Callback.
 */
package com.galrizo.book.lib.view.aux_view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout

import com.galrizo.book.lib.datasource.bean.BusEvent
import com.galrizo.book.lib.utils.toPx
import com.galrizo.scholl_book_library.R

import org.greenrobot.eventbus.EventBus

class AuxLineSelectView(context: Context, attributeSet: AttributeSet) : RelativeLayout(context, attributeSet) {
    private val TAG = this::class.java.simpleName
    private var pop: AuxLinePopupWindow? = null
    private val ivArrow: ImageView
    private val ivLine: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.book_aux_layout_select, this, true)

        ivArrow = findViewById(R.id.asvIvArrow)
        ivLine = findViewById(R.id.asvIvLine)

        // On the close path the arrow is reset here; on the select path the popup listener resets
        // it.
        this.setOnClickListener {
            if (pop != null && pop!!.isShowing) {
                ivArrow.setImageResource(R.drawable.book_ic_picture_arrow_down)
                pop?.dismiss()
            } else {


            showPop()
            }
        }
    }

    /**
     * 根据辅助线类型设置显示图标
     */
    fun setDefIcon(auxType: Int) {
        // Types 0, 1 and 2 match the popup's entries; any other value falls back to the line icon,
        // so 5 shows the same icon as 1.
        val pair = when (auxType) {
            0 -> {
                R.drawable.book_ic_guide_null to "无"
            }
            1 -> {
                R.drawable.book_ic_guide_line to "横线"
            }
            2 -> {
                R.drawable.book_ic_guide_english to "英语线"
            }

            else -> {
                R.drawable.book_ic_guide_line to "横线"
            }
        }
        ivLine.setImageResource(pair.first)
    }

    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    interface Callback {
        /**
         * Called back with [auxType] selected by user
         */
        fun onCallback(auxType: Int)
    }

    private fun showPop() {
        Log.d(TAG, "showPop")
        EventBus.getDefault().post(BusEvent(BusEvent.TYPE_DISABLE_HANDWRITING))
        ivArrow.setImageResource(R.drawable.book_ic_picture_arrow_up)

        // The popup and its listeners are created once and reused on later clicks.
        if (pop == null) {
            pop = AuxLinePopupWindow(context, object : AuxPopOnItemClickListener {
                override fun onClick(d: AuxPopData) {
                    ivLine.setImageResource(d.icon)
                    ivArrow.setImageResource(R.drawable.book_ic_picture_arrow_down)
                    callback?.onCallback(d.auxType)
                }
            })
            pop!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    EventBus.getDefault().post(BusEvent(BusEvent.TYPE_ABLE_HANDWRITING))
                }
            })
        }
        pop?.apply {
            dismiss()
            // Drops down under this view with no horizontal shift and a vertical gap of 8.toPx().
            showAsDropDown(this@AuxLineSelectView, 0, 8.toPx())
        }
    }
}
