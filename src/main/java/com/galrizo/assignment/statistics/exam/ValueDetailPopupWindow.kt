/*
 * A non-focusable popup that shows a list of text rows, each optionally preceded by a small
 * coloured dot. The init block inflates the content, picks an e-ink or normal background and binds
 * a RecyclerView to a private BaseQuickAdapter. setData replaces the backing list and asks the
 * adapter to redraw.
 */
package com.galrizo.assignment.statistics.exam

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.assignment.R
import com.galrizo.assignment.utils.MacUtil
import com.galrizo.assignment.utils.toPx

class ValueDetailPopupWindow(val context: Context) : PopupWindow() {

    private val rv: RecyclerView
    private val data = mutableListOf<ContentData>()
    private val adapter: Adapter

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.assignment_exam_pop_value_detail, null)
        // Touches outside can dismiss it, and because it is not focusable it does not take input
        // focus from the window underneath.
        isOutsideTouchable = true
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = false
        elevation = 2.toPx().toFloat()
        setBackgroundDrawable(context.getDrawable(if (MacUtil.isEink()) R.drawable.assignment_exam_bg_value_detail_pop_eink else R.drawable.assignment_exam_bg_value_detail_pop))
        rv = contentView.findViewById(R.id.rvList)
        rv.layoutManager = LinearLayoutManager(context)
        adapter = Adapter()
        rv.adapter = adapter
        adapter.setList(data)
    }

    /**
     * Clears and refills the list in place, then calls notifyDataSetChanged so every row is
     * rebound.
     */
    fun setData(list: List<ContentData>) {
        data.clear()
        data.addAll(list)
        adapter.notifyDataSetChanged()
    }

    private class Adapter : BaseQuickAdapter<ContentData, BaseViewHolder>(R.layout.assignment_exam_item_simple) {
        override fun convert(holder: BaseViewHolder, data: ContentData) {
            val tv = holder.getView<TextView>(R.id.ivText)
            tv.text = data.hint
            // The dot is drawn only when a colour is given and the device is not e-ink.
            if (!MacUtil.isEink() && data.color != null) {
                tv.setCompoundDrawables(buildRound(data.color), null, null, null)
            }
        }

        private fun buildRound(color: Int): Drawable {
            return ShapeDrawable().also { shape ->
                shape.shape = OvalShape()
                shape.paint.color = color
                // setCompoundDrawables uses the drawable's own bounds, so they are set here,
                // giving a 10 by 10 pixel circle.
                shape.bounds = Rect(0, 0, 10, 10)
            }
        }
    }
}
