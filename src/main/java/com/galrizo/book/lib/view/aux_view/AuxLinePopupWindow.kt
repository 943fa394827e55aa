/*
 * A non-focusable dropdown listing three guide-line choices, each an AuxPopData with a type, an
 * icon and a label. Tapping a row dismisses the window and then hands the chosen entry to the
 * listener passed to the constructor.
 */
package com.galrizo.book.lib.view.aux_view

import android.content.Context
import android.view.LayoutInflater
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.scholl_book_library.R

class AuxLinePopupWindow(
    val context: Context, val clickListener: AuxPopOnItemClickListener
) : PopupWindow() {

    private val auxLineList: RecyclerView

    init {
        val v = LayoutInflater.from(context).inflate(R.layout.book_pop_aux_line, null)
        contentView = v
        auxLineList = contentView.findViewById(R.id.rvList)

        isOutsideTouchable = false
        isFocusable = false
        width = context.resources.getDimension(R.dimen.exam_80dp).toInt()
        // The height is three rows of the 32dp dimension, one per entry added to d below; changing
        // the number of entries needs this multiplier to match.
        height = context.resources.getDimension(R.dimen.exam_32dp).toInt() * 3
        setBackgroundDrawable(context.getDrawable(R.drawable.book_bg_pop_pen))

        val d = ArrayList<AuxPopData>()
        d.apply {
            add(
                AuxPopData(
                    0, icon = R.drawable.book_ic_guide_null, text = "无"
                )
            )
            add(
                AuxPopData(
                    1, icon = R.drawable.book_ic_guide_line, text = "横线"
                )
            )
            add(
                AuxPopData(
                    2, icon = R.drawable.book_ic_guide_english, text = "英语线"
                )
            )
        }
        val adapter = Adapter()

        auxLineList.adapter = adapter
        auxLineList.layoutManager = LinearLayoutManager(context)
        auxLineList.setHasFixedSize(true)
        adapter.setOnItemClickListener { _, _, i ->
            dismiss()
            // The index maps straight into d because the adapter list is a copy of d in the same
            // order, so row 2 yields auxType 2.
            clickListener.onClick(d[i])
        }
        adapter.setList(d.toMutableList())
    }

    private class Adapter : BaseQuickAdapter<AuxPopData, BaseViewHolder>(R.layout.book_aux_item),
        LoadMoreModule {
        /**
         * Binds only the label and the icon; auxType is not shown.
         */
        override fun convert(helper: BaseViewHolder, item: AuxPopData) {
            helper.setText(R.id.tvContent, item.text)
            helper.setImageResource(R.id.ivIcon, item.icon)
        }
    }
}
